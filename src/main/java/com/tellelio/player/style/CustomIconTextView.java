/*
 * A TextView whose constructors all end by setting the icon Typeface, so the characters it shows
 * are drawn with the icon font asset.
 */
package com.tellelio.player.style;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomIconTextView extends TextView {

    public CustomIconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CustomIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public CustomIconTextView(Context context) {
        super(context);
        init();
    }

    private void init() {
        Typeface tf = CustomIconTypefaceSingleton.getInstance().getTypeface(getContext());
        setTypeface(tf);

    }

    /**
     * Returns the resource id the theme assigns to attr, or 0 if it is unset; the array is
     * recycled only after the id is copied out.
     */
    public int getResourceFromAttr(int attr) {
        TypedArray a = getContext().obtainStyledAttributes(new int[] {attr});
        int resID = a.getResourceId(0, 0);
        a.recycle();
        return resID;
    }
}
