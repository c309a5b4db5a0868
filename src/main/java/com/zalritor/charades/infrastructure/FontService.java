/*
 * Loads one typeface from the app's assets once, in the constructor, and hands the same Typeface
 * to every caller.
 */
package com.zalritor.charades.infrastructure;

import android.content.Context;
import android.graphics.Typeface;

public class FontService {

    private final Typeface font;

    public FontService(Context context) {
        font = Typeface.createFromAsset(context.getAssets(), "avenir_next_lt_pro_condensed_5184.ttf");
    }

    public Typeface getFont() {
        return font;
    }
}
