/*
 * A TextView that draws its text in the shared icon font. Every constructor applies the font right
 * after the superclass setup, so views built from XML and views built in code both use it.
 */
package com.dorretix.plugin.style;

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
        Typeface tf = CustomIconTypefaceSingleton.getInstance().getTypeface(this.getContext());
        setTypeface(tf);
    }

    /**
     * Returns the resource id that the context's theme assigns to attr, or 0 when the theme leaves
     * it unset. The array is recycled before returning.
     */
    public int getResourceFromAttr(int attr) {
        final TypedArray styledAttributes = this.getContext().obtainStyledAttributes(
                new int[] { attr });
        int resource = styledAttributes.getResourceId( 0 , 0);
        styledAttributes.recycle();
        return resource;
    }
}
