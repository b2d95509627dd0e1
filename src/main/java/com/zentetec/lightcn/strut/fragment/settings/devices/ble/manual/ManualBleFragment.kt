/*
 * Runs a manual BLE pairing screen. It first asks the presenter for the device list, and the first
 * successful reply records a baseline device count and asks for pairing mode to be switched on.
 * Once pairing is reported open, a coroutine counts down CONSTANT_TIME seconds and asks for the
 * list again every third second. When a later reply's count differs from the baseline, the
 * countdown is cancelled and pairing is switched off. When that succeeds, a dialog reports an
 * added or deleted device, and its button closes the screen. mRecordBleSize, isPair, mDialog and
 * mCounterJob hold the state that these callbacks share.
 */
package com.zentetec.lightcn.strut.fragment.settings.devices.ble.manual

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.data.bean.BleDeviceListResponse
import com.zentetec.lightcn.common.dialog.MsgDialogFragment
import com.zentetec.lightcn.common.listener.OnSingleClickListener
import com.zentetec.lightcn.strut.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Length of the pairing countdown in one-second ticks. At 180 the list is polled 60 times, at i =
 * 0, 3, ..., 177.
 */
private const val CONSTANT_TIME = 180

class ManualBleFragment: BaseFragment(), ManualBleContract.View {
    companion object {
        @JvmStatic
        fun newInstance() = ManualBleFragment()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_ble_manual
    }

    private var mPresenter: ManualBleContract.Presenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter is created here, attached in initViews and detached in onDestroyView, so
        // it outlives a recreated view until onDestroy.
        mPresenter = ManualBlePresenter()
    }

    override fun initViews() {
        setToolbarTitle(getString(R.string.str_manual), true)
        mPresenter?.attach(this)
        requireView().findViewById<TextView>(R.id.tv_manual_try_again).setOnClickListener(object : OnSingleClickListener(){
            override fun onSingleClick(v: View) {
                startCheckDevice()
            }
        })
        startCheckDevice()
    }

    private fun startCheckDevice() {
        requireView().findViewById<TextView>(R.id.tv_manual_device_info).text = getString(R.string.str_check_device_info_format, getString(R.string.checking))
        requireView().findViewById<TextView>(R.id.tv_manual_pairing_mode).text = getString(R.string.text_pairing_mode_status_format, "")
        requireView().findViewById<TextView>(R.id.tv_manual_try_again).visibility = View.GONE
        // Clearing both fields makes the next successful list reply act as a fresh baseline and
        // allows a new result dialog.
        mDialog = null
        mRecordBleSize = -1
        mPresenter?.list()
    }


    override fun lazyFetchData() {
    }

    /**
     * Holds -1 until the first successful list reply. After that it is the device count that later
     * polls are compared with.
     */
    private var mRecordBleSize = -1

    /**
     * Chooses the add or delete message once pairing is closed. It stays true unless a poll shows
     * fewer devices than the baseline.
     */
    private var isPair = true

    override fun showListSuccess(result: BleDeviceListResponse) {
        if (mRecordBleSize < 0) {
            requireView().findViewById<TextView>(R.id.tv_manual_device_info).text = getString(R.string.str_check_device_info_format, getString(R.string.com_success))
            requireView().findViewById<TextView>(R.id.tv_manual_pairing_mode).text = getString(R.string.text_pairing_mode_status_format, getString(R.string.str_opening))
            mPresenter?.setPairingStatus(true)
            mRecordBleSize = result.addr.size
        } else {
            // A changed device count means a device was added or removed; close pairing mode.
            if (mRecordBleSize != result.addr.size) {
                // For example, a baseline of 2 and a poll of 3 set isPair to true (added), while a
                // poll of 1 sets it to false (deleted).
                isPair = mRecordBleSize < result.addr.size
                mCounterJob?.cancel()
                mPresenter?.setPairingStatus(false)
            }
        }
    }

    override fun showListFail() {
        // A failure after the baseline exists, such as a failed poll during the countdown, is
        // ignored, so the countdown keeps running.
        if (mRecordBleSize < 0) {
            requireView().findViewById<TextView>(R.id.tv_manual_try_again).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_manual_device_info).text = getString(R.string.str_check_device_info_format, getString(R.string.com_failed))
        }
    }

    override fun showSetPairingSuccess(enable: Boolean) {
        if (!enable) {
            requireView().findViewById<TextView>(R.id.tv_manual_pairing_mode).text = getString(R.string.text_pairing_mode_status_format, getString(R.string.str_closed))
            // The null check allows only one result dialog even if more than one pairing-off
            // success arrives before the screen closes.
            if (mDialog == null) {
                mDialog = showMsgDialog(getString(R.string.com_zentetec),if (isPair) {
                    getString(R.string.str_ble_device_manual_add_success)
                } else {
                    getString(R.string.str_ble_device_manual_delete_success)
                }, {_, _ ->
                    mDialog?.dismiss()
                    activity?.onBackPressed()
                }, null)
            }
        } else {
            requireView().findViewById<TextView>(R.id.tv_manual_pairing_mode).text = getString(R.string.text_pairing_mode_status_format, getString(R.string.str_opened))
            // The countdown starts only on a pairing-on success. A pairing-on failure goes to
            // showSetPairingFail and shows the retry control instead.
            startUICounter()
        }
    }

    override fun showSetPairingFail() {
        requireView().findViewById<TextView>(R.id.tv_manual_try_again).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_manual_pairing_mode).text = getString(R.string.text_pairing_mode_status_format, getString(R.string.str_open_fail))
    }


    private var mCounterJob: Job? = null

    // Counts down the pairing window and polls the device list every 3 seconds.
    private fun startUICounter() {
        requireView().findViewById<TextView>(R.id.tv_manual_pairing_mode).visibility = View.VISIBLE
        mCounterJob = lifecycleScope.launch {
            var i = 0
            while (i < CONSTANT_TIME) {
                val closeTime = getString(R.string.text_pairing_mode_close_time_format, CONSTANT_TIME-i)
                requireView().findViewById<TextView>(R.id.tv_manual_pairing_mode).text = getString(R.string.text_pairing_mode_status_format, closeTime)
                // Because i starts at 0, a list request goes out as soon as pairing opens and then
                // again every three seconds.
                if (i % 3 == 0) {
                    mPresenter?.list()
                }
                delay(1000L)
                i++
            }
            // This is reached only when the countdown runs out with no change in count. Pairing is
            // shown as closed on screen and retry is offered, but no pairing-off request is sent.
            requireView().findViewById<TextView>(R.id.tv_manual_pairing_mode).text = getString(R.string.text_pairing_mode_status_format, getString(R.string.str_closed))
            requireView().findViewById<TextView>(R.id.tv_manual_try_again).visibility = View.VISIBLE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // lifecycleScope follows the fragment rather than its view, so the job is cancelled here
        // to stop the loop before it calls requireView() with no view.
        mCounterJob?.cancel()
        mPresenter?.detach()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.destroy()
        mPresenter = null
        mDialog = null
    }

    private var mDialog: MsgDialogFragment? = null
}
