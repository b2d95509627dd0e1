/*
 * Lets the user pick a vacancy timeout on a seek bar and passes it to a callback on OK, which
 * reports values from 1 to 20. onCreate reads the initial value from the arguments, and
 * onCreateDialog builds, shows and fills the dialog. onCreateView, which runs once the dialog
 * exists, wires the views, and the seek bar subscription lives in a CompositeDisposable that is
 * cleared in onDestroyView.
 */
package com.zentetec.light.strut.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.jakewharton.rxbinding2.widget.RxSeekBar
import com.zentetec.light.common.dialog.BaseDialogFragment
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.strut.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

/**
 * Tag string for the vacancy time dialog; its value equals its own name.
 */
const val TAG_VACANCY_TIME_DIALOG = "TAG_VACANCY_TIME_DIALOG"

class VacancyTimeDialog(private val listener: ((Int) -> Unit)? = null) : BaseDialogFragment() {

    private var minValue: Int = 1
    protected val mCompositeDisposable = CompositeDisposable()

    companion object {

        private const val KEY_INIT_VALUE = "key_init_value"
        // Seek bar maximum; progress 0..19 stands for timeouts 1..20.
        private const val KEY_PB_MAX=19

        @JvmStatic
        fun newInstance(initValue: Int?, listener: ((Int) -> Unit)?): VacancyTimeDialog
            = VacancyTimeDialog(listener).apply {
                arguments = Bundle().apply {
                    // A null initValue leaves the key out, so onCreate keeps the default of 1.
                    initValue?.let {
                        putInt(KEY_INIT_VALUE, it)
                    }
                }
            }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.d("onCreate")
        arguments?.let {
            minValue = it.getInt(KEY_INIT_VALUE, minValue)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // onCreateDialog has run by now, so the dialog and its content exist; if the dialog is
        // null, no views are wired.
        dialog?.let {
            initViews(it)
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        LogUtil.d("onCreateDialog")
        super.onCreateDialog(savedInstanceState)
        val dialog = AlertDialog.Builder(requireContext(),R.style.commonDialogCustom)
            .create()
        // The content is set after show(), and the window is widened to full width with its height
        // wrapping the content.
        dialog.show()
        dialog.setContentView(R.layout.dialog_vacancy_timeout)
        dialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)



        return dialog
    }

    private fun initViews(dialog: Dialog) {

        val tvTime = dialog.findViewById<TextView>(R.id.tv_vacancy_timeout)!!
        val btnOk = dialog.findViewById<Button>(R.id.btn_vacancy_time_ok)!!
        val btnCancel = dialog.findViewById<Button>(R.id.btn_vacancy_time_cancel)!!
        val sb = dialog.findViewById<SeekBar>(R.id.sb_vacancy_timeout)!!
        val timeoutFormat = resources.getString(R.string.vacancy_timeout_fromat)
        sb.max = KEY_PB_MAX
        tvTime.text = String.format(timeoutFormat, minValue)
        // An initial value of 5 sets progress 4; values below 1 leave the progress at its default.
        if (minValue >=1 )
        {
            sb.progress = minValue-1
            sb.isSelected = true
        }
        // userChanges emits the current progress on subscription, and skip(1) drops it. Each later
        // user change updates the label to progress+1 before throttling, and subscribing is what
        // starts the chain.
        mCompositeDisposable.add(RxSeekBar.userChanges(sb)
            .skip(1)
            .doOnNext {
                tvTime.text = String.format(timeoutFormat, it+1)
                sb.isSelected = true
            }
            .throttleLatest(1000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {

            })

        // Dismisses before reporting, so progress 9 is reported as 10. Cancel reports nothing.
        btnOk.setOnClickListener {
            dialog.dismiss()
            listener?.invoke(sb.progress+1)
        }
        btnCancel.setOnClickListener { dialog.cancel() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear() disposes the seek bar subscription but leaves the container usable if the views
        // are created again.
        mCompositeDisposable.clear()
    }
}
