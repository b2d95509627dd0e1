/*
 * Lets the user choose a vacancy timeout from 1 to 20 with a seek bar and reports the choice to a
 * listener on OK. newInstance puts an optional starting value in the arguments, and onCreate reads
 * it with a default of 1. onCreateDialog builds, shows and fills the dialog, and onCreateView then
 * finds its views and wires them. Seek bar progress is always the value minus one, so progress 0
 * to 19 maps to values 1 to 20. The seek bar subscription is held in a CompositeDisposable that is
 * cleared when the view is destroyed.
 */
package com.zentetec.lightcn.strut.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.jakewharton.rxbinding2.widget.RxSeekBar
import com.zentetec.lightcn.common.dialog.BaseDialogFragment
import com.zentetec.lightcn.common.utils.LogUtil
import com.zentetec.lightcn.strut.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

class VacancyTimeDialog(listener: ((Int) -> Unit)? = null) : BaseDialogFragment() {

    companion object {
        /**
         * Seek bar maximum, giving 20 steps.
         */
        private const val KEY_PB_MAX = 19
        private const val KEY_INIT_VALUE = "key_init_value"

        @JvmStatic
        fun newInstance(initValue: Int?, listener: ((Int) -> Unit)?): VacancyTimeDialog =
            VacancyTimeDialog(listener).apply {
                val bundle = Bundle()
                // A null initValue leaves the key out, so onCreate keeps 1.
                initValue?.run { bundle.putInt(KEY_INIT_VALUE, initValue) }
                arguments = bundle
            }
    }

    private var minValue = 1

    private val listener: ((Int) -> Unit)? = listener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.d("onCreate")
        arguments?.apply {
            // Without the key, the default of 1 stays.
            minValue = getInt(KEY_INIT_VALUE, minValue)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val dialog = dialog

        if (dialog != null) {
            // Runs only when onCreateDialog has already produced the dialog, whose content the
            // lookups below need.
            initViews(dialog)
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        LogUtil.d("onCreateDialog")
        super.onCreateDialog(savedInstanceState)
        val dialog: AlertDialog =
            AlertDialog.Builder(requireContext(), R.style.commonDialogCustom).create()
        dialog.show()
        // The content is set after show(), so the view ids used in initViews resolve.
        dialog.setContentView(R.layout.dialog_vacancy_timeout)
        dialog.window?.run {
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        return dialog
    }

    private fun initViews(dialog: Dialog) {
        val tvVacancyTimeOut: TextView = dialog.findViewById<TextView>(R.id.tv_vacancy_timeout)!!
        val btnOK = dialog.findViewById<Button>(R.id.btn_vacancy_time_ok)!!
        val btnCancel: Button = dialog.findViewById<Button>(R.id.btn_vacancy_time_cancel)!!
        val sbVacancyTimeout = dialog.findViewById<SeekBar>(R.id.sb_vacancy_timeout)!!
        val maxValue = resources.getString(R.string.vacancy_timeout_fromat)
        sbVacancyTimeout.max = KEY_PB_MAX
        tvVacancyTimeOut.text = String.format(maxValue, minValue)
        // A start value of 5 sets progress 4; values above 20 are held at the seek bar maximum.
        if (minValue >= 1) {
            sbVacancyTimeout.progress = minValue - 1
            sbVacancyTimeout.isSelected = true
        }
        // skip(1) drops the first emission, the current progress, so only later moves update the
        // label, for example progress 7 shows 8. The subscribe has to be there for doOnNext to run
        // at all.
        mCompositeDisposable.add(RxSeekBar.userChanges(sbVacancyTimeout).skip(1)
            .doOnNext {
                tvVacancyTimeOut.text = String.format(maxValue, it + 1)
                sbVacancyTimeout.isSelected = true
            }.throttleLatest(1000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
            })
        btnOK.setOnClickListener {
            dialog.dismiss()
            // Reports progress plus one, so progress 0 gives 1.
            listener?.invoke(sbVacancyTimeout.progress + 1)
        }

        btnCancel.setOnClickListener {
            // Cancel closes without calling the listener.
            dialog.cancel()
        }
    }

    protected val mCompositeDisposable = CompositeDisposable()

    override fun onDestroyView() {
        super.onDestroyView()
        mCompositeDisposable.clear()
    }
}
