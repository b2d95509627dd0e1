/*
 * Callback for a two-handle seekbar reporting its current low and high values.
 */
package com.zentetec.light.common.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarChangeListener {
    void valueChanged(Number minValue, Number maxValue);
}
