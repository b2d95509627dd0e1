package com.zentetec.light

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Drives the app as a user would: launches activities and follows the screens they start. */
object AppDriver {

    /** Runs the main looper, and background work posted to it, until nothing is left. */
    fun idle(rounds: Int = 20) {
        repeat(rounds) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private val opened = mutableListOf<ActivityController<out Activity>>()

    /** Starts the activity that [intent] names or resolves to, as the system would; closeAll ends it. */
    fun start(intent: Intent): Activity {
        val app = RuntimeEnvironment.getApplication()
        val name = intent.component?.className
            ?: app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(name) as Class<out Activity>
        val controller = Robolectric.buildActivity(cls, intent).setup()
        opened.add(controller)
        return controller.get().also { idle() }
    }

    /**
     * Destroys the screens a test opened, so that their pollers and receivers (the home screen
     * re-reads the controller on BRAIN_LIST_CHANGED) stop before the next test's controller is picked.
     */
    fun closeAll() {
        opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        opened.clear()
    }

    /** The user leaves [activity] for another app: it is paused. */
    fun pause(activity: Activity) {
        opened.first { it.get() === activity }.pause()
        idle()
    }

    /** Launches the manifest's launcher activity and follows the screens it starts. */
    fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        return follow(start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!))
    }

    /** Follows the activities [from] starts, one after another, and returns the last. */
    fun follow(from: Activity): Activity {
        var activity = from
        while (true) {
            idle()
            val next = shadowOf(activity).nextStartedActivity ?: return activity
            activity = start(next)
        }
    }

    /** The screen as text: the activity, its shown fragments and the texts on view. */
    fun describe(activity: Activity): String {
        val sb = StringBuilder("screen: ").append(activity.javaClass.simpleName)
        if (activity is FragmentActivity) {
            activity.supportFragmentManager.fragments.filter { it.isVisible }
                .forEach { sb.append("\n  fragment: ").append(it.javaClass.simpleName) }
        }
        texts(activity.window.decorView).forEach { sb.append("\n  text: ").append(it) }
        return sb.toString()
    }

    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
