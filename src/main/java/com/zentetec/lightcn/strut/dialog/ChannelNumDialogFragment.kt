/*
 * Shows a dialog where the user types a channel number and hands the trimmed text to a callback
 * when OK is pressed. newInstance stores the previous count and a type description in the
 * arguments, and onCreateDialog reads them before building the dialog. The dialog is shown before
 * its views are looked up, and then the field is filtered, prefilled and tied to a clear icon that
 * is visible only while the field has text.
 */
package com.zentetec.lightcn.strut.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import com.zentetec.lightcn.common.dialog.BaseDialogFragment
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.utils.InputFilterMinMax

const val TAG_CHANNEL_NUM_DIALOG_FRAGMENT = "ChannelNumDialogFragment"

private const val PARAM_PRENUM = "param_prenum"
private const val PARAM_TYPEDESC = "param_typedesc"

/**
 * The callback lives only in this instance, not in the arguments bundle.
 */
class ChannelNumDialogFragment(private var okClickListener : ((String) -> Unit)? = null) : BaseDialogFragment() {
    private var mEdit_num: EditText? = null
    private var mDismiss: ImageView? = null
    private var mPreNum = 0//原有通道数
    private var mTypeDesc: String = //数据名称
        ""

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        arguments?.let { bundle ->
            mPreNum = bundle.getInt(PARAM_PRENUM, 0)
            mTypeDesc = bundle.getString(PARAM_TYPEDESC, "")
        }
        val dialog = AlertDialog.Builder(requireContext()).apply {
            this.setCancelable(true)
            this.setTitle(getString(R.string.please_enter_channel_number))
            this.setView(R.layout.layout_dialog_channel_num)
            // The listener always receives a string; blank input becomes "", never null.
            this.setPositiveButton(getString(R.string.com_ok)) { dialog, _ ->
                var result = ""
                mEdit_num?.let {
                    if (!it.text.isBlank()) {
                        result = it.text.toString().trim()
                    }
                }
                okClickListener?.invoke(result)
                dialog.dismiss()
            }

            this.setNegativeButton(getString(R.string.com_cancel)) { dialog, _ ->
                dialog.dismiss()
            }
        }.create()
        // Views given through setView exist only once the dialog is shown, so the lookups and
        // casts below must come after this call.
        dialog.show()
        mEdit_num = dialog.findViewById<View>(R.id.dialog_edit_channel_num) as EditText
        mDismiss = dialog.findViewById<View>(R.id.iv_dialog_channel_num_dismiss) as ImageView
        mEdit_num?.apply {
            // Every edit goes through InputFilterMinMax with the bounds "1" and "512".
            filters = arrayOf<InputFilter>(InputFilterMinMax("1", "512"))
        }

        // A previous count of 0 or less leaves the field empty and hides the clear icon.
        if (mPreNum > 0) {
            mEdit_num?.setText("${mPreNum.toString()}")
            mDismiss?.visibility = View.VISIBLE
        } else {
            mDismiss?.visibility = View.GONE
        }

        mEdit_num?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Keeps the clear icon in step with the field: visible with text, gone when empty.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                mEdit_num?.apply {
                    if (text.isNotEmpty()) {
                        mDismiss?.visibility = View.VISIBLE
                    } else {
                        mDismiss?.visibility = View.GONE
                    }
                }
            }
        })

        mDismiss?.setOnClickListener {
            mEdit_num?.setText("")
        }

        return dialog
    }

    companion object {
        fun newInstance(listener: ((String) -> Unit)?, preNum: Int, dmxItemTypeDesc: String) =
            ChannelNumDialogFragment(listener).apply {
                arguments = Bundle().apply {
                    putInt(PARAM_PRENUM, preNum)
                    putString(PARAM_TYPEDESC, dmxItemTypeDesc)
                }
            }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropped here so that a pending OK click after destruction calls nothing.
        okClickListener = null
    }
}
