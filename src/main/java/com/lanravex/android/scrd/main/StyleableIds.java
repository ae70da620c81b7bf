/*
 * Re-exports the SimpleItemView styleable array and its four attribute indices from the generated
 * R class as constants of this package.
 */
package com.lanravex.android.scrd.main;

import com.lanravex.android.scrd.R;

public final class StyleableIds {
    public static final int[] SimpleItemView = R.styleable.SimpleItemView;
    /**
     * Each index points into the TypedArray obtained with the SimpleItemView array above, not into
     * the array itself.
     */
    public static final int SimpleItemView_actionValue = R.styleable.SimpleItemView_actionValue;
    public static final int SimpleItemView_dividerColorValue = R.styleable.SimpleItemView_dividerColorValue;
    public static final int SimpleItemView_iconValue = R.styleable.SimpleItemView_iconValue;
    public static final int SimpleItemView_textValue = R.styleable.SimpleItemView_textValue;
}
