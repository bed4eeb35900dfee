/*
 * Caches the light Typeface in the same way as the other typeface singletons, reading its asset
 * path through the lightFontFamily attribute; the instance is built when the class loads and holds
 * that one Typeface for the process.
 */
package com.tellelio.player.style;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;

import com.tellelio.player.R;

public class CustomLightTypefaceSingleton {
    private static CustomLightTypefaceSingleton instance = new CustomLightTypefaceSingleton();

    private Typeface mTypeFace = null;

    private CustomLightTypefaceSingleton() {

    }

    public static CustomLightTypefaceSingleton getInstance() {
        return instance;
    }

    public Typeface getTypeface(Context context) {
        // A null cache is the only load trigger, so the first Context's theme picks the light font
        // for every caller.
        if (mTypeFace == null) {
            mTypeFace = Typeface.createFromAsset(
                    context.getResources().getAssets(),
                    context.getResources().getString( getResourceFromAttr(R.attr.lightFontFamily, context)));
        }
        return mTypeFace;
    }

    public int getResourceFromAttr(int attr, Context ctx) {
        TypedArray a = ctx.obtainStyledAttributes(new int[] {attr});
        int resID = a.getResourceId(0, 0);
        a.recycle();
        return resID;
    }
}
