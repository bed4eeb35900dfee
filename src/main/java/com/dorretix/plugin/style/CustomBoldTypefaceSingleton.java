/*
 * Loads the bold font once per process and gives every caller the same Typeface. The theme
 * attribute boldFontFamily names a string resource, and that string's value is the font's path in
 * the app assets, resolved through the passed Context.
 */
package com.dorretix.plugin.style;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;

import com.dorretix.plugin.R;

public class CustomBoldTypefaceSingleton {

    private static CustomBoldTypefaceSingleton instance =
            new CustomBoldTypefaceSingleton();

    private Typeface mTypeFace = null;

    private CustomBoldTypefaceSingleton() {
    }

    public static CustomBoldTypefaceSingleton getInstance() {
        return instance;
    }

    public Typeface getTypeface(Context context) {
        // The first call fixes the font. Later calls return the cached Typeface even when their
        // Context's theme points to another font.
        if (mTypeFace == null) {
            mTypeFace = Typeface.createFromAsset(context.getResources().getAssets(),
                    context.getResources().getString(getResourceFromAttr(R.attr.boldFontFamily, context)));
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
