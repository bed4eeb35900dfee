package com.tellelio.player.style;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;

import com.tellelio.player.R;

/**
 * Singleton to load the Lato Black Italic typeface for the LatoBlackItalicTextViews.
 */
public class LatoBlackItalicTypefaceSingleton {
    private static LatoBlackItalicTypefaceSingleton instance = new LatoBlackItalicTypefaceSingleton();

    private Typeface mTypeFace = null;

    private LatoBlackItalicTypefaceSingleton() {

    }

    public static LatoBlackItalicTypefaceSingleton getInstance() {
        return instance;
    }

    /**
     * Reads latoBlackItalicFontFamily from the first caller's theme only; later contexts get the
     * cached typeface.
     */
    public Typeface getTypeface(Context context) {
        if (mTypeFace == null) {
            mTypeFace = Typeface.createFromAsset(
                    context.getResources().getAssets(),
                    context.getResources().getString( getResourceFromAttr(R.attr.latoBlackItalicFontFamily, context)));
        }
        return mTypeFace;
    }

    public int getResourceFromAttr(int attr, Context ctx) {
        TypedArray a = ctx.obtainStyledAttributes(new int[] {attr});
        // A theme without the attribute gives 0, and getString(0) then throws.
        int resID = a.getResourceId(0, 0);
        a.recycle();
        return resID;
    }
}
