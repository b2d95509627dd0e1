/*
 * Callback for a two-handle seekbar reporting its final low and high values.
 */
package com.zentetec.light.common.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarFinalValueListener {
    void finalValue(Number minValue, Number maxValue);
}
