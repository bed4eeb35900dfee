/*
 * Lazily loads the light font named by the theme attribute lightFontFamily, whose string value is
 * an asset path. It caches the font in the single static instance, so repeated lookups skip
 * reading the asset again.
 */
package com.dorretix.plugin.style;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;

import com.dorretix.plugin.R;

public class CustomTypefaceSingleton {

    private static CustomTypefaceSingleton instance =
            new CustomTypefaceSingleton();

    private Typeface mTypeFace = null;

    private CustomTypefaceSingleton() {
    }

    public static CustomTypefaceSingleton getInstance() {
        return instance;
    }

    public Typeface getTypeface(Context context) {
        if (mTypeFace == null) {
            mTypeFace = Typeface.createFromAsset(context.getResources().getAssets(),
                    context.getResources().getString(getResourceFromAttr(R.attr.lightFontFamily, context)));
        }
        return mTypeFace;
    }

    /**
     * getResourceId falls back to 0 when attr is not set in the Context's theme. recycle returns
     * the array to the framework pool.
     */
    public int getResourceFromAttr(int attr, Context context) {
        final TypedArray styledAttributes = context.obtainStyledAttributes(
                new int[] { attr });
        int resource = styledAttributes.getResourceId( 0 , 0);
        styledAttributes.recycle();
        return resource;
    }

}
