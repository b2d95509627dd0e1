/*
 * Shows app information: initViews wires the back-finishing toolbar and title, prints the build's
 * version name, and makes the release-notes row open a message dialog whose body is the not-ready
 * string and whose button just dismisses it. Nothing is fetched lazily, since lazyFetchData is
 * empty.
 */
package com.zentetec.lightcn.strut.fragment.settings

import android.content.DialogInterface
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.view.ClickItemView
import com.zentetec.lightcn.strut.BuildConfig
import com.zentetec.lightcn.strut.R

const val TAG_APP_INFO_FRAGMENT = "AppInfoFragment"

/**
 * APP 信息
 */
class AppInfoFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_app_info
    }

    override fun initViews() {
        mBaseActivity.setToolbarBackFinish(findView(R.id.tool_bar))
        mBaseActivity.setSupportActionBar(findView(R.id.toolbar))

        mBaseActivity.setToolbarTitle(getString(R.string.com_app_information), true)

        val tvVersionName = findView<TextView>(R.id.tv_version_name)
        // VERSION_NAME comes from this module's generated BuildConfig, so it reflects the build
        // configuration rather than a runtime lookup.
        tvVersionName.text = BuildConfig.VERSION_NAME
        
        findView<ClickItemView>(R.id.cv_release_notes).apply {
            setTopText(getString(R.string.com_release_notes))
            setOnClickListener {
                // No description and no neutral button; the only action dismisses the dialog.
                mBaseActivity.showMsgDialog(
                        getString(R.string.com_release_notes),
                        getString(R.string.not_ready),
                        DialogInterface.OnClickListener { dialog, _ -> dialog?.dismiss() },
                        description = null,
                        isShowNeut = false
                    )
            }
            setBackgroundColor(ContextCompat.getColor(context, R.color.backgroundNormal))
        }
    }

    override fun lazyFetchData() {

    }

    companion object {
        @JvmStatic
        fun newInstance() = AppInfoFragment()
    }
}
