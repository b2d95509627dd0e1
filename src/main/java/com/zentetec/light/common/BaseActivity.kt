package com.zentetec.light.common

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentManager
import com.zentetec.light.common.dialog.MsgDialogFragment
import com.zentetec.light.common.utils.LogUtil

/**
 * Log tag for messages written from this file.
 */
private const val TAG = "BaseActivity"

// the msg dialog fragment tag
private const val TAG_BASE_MSG_DIALOG = "BaseMsgDialogFragment"

/**
 * Base of the app's activities. The activity's own layout (getLayoutId) is placed under a common
 * app bar (toolbar with a centred title and a tips line); fragments reach the bar, the loading
 * dialog and the message dialog through the helpers below.
 */
abstract class BaseActivity : AppCompatActivity() {

    private var mLoadingDialog: AlertDialog? = null

    var toolbar: Toolbar? = null
        private set

    private var mTvTitle: TextView? = null

    /**
     * The drawer lives in the layouts that have one (the main screen); elsewhere it is null.
     */
    private val mDrawerLayout: DrawerLayout?
        get() = findViewById(R.id.drawer_layout_base)

    val isDrawerOpen: Boolean
        get() = mDrawerLayout?.let {
            it.isDrawerOpen(GravityCompat.START) || it.isDrawerOpen(GravityCompat.END)
        } ?: false

    protected abstract fun getLayoutId(): Int

    protected abstract fun initViews()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base)
        layoutInflater.inflate(getLayoutId(), findViewById(R.id.fl_base_content), true)
        setToolbar(findViewById(R.id.toolbar_base), findViewById(R.id.tv_toolbar_base_title))
        findViewById<View>(R.id.app_base_bar).visibility = View.VISIBLE
        initViews()
    }

    /**
     * Makes [toolbar] the action bar (menus of the fragments go there) and [titleView] the view
     * setToolbarTitle writes to. A screen with a toolbar of its own hides the common bar.
     */
    fun setToolbar(toolbar: Toolbar?, titleView: TextView?) {
        if (toolbar == null) {
            return
        }
        if (toolbar.id != R.id.toolbar_base) {
            hideAppBaseBar()
        }
        this.toolbar = toolbar
        mTvTitle = titleView
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar.setNavigationOnClickListener { onBackPressed() }
    }

    fun setToolbarTitle(title: String?, isShow: Boolean) {
        mTvTitle?.text = title
        mTvTitle?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * [showBtn] shows the close button at the end of the bar, which finishes the activity;
     * [showBeforeCloseDialog] shows the back arrow, which goes back like the Back key.
     */
    fun setToolbarBackButton(showBtn: Boolean, showBeforeCloseDialog: Boolean) {
        findViewById<View>(R.id.ib_toolbar_base_close)?.let {
            it.visibility = if (showBtn) View.VISIBLE else View.GONE
            it.setOnClickListener { finish() }
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(showBeforeCloseDialog)
    }

    /**
     * The page that set the tips line last; the line goes with that page's view.
     */
    private var mTipsOwner: Any? = null

    /**
     * Shows a tips line under the toolbar; a null or empty title hides the title row.
     */
    fun setTips(title: String?, tips: String?, owner: Any) {
        mTipsOwner = owner
        findViewById<View>(R.id.ll_base_tips).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_base_tips_title).let {
            it.text = title
            it.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        findViewById<TextView>(R.id.tv_base_tips_msg).text = tips
    }

    /**
     * Hides the tips line when [owner] is the page that set it.
     */
    fun hideTips(owner: Any) {
        if (mTipsOwner === owner) {
            mTipsOwner = null
            findViewById<View>(R.id.ll_base_tips).visibility = View.GONE
        }
    }

    /**
     * Shows a menu button at the end of the toolbar that opens the right drawer.
     */
    fun showRightMenu() {
        val tb = toolbar ?: return
        var button = tb.findViewById<ImageButton>(R.id.ib_toolbar_right_menu)
        if (button == null) {
            button = ImageButton(this, null, androidx.appcompat.R.attr.toolbarNavigationButtonStyle)
            button.id = R.id.ib_toolbar_right_menu
            button.setImageResource(R.drawable.home_ic_menu)
            button.contentDescription = getString(R.string.base_menu)
            button.setOnClickListener { mDrawerLayout?.openDrawer(GravityCompat.END) }
            tb.addView(button, Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                Toolbar.LayoutParams.WRAP_CONTENT, Gravity.END))
        }
        button.visibility = View.VISIBLE
    }

    fun hideAppBaseBar() {
        findViewById<View>(R.id.app_base_bar).visibility = View.GONE
    }

    fun closeLeftDrawerLayout() {
        mDrawerLayout?.let {
            if (it.isDrawerOpen(GravityCompat.START)) it.closeDrawer(GravityCompat.START)
        }
    }

    fun closeRightDrawerLayout() {
        mDrawerLayout?.let {
            if (it.isDrawerOpen(GravityCompat.END)) it.closeDrawer(GravityCompat.END)
        }
    }

    /**
     * A second call while the dialog is showing only changes its texts.
     */
    @JvmOverloads
    fun showLoading(title: String? = null, msg: String? = null, cancelable: Boolean = false) {
        mLoadingDialog = showLoadingDialog(this, mLoadingDialog, title, msg, cancelable)
    }

    fun dismissLoading() {
        mLoadingDialog?.dismiss()
        mLoadingDialog = null
    }

    @JvmOverloads
    fun toastMsg(msg: String?, isShort: Boolean = true) {
        Toast.makeText(this, msg, if (isShort) Toast.LENGTH_SHORT else Toast.LENGTH_LONG).show()
    }

    /**
     * A button is shown only for a listener that is given.
     */
    fun showMsgDialog(
        title: String?, msg: String?,
        ok: DialogInterface.OnClickListener?,
        cancel: DialogInterface.OnClickListener?
    ): MsgDialogFragment {
        return showBaseMsgDialog(supportFragmentManager, TAG_BASE_MSG_DIALOG, title, msg, ok, cancel, false, false)
    }

    override fun onDestroy() {
        dismissLoading()
        super.onDestroy()
    }
}

/**
 * Loading dialog shared by BaseActivity, BaseFragment and BaseDialogFragment: a spinner with a
 * title and a message, each hidden when empty.
 */
internal fun showLoadingDialog(
    context: Context, current: AlertDialog?,
    title: String?, msg: String?, cancelable: Boolean
): AlertDialog {
    val dialog = current ?: AlertDialog.Builder(context, R.style.commonDialogCustom)
        .setView(R.layout.dialog_base_loading)
        .create()
    dialog.setCancelable(cancelable)
    dialog.setCanceledOnTouchOutside(false)
    if (!dialog.isShowing) {
        dialog.show()
    }
    dialog.findViewById<TextView>(R.id.tv_base_loading_title)?.let {
        it.text = title
        it.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
    dialog.findViewById<TextView>(R.id.tv_base_loading_msg)?.let {
        it.text = msg
        it.visibility = if (msg.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
    LogUtil.d(TAG, "showLoading title=$title, msg=$msg")
    return dialog
}

/**
 * Message dialog shared by the base classes: the OK button appears for an OK listener and the
 * cancel button for a cancel listener.
 */
internal fun showBaseMsgDialog(
    fragmentManager: FragmentManager, tag: String,
    title: String?, msg: String?,
    ok: DialogInterface.OnClickListener?,
    cancel: DialogInterface.OnClickListener?,
    cancelable: Boolean, cancelOnTouchOutside: Boolean
): MsgDialogFragment {
    val dialog = MsgDialogFragment.newInstance(title, msg, ok != null, cancel != null)
    dialog.setOkClickListener(ok)
    dialog.setCancelClickListener(cancel)
    dialog.setCanceledOnTouchOutside(cancelOnTouchOutside)
    dialog.isCancelable = cancelable
    dialog.show(fragmentManager, tag)
    return dialog
}
