/*
 * Spaces the cells of a grid RecyclerView and, when a visible colour is given, paints those gaps.
 * getItemOffsets works out each cell's share of the gaps from its column and row. onDraw calls
 * getItemOffsets again for each visible child, so the painted frame always matches the space that
 * layout reserved. The edge switches are read on every call, so a change shows from the next
 * layout pass.
 */
package com.zentetec.light.common.utils

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Gap of [sizePx] between the cells of a grid, filled with [color] (0 or transparent draws
 * nothing). The gaps along the grid's outer edges are on by default and can be switched off per
 * side.
 */
class GridItemDivider(private val sizePx: Int, color: Int) : RecyclerView.ItemDecoration() {

    private val mPaint = Paint().apply { this.color = color }
    /**
     * With no visible colour, onDraw returns at once and the gaps only show the background.
     */
    private val mDrawColor = color != 0 && color != Color.TRANSPARENT
    private var mTopEnable = true
    private var mBottomEnable = true
    private var mLeftEnable = true
    private var mRightEnable = true

    fun setTopEnable(enable: Boolean) {
        mTopEnable = enable
    }

    fun setBottomEnable(enable: Boolean) {
        mBottomEnable = enable
    }

    fun setLeftEnable(enable: Boolean) {
        mLeftEnable = enable
    }

    fun setRightEnable(enable: Boolean) {
        mRightEnable = enable
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        // Any other layout manager is treated as a single column.
        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val count = parent.adapter?.itemCount ?: 0
        val column = position % spanCount
        val row = position / spanCount
        // Used to find the bottom row. With 7 items in 3 columns, (7 - 1) / 3 = 2, so items 6 and
        // later get the bottom edge gap.
        val lastRow = (count - 1) / spanCount
        // Inner gaps are shared by the two cells beside them; the outer ones are whole.
        val leftEdge = if (mLeftEnable) sizePx else 0
        // This is the sum of every horizontal gap in a row, split evenly across the columns. With
        // 3 columns, sizePx 12 and both edges on, it is 12 + 12 + 2 * 12 = 48, or 16 per cell.
        val total = leftEdge + (if (mRightEnable) sizePx else 0) + (spanCount - 1) * sizePx
        // Tracing that example, the left offsets are 12, 8 and 4 and the right offsets are 4, 8
        // and 12. Each inner pair adds up to 12, and each cell still gets 16 in total.
        outRect.left = leftEdge + column * sizePx - column * total / spanCount
        outRect.right = (column + 1) * total / spanCount - leftEdge - column * sizePx
        // Inner rows get half a gap on each side, so two rows add up to sizePx; an odd sizePx
        // loses one pixel to integer division.
        outRect.top = if (row == 0) (if (mTopEnable) sizePx else 0) else sizePx / 2
        outRect.bottom = if (row == lastRow) (if (mBottomEnable) sizePx else 0) else sizePx / 2
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (!mDrawColor) {
            return
        }
        val rect = Rect()
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val offsets = Rect()
            getItemOffsets(offsets, child, parent, state)
            rect.set(child.left - offsets.left, child.top - offsets.top, child.right + offsets.right, child.bottom + offsets.bottom)
            c.save()
            c.clipRect(rect)
            // Clipping out the child leaves only the frame of offsets around it, so the paint
            // never covers the item itself.
            c.clipOutRect(child.left, child.top, child.right, child.bottom)
            c.drawRect(rect, mPaint)
            c.restore()
        }
    }
}
