/*
 * A row view that inflates dmx_channel_item_layout into itself, forwards its name and desc text to
 * the inflated SettingItemView and exposes the ImageView for click handling. When XML attributes
 * are given, they set both texts during construction, and the literal text "null" is shown as
 * empty.
 */
package com.zentetec.light.common.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.zentetec.light.common.R

@SuppressLint("CustomViewStyleable")
class DMXChannelView(
    context: Context, 
    attrs: AttributeSet?, 
    defStyleAttr: Int, 
    defStyleRes: Int
) : RelativeLayout(context, attrs, defStyleAttr, defStyleRes) {

    var name: String = ""
        set(value) {
            field = value
            siv_modify_dmx_channel?.name = value
        }

    /**
     * The getter reads from the child view rather than the field.
     */
    var desc: String = ""
        get() = siv_modify_dmx_channel?.desc.toString().trim()
        set(value) {
            // The field is stored, but the getter above ignores it; if the child is missing,
            // `?.desc.toString()` returns the text "null".
            field = value
            siv_modify_dmx_channel?.desc = value
        }

    /**
     * Declared above init, so its null initializer runs first and the findViewById result assigned
     * in init is kept.
     */
    private var siv_modify_dmx_channel: SettingItemView? = null
    var iv_modify_dmx_channel: ImageView? = null

    init {

        // 初始化Layout文件
        LayoutInflater.from(context).inflate(R.layout.dmx_channel_item_layout, this)

        // 绑定控件
        siv_modify_dmx_channel = findViewById(R.id.siv_modify_dmx_channel_item)
        iv_modify_dmx_channel = findViewById(R.id.iv_modify_dmx_channel_item)

        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.DMXChannelView, defStyleAttr, defStyleRes)

            // 获取xml文件配置的属性值
            this.name = array.getString(R.styleable.DMXChannelView_name).orEmpty()
            // getString returns null for an absent attribute, and orEmpty turns that into "".
            this.desc = array.getString(R.styleable.DMXChannelView_desc).orEmpty()

            if (this.name == "null") {
                this.name = ""
            }
            // This reads the getter, so it tests the child's trimmed text, not the raw attribute.
            if (this.desc == "null") {
                this.desc = ""
            }

            // Shows the values after the "null" check above.
            siv_modify_dmx_channel?.name = this.name
            siv_modify_dmx_channel?.desc = this.desc

            array.recycle()
        }
    }

    /**
     * Passing null removes the listener; nothing happens if the image view was not found.
     */
    fun setOnImageClickListener(l: View.OnClickListener?) {
        iv_modify_dmx_channel?.setOnClickListener(l)
    }

    /**
     * Each shorter constructor chains down to the four-argument one, passing 0 for the missing
     * style values.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs, defStyleAttr, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)
}
