/*
 * Draws a one-pixel divider after each list item, or after every item when showLastDivider is set.
 * hasDivider decides this for each child from its adapter position. Both getItemOffsets, which
 * reserves the pixel, and onDraw, which fills it, call hasDivider, so the space and the line stay
 * in step.
 */
package com.zentetec.light.common.utils

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * One-pixel line between the rows (VERTICAL) or columns (HORIZONTAL) of a list, in [color].
 * [showLastDivider] also draws it after the last item. A vertical line can be inset from the left
 * and right edges.
 */
class LinearItemDivider @JvmOverloads constructor(
    private val orientation: Int,
    color: Int,
    private val showLastDivider: Boolean = false
) : RecyclerView.ItemDecoration() {

    /**
     * Vertical list with no divider after the last item.
     */
    constructor(color: Int) : this(LinearLayout.VERTICAL, color, false)

    private val mDividerSize = 1
    private val mPaint = Paint().apply { this.color = color }
    private var mDividerPaddingLeft = 0
    private var mDividerPaddingRight = 0

    fun setDividerPaddingLeft(padding: Int) {
        mDividerPaddingLeft = padding
    }

    fun setDividerPaddingRight(padding: Int) {
        mDividerPaddingRight = padding
    }

    /**
     * A child with no adapter position gets no divider. With 5 items, only positions 0 to 3
     * qualify unless showLastDivider is set.
     */
    private fun hasDivider(parent: RecyclerView, view: View): Boolean {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        return position != RecyclerView.NO_POSITION && (showLastDivider || position < count - 1)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (!hasDivider(parent, view)) {
            outRect.set(0, 0, 0, 0)
        } else if (orientation == LinearLayout.VERTICAL) {
            outRect.set(0, 0, 0, mDividerSize)
        } else {
            outRect.set(0, 0, mDividerSize, 0)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!hasDivider(parent, child)) {
                continue
            }
            if (orientation == LinearLayout.VERTICAL) {
                // The line fills the pixel just below the child, which getItemOffsets reserved.
                val top = child.bottom.toFloat()
                // The line spans the parent's width minus its padding and the insets. For example,
                // a width of 400 with padding 16 on each side and insets of 20 draws from 36 to
                // 364.
                c.drawRect((parent.paddingLeft + mDividerPaddingLeft).toFloat(), top,
                    (parent.width - parent.paddingRight - mDividerPaddingRight).toFloat(), top + mDividerSize, mPaint)
            } else {
                // Horizontal lines ignore the left and right insets and take the child's own
                // height.
                val left = child.right.toFloat()
                c.drawRect(left, child.top.toFloat(), left + mDividerSize, child.bottom.toFloat(), mPaint)
            }
        }
    }
}
