/*
 * Hosts the sign-in and sign-up screens as two tabs over one container. Choosing a tab shows that
 * tab's fragment and hides the other, and creates and adds each fragment on first use under a
 * fixed tag. After recreation, initViews finds the fragments again by tag, and the selected index
 * comes back from the saved bundle. The index must be read in onCreate before super.onCreate,
 * because the base class calls initViews there. The guide and access-code screens replace the
 * container's content through ActivityUtils, outside the tab mechanism.
 */
package com.zentetec.light.account.activity

import android.os.Bundle
import android.os.PersistableBundle
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.zentetec.light.account.R
import com.zentetec.light.account.fragment.login.LoginFragment
import com.zentetec.light.account.fragment.login.REQUEST_CODE_SIGN_UP
import com.zentetec.light.account.fragment.signUp.AccessCodeFragment
import com.zentetec.light.account.fragment.signUp.GuideFragment
import com.zentetec.light.account.fragment.signUp.SignUpFragment
import com.zentetec.light.common.BaseActivity
import com.zentetec.light.common.utils.ActivityUtils

class AccountActivity : BaseActivity() {

    /**
     * 当前选中的tab，0表示登录 1表示注册
     */
    private var mCurrentIndex: Int = 0


    private var mTabTitles: Array<String>? = null


    /**
     * 登录页
     */
    private var mLoginFragment : LoginFragment? = null

    /**
     * 注册页
     */
    private var mSignUpFragment : SignUpFragment? = null


    override fun getLayoutId(): Int {
        return R.layout.activity_account
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate, which calls initViews and so selects the tab.
        mCurrentIndex = savedInstanceState?.getInt(KEY_CURRENT_SELECT_INDEX) ?: 0
        super.onCreate(savedInstanceState)
    }

    override fun initViews() {
        // Restored fragments are found by tag and reused, so recreation does not add a second
        // copy; on a fresh start both stay null until their tab is chosen.
        mLoginFragment = supportFragmentManager.findFragmentByTag(TAG_FRAGMENT_LOGIN) as LoginFragment?
        mSignUpFragment = supportFragmentManager.findFragmentByTag(TAG_FRAGMENT_SIGNUP) as SignUpFragment?
        val titles = arrayOf(getString(R.string.acc_sign_in), getString(R.string.acc_sign_up))
        mTabTitles = titles
        // TabLayout selects the first tab added when none is selected, and the listener is not yet
        // attached, so this selection shows no fragment.
        titles.forEach {
            findViewById<TabLayout>(R.id.account_tab_layout).addTab(findViewById<TabLayout>(R.id.account_tab_layout).newTab().setText(it))
        }

        findViewById<TabLayout>(R.id.account_tab_layout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab?) {
                selectTabIndex(tab?.position ?: 0)
            }

            // Reselection is handled too: with a saved index of 0, the select call below hits the
            // already-selected first tab and only this callback fires, which still shows the
            // sign-in fragment.
            override fun onTabReselected(tab: TabLayout.Tab?) {
                selectTabIndex(tab?.position ?: 0)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

        })

        // Selecting the tab at the restored index fires a listener that shows its fragment; an
        // index with no tab gives null and nothing happens.
        val tab = findViewById<TabLayout>(R.id.account_tab_layout).getTabAt(mCurrentIndex)
        tab?.select()

    }

    /**
     * Builds one transaction that shows the chosen fragment and hides the other; a position other
     * than 0 or 1 commits an empty transaction, though the index is still stored.
     */
    private fun selectTabIndex(position : Int) {
        mCurrentIndex = position
        val transaction = supportFragmentManager.beginTransaction()
        when(mCurrentIndex) {
            0 -> {
                if (mLoginFragment == null) {
                    mLoginFragment = LoginFragment.newInstance()
                }
                mLoginFragment?.let {
                    // The isAdded check stops the same instance being added twice when the user
                    // switches back and forth.
                    if (!it.isAdded) {
                        transaction.add(R.id.fl_account_container, it, TAG_FRAGMENT_LOGIN)
                    }
                    transaction.show(it)
                }
                mSignUpFragment?.let {
                    transaction.hide(it)
                }
            }

            1 -> {
                if (mSignUpFragment == null) {
                    mSignUpFragment = SignUpFragment.newInstance()
                }

                // 设置signupfragment的targetfragment为loginfragment
                mLoginFragment?.let {
                    // The target is set only when both fragments exist, so if sign-in was never
                    // opened the sign-up fragment has no target.
                    mSignUpFragment?.let { signup ->
                        signup.setTargetFragment(it, REQUEST_CODE_SIGN_UP)
                    }
                }

                mSignUpFragment?.let {
                    if (!it.isAdded) {
                        transaction.add(R.id.fl_account_container, it, TAG_FRAGMENT_SIGNUP)
                    }
                    transaction.show(it)
                }
                mLoginFragment?.let {
                    transaction.hide(it)
                }
            }
        }

        transaction.commit()
    }


    /**
     * Both onSaveInstanceState overloads write the index, so it is saved whichever one the system
     * calls.
     */
    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        outState.putInt(KEY_CURRENT_SELECT_INDEX, mCurrentIndex)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_CURRENT_SELECT_INDEX, mCurrentIndex)
    }


    /**
     * All arguments are passed to ActivityUtils unchanged, with the account container as the place
     * to show the fragment.
     */
    private fun replaceFragment(fragment: Fragment, addToBackStack: Boolean, tag: String, needCommitNow: Boolean) {
        ActivityUtils.replaceFragment(this, R.id.fl_account_container, fragment, addToBackStack, tag, needCommitNow)
    }

    /**
     * 展现注册的指导页面
     */
    fun startWelcomeGuide() {
        val fragment = GuideFragment.newInstance()
        // Not added to the back stack, so Back does not return to the previous content from the
        // guide.
        replaceFragment(fragment, false, fragment.javaClass.name, true)
    }

    /**
     * 展现注册的邀请码页面
     */
    fun startAccessCode() {
        val fragment = AccessCodeFragment.newInstance()
        // Added to the back stack, so Back returns to what the container showed before.
        replaceFragment(fragment, true, fragment.javaClass.name, true)
    }

    companion object {

        const val KEY_CURRENT_SELECT_INDEX = "key_current_select_index"

        const val TAG_FRAGMENT_LOGIN = "LoginFragment"

        const val TAG_FRAGMENT_SIGNUP = "SignUpFragment"
    }
}
