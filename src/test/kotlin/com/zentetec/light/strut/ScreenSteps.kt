package com.zentetec.light.strut

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zentetec.light.AppDriver
import com.zentetec.light.Steps.pass
import com.zentetec.light.Steps.waitUntil
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Finding and using rows, dialogs and started screens in the home, group, automation and schedule tests. */
object ScreenSteps {

    /** The row of [list] that shows [text], once the list shows it. */
    fun row(list: RecyclerView, text: String): View {
        waitUntil("a row \"$text\"") { findRow(list, text) != null }
        return findRow(list, text)!!
    }

    private fun findRow(list: RecyclerView, text: String): View? {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        return (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { text in AppDriver.texts(it) }
    }

    fun rowTexts(list: RecyclerView): List<String> {
        findRow(list, "")
        return (0 until list.childCount).flatMap { AppDriver.texts(list.getChildAt(it)) }
    }

    /** A long press: the app drops presses closer than 500 ms, so a second passes first. */
    fun longPress(view: View) {
        pass(1000)
        view.performLongClick()
        AppDriver.idle(2)
    }

    /** The dialog shown last, once one is showing. */
    fun dialog(): Dialog {
        waitUntil("a dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog()
    }

    /** Presses the dialog's positive button (OK). */
    fun confirm() {
        dialog().findViewById<View>(android.R.id.button1)!!.performClick()
        AppDriver.idle(2)
    }

    /** Types into the single text field of the name dialog shown last and presses OK. */
    fun enterName(name: String) {
        val field = editText(dialog().window!!.decorView)!!
        field.text = name
        confirm()
    }

    private fun editText(view: View): TextView? = when (view) {
        is android.widget.EditText -> view
        is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { editText(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    /** The screen [from] started last, started as the system would. */
    fun next(from: Activity): Activity {
        waitUntil("a screen started from ${from.javaClass.simpleName}") { shadowOf(from).peekNextStartedActivity() != null }
        return AppDriver.start(shadowOf(from).nextStartedActivity)
    }
}
