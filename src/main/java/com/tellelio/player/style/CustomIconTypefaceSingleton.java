/*
 * Lazily loads the icon Typeface used by CustomIconTextView. The iconFontFamily theme attribute
 * names a string resource holding an asset path, and the font loaded from that path stays cached
 * in mTypeFace for the rest of the process.
 */
package com.tellelio.player.style;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;

import com.tellelio.player.R;

/**
 * Singleton to load Icon typeface for the Icon TextViews.
 */
public class CustomIconTypefaceSingleton {
    private static CustomIconTypefaceSingleton instance = new CustomIconTypefaceSingleton();

    private Typeface mTypeFace = null;

    private CustomIconTypefaceSingleton() {

    }

    public static CustomIconTypefaceSingleton getInstance() {
        return instance;
    }

    public Typeface getTypeface(Context context) {
        if (mTypeFace == null) {
            mTypeFace = Typeface.createFromAsset(
                    context.getResources().getAssets(),
                    context.getResources().getString( getResourceFromAttr(R.attr.iconFontFamily, context)));
        }
        return mTypeFace;
    }

    /**
     * A theme without the attribute yields 0 here, and the getString call in getTypeface then
     * throws Resources.NotFoundException.
     */
    public int getResourceFromAttr(int attr, Context ctx) {
        TypedArray a = ctx.obtainStyledAttributes(new int[] {attr});
        int resID = a.getResourceId(0, 0);
        a.recycle();
        return resID;
    }
}
