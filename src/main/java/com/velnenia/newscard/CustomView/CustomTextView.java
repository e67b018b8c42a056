/*
 * A TextView that, when inflated from XML, reads a customFont attribute and loads that asset path
 * as its Typeface. Code can also change the font later through the public setter, which reports
 * whether the load worked.
 */
package com.velnenia.newscard.CustomView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.velnenia.newscard.R;

/**
 * TextView with custom font.
 */
public class CustomTextView extends TextView {


    private Typeface tf = null;
    private String customFont;

    /**
     * With no attributes here, the default typeface stays until setCustomFontTextView(Context,
     * String) is called.
     */
    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFontTextView(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustomFontTextView(context, attrs);
    }

    /**
     * Returns false and leaves the current typeface untouched when the asset can't be loaded; tf
     * then keeps whatever it held before. On success the font is applied right away.
     */
    public boolean setCustomFontTextView(Context ctx, String asset) {
        try {
            tf = Typeface.createFromAsset(ctx.getAssets(), asset);
        } catch (Exception e) {
            return false;
        }
        setTypeface(tf);
        return true;
    }

    private void setCustomFontTextView(Context context, AttributeSet attrs) {
        // The attribute is read from the CustomEditText styleable, so both views share the
        // customFont declaration. If the attribute is absent, customFont is null and is passed on
        // as is.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CustomEditText);
        customFont = array.getString(R.styleable.CustomEditText_customFont);
        setCustomFontTextView(context, customFont);
        // Recycling returns the TypedArray to the framework pool, so it must not be read after
        // this line.
        array.recycle();
    }
}
