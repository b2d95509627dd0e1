/*
 * Stand-in for com.crystal.crystalrangeseekbar's CrystalRangeSeekbar (a two-thumb range bar),
 * which no registry serves. It keeps the members TargetLevelDialogFragment calls: the maximum and
 * the two start values, applied by apply(), and the range listener, told of every change of the
 * selected range.
 */
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zentetec.light.common.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;

public class CrystalRangeSeekbar extends View {

    private float minValue = 0f;
    private float maxValue = 100f;
    private float minStartValue = 0f;
    private float maxStartValue = 100f;
    private float selectedMin = 0f;
    private float selectedMax = 100f;
    private OnRangeSeekbarChangeListener onRangeSeekbarChangeListener;

    public CrystalRangeSeekbar(Context context) {
        this(context, null);
    }

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CrystalRangeSeekbar setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        return this;
    }

    public CrystalRangeSeekbar setMinStartValue(float minStartValue) {
        this.minStartValue = minStartValue;
        return this;
    }

    public CrystalRangeSeekbar setMaxStartValue(float maxStartValue) {
        this.maxStartValue = maxStartValue;
        return this;
    }

    /** Moves the thumbs to the start values, kept inside min..max, and reports the range. */
    public void apply() {
        setSelectedValues(minStartValue, maxStartValue);
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        this.onRangeSeekbarChangeListener = listener;
        if (listener != null) {
            listener.valueChanged(selectedMin, selectedMax);
        }
    }

    /** The thumbs at these values (the smaller first), within min..max. */
    private void setSelectedValues(float min, float max) {
        float low = Math.max(minValue, Math.min(min, max));
        float high = Math.min(maxValue, Math.max(min, max));
        selectedMin = low;
        selectedMax = high;
        if (onRangeSeekbarChangeListener != null) {
            onRangeSeekbarChangeListener.valueChanged(selectedMin, selectedMax);
        }
        invalidate();
    }
}
