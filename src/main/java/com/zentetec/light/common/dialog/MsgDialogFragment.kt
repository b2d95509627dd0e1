/*
 * Builds an alert dialog from two sources: the title, message and button flags that newInstance
 * puts in the arguments, and the listeners and touch-outside flag that the setters put in fields.
 * onCreateDialog reads both, so the setters must be called before the dialog is created.
 */
package com.zentetec.light.common.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.zentetec.light.common.R

private const val ARG_TITLE = "title"
private const val ARG_MSG = "msg"
private const val ARG_BTN_OK = "btn_ok"
private const val ARG_BTN_CANCEL = "btn_cancel"

/**
 * Message dialog with an optional title and up to two buttons. The listeners are kept in fields,
 * so they are not restored after the dialog is recreated.
 */
class MsgDialogFragment : DialogFragment() {

    private var mOkClickListener: DialogInterface.OnClickListener? = null
    private var mCancelClickListener: DialogInterface.OnClickListener? = null
    private var mCanceledOnTouchOutside = false

    companion object {
        @JvmStatic
        fun newInstance(title: String?, msg: String?, isBtnOK: Boolean, isBtnCancel: Boolean): MsgDialogFragment {
            val fragment = MsgDialogFragment()
            // Values kept in the arguments bundle are restored with the fragment, unlike the
            // fields above.
            fragment.arguments = Bundle().apply {
                putString(ARG_TITLE, title)
                putString(ARG_MSG, msg)
                putBoolean(ARG_BTN_OK, isBtnOK)
                putBoolean(ARG_BTN_CANCEL, isBtnCancel)
            }
            return fragment
        }
    }

    fun setOkClickListener(listener: DialogInterface.OnClickListener?) {
        mOkClickListener = listener
    }

    fun setCancelClickListener(listener: DialogInterface.OnClickListener?) {
        mCancelClickListener = listener
    }

    fun setCanceledOnTouchOutside(cancel: Boolean) {
        mCanceledOnTouchOutside = cancel
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val builder = AlertDialog.Builder(requireContext())
        // A null title or message is skipped, so the dialog shows no title or message area for it.
        args.getString(ARG_TITLE)?.let { builder.setTitle(it) }
        args.getString(ARG_MSG)?.let { builder.setMessage(it) }
        // A button flagged true but given a null listener still shows, and only dismisses the
        // dialog.
        if (args.getBoolean(ARG_BTN_OK)) {
            builder.setPositiveButton(R.string.base_ok, mOkClickListener)
        }
        if (args.getBoolean(ARG_BTN_CANCEL)) {
            builder.setNegativeButton(R.string.base_cancel, mCancelClickListener)
        }
        val dialog = builder.create()
        // The flag is not saved either, so a recreated dialog goes back to false.
        dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside)
        return dialog
    }
}
