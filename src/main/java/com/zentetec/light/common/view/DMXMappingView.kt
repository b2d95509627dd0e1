/*
 * A row view that inflates dmx_mapping_item_layout into itself and backs its isCheck and name
 * properties with the inflated CheckBox and TextView. When XML attributes are given, they set the
 * label and checked state during construction, and the literal text "null" is shown as an empty
 * label.
 */
package com.zentetec.light.common.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.zentetec.light.common.R

@SuppressLint("CustomViewStyleable")
class DMXMappingView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
    defStyleRes: Int
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * The getter reads the CheckBox and returns false if it is missing; the backing field is
     * written but never read.
     */
    var isCheck: Boolean = false
        get() = cbx_dmx_mapping_item?.isChecked() ?: false
        set(value) {
            field = value
            cbx_dmx_mapping_item?.setChecked(value)
        }

    var name: String = ""
        set(value) {
            field = value
            tv_dmx_mapping_item?.text = field
        }

    /**
     * Declared above init, so the null initializers run before init assigns the found views.
     */
    private var cbx_dmx_mapping_item: CheckBox? = null
    private var tv_dmx_mapping_item: TextView? = null

    init {

        // 初始化Layout文件
        LayoutInflater.from(context).inflate(R.layout.dmx_mapping_item_layout, this)

        // 绑定控件
        cbx_dmx_mapping_item = findViewById(R.id.cbx_dmx_mapping_item)
        tv_dmx_mapping_item = findViewById(R.id.tv_dmx_mapping_item)

        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.DMXMappingView, defStyleAttr, defStyleRes)

            // 获取xml文件配置的属性值
            this.name  = array.getString(R.styleable.DMXMappingView_mapping_name).orEmpty()
            // Defaults to unchecked when the attribute is absent.
            this.isCheck = array.getBoolean(R.styleable.DMXMappingView_isCheck, false)

            if (this.name == "null") {
                this.name = ""
            }

            // The setters above have already pushed these values; this repeats them after the
            // "null" check.
            tv_dmx_mapping_item?.text = this.name
            cbx_dmx_mapping_item?.setChecked(this.isCheck)

            array.recycle()
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs, defStyleAttr, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)
}
