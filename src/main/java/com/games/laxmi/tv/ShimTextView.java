package com.games.laxmi.tv;

import android.content.Context;
import android.util.AttributeSet;

import com.romainpiel.shimmer.ShimmerTextView;

/**
 * The helpline label: a text view that the shimmer animation runs over.
 */
public class ShimTextView extends ShimmerTextView {

    public ShimTextView(Context context) {
        super(context);
    }

    public ShimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShimTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
