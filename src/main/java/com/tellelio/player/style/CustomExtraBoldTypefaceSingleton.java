/*
 * Holds one extra bold Typeface for the app. The first getTypeface call resolves the
 * extraBoldFontFamily attribute to a string resource, loads the asset at that path and caches the
 * result. Every later call returns the cached object.
 */
package com.tellelio.player.style;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;

import com.tellelio.player.R;

/**
 * Singleton to load the extra bold typeface.
 */
public class CustomExtraBoldTypefaceSingleton {
    private static CustomExtraBoldTypefaceSingleton instance = new CustomExtraBoldTypefaceSingleton();

    private Typeface mTypeFace = null;

    private CustomExtraBoldTypefaceSingleton() {

    }

    public static CustomExtraBoldTypefaceSingleton getInstance() {
        return instance;
    }

    public Typeface getTypeface(Context context) {
        // Only a null cache triggers loading, so the Context given on the first call fixes the
        // font for all later callers.
        if (mTypeFace == null) {
            mTypeFace = Typeface.createFromAsset(
                    context.getResources().getAssets(),
                    context.getResources().getString( getResourceFromAttr(R.attr.extraBoldFontFamily, context)));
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
