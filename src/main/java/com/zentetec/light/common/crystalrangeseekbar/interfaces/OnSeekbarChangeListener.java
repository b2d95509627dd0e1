package com.zentetec.light.common.crystalrangeseekbar.interfaces;

/**
 * Single-value counterpart of the range change listener, taking a Number.
 */
public interface OnSeekbarChangeListener {
    /**
     * @param value current value of seekbar
     */
    void valueChanged(Number value);
}
