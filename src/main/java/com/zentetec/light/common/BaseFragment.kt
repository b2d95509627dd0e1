package com.zentetec.light.common

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.zentetec.light.common.dialog.MsgDialogFragment

private const val TAG_FRAGMENT_MSG_DIALOG = "BaseFragmentMsgDialog"

/**
 * Number of addresses a screen asks the controller for in one read.
 */
private const val LIST_CHUNK_SIZE = 10

/**
 * Base of the app's fragments: inflates getLayoutId, calls initViews once the view exists and
 * lazyFetchData the first time the fragment is resumed with that view. The toolbar helpers act on
 * the host BaseActivity.
 */
abstract class BaseFragment : Fragment(), BaseView {

    private var mLoadingDialog: AlertDialog? = null

    private var mMsgDialog: MsgDialogFragment? = null

    private var mEditNameDialog: AlertDialog? = null

    private var mIsDataFetched = false

    protected abstract fun getLayoutId(): Int

    protected abstract fun initViews()

    protected abstract fun lazyFetchData()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mIsDataFetched = false
        initViews()
    }

    override fun onResume() {
        super.onResume()
        if (!mIsDataFetched) {
            mIsDataFetched = true
            lazyFetchData()
        }
    }

    override fun onDestroyView() {
        dismissLoading()
        dismissEditNameDialog()
        (activity as? BaseActivity)?.hideTips(this)
        super.onDestroyView()
    }

    fun <T : View> findView(id: Int): T = requireView().findViewById<T>(id)!!

    fun setToolbarTitle(title: String?, isShow: Boolean) {
        (activity as? BaseActivity)?.setToolbarTitle(title, isShow)
    }

    fun setToolbarBackButton(showBtn: Boolean, showBeforeCloseDialog: Boolean) {
        (activity as? BaseActivity)?.setToolbarBackButton(showBtn, showBeforeCloseDialog)
    }

    fun setTips(title: String?, tips: String?) {
        (activity as? BaseActivity)?.setTips(title, tips, this)
    }

    /**
     * Hands the result to the target fragment when there is one, otherwise to the activity's
     * caller.
     */
    fun setResult(resultCode: Int, data: Intent?) {
        val target = targetFragment
        if (target != null) {
            target.onActivityResult(targetRequestCode, resultCode, data)
        } else {
            activity?.setResult(resultCode, data)
        }
    }

    fun finishActivity() {
        activity?.finish()
    }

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

    @JvmOverloads
    fun toastMsg(msg: String?, isShort: Boolean = true) {
        val ctx = context ?: return
        Toast.makeText(ctx, msg, if (isShort) Toast.LENGTH_SHORT else Toast.LENGTH_LONG).show()
    }

    fun toastGetDataFail() {
        toastMsg(getString(R.string.base_get_data_fail))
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
        val dialog = showBaseMsgDialog(childFragmentManager, TAG_FRAGMENT_MSG_DIALOG, title, msg,
            ok, cancel, cancelable, cancelOnTouchOutside)
        mMsgDialog = dialog
        return dialog
    }

    fun dismissMsgDialog() {
        mMsgDialog?.dismissAllowingStateLoss()
        mMsgDialog = null
    }

    /**
     * Dialog with one text field holding [currentName]; OK hands the dialog and the text typed to
     * [ok].
     */
    @JvmOverloads
    fun showEditNameDialog(
        title: String?, hint: String?, currentName: String?,
        ok: (DialogInterface, String) -> Unit,
        cancel: DialogInterface.OnClickListener? = null
    ) {
        val ctx = context ?: return
        val editText = EditText(ctx)
        editText.hint = hint
        editText.setSingleLine()
        editText.setText(currentName)
        editText.setSelection(editText.text.length)
        mEditNameDialog = AlertDialog.Builder(ctx)
            .setTitle(title)
            .setView(editText)
            .setPositiveButton(R.string.base_ok) { dialog, _ -> ok(dialog, editText.text.toString()) }
            .setNegativeButton(R.string.base_cancel, cancel)
            .show()
    }

    fun dismissEditNameDialog() {
        mEditNameDialog?.dismiss()
        mEditNameDialog = null
    }

    /**
     * Splits an address list into the pieces read one request at a time.
     */
    fun listChunked(list: List<Int>): List<List<Int>> = list.chunked(LIST_CHUNK_SIZE)
}
