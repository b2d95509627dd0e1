/*
 * EditText that reports taps on its left or right compound drawable through two optional
 * listeners. onTouchEvent looks only at the finger-up event, tests the right drawable before the
 * left, and consumes the event when a listener fires; all other events go to normal EditText
 * handling.
 */
package com.zentetec.light.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class ClearEditView extends EditText
{

    /**
     * Indexes into the four-element array from getCompoundDrawables, ordered left, top, right,
     * bottom; only left and right are read here.
     */
    final int DRAWABLE_LEFT = 0;
    final int DRAWABLE_TOP = 1;
    final int DRAWABLE_RIGHT = 2;
    final int DRAWABLE_BOTTOM = 3;

    private OnDrawableLeftListener mLeftListener;
    private OnDrawableRightListener mRightListener;

    public ClearEditView(Context context) {
        super(context);
    }

    public ClearEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClearEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public interface OnDrawableLeftListener {
        public void onDrawableLeftClick(View view);
    }

    public interface OnDrawableRightListener {
        public void onDrawableRightClick(View view);
    }

    public void setOnDrawableLeftListener(OnDrawableLeftListener listener) {
        this.mLeftListener = listener;
    }

    public void setOnDrawableRightListener(OnDrawableRightListener listener) {
        this.mRightListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down and move events are never intercepted, so cursor placement and selection still
        // work; a tap on an icon is decided only at release.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (mRightListener != null) {
                Drawable rightDrawable = getCompoundDrawables()[DRAWABLE_RIGHT];
                // Compares the view-local X from getX with getWidth, both relative to this
                // view. Only the rightmost quarter of the drawable width plus 5 px counts, e.g.
                // a 48 px icon gives a 17 px zone.
                if (rightDrawable != null && event.getX() >= (getWidth() - rightDrawable.getBounds().width()/4 - 5)) {
                    this.mRightListener.onDrawableRightClick(this);
                    return true;
                }
            }
            if (mLeftListener != null) {
                Drawable leftDrawable = getCompoundDrawables()[DRAWABLE_LEFT];
                // The left zone spans the full drawable width from the view's left edge.
                if (leftDrawable != null && event.getX() <= leftDrawable.getBounds().width()) {
                    this.mLeftListener.onDrawableLeftClick(this);
                    return true;
                }
            }
        }
        // Reached when no listener is set, the drawable is null or the release point misses its
        // zone.
        return super.onTouchEvent(event);
    }
}
