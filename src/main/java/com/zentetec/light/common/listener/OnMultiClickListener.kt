/*
 * Turns clicks into one delayed callback: a single click is reported 500 ms later, while a click
 * within 200 ms of the one before schedules the double-click callback after 1000 ms. Each new
 * click cancels the callback still pending from the click before it, and all scheduling runs on
 * the main looper.
 */
package com.zentetec.light.common.listener

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View

abstract class OnMultiClickListener : View.OnClickListener {
    abstract fun onSingleClick(view: View)
    abstract fun onDoubleClick(view: View)
    /**
     * Uptime-millisecond timestamps of the last two clicks, oldest first; zero means no click is
     * recorded in that slot.
     */
    var mHints = longArrayOf(0, 0)
    var mHandler = Handler(Looper.getMainLooper())

    var isDoubleClick = false
    private var mRunnable: Runnable? = null
    override fun onClick(v: View) {
        isDoubleClick = false
        // Cancels the previous click's pending callback, so only the latest click's decision ever
        // fires.
        mRunnable?.let { mHandler.removeCallbacks(it) }
        val runnable = Runnable {
            // Read when the runnable runs, not when it is created, so a later click can still
            // change which callback fires.
            if (!isDoubleClick) {
                onSingleClick(v)
                //执行过单击回调后要清空行为数组
                for (index in mHints.indices) {
                    mHints[index] = 0
                }
            } else {
                onDoubleClick(v)
            }
        }
        mRunnable = runnable
        // Shifts the window left and stores the current time; clicks at 1000 and 1150 give [1000,
        // 1150], a gap of 150 that counts as a double click.
        System.arraycopy(mHints, 1, mHints, 0, mHints.size - 1)
        mHints[mHints.size - 1] = SystemClock.uptimeMillis()
        //判断连击双击的条件 -> 两次点击耗时小于200ms
        if (SystemClock.uptimeMillis() - mHints[0] <= 200) {
            mHandler.removeCallbacks(runnable)
            mHandler.postDelayed(runnable, 1000)
            isDoubleClick = true
        } else {
            isDoubleClick = false
            mHandler.removeCallbacks(runnable)
            //延迟执行单击回调
            mHandler.postDelayed(runnable, 500)
        }
    }
}
