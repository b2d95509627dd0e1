package com.zentetec.light.common.utils

import android.graphics.Canvas
import android.graphics.Rect
import android.util.SparseBooleanArray
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws a group header above the first row of each group. The callback fills the groups and the
 * adapter positions where they start once, when the decoration is made, and binds the header view
 * for each group; a new grouping needs a new decoration.
 */
class GroupDecoration<T>(private val groupView: View, private val callback: GroupCallback<T>) :
    RecyclerView.ItemDecoration() {

    interface GroupCallback<T> {
        fun setGroup(groupList: MutableList<T>, groupPositions: SparseBooleanArray)

        fun bindGroupView(groupView: View, groupItem: T?)
    }

    private val mGroupList: MutableList<T> = mutableListOf()
    private val mGroupPositions = SparseBooleanArray()

    init {
        callback.setGroup(mGroupList, mGroupPositions)
    }

    private fun isGroupStart(position: Int) =
        position != RecyclerView.NO_POSITION && mGroupPositions.get(position, false)

    private fun measureGroupView(parent: RecyclerView): Int {
        val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        groupView.measure(widthSpec, heightSpec)
        groupView.layout(0, 0, groupView.measuredWidth, groupView.measuredHeight)
        return groupView.measuredHeight
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (isGroupStart(parent.getChildAdapterPosition(view))) {
            outRect.top = measureGroupView(parent)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (!isGroupStart(position)) {
                continue
            }
            callback.bindGroupView(groupView, mGroupList.getOrNull(mGroupPositions.indexOfKey(position)))
            val height = measureGroupView(parent)
            c.save()
            c.translate(0f, (child.top - height).toFloat())
            groupView.draw(c)
            c.restore()
        }
    }
}
