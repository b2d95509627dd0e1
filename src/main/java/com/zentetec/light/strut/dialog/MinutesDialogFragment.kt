package com.zentetec.light.strut.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.zentetec.light.common.dialog.BaseDialogFragment
import com.zentetec.light.strut.R

/**
 * Asks for the number of minutes a sunrise or sunset schedule runs before or after the sun event.
 * OK hands the digits typed to the listener; with nothing typed the listener is not called.
 */
class MinutesDialogFragment(
    private var okClickListener: ((value: String) -> Unit)? = null
) : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(getString(R.string.schedule_minutes_title))
        builder.setView(R.layout.dialog_schedule_minutes)
        builder.setPositiveButton(getString(R.string.auto_ok)) { dialog, _ ->
            val text = (dialog as AlertDialog).findViewById<EditText>(R.id.et_schedule_minutes)?.text?.trim()
            if (!text.isNullOrEmpty()) {
                okClickListener?.invoke(text.toString())
            }
            dialog.dismiss()
        }
        builder.setNegativeButton(getString(R.string.auto_cancel)) { dialog, _ ->
            dialog.dismiss()
        }
        return builder.create()
    }

    override fun onDestroy() {
        super.onDestroy()
        okClickListener = null
    }

    companion object {
        @JvmStatic
        fun newInstance(listener: ((value: String) -> Unit)?): MinutesDialogFragment {
            return MinutesDialogFragment(listener)
        }
    }
}
