package com.zentetec.light.strut.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A row of options (android:entries) of which one is selected, like a segmented switch. A tap on
 * an option selects it and reports its position to the OnChangeListener.
 */
class MySwitchButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    fun interface OnChangeListener {
        fun onChange(position: Int)
    }

    private var mCurrentPosition = 0
    private var mOnChangeListener: OnChangeListener? = null

    init {
        orientation = HORIZONTAL
        val array = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.entries), defStyleAttr, 0)
        val entries = array.getTextArray(0)
        array.recycle()
        entries?.forEachIndexed { position, text ->
            addView(TextView(context).apply {
                this.text = text
                gravity = Gravity.CENTER
                setOnClickListener { switchTo(position) }
            }, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        setCurrentPosition(0)
    }

    fun setOnChangeListener(listener: OnChangeListener?) {
        mOnChangeListener = listener
    }

    fun getCurrentPosition(): Int = mCurrentPosition

    /**
     * Selects the option without reporting it.
     */
    fun setCurrentPosition(position: Int) {
        mCurrentPosition = position
        for (i in 0 until childCount) {
            getChildAt(i).isSelected = i == position
        }
    }

    /**
     * Switches to the option once the view has run its pending work, as a tap would, so the
     * listener set right after this call hears of it too.
     */
    fun setCheckedPosition(position: Int) {
        post { switchTo(position) }
    }

    private fun switchTo(position: Int) {
        setCurrentPosition(position)
        mOnChangeListener?.onChange(position)
    }
}
