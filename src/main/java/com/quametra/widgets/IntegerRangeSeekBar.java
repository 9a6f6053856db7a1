/*
 * Integer-valued RangeSeekBar; instances created from a layout always span 0 to 100.
 */
package com.quametra.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A RangeSeekBar for the progresses of integer type.
 */
public class IntegerRangeSeekBar extends RangeSeekBar<Integer> {
    public IntegerRangeSeekBar(Integer absoluteMinValue, Integer absoluteMaxValue, Context context) {
        super(absoluteMinValue, absoluteMaxValue, context);
    }

    /**
     * Both layout constructors ignore attrs and defStyle and pass a fixed range of 0 to 100.
     */
    public IntegerRangeSeekBar(Context context, AttributeSet attrs) {
        this(0, 100, context);
    }

    public IntegerRangeSeekBar(Context context, AttributeSet attrs, int defStyle) {
        this(0, 100, context);
    }
}
