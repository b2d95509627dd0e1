/*
 * Hosts the main screen: it puts the home fragment into fl_main_container on a fresh start, keeps
 * a data source and a disposable container for its lifetime, and asks for confirmation before back
 * leaves. The lifecycle callbacks set and reset this state. initViews creates the data source if
 * absent, onResume and onStop flip the active flag, and onDestroy clears the disposables and drops
 * both references. The add-start flow is not hosted here but is opened in MainContainerActivity.
 */
package com.zentetec.light.strut.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.zentetec.light.common.BaseActivity
import com.zentetec.light.common.BaseApplication
import com.zentetec.light.common.data.source.StrutDataRepository
import com.zentetec.light.common.data.source.StrutDataSource
import com.zentetec.light.common.utils.ActivityUtils
import com.zentetec.light.common.utils.VersionUtils
import com.zentetec.light.strut.R
import com.zentetec.light.strut.fragment.home.HomeFragment
import io.reactivex.disposables.CompositeDisposable

class StrutMainActivity : BaseActivity() {

    private var mStrutDataSource: StrutDataSource? = null
    private var mCompositeDisposable: CompositeDisposable? = CompositeDisposable()

    private var mIsActive=false

    override fun getLayoutId(): Int {
        return R.layout.activity_main_strut
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Skipped after recreation, so the restored home fragment is not replaced by a new copy.
        // On first start it stays off the back stack, so back does not reveal an empty container.
        if (savedInstanceState == null) startHomeFragment(false)
    }

    override fun initViews() {
        if (mStrutDataSource == null) {
            mStrutDataSource = StrutDataRepository()
        }
    }

    private fun replaceFragment(
        fragment: Fragment, addToBackStack: Boolean, tag: String, allowingStateLoss: Boolean
    ) {
        ActivityUtils.replaceFragment(
            this, R.id.fl_main_container, fragment, addToBackStack, tag, allowingStateLoss
        )
    }

    fun startHomeFragment(addToBackStack: Boolean) {
        replaceFragment(HomeFragment.newInstance(), addToBackStack, "HomeFragment", true)
    }



    override fun onResume() {
        super.onResume()
        mIsActive=true
        VersionUtils.isAppVerNeedCheck()
    }

    private fun skipToGoogleStore() {
        try {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse("market://details?id=${BaseApplication.getContext().packageName}")
            }
            if (intent.resolveActivity(packageManager) != null) {
                // TO Google Play APP
                startActivity(intent)
            } else {
                val intent2 = Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse("https://play.google.com/store/apps/details?id=" +
                            BaseApplication.getContext().packageName)
                }
                if (intent2.resolveActivity(packageManager) != null) {
                    // TO Google Play
                    startActivity(intent2)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onBackPressed() {
        // When a drawer is open, back only closes both drawers and leaves the activity in place.
        if (isDrawerOpen){
            closeLeftDrawerLayout()
            closeRightDrawerLayout()
        }else{
            // Otherwise a dialog asks for confirmation. The first listener dismisses it and runs
            // the default back handling; the trailing one only dismisses, so the app stays open.
            showMsgDialog(getString(R.string.com_wac_strut),getString(R.string.close_app_tips),
                    { dialog, _ ->
                        dialog.dismiss()
                        super.onBackPressed()
                    }){ dialog,_->
                dialog.dismiss()
            }
        }
    }


    override fun onStop() {
        super.onStop()
        mIsActive=false
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissLoading()
        mCompositeDisposable?.clear()
        // Set to null after clear, so any later ?. call on it does nothing.
        mCompositeDisposable = null
        mStrutDataSource = null
    }

    companion object {
        private const val TAG = "MainActivity"
        const val TAG_FROM_ADD_START = "tag_from_add_start"
    }

    fun startAddStartFragment() {
        // Opens a separate MainContainerActivity showing the add-start screen, rather than
        // swapping fragments in this activity.
        MainContainerActivity.openAddStartFragment(this)
    }
}
