/*
 * A TextView that applies the shared extra bold Typeface from each of its three constructors, so
 * views inflated from XML and views built in code get the same font.
 */
package com.tellelio.player.style;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomExtraBoldTextView extends TextView {


    public CustomExtraBoldTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CustomExtraBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public CustomExtraBoldTextView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Every instance asks the singleton, which reads the font asset only on its first call.
        Typeface tf = CustomExtraBoldTypefaceSingleton.getInstance().getTypeface(getContext());
        setTypeface(tf);

    }

    /**
     * Resolves attr against this view's Context theme, returning 0 when the theme leaves it unset.
     */
    public int getResourceFromAttr(int attr) {
        TypedArray a = getContext().obtainStyledAttributes(new int[] {attr});
        int resID = a.getResourceId(0, 0);
        a.recycle();
        return resID;
    }
}
