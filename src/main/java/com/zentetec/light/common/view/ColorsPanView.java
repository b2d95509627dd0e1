/*
 * Square color picker that paints a hue wheel whitening toward its centre, both on screen and into
 * an offscreen bitmap of the same size. The first draw also records every bitmap pixel with its
 * coordinates in colors. A touch is pulled inside an inner circle 40 px smaller than the wheel,
 * the bitmap pixel under it is read, and on release its A, R, G and B parts go to the listener.
 * findBitmapColor runs the other way, searching the recorded pixels for a color and moving the
 * marker there.
 */
package com.zentetec.light.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ColorsPanView extends View {
    /**
     * Both are set in onDraw from the width, so before the first draw they are 0 and touch
     * distances are measured from the corner.
     */
    private int center; //View 的中心点坐标
    private int radius; //View 的半径

    /**
     * Starting at -100 keeps the marker ring off the view until the first touch or color search.
     */
    private int lastX = -100; //最近一次的点击点坐标X
    private int lastY = -100; //最近一次的点击点坐标Y
    private int rgb = 0;  //最近一次的点击的RGB值

    /**
     * One entry per pixel in row order, e.g. a 600 by 600 view gives 360000 entries.
     */
    private List<RGBColors> colors; //圆环颜色中对应的点对应的RGB值及该点的坐标list

    /**
     * 用于绘制圆环颜色
     */
    private Paint circlePaint;
    /**
     * 用于绘制touch点
     */
    private Paint touchPaint;
    /**
     * 用于取色并替换选中颜色
     */
    private Paint colorPaint;
    /**
     * 用于绘制圆心新颜色
     */
    private Paint newp;

    /**
     * 并将它当成画布
     */
    private Bitmap bitmap;

    /**
     * 监听最近一次点击的颜色值
     */
    private onColorSeleListener ColorSeleListener;


    public ColorsPanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Chains through the three-argument constructor, so init runs at each level and the objects
     * from the last run are kept.
     */
    public ColorsPanView(Context context) {
        this(context, null);
        init();
    }

    public ColorsPanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    private void init(){
        colors = new ArrayList<RGBColors>();
        circlePaint = new Paint();  //颜色画笔
        circlePaint.setAntiAlias(true); // 设置是否抗锯齿
        circlePaint.setDither(true);  // 设置是否使用抖动
        circlePaint.setStyle(Paint.Style.FILL);  //设置为填充方式

        newp = new Paint();//新的画笔
        newp.setAntiAlias(true); // 设置是否抗锯齿
        newp.setDither(true);  // 设置是否使用抖动
        newp.setStyle(Paint.Style.FILL);  //设置为填充方式

        touchPaint = new Paint();  //白色触摸点画笔
        touchPaint.setAntiAlias(true);  // 设置是否抗锯齿
        touchPaint.setDither(true);  // 设置是否使用抖动
        touchPaint.setStyle(Paint.Style.STROKE);  //设置为描边方式 空心
        touchPaint.setStrokeWidth(5f); //设置描边的宽度
        touchPaint.setColor(Color.parseColor("#FFFFFF"));  //设置描边的颜色
        colorPaint = new Paint();
        colorPaint.setAntiAlias(true);  // 设置是否抗锯齿
        colorPaint.setDither(true);  // 设置是否使用抖动
        colorPaint.setStyle(Paint.Style.FILL);  //设置为填充方式
        colorPaint.setColor(Color.parseColor("#666667"));  //设置填充的颜色
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec mode is not read, so the view takes the smaller of the two offered sizes
        // whatever the layout asks.
        int widthVal = MeasureSpec.getSize(widthMeasureSpec);
        int heightVal = MeasureSpec.getSize(heightMeasureSpec);
        int size = Math.min(widthVal, heightVal);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        center = getWidth()/2;
        radius = getWidth()/2;

        // Drawing 10 px inside the half-width leaves room for the 10 px shadow.
        drawCircle(canvas, center, radius-10);

        drawTouch(canvas, 40);
    }

    private void drawCircle(Canvas canvas, int center, int radius) {
        circlePaint.setShadowLayer(10f, 0, 0, Color.GRAY);

        // A new bitmap is made on every draw, and each touch asks for a redraw.
        bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        //绘制圆环
        int[] circleColors = new int[13];
        float[] hue = new float[]{0f, 1f, 1f};

        for (int i=0; i<13;i++){
            // Hue drops 30 degrees per stop: stop 0 is 360, stop 1 is 330, stop 11 is 30.
            hue[0] = 360 - (i * 30) % 360;
            circleColors[i] = Color.HSVToColor(hue);
        }
        // Stop 12 is made equal to stop 0 so the sweep closes without a seam.
        circleColors[12] = circleColors[0];

        SweepGradient sweepGradient = new SweepGradient(center, center, circleColors, null);
        // Opaque white at the centre fading to transparent at the edge; SRC_OVER lays it over the
        // sweep, so colors grow paler toward the middle.
        RadialGradient radialGradient = new RadialGradient(center, center, radius, Color.WHITE, 0x00ffffff, Shader.TileMode.CLAMP);
        ComposeShader composeShader = new ComposeShader(sweepGradient, radialGradient, PorterDuff.Mode.SRC_OVER);
        circlePaint.setShader(composeShader);

        // 绘制颜色
        canvas.drawCircle(center, center, radius, circlePaint);
        // The same circle goes into the bitmap so that pixel reads match what is shown.
        new Canvas(bitmap).drawCircle(center, center, radius, circlePaint);

        //获取位图上所有的点，并记录到colors这个list中
        if (colors.size()==0){
            // This scan runs only while the list is empty, so the recorded coordinates follow the
            // bitmap size at the first draw.
            for (int y=0; y<bitmap.getHeight(); y++) {
                for (int x=0; x<bitmap.getWidth(); x++) {
                    int color = bitmap.getPixel(x, y);
                    colors.add(new RGBColors(color,new int[]{x,y}));
//                    色值分为四组数字：
//                            第一组数字表示透明度A
//                    第二组是颜色R=RED
//                    第三组颜色G= Green
//                    第四组颜色B= Blue

//                    通过Color类求得第一组数字A：color>>>24
//                    第二组数字R：(color & 0xff0000) >> 16
//                    第三组数字G：(color & 0xff00) >> 8
//                    第四组数字B：(color & 0xff)
                }
            }
        }
    }

    /**
     * 绘制触摸点
     */
    private void drawTouch(Canvas canvas, int radius) {

        // White ring of radius 40 and stroke 5 marking the last picked point.
        canvas.drawCircle(lastX,lastY,radius,touchPaint);
        colorPaint.setColor(Color.TRANSPARENT);
        canvas.drawCircle(lastX, lastY, radius-3,colorPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //获取当前点的坐标
        int x = (int) event.getX();
        int y = (int) event.getY();
        //计算与圆心的距离
        int lengthX = Math.abs(center - x);
        int lengthY = Math.abs(center - y);

        //计算与圆心的距离 更具勾股定理   sqrt是开平方根
        int length = (int) Math.sqrt(Math.pow(lengthX,2.0) + Math.pow(lengthY,2.0));
        //判断是否超过 圆环的范围
        if (radius < length && event.getAction() == MotionEvent.ACTION_DOWN) {
            // A touch that starts outside the circle is not consumed. Returning false on
            // ACTION_DOWN means the rest of that gesture is not delivered here.
            return false;
        }
        // Example: center 300, radius 300, inner radius 260, touch at (300, 20): length 280 is
        // over 260, per is 260/280, so lastY becomes 300 - 280 * 260/280 = 40 and lastX stays 300.
        if (length > radius - 40) {
            //如果计算出的距离大于圆和单位圆的差值 说明点击点在圆环内
            // 按勾股定理计算出在单位园内的坐标
            int innerRingLength = radius - 40; //单位圆半径
            double b2 = Math.pow(x - center, 2); //x轴的直角边 平方过后的值
            double b3 = Math.pow(y - center, 2); //y轴的直角边 平方过后的值
            double b = Math.sqrt(b2 + b3);//斜边的长度
            double per = innerRingLength / b; //第一步求出两圆的半径比
            //按相同的比例计算触点，在原x和y轴坐标的基础上同时乘以比例，以获得单位圆上该x和y轴的坐标。
            lastX = (int) (float) (center + (x - center) * per);
            lastY = (int) (float) (center + (y - center) * per);
        } else {
            //如果在单位园内，那么把当前的x，y赋值给lastX，lastY， 用于画单位园的touch点
            lastX = x;
            lastY = y;
        }
        // Before the first draw there is no bitmap, so the marker moves but no color is read.
        if (bitmap != null) {
            //取出当前触摸点的颜色值
            int color = bitmap.getPixel(lastX, lastY);
            //分理处透明通道，颜色等值
            int a = color >>> 24;
            int r = (0xff0000 & color) >> 16;
            int g = (0x00ff00 & color) >> 8;
            int b = 0x0000ff & color;

            rgb = Color.rgb(r, g, b);

            // Down and move only move the marker and update rgb; the listener hears only the final
            // release.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                //将没有处理透明通道的颜色值传递给监听器
                if (ColorSeleListener != null) {
                    ColorSeleListener.onColorSele(a, r, g, b);
                }
            }
        }

        postInvalidate();
        return true;
    }


    /**
     * 设置颜色监听
     */
    public void setColorSeleListener(onColorSeleListener listener) {
        this.ColorSeleListener = listener;
    }

    /**
     * 颜色返回, 此处为ARGB值
     */
    public interface onColorSeleListener {
        void onColorSele(int A, int R, int G, int B);
    }

    /**
     * Near-pure green and near-pure blue are replaced by the (15,255,15) and (15,15,255) pixels,
     * and black by white, before the search. The scan compares whole color values, alpha included,
     * and the first match in row order wins; its point is clamped to the inner circle as a touch
     * would be. It returns false on every path.
     */
    public boolean findBitmapColor(int rgb, int r, int g, int b){
        int findRgb = rgb;
        if (g==255 && r<=15 && b<=15){
            findRgb=Color.rgb(15,g,15);
        }
        if (b==255 && g<=15 && r<=15){
            findRgb=Color.rgb(15,15,b);
        }
        if (g==0 && r==0 && b==0){
            findRgb=Color.rgb(255,255,255);
        }
        if (colors.size()!=0){
            for (int i = 0; i <colors.size() ; i++) {
                if (colors.get(i).getColor()==findRgb){
                    lastX = colors.get(i).getXy()[0];
                    lastY = colors.get(i).getXy()[1];
                    int lengthX = Math.abs(center - lastX);
                    int lengthY = Math.abs(center - lastY);
                    //计算与圆心的距离 更具勾股定理   sqrt是开平方根
                    int length = (int) Math.sqrt(Math.pow(lengthX,2.0) + Math.pow(lengthY,2.0));
                    if (length > radius - 40) {
                        int innerRingLength = radius - 40; //单位圆半径
                        double b2 = Math.pow(lastX - center, 2); //x轴的直角边 平方过后的值
                        double b3 = Math.pow(lastY - center, 2); //y轴的直角边 平方过后的值
                        double bb = Math.sqrt(b2 + b3);//斜边的长度
                        double per = innerRingLength / bb; //第一步求出两圆的半径比
                        //按相同的比例计算触点，在原x和y轴坐标的基础上同时乘以比例，以获得单位圆上该x和y轴的坐标。
                        lastX = (int) (float) (center + (lastX - center) * per);
                        lastY = (int) (float) (center + (lastY - center) * per);
                    }
                    // Stores the color passed in, not the replaced search color.
                    this.rgb = rgb;
                    postInvalidate();
                    break;
                }
            }
        }
        return false;
    }

}
