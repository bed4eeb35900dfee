/*
 * Loads the bold Typeface once, from the asset path held in the string that the theme's
 * boldFontFamily attribute points to, and hands the same object to every later caller, so the
 * first Context's theme decides it.
 */
package com.tellelio.player.style;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;

import com.tellelio.player.R;

/**
 * Singleton to load the bold typeface.
 */
public class CustomBoldTypefaceSingleton {
    private static CustomBoldTypefaceSingleton instance = new CustomBoldTypefaceSingleton();

    private Typeface mTypeFace = null;

    private CustomBoldTypefaceSingleton() {

    }

    public static CustomBoldTypefaceSingleton getInstance() {
        return instance;
    }

    public Typeface getTypeface(Context context) {
        if (mTypeFace == null) {
            mTypeFace = Typeface.createFromAsset(
                    context.getResources().getAssets(),
                    context.getResources().getString( getResourceFromAttr(R.attr.boldFontFamily, context)));
        }
        return mTypeFace;
    }

    public int getResourceFromAttr(int attr, Context ctx) {
        // The id is copied out before recycle, since a recycled TypedArray must not be read. A
        // theme without the attribute gives 0, and getString(0) then throws.
        TypedArray a = ctx.obtainStyledAttributes(new int[] {attr});
        int resID = a.getResourceId(0, 0);
        a.recycle();
        return resID;
    }
}
