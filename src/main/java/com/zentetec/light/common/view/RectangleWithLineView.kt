/*
 * A square view that draws a black 4 px outline of its bounds and one diagonal from the
 * bottom-left corner to the top-right corner.
 */
package com.zentetec.light.common.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import kotlin.math.min

class RectangleWithLineView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * 画笔
     */
    private lateinit var linePaint: Paint

    init {
        init()
    }

    /**
     * 初始化
     */
    private fun init() {
        linePaint = Paint().apply {
            isAntiAlias = true
            isDither = true
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.SQUARE
            strokeWidth = 4f
            color = Color.parseColor("#000000")
        }
    }

    /**
     * Spec modes are ignored and the smaller size wins, e.g. 300×200 → 200×200; onDraw relies on
     * the view being square.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        val height = View.MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(min(width, height), min(width, height))
    }

    override fun onDraw(canvas: Canvas) {
        // Width alone is used as the square's side, which is only correct because onMeasure makes
        // the view square.
        drawRectangleWithLine(canvas, width)
    }

    /**
     * 绘制矩形和斜线
     */
    private fun drawRectangleWithLine(canvas: Canvas, width: Int) {
        // The diagonal drawn below runs from (0, width) to (width, 0).
        val rectangle = RectF(0f, 0f, width.toFloat(), width.toFloat())
        // Zero corner radii draw a plain rectangle; the stroke is centered on the edges, so half
        // of it (2 px) falls outside the view and is clipped.
        canvas.drawRoundRect(rectangle, 0f, 0f, linePaint)
        // 绘制斜线
        canvas.drawLine(0f, width.toFloat(), width.toFloat(), 0f, linePaint)
    }

    companion object {
        private const val TAG = "ColorTempArc"
    }
}
