/*
 * Loads the icon font once per process from the asset path named by the theme's iconFontFamily
 * string, then returns that one Typeface to every caller, including each new CustomIconTextView.
 */
package com.dorretix.plugin.style;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;

import com.dorretix.plugin.R;

public class CustomIconTypefaceSingleton {

    private static CustomIconTypefaceSingleton instance =
            new CustomIconTypefaceSingleton();

    private Typeface mTypeFace = null;

    private CustomIconTypefaceSingleton() {
    }

    public static CustomIconTypefaceSingleton getInstance() {
        return instance;
    }

    public Typeface getTypeface(Context context) {
        // Whichever Context asks first decides the font. If that theme lacks the attribute, the
        // resolved id is 0 and no string can be read for it.
        if (mTypeFace == null) {
            mTypeFace = Typeface.createFromAsset(context.getResources().getAssets(),
                    context.getResources().getString(getResourceFromAttr(R.attr.iconFontFamily, context)));
        }
        return mTypeFace;
    }

    public int getResourceFromAttr(int attr, Context context) {
        final TypedArray styledAttributes = context.obtainStyledAttributes(
                new int[] { attr });
        int resource = styledAttributes.getResourceId( 0 , 0);
        styledAttributes.recycle();
        return resource;
    }

}
