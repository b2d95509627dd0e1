package com.zentetec.light.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.zentetec.light.common.R

/**
 * Setting item text is capped at a single line, so longer values do not wrap.
 */
private const val TEXT_MAX_LINES = 1

/**
 * One row of a settings screen: a name on the left and, by its setting type (SettingType), a
 * description with an indicator, a switch or a check box on the right. The layout attributes are
 * name, desc and settingType.
 */
class SettingItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val tvName: TextView
    private val tvDesc: TextView
    private val ivIndicator: ImageView
    private val swItem: SwitchCompat
    private val cbxItem: CheckBox

    @SettingType
    private var mSettingType = SettingType.TEXT_INDICATOR

    /**
     * Kotlin callers use both the property and the setter-call form, so the accessors are renamed
     * on the JVM.
     */
    var name: String?
        @JvmName("getNameValue") get() = tvName.text?.toString()
        @JvmName("setNameValue") set(value) {
            tvName.text = value
        }

    var desc: String?
        @JvmName("getDescValue") get() = tvDesc.text?.toString()
        @JvmName("setDescValue") set(value) {
            tvDesc.text = value
        }

    /**
     * State of the switch, or of the check box for a CHECK_BOX row.
     */
    val switchChecked: Boolean
        get() = if (mSettingType == SettingType.CHECK_BOX) cbxItem.isChecked else swItem.isChecked

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        LayoutInflater.from(context).inflate(R.layout.common_view_setting_item, this, true)
        tvName = findViewById(R.id.tv_setting_item_name)
        tvDesc = findViewById(R.id.tv_setting_item_desc)
        ivIndicator = findViewById(R.id.iv_setting_item_indicator)
        swItem = findViewById(R.id.sw_setting_item)
        cbxItem = findViewById(R.id.cbx_setting_item)
        // Every row holds these ids, so restoring their saved state by id would give each row the
        // last row's state: the screen sets them from its own data instead.
        swItem.isSaveEnabled = false
        cbxItem.isSaveEnabled = false
        tvDesc.maxLines = TEXT_MAX_LINES
        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.SettingItemView, defStyleAttr, 0)
            name = array.getString(R.styleable.SettingItemView_name)
            desc = array.getString(R.styleable.SettingItemView_desc)
            mSettingType = array.getInt(R.styleable.SettingItemView_settingType, SettingType.TEXT_INDICATOR)
            array.recycle()
        }
        setSettingType(mSettingType)
    }

    fun setName(name: String?) {
        this.name = name
    }

    fun setDesc(desc: String?) {
        this.desc = desc
    }

    fun setDescColor(color: Int) {
        tvDesc.setTextColor(color)
    }

    fun setSettingType(@SettingType settingType: Int) {
        mSettingType = settingType
        val hasDesc = settingType == SettingType.TEXT_INDICATOR || settingType == SettingType.TEXT_ONLY
                || settingType == SettingType.CONTROL_STATUS
        tvDesc.visibility = if (hasDesc) View.VISIBLE else View.GONE
        ivIndicator.visibility = if (settingType == SettingType.TEXT_INDICATOR
            || settingType == SettingType.CONTROL_STATUS) View.VISIBLE else View.GONE
        swItem.visibility = if (settingType == SettingType.SWITCH_ONLY) View.VISIBLE else View.GONE
        cbxItem.visibility = if (settingType == SettingType.CHECK_BOX) View.VISIBLE else View.GONE
    }

    fun setSwitchChecked(checked: Boolean) {
        if (mSettingType == SettingType.CHECK_BOX) {
            cbxItem.isChecked = checked
        } else {
            swItem.isChecked = checked
        }
    }

    fun setSWOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener?) {
        swItem.setOnCheckedChangeListener(listener)
        cbxItem.setOnCheckedChangeListener(listener)
    }

    fun setCheckBoxVisible(visible: Boolean) {
        cbxItem.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setDescClickListener(listener: OnClickListener?) {
        tvDesc.setOnClickListener(listener)
    }
}
