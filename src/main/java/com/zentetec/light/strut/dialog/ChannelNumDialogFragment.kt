/*
 * Shows a dialog that asks for a DMX start address and passes the entered text to a callback when
 * OK is pressed. newInstance packs the previous number into the arguments, and onCreateDialog
 * reads it back, builds and shows an AlertDialog, then finds the edit field and the clear icon. A
 * text watcher keeps the icon visible only while the field has text, and clicking the icon empties
 * the field.
 */
package com.zentetec.light.strut.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import com.zentetec.light.common.dialog.BaseDialogFragment
import com.zentetec.light.strut.R
import com.zentetec.light.strut.utils.InputFilterMinMax

class ChannelNumDialogFragment(
    private var okClickListener: ((text: String) -> Unit)? = null
) : BaseDialogFragment() {

    private var mDismiss: ImageView? = null
    private var mEdit_num: EditText? = null
    /**
     * Previous address, 0 when none was given; only values above 0 prefill the field and show the
     * clear icon.
     */
    private var mPreNum: Int = 0
    private var mChannelName: String = ""

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        arguments?.let {
            mPreNum = it.getInt(PARAM_PRENUM, 0)
            mChannelName = it.getString(PARAM_CHANNEL_NAME, "")
        }

        val builder = AlertDialog.Builder(requireContext())
        builder.setCancelable(true)
        builder.setTitle(getString(R.string.please_enter_dmx_start_address))

        builder.setView(R.layout.layout_dialog_channel_num)

        // Add action buttons
        builder.setPositiveButton(
            getString(R.string.com_ok)
        ) { dialog, _ ->
            mEdit_num?.let {
                // Blank input and a missing field both report an empty string. Otherwise
                // surrounding whitespace is trimmed, so " 42 " is reported as "42".
                if (!it.text.isNullOrBlank()) {
                    val text = it.text.trim()
                    okClickListener?.invoke(text.toString())
                } else {
                    okClickListener?.invoke("")
                }
            } ?: run {
                okClickListener?.invoke("")
            }
            dialog.dismiss()
        }
        builder.setNegativeButton(
            getString(R.string.com_cancel)
        ) { dialog, _ ->
            dialog.dismiss()
        }

        // A view set from a layout id is only inflated once the dialog is shown, so show() must
        // come before the findViewById calls below.
        val dialog = builder.create()
        dialog.show()

        mEdit_num = dialog.findViewById<View>(R.id.dialog_edit_channel_num) as EditText
        mDismiss = dialog.findViewById<View>(R.id.iv_dialog_channel_num_dismiss) as ImageView

        // Installs InputFilterMinMax with the bounds 1 and 512, passed as strings; assigning the
        // array replaces any filters the layout set.
        mEdit_num?.filters = arrayOf<InputFilter>(InputFilterMinMax("1", "512"))

        if (mPreNum > 0) {
            mEdit_num?.setText("$mPreNum")
            mDismiss?.visibility = View.VISIBLE
        } else {
            mDismiss?.visibility = View.GONE
        }

        mEdit_num?.let {
            it.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {}

                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                // Runs on every edit, including setText("") from the clear icon, so clearing the
                // field also hides the icon.
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    mEdit_num?.let {
                        if (it.text.isNotEmpty()) {
                            mDismiss?.visibility = View.VISIBLE
                        } else {
                            mDismiss?.visibility = View.GONE
                        }
                    }

                }
            })
        }
        mDismiss?.setOnClickListener {
            mEdit_num?.setText("")

        }

        return dialog
    }

    /**
     * Dropping the callback releases whatever it captured once the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        okClickListener = null
    }

    companion object {
        /**
         * Only preNum and channelName go into the Bundle; the listener is handed straight to the
         * constructor.
         */
        fun newInstance(
            listener: ((text: String) -> Unit)?,
            preNum: Int,
            channelName: String
        ): ChannelNumDialogFragment {
            val fragment = ChannelNumDialogFragment(listener)
            val args = Bundle()
            args.putInt(PARAM_PRENUM, preNum)
            args.putString(PARAM_CHANNEL_NAME, channelName)
            fragment.arguments = args
            return fragment
        }
    }
}

const val TAG_CHANNEL_NUM_DIALOG_FRAGMENT = "ChannelNumDialogFragment"

/**
 * Bundle keys shared by newInstance and onCreateDialog, private to this file.
 */
private const val PARAM_PRENUM = "param_prenum"

private const val PARAM_CHANNEL_NAME = "param_channel_name"
