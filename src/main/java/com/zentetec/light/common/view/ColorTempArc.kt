/*
 * Draws a 300° gradient arc with a draggable ring thumb and turns the thumb's position along the
 * arc into a fraction from 0 to 1. onDraw sets center and radius from the view width, then draws
 * the arc and the thumb. onTouchEvent drops touches outside the band, snaps the rest onto the
 * arc's centerline and passes the snapped point to setCallback. setCallback converts that point to
 * a two-decimal value, which mRunnable reports on the main looper every 300 ms while a finger is
 * down. setTempPercent does the reverse, placing the thumb from a value, and reports nothing.
 */
package com.zentetec.light.common.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.zentetec.light.common.R
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

open class ColorTempArc(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    View(context, attrs, defStyleAttr) {

    /**
     * Gradient colors from the colorArc attributes, each with a fixed default; start is used on
     * the left side of the arc, end on the right.
     */
    private val startcolor: Int
    private val middlecolor: Int
    private val endcolor: Int

    /**
     * 画笔
     */
    private lateinit var circlePaint: Paint
    private lateinit var touchPaint: Paint
    private lateinit var colorPaint: Paint

    /**
     * 视图的中心
     */
    private var center: Int = 0

    /**
     * 圆弧半径
     */
    private var radius: Int = 0

    /**
     * 目标Bitmap
     */
    private var target: Bitmap? = null

    /**
     * 目标Bitmap宽度
     */
    private var targetWidth: Int = 0

    /**
     * 最后一次手指所处位置
     */
    private var lastX: Int = 0
    /**
     * lastX/lastY hold the thumb center in view pixels, snapped onto the arc's centerline; the
     * pair (0, 0) means "not placed yet" and drawTouch replaces it with the top of the arc.
     */
    private var lastY: Int = 0

    /**
     * 圆弧宽度
     */
    private var arcStrokeWidth = 150

    /**
     * 最后的百分比
     */
    private var mTargetPercentValue: Float = 0.toFloat()

    /**
     * Runs mRunnable on the main looper, the same thread that delivers touch events.
     */
    private val mHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * While true, mRunnable keeps reposting itself; setting it false stops the loop at its next
     * run.
     */
    private var canCallBack: Boolean = false

    private var canDrawTouch: Boolean = false

    /**
     * Half of the radius drawTheArc receives (radius · sin 30°); it bounds the gradient's
     * horizontal span.
     */
    private var mBottomDx: Int = 0

    private var percentSeleListener: onPercentSeleListener? = null

    /**
     * Receives values from 0 to 1 with two decimals; calls come only from mRunnable.
     */
    fun interface onPercentSeleListener {
        fun onPercentSele(percent: Float)
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.colorArc)
        startcolor = array.getColor(R.styleable.colorArc_start_color, Color.parseColor("#F0AC28"))
        middlecolor = array.getColor(R.styleable.colorArc_middle_color, Color.parseColor("#FFFFFF"))
        endcolor = array.getColor(R.styleable.colorArc_end_color, Color.parseColor("#43AFFF"))
        // All reads happen before recycle, since the TypedArray cannot be used after it; init()
        // then creates the paints before any draw.
        array.recycle()
        init()
    }

    /**
     * 初始化
     */
    private fun init() {
        circlePaint = Paint()
        circlePaint.isAntiAlias = true
        circlePaint.isDither = true
        circlePaint.style = Paint.Style.STROKE
        circlePaint.strokeCap = Paint.Cap.ROUND

        touchPaint = Paint()
        touchPaint.isAntiAlias = true
        touchPaint.isDither = true
        touchPaint.style = Paint.Style.STROKE
        touchPaint.strokeWidth = 5f
        touchPaint.color = Color.parseColor("#FFFFFF")
        touchPaint.setShadowLayer(10f, 0f, 0f, Color.GRAY)

        colorPaint = Paint()
        colorPaint.isAntiAlias = true
        colorPaint.isDither = true
        colorPaint.style = Paint.Style.FILL
    }

    /**
     * Spec modes are ignored and the smaller size wins, e.g. 600×800 → 600×600; onDraw needs a
     * square because it uses width for both axes.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        val height = View.MeasureSpec.getSize(heightMeasureSpec)
        targetWidth = Math.min(width, height)
        setMeasuredDimension(Math.min(width, height), Math.min(width, height))
    }

    /**
     * center and radius are both width / 2 and are set only here, so touches and setTempPercent
     * that come before the first draw see 0 for both.
     */
    override fun onDraw(canvas: Canvas) {
        // 视图的中心
        center = width / 2
        // 半径 = 中心y坐标
        radius = width / 2
        // The 10 px smaller radius feeds only the gradient geometry; the arc's own rectangle is
        // inset by half the stroke.
        drawTheArc(canvas, center, radius - 10)
        // The thumb radius is half the stroke width, so the ring covers the whole band.
        drawTouch(canvas, arcStrokeWidth / 2)
    }

    /**
     * 绘制圆弧
     */
    private fun drawTheArc(canvas: Canvas, centerX: Int, radius: Int) {
        val colors = intArrayOf(startcolor, middlecolor, endcolor)
        val positions = floatArrayOf(0f, 0.5f, 1f)
        // With width 600 the radius here is 290, so mBottomDx = 145.
        mBottomDx = (radius * Math.sin(Math.PI / 6)).toInt()
        // A horizontal gradient along the bottom edge; for width 600 it runs from x = 220 to x =
        // 360 and is clamped outside that span, so the left part of the arc gets the start color
        // and the right part the end color.
        val sweepGradient = LinearGradient(
            (radius - mBottomDx + arcStrokeWidth / 2).toFloat(),
            height.toFloat(),
            (radius + mBottomDx - arcStrokeWidth / 2).toFloat(),
            height.toFloat(),
            colors,
            positions,
            Shader.TileMode.CLAMP
        )
        circlePaint.shader = sweepGradient
        circlePaint.setShadowLayer(1f, 0f, 0f, Color.WHITE)
        circlePaint.strokeWidth = arcStrokeWidth.toFloat()
        // The rectangle is inset by half the stroke so the stroke stays inside the view; the arc
        // starts at 120° (clockwise from 3 o'clock, lower left) and sweeps 300° clockwise to 60°,
        // leaving a 60° gap centered on straight down. Its centerline radius is width / 2 − 75.
        canvas.drawArc(
            RectF(
                (arcStrokeWidth / 2).toFloat(), (arcStrokeWidth / 2).toFloat(),
                (width - arcStrokeWidth / 2).toFloat(), (height - arcStrokeWidth / 2).toFloat()
            ), 120f
            , 300f, false, circlePaint
        )
        target = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val targetCanvas = Canvas(target!!)
        targetCanvas.drawCircle(centerX.toFloat(), centerX.toFloat(), radius.toFloat(), circlePaint)
    }

    /**
     * 绘制滑块
     */
    private fun drawTouch(canvas: Canvas, touchRadius: Int) {
        if (lastX == 0 && lastY == 0) {
            lastX = center
            lastY = arcStrokeWidth / 2
        }
        canvas.drawCircle(lastX.toFloat(), lastY.toFloat(), touchRadius.toFloat(), touchPaint)
        colorPaint.color = Color.TRANSPARENT
        canvas.drawCircle(lastX.toFloat(), lastY.toFloat(), touchRadius.toFloat(), colorPaint)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        canDrawTouch = true
        val x = event.x.toInt()
        val y = event.y.toInt()
        val dx = Math.abs(center - x)
        val dy = Math.abs(center - y)
        // b is the touch's distance from the center, used by disTouch for the band test.
        val b = Math.sqrt(Math.pow(dx.toDouble(), 2.0) + Math.pow(dy.toDouble(), 2.0)).toInt()
        // A rejected touch stops the periodic reports; returning false on ACTION_DOWN also means
        // the view receives no more events from that gesture.
        return if (disTouch(x, y, b, event)) {
            mHandler.removeCallbacksAndMessages(null)
            canCallBack = false
            false
        } else {
            // 将触摸点投影到圆弧中线上的缩放比例
            val k = (radius - arcStrokeWidth / 2).toDouble() / Math.sqrt(
                Math.pow(
                    (x - center).toDouble(),
                    2.0
                )
                        + Math.pow((y - center).toDouble(), 2.0)
            )

            // Example: width 600, touch (300, 50): distance 250, k = 225 / 250 = 0.9, so the thumb
            // lands at (300, 75), the top of the centerline.
            lastX = ((x - center) * k + center).toFloat().toInt()
            lastY = ((y - center) * k + center).toFloat().toInt()
            setCallback(event, lastX, lastY)
            postInvalidate()
            true
        }
    }

    /**
     * 判断触摸点是否无效
     *
     * @param touchX 触摸点x坐标
     * @param touchY 触摸点y坐标
     * @param b      触摸点到中心的距离
     * @param event  触摸事件
     * @return 触摸点无效时返回 true
     */
    private fun disTouch(touchX: Int, touchY: Int, b: Int, event: MotionEvent): Boolean {

        // Rejects the wedge under the center that spans ±30° from straight down (the arc's gap),
        // then anything outside a distance band around radius.
        val halfRadius = radius / 2
        if (halfRadius < touchX && touchX < radius + halfRadius && touchY > radius) {
            // dx is the wedge's half-width at this depth: radius 300, touchY 500 → dx 115, so x
            // from 186 to 414 is rejected.
            val dx = ((touchY - radius) * Math.tan(Math.PI / 6)).toInt()
            if (radius - dx < touchX && touchX < radius - dx + dx * 2)
                return true
        }
        // Accepts distances in [radius − stroke, radius + stroke], e.g. [150, 450] for radius 300,
        // which is wider than the drawn band.
        return !(b <= radius + arcStrokeWidth && radius - arcStrokeWidth <= b)
    }

    /**
     * @param event 触摸事件
     * @param x     触摸点x坐标
     * @param y     触摸点y坐标
     */
    private fun setCallback(event: MotionEvent, x: Int, y: Int) {
        // Locale.US keeps '.' as the decimal separator, so the toFloat call below can parse the
        // formatted text.
        val df = DecimalFormat("#.00", DecimalFormatSymbols(Locale.US))
        val xx: Double
        // center equals radius, so the four branches test the quadrants around the center; 75 is
        // half of arcStrokeWidth (150), the offset from radius to the centerline that onTouchEvent
        // snaps to.
        xx = if (x in 0..radius - 1 && radius <= y && y < radius * 2) {
            val sinValue = Math.abs((radius - x).toDouble() / (radius - 75))
            // Lower-left quadrant: angle from straight down, minus 30, so the arc's start gives 0
            // and the left horizontal gives 60.
            val radian = Math.toDegrees(Math.asin(sinValue)) - 30
            radian
        } else if (x in 0..radius - 1 && y >= 0 && y < radius) {
            val cosValue = Math.abs((radius - x).toDouble() / (radius - 75))
            // Upper-left quadrant: angle above the horizontal plus 60, giving 60 at the left and
            // 150 at the top.
            val radian = Math.toDegrees(Math.acos(cosValue)) + 60
            radian
        } else if (radius <= x && x < radius * 2 && y >= 0 && y < radius) {
            val sinValue = Math.abs((x - radius).toDouble() / (radius - 75))
            // Upper-right quadrant: angle from straight up plus 150, giving 240 at the right
            // horizontal.
            val radian = Math.toDegrees(Math.asin(sinValue)) + 150
            radian
        } else if (radius <= x && x < radius * 2 && radius <= y && y < radius * 2) {
            val cosValue = Math.abs((x - radius).toDouble() / (radius - 75))
            // Lower-right quadrant: angle below the horizontal plus 240, giving 300 at the arc's
            // end.
            val radian = Math.toDegrees(Math.acos(cosValue)) + 240
            radian
        } else {
            0.0
        }
        // Degrees along the arc divided by the 300° sweep; the top point gives 150 / 300 = 0.50.
        mTargetPercentValue = df.format(xx / 300).toFloat()
        when (event.action) {
            // post runs after this event is handled, so canCallBack is already true when mRunnable
            // first runs.
            MotionEvent.ACTION_DOWN -> {
                mHandler.removeCallbacksAndMessages(null)
                mHandler.post(mRunnable)
                canCallBack = true
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                mHandler.removeCallbacksAndMessages(null)
                canCallBack = false
            }

            else -> {
            }
        }
    }

    /**
     * Reports mTargetPercentValue right after ACTION_DOWN and then every 300 ms while canCallBack
     * stays true, even if the value has not changed; ACTION_MOVE only updates the value.
     */
    private val mRunnable = object : Runnable {
        override fun run() {
            if (canCallBack) {
                if (null != percentSeleListener) percentSeleListener!!.onPercentSele(mTargetPercentValue)
                mHandler.postDelayed(this, 300L)
            }
        }
    }


    /**
     * 通过进度值更新色温圆弧上的滑块位置（不触发回调）
     */
    fun setTempPercent(percentNew: Double) {
        var percent = percentNew
        var x = 0
        var y = 0
        if (percent <= 0){
            percent = 0.0
        }
        if (percent >= 1) {
            percent = 1.0
        }
        canDrawTouch = true
        // Converts the value to whole degrees along the arc, truncated: 0.5 → 150.
        var radian = (300 * percent).toInt()
        // The branches reverse setCallback's quadrants and place a point on a circle of full
        // radius around (radius, radius).
        if (radian in 0..59) {
            // Adding 30 turns the arc position into an angle from straight down, so 0 maps to the
            // arc's start at 30°.
            radian += 30
            x = radius - (radius * Math.sin(radian * Math.PI / 180)).toInt()
            y = radius + (radius * Math.cos(radian * Math.PI / 180)).toInt()
        } else if (radian in 60..149) {
            x = radius - (radius * Math.cos(Math.PI * (radian - 60) / 180)).toInt()
            y = radius - (radius * Math.sin(Math.PI * (radian - 60) / 180)).toInt()
        } else if (radian in 150..239) {
            x = radius + (radius * Math.sin(Math.PI * (radian - 150) / 180)).toInt()
            y = radius - (radius * Math.cos(Math.PI * (radian - 150) / 180)).toInt()
        } else if (radian in 240..300) {
            x = radius + (radius * Math.cos(Math.PI * (radian - 240) / 180)).toInt()
            y = radius + (radius * Math.sin(Math.PI * (radian - 240) / 180)).toInt()
        }
        // Snaps onto the centerline as onTouchEvent does: for 0.5 the point (radius, 0) becomes
        // (radius, 75). Before the first draw both radius and center are 0, so the result
        // collapses to (0, 0) and drawTouch shows the thumb at the top.
        val k = (radius - arcStrokeWidth / 2).toDouble() / Math.sqrt(
            Math.pow(
                (x - center).toDouble(),
                2.0
            )
                    + Math.pow((y - center).toDouble(), 2.0)
        )

        lastX = ((x - center) * k + center).toFloat().toInt()
        lastY = ((y - center) * k + center).toFloat().toInt()
        // A pending mRunnable then finds canCallBack false and neither reports nor reposts.
        canCallBack = false
        postInvalidate()
    }

    /**
     * Replaces any earlier listener; null silences reports because mRunnable checks for null.
     */
    fun setPercentListener(polPercentListener: onPercentSeleListener?) {
        percentSeleListener = polPercentListener
    }

    companion object {
        private const val TAG: String = "ColorTempArc"
    }
}
