package com.zentetec.light.common.dialog

import android.content.DialogInterface
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.zentetec.light.common.BaseView
import com.zentetec.light.common.R
import com.zentetec.light.common.showBaseMsgDialog
import com.zentetec.light.common.showLoadingDialog

private const val TAG_DIALOG_MSG_DIALOG = "BaseDialogMsgDialog"

/**
 * Base of the app's dialog fragments, with the same loading, toast and message helpers as
 * BaseFragment, so a dialog can be the view of a presenter.
 */
abstract class BaseDialogFragment : DialogFragment(), BaseView {

    private var mLoadingDialog: AlertDialog? = null

    /**
     * A second call while the dialog is showing only changes its texts.
     */
    @JvmOverloads
    fun showLoading(title: String? = null, msg: String? = null, cancelable: Boolean = false) {
        val ctx = context ?: return
        mLoadingDialog = showLoadingDialog(ctx, mLoadingDialog, title, msg, cancelable)
    }

    override fun dismissLoading() {
        mLoadingDialog?.dismiss()
        mLoadingDialog = null
    }

    override fun setRefreshing(enable: Boolean) {
    }

    override fun showError() {
        toastMsg(getString(R.string.base_request_error))
    }

    fun toastMsg(msg: String?) {
        val ctx = context ?: return
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * A button is shown only for a listener that is given. The dialog is not cancelable.
     */
    fun showMsgDialog(title: String?, msg: String?, ok: DialogInterface.OnClickListener?): MsgDialogFragment =
        showMsgDialog(title, msg, ok, null, false)

    /**
     * The cancel listener comes last, so callers may pass it as a trailing lambda.
     */
    fun showMsgDialog(
        title: String?, msg: String?,
        ok: DialogInterface.OnClickListener?,
        cancel: DialogInterface.OnClickListener?
    ): MsgDialogFragment = showMsgDialog(title, msg, ok, cancel, false)

    @JvmOverloads
    fun showMsgDialog(
        title: String?, msg: String?,
        ok: DialogInterface.OnClickListener?,
        cancel: DialogInterface.OnClickListener?,
        cancelable: Boolean,
        cancelOnTouchOutside: Boolean = false
    ): MsgDialogFragment {
        return showBaseMsgDialog(childFragmentManager, TAG_DIALOG_MSG_DIALOG, title, msg,
            ok, cancel, cancelable, cancelOnTouchOutside)
    }

    override fun onDestroyView() {
        dismissLoading()
        super.onDestroyView()
    }
}
