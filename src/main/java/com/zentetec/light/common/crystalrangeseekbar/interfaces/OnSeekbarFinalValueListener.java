package com.zentetec.light.common.crystalrangeseekbar.interfaces;

/**
 * Single-value counterpart of the final range listener, taking a Number.
 */
public interface OnSeekbarFinalValueListener {
    /**
     * @param value current value of seekbar
     */
    void finalValue(Number value);
}
