/*
 * Hosts the account screens: a two-tab strip switches between the sign-in and sign-up fragments in
 * one container. It also replaces that container with the guide or access-code screen. initViews
 * builds the tabs and selects the remembered index, and the tab listener routes each selection to
 * selectTabIndex. That method adds each fragment once under its tag and then shows one and hides
 * the other. The selected index survives recreation through the saved-state bundle.
 */
package com.zentetec.lightcn.account.activity

import android.os.Bundle
import android.os.PersistableBundle
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.zentetec.lightcn.account.R
import com.zentetec.lightcn.account.fragment.login.LoginFragment
import com.zentetec.lightcn.account.fragment.signUp.AccessCodeFragment
import com.zentetec.lightcn.account.fragment.signUp.GuideFragment
import com.zentetec.lightcn.account.fragment.signUp.SignUpFragment
import com.zentetec.lightcn.common.BaseActivity
import com.zentetec.lightcn.common.utils.ActivityUtils

class AccountActivity : BaseActivity() {

    //=================================== Inside Vars ======================================//
    companion object {

        /**
         * Saved instance state keys
         */
        const val KEY_CURRENT_SELECT_INDEX = "key_current_select_index"

        const val TAG_FRAGMENT_LOGIN = "LoginFragment"
        const val TAG_FRAGMENT_SIGNUP = "SignUpFragment"
    }

    /**
     * Holds the sign-in and sign-up titles, in that order, so a tab's position matches the index
     * that selectTabIndex switches on.
     */
    private lateinit var mTabTitles : Array<String>
    /**
     * 0 means the sign-in tab and 1 the sign-up tab; any other value makes selectTabIndex commit
     * an empty transaction.
     */
    private var mCurrentIndex = 0
    private var mLoginFragment: LoginFragment? = null
    private var mSignUpFragment: SignUpFragment? = null


    //==================================== Overrided =======================================//
    override fun getLayoutId(): Int {
        return R.layout.activity_account
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate, which calls initViews and so selects the tab.
        mCurrentIndex = savedInstanceState?.getInt(KEY_CURRENT_SELECT_INDEX) ?: 0
        super.onCreate(savedInstanceState)
    }

    override fun initViews() {
        // After recreation the fragment manager has already restored the fragments, so they are
        // found by tag instead of being created a second time.
        mLoginFragment = supportFragmentManager.findFragmentByTag(TAG_FRAGMENT_LOGIN) as LoginFragment?
        mSignUpFragment = supportFragmentManager.findFragmentByTag(TAG_FRAGMENT_SIGNUP) as SignUpFragment?
        mTabTitles = arrayOf(getString(R.string.acc_sign_in), getString(R.string.acc_sign_up))
        for(title in mTabTitles) {
            findViewById<TabLayout>(R.id.account_tab_layout).addTab(findViewById<TabLayout>(R.id.account_tab_layout).newTab().setText(title))
        }

        // The first tab added to an empty TabLayout is already selected, so selecting index 0
        // below arrives as a reselect. This is why both callbacks call selectTabIndex.
        findViewById<TabLayout>(R.id.account_tab_layout).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                selectTabIndex(tab?.position ?: 0)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                selectTabIndex(tab?.position ?: 0)
            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {
            }
        })

        // Example: restoring with saved index 1 selects the sign-up tab, which shows
        // SignUpFragment and hides LoginFragment.
        findViewById<TabLayout>(R.id.account_tab_layout).getTabAt(mCurrentIndex)?.select()
    }

    /**
     * Creates the chosen fragment on first use, adds it under its tag only if not yet added, then
     * shows it and hides the other one. Both fragments stay in the container, so switching tabs
     * keeps their state.
     */
    private fun selectTabIndex(position: Int) {
        mCurrentIndex = position

        val transaction = supportFragmentManager.beginTransaction()

        when(mCurrentIndex) {
            0 -> {
                if (mLoginFragment == null) {
                    mLoginFragment = LoginFragment.newInstance()
                }
                if (mLoginFragment?.isAdded == false) {
                    transaction.add(R.id.fl_account_container, mLoginFragment!!, TAG_FRAGMENT_LOGIN)
                }
                transaction.show(mLoginFragment!!)

                if (mSignUpFragment != null) {
                    transaction.hide(mSignUpFragment!!)
                }
            }

            1 -> {
                if (mSignUpFragment == null) {
                    mSignUpFragment = SignUpFragment.newInstance()
                }
                if (mLoginFragment != null) {
                    // Links sign-up to the login fragment with request code 3, but only once the
                    // login fragment exists.
                    mSignUpFragment?.setTargetFragment(mLoginFragment, 3)
                }
                if (mSignUpFragment?.isAdded == false) {
                    transaction.add(R.id.fl_account_container, mSignUpFragment!!, TAG_FRAGMENT_SIGNUP)
                }
                transaction.show(mSignUpFragment!!)

                if (mLoginFragment != null) {
                    transaction.hide(mLoginFragment!!)
                }
            }
        }

        transaction.commit()
    }

    /**
     * Stores the tab index that onCreate reads back before initViews runs.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_CURRENT_SELECT_INDEX, mCurrentIndex)
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        outState.putInt(KEY_CURRENT_SELECT_INDEX, mCurrentIndex)
    }

    /**
     * Swaps the whole account container through ActivityUtils, which replaces whatever tab
     * fragments are shown.
     */
    private fun replaceFragment(
        fragment: Fragment,
        addToStack: Boolean,
        tag: String,
        allowLoseState: Boolean
    ) {
        ActivityUtils.replaceFragment(this,
            R.id.fl_account_container,
            fragment,
            addToStack,
            tag,
            allowLoseState)
    }

    /**
     * Not added to the back stack, so Back does not return to the tabs. The fragment's class name
     * serves as its tag.
     */
    fun startWelcomeGuide() {
        val fragment = GuideFragment.newInstance()
        val tag = fragment.javaClass.name
        replaceFragment(fragment, false, tag, true)
    }

    /**
     * Added to the back stack, so Back returns to the previous content of the container.
     */
    fun startAccessCode() {
        val fragment = AccessCodeFragment.newInstance()
        val tag = fragment.javaClass.name
        replaceFragment(fragment, true, tag, true)
    }
}
