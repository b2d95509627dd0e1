package com.zentetec.light.common.listener

import android.view.View

abstract class OnSingleClickListener : View.OnClickListener {
    // 点击时间
    private var lastClickTime: Long = 0
    /**
     * 单击事件
     * @param v view
     */
    abstract fun onSingleClick(v: View)
    /**
     * 重写 onclick 方法
     * @param v view
     */
    override fun onClick(v: View) {
        // 获取当前时间
        var curTime = System.currentTimeMillis()
        if ((curTime - lastClickTime) >= 500) {
            onSingleClick(v)
        }
        // Set even for ignored clicks, so clicks kept under 500 ms apart fire only the first.
        lastClickTime = curTime;
    }
}
