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
    fun showLoading(message: String? = null, subMessage: String? = null, cancelable: Boolean = false) {
        val ctx = context ?: return
        mLoadingDialog = showLoadingDialog(ctx, mLoadingDialog, message, subMessage, cancelable)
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
     * A button is shown only for a listener that is given.
     */
    @JvmOverloads
    fun showMsgDialog(
        title: String?, msg: String?,
        okListener: DialogInterface.OnClickListener?,
        cancelListener: DialogInterface.OnClickListener? = null,
        cancelable: Boolean = false,
        cancelOnTouchOutside: Boolean = false
    ): MsgDialogFragment {
        return showBaseMsgDialog(childFragmentManager, TAG_DIALOG_MSG_DIALOG, title, msg,
            okListener, cancelListener, cancelable, cancelOnTouchOutside)
    }

    override fun onDestroyView() {
        dismissLoading()
        super.onDestroyView()
    }
}
