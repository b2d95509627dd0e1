/*
 * Runs single fragment transactions on an activity's support fragment manager to add, replace or
 * remove a fragment. Add and replace can record the transaction on the back stack, using one tag
 * for both the back-stack entry and the fragment.
 */
package com.zentetec.light.common.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

object ActivityUtils {

    @JvmStatic
    fun addFragment(activity: FragmentActivity, frameId: Int, fragment: Fragment,
                    addToStack: Boolean, tag: String, allowLoss: Boolean) {
        val ft = activity.supportFragmentManager.beginTransaction()
        if (addToStack) {
            ft.addToBackStack(tag)
        }
        ft.add(frameId, fragment, tag)
        // Committing while allowing state loss avoids an exception after the activity has saved
        // its state, but the change may then be lost when the activity is restored.
        if (allowLoss) {
            ft.commitAllowingStateLoss()
        } else {
            ft.commit()
        }
    }

    /**
     * With JvmOverloads, Java callers may leave out allowLoss, which then defaults to allowing
     * state loss.
     */
    @JvmStatic
    @JvmOverloads
    fun replaceFragment(activity: FragmentActivity, frameId: Int, fragment: Fragment,
                        addToStack: Boolean, tag: String, allowLoss:Boolean = true) {
        val ft = activity.supportFragmentManager.beginTransaction()
        if (addToStack) {
            ft.addToBackStack(tag)
        }
        ft.replace(frameId, fragment, tag)
        if (allowLoss) {
            ft.commitAllowingStateLoss()
        } else {
            ft.commit()
        }
    }

    @JvmStatic
    @JvmOverloads
    fun remove(activity: FragmentActivity, fragment: Fragment, allowLoss: Boolean = true, ){
        val ft = activity.supportFragmentManager.beginTransaction()
        ft.remove(fragment)
        if (allowLoss) {
            ft.commitAllowingStateLoss()
        } else {
            ft.commit()
        }
    }
}
