/*
 * Hosts the main screen: on first creation it places the home fragment into fl_main_container, and
 * it can open the add-start flow in another activity. It holds a data repository created lazily in
 * initViews, a CompositeDisposable for subscriptions, and an active flag set in onResume and
 * cleared in onStop. onDestroy clears the disposables and drops both references. A back press
 * first closes any open drawers, and otherwise asks for confirmation before leaving.
 */
package com.zentetec.lightcn.strut.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.zentetec.lightcn.common.BaseActivity
import com.zentetec.lightcn.common.BaseApplication
import com.zentetec.lightcn.common.data.source.StrutDataRepository
import com.zentetec.lightcn.common.data.source.StrutDataSource
import com.zentetec.lightcn.common.utils.ActivityUtils
import com.zentetec.lightcn.common.utils.VersionUtils
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.fragment.home.HomeFragment

import io.reactivex.disposables.CompositeDisposable

class StrutMainActivity : BaseActivity() {
    /**
     * True from onResume until onStop, marking the span in which the activity is in the
     * foreground.
     */
    private var mIsActive = false
    private var mStrutDataSource: StrutDataSource? = null
    private var mCompositeDisposable: CompositeDisposable? = CompositeDisposable()

    companion object {
        private const val TAG = "MainActivity"
        const val TAG_FROM_ADD_START = "tag_from_add_start"
    }

    override fun initViews() {
        // Creates the repository only when none exists, so repeated calls keep the same instance.
        if (mStrutDataSource == null) {
            mStrutDataSource = StrutDataRepository()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main_strut
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Skipped after recreation because the FragmentManager restores the home fragment itself.
        if (savedInstanceState == null) {
            startHomeFragment(false)
        }
    }
    private fun replaceFragment(fragment: Fragment, addToStack: Boolean, tag: String, allowStateLoss: Boolean) {
        ActivityUtils.replaceFragment(this, R.id.fl_main_container, fragment, addToStack, tag, allowStateLoss)
    }

    fun startHomeFragment(addToStack: Boolean) {
        // Always allows state loss. onCreate passes false for the back-stack flag, so home is the
        // root screen.
        replaceFragment(HomeFragment.newInstance(), addToStack, "HomeFragment", true)
    }

    override fun onResume() {
        super.onResume()
        mIsActive = true
        // The version check runs on every resume, not only on first launch.
        VersionUtils.isAppVerNeedCheck()
    }

    private fun skipToGoogleStore() {
        try {
            // The market scheme is tried first. resolveActivity returns null when no installed app
            // handles it, which sends control on to the web URL.
            val uri = Uri.parse("market://details?id=" + BaseApplication.context.packageName)
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = uri
            intent.resolveActivity(packageManager)?.let {
                startActivity(intent)
                return
            }
            // Fall back to the web store page when no market app is installed
            val uri2 = Uri.parse("https://play.google.com/store/apps/details?id=" + BaseApplication.context.packageName)
            val intent2 = Intent(Intent.ACTION_VIEW)
            intent2.data = uri2
            // If neither intent resolves, the method returns without opening anything.
            intent2.resolveActivity(packageManager)?.let {
                startActivity(intent2)
                return
            }
        } catch (e: Exception) {
            // Any failure while parsing or starting is only printed and never reaches the caller.
            e.printStackTrace()
        }
    }

    override fun onBackPressed() {
        // While a drawer is open, back closes both drawers and stops, so the exit dialog appears
        // only when no drawer is open.
        if (isDrawerOpen()) {
            closeLeftDrawerLayout()
            closeRightDrawerLayout()
            return
        }
        // The first listener dismisses the dialog and then runs the default back handling, which
        // leaves the activity. The second only dismisses it, keeping the user here.
        showMsgDialog(getString(R.string.com_zentetec), getString(R.string.close_app_tips), { dialog, which ->
            dialog.dismiss()
            super.onBackPressed()
        }, { dialog, which ->
            dialog.dismiss()
        })
    }

    override fun onStop() {
        super.onStop()
        mIsActive = false
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissLoading()
        // clear() disposes every subscription added to the container. The fields are then set to
        // null, so the activity no longer holds the container or the repository.
        mCompositeDisposable?.clear()
        mCompositeDisposable = null
        mStrutDataSource = null
    }

    fun startAddStartFragment() {
        // Hands off to MainContainerActivity, passing this activity as the starting context.
        MainContainerActivity.openAddStartFragment(this)
    }
}
