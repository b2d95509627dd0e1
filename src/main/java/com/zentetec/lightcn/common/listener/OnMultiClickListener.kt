package com.zentetec.lightcn.common.listener

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View

/**
 * Clicks no more than 200 ms apart count as a double click.
 */
abstract class OnMultiClickListener : View.OnClickListener {
    // 声明 点击事件 发生时 保存点击时间数组
    var mHints: LongArray = LongArray(2)
    var isDoubleClick: Boolean = false
    // 声明 handler 通过 Looper -> MessageQueue 来接收/存放 相关消息
    var mHandler: Handler = Handler(Looper.getMainLooper())
    // 上一次投递且尚未执行的 runnable
    private var pendingRunnable: Runnable? = null
    /**
     * 单击事件
     * @param v view
     */
    abstract fun onSingleClick(v: View)
    /**
     * 双击事件
     * @param v view
     */
    abstract fun onDoubleClick(v: View)
    /**
     * 重写 onclick 方法
     * @param v view
     */
    override fun onClick(v: View) {
        isDoubleClick = false

        val mRunnable = Runnable {
            if (!isDoubleClick) {
                onSingleClick(v)
                // Zeroed times make the next click compare against 0, so it starts a new pair.
                for (i in mHints.indices) {
                    mHints[i] = 0
                }
            } else {
                onDoubleClick(v)
            }
        }

        // 每次点击时 将要存放时间的数组 前移
        System.arraycopy(mHints, 1, mHints, 0, mHints.size - 1)
        // 给数组最后一个元素重新给值 -- 系统时间
        mHints[mHints.size - 1] = SystemClock.uptimeMillis()

        // 判断 最后一次点击时间 与 第一次点击时间 是否大于 200 ms
        if (SystemClock.uptimeMillis() - mHints[0] <= 200) {
            // 是 双击事件
            pendingRunnable?.let { mHandler.removeCallbacks(it) }//首先销毁消息队列的消息
            // Clicks at uptime 1000 and 1150 are 150 ms apart, so onDoubleClick runs at 2150.
            mHandler.postDelayed(mRunnable, 1000)//启动runnable
            isDoubleClick = true
        } else {
            // 是 单击事件
            isDoubleClick = false
            pendingRunnable?.let { mHandler.removeCallbacks(it) }
            mHandler.postDelayed(mRunnable, 500)
        }
        // Each click cancels the previous runnable, so only the latest one runs.
        pendingRunnable = mRunnable
    }
}
