package com.zentetec.light.common.view

/**
 * A colour of ColorsPanView's ring and the point ([xy] = x, y) where it is drawn.
 */
class RGBColors(val color: Int, val xy: IntArray)
