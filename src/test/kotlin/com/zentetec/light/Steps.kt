package com.zentetec.light

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** What a user does on a screen, and waits for, in the tests of the account and add-controller jobs. */
object Steps {

    /**
     * Runs the main looper, while background work (Rx io, Volley, the stand-ins) goes on, until [done];
     * gives up after [seconds] of wall-clock time, a budget that a busy machine meets too.
     */
    fun waitUntil(what: String, seconds: Long = 60, done: () -> Boolean) {
        val end = System.nanoTime() + Duration.ofSeconds(seconds).toNanos()
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
    }

    /** Lets [millis] of main-looper time pass, running what was posted for it. */
    fun pass(millis: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }

    fun type(activity: Activity, id: Int, text: String) {
        activity.findViewById<TextView>(id)!!.text = text
    }

    /** A tap: the app drops taps closer than 500 ms of wall-clock time, so that much passes first. */
    fun tap(activity: Activity, id: Int) {
        tap(activity.findViewById<View>(id)!!)
    }

    fun tap(view: View) {
        Thread.sleep(510)
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The fragment shown in the activity's [container], once it is a [T]. */
    inline fun <reified T : Fragment> shown(activity: FragmentActivity, container: Int): T {
        waitUntil("${T::class.java.simpleName} on screen") {
            activity.supportFragmentManager.findFragmentById(container) is T
        }
        return activity.supportFragmentManager.findFragmentById(container) as T
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** The texts of the dialog last shown (title, message, buttons). */
    fun dialogText(): String {
        val dialog: Dialog = ShadowDialog.getLatestDialog() ?: return ""
        return AppDriver.texts(dialog.window!!.decorView).joinToString("\n")
    }

    /** The action of the next activity [from] started, taken off the queue, once there is one. */
    fun nextAction(from: Activity): String? {
        waitUntil("an activity started from ${from.javaClass.simpleName}") {
            shadowOf(from).peekNextStartedActivity() != null
        }
        return shadowOf(from).nextStartedActivity.action
    }
}
