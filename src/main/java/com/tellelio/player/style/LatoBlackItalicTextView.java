/*
 * A TextView that applies the font returned by LatoBlackItalicTypefaceSingleton in every
 * constructor, so instances inflated from XML and instances built in code look alike.
 */
package com.tellelio.player.style;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class LatoBlackItalicTextView extends TextView {


    public LatoBlackItalicTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public LatoBlackItalicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public LatoBlackItalicTextView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // init runs after super, so getContext() is already set when the font is looked up.
        Typeface tf = LatoBlackItalicTypefaceSingleton.getInstance().getTypeface(getContext());
        setTypeface(tf);

    }

}
