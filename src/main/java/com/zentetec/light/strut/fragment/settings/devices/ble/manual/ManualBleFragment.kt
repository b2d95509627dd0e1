/*
 * Runs a manual BLE pairing check: it lists devices once, turns pairing on, then counts down
 * CONSTANT_TIME seconds while listing devices again every third second. The first successful list
 * stores the device count in mRecordBleSize. A later list with a different count cancels the
 * countdown and turns pairing off. When turning pairing off succeeds, a dialog says whether a
 * device was added or removed. The presenter is created in onCreate, attached in initViews and
 * detached in onDestroyView. The try-again button restarts the whole check by resetting the stored
 * count and the dialog.
 */
package com.zentetec.light.strut.fragment.settings.devices.ble.manual

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.data.bean.BleDeviceListResponse
import com.zentetec.light.common.dialog.MsgDialogFragment
import com.zentetec.light.common.listener.OnSingleClickListener
import com.zentetec.light.strut.R

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Length of the pairing countdown in seconds, because startUICounter waits 1000 ms per step; the
 * remaining-time text runs from 180 down to 1.
 */
private const val CONSTANT_TIME = 180

class ManualBleFragment : BaseFragment(), ManualBleContract.View {

    private var mPresenter: ManualBleContract.Presenter? = null
    /**
     * -1 means no successful list yet since the current check started; showListSuccess and
     * showListFail use it to tell the first list apart from the polling ones.
     */
    private var mRecordBleSize = -1
    private var mCounterJob: Job? = null
    /**
     * Non-null once the result dialog has been shown, so a further pairing-off success does not
     * open a second dialog.
     */
    private var mDialog: MsgDialogFragment? = null
    /**
     * Set by the count comparison in showListSuccess; it picks the added or the removed message
     * for the dialog.
     */
    private var isPair = true

    companion object {
        @JvmStatic
        fun newInstance(): ManualBleFragment {
            return ManualBleFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_ble_manual
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter = ManualBlePresenter()
    }

    override fun lazyFetchData() {
    }

    override fun initViews() {
        setToolbarTitle(getString(R.string.str_manual), true)
        // Attached here rather than in onCreate because every view callback calls requireView(),
        // which needs the fragment's view to exist.
        mPresenter?.attach(this)
        requireView().findViewById<TextView>(R.id.tv_manual_try_again).setOnClickListener(object :
            OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                startCheckDevice()
            }
        })
        // The first check runs as soon as the screen opens, without waiting for a tap.
        startCheckDevice()
    }

    private fun startCheckDevice() {
        requireView().findViewById<TextView>(R.id.tv_manual_device_info).setText(
            getString(
                R.string.str_check_device_info_format,
                getString(R.string.checking)
            )
        )
        requireView().findViewById<TextView>(R.id.tv_manual_pairing_mode).setText(
            getString(
                R.string.text_pairing_mode_status_format,
                ""
            )
        )
        requireView().findViewById<TextView>(R.id.tv_manual_try_again).visibility = View.GONE

        // Resetting both fields makes the next list count as the first one again and allows a new
        // result dialog.
        mDialog = null
        mRecordBleSize = -1
        mPresenter?.list()
    }

    override fun showListSuccess(result: BleDeviceListResponse) {
        // First list of a check: report success, ask to open pairing, and keep the device count as
        // the baseline for later polls.
        if (mRecordBleSize < 0) {
            requireView().findViewById<TextView>(R.id.tv_manual_device_info).setText(
                getString(
                    R.string.str_check_device_info_format, getString(R.string.com_success)
                )
            )
            requireView().findViewById<TextView>(R.id.tv_manual_pairing_mode).setText(
                getString(
                    R.string.text_pairing_mode_status_format,
                    getString(R.string.str_opening)
                )
            )
            mPresenter?.setPairingStatus(true)
            // Example: if two addresses are stored here, a later poll with three sets isPair to
            // true and a poll with one sets it to false.
            mRecordBleSize = result.addr.size
        } else if (mRecordBleSize != result.addr.size) {
            // A grown list means a device was added, a shrunk one that a device was removed
            isPair = mRecordBleSize < result.addr.size
            // Stops the countdown and its polling before asking to close pairing; the dialog then
            // follows from showSetPairingSuccess(false).
            mCounterJob?.cancel()
            mPresenter?.setPairingStatus(false)
        }
    }

    override fun showListFail() {
        // Only a failure of the first list is shown; failed polls during the countdown change
        // nothing.
        if (mRecordBleSize < 0) {
            requireView().findViewById<TextView>(R.id.tv_manual_try_again).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_manual_device_info).setText(
                getString(
                    R.string.str_check_device_info_format,
                    getString(R.string.com_failed)
                )
            )
        }
    }

    override fun showSetPairingSuccess(enable: Boolean) {
        if (enable) {
            requireView().findViewById<TextView>(R.id.tv_manual_pairing_mode).setText(
                getString(
                    R.string.text_pairing_mode_status_format,
                    getString(R.string.str_opened)
                )
            )
            // Pairing is open now, so the countdown and the polling start.
            startUICounter()
        } else {
            requireView().findViewById<TextView>(R.id.tv_manual_pairing_mode).setText(
                getString(
                    R.string.text_pairing_mode_status_format,
                    getString(R.string.str_closed)
                )
            )
            if (mDialog == null) {
                val message = if (isPair) {
                    getString(R.string.str_ble_device_manual_add_success)
                } else {
                    getString(R.string.str_ble_device_manual_delete_success)
                }
                // Confirming the dialog closes it and leaves the screen through the activity's
                // back handling.
                mDialog = showMsgDialog(getString(R.string.com_wac_strut), message, { _, _ ->
                    mDialog?.dismiss()
                    activity?.onBackPressed()
                }, null)
            }
        }
    }

    override fun showSetPairingFail() {
        // Shown for any pairing failure, whether opening or closing, so the user can restart the
        // check.
        requireView().findViewById<TextView>(R.id.tv_manual_try_again).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_manual_pairing_mode).setText(
            getString(
                R.string.text_pairing_mode_status_format,
                getString(R.string.str_open_fail)
            )
        )
    }

    private fun startUICounter() {
        requireView().findViewById<TextView>(R.id.tv_manual_pairing_mode).visibility = View.VISIBLE
        mCounterJob = lifecycleScope.launch {
            // i runs from 0 to 179, so the text shows 180 down to 1 seconds left, and polls fire
            // at i = 0, 3, …, 177, which is 60 polls in all.
            for (i in 0 until CONSTANT_TIME) {
                requireView().findViewById<TextView>(R.id.tv_manual_pairing_mode).setText(
                    getString(
                        R.string.text_pairing_mode_status_format,
                        getString(R.string.text_pairing_mode_close_time_format, CONSTANT_TIME - i)
                    )
                )
                // Poll the device list every third second
                if (i % 3 == 0) {
                    mPresenter?.list()
                }
                // delay suspends without blocking the main thread, and it is where a cancelled job
                // stops the loop.
                delay(1000)
            }
            // Reached only if the countdown runs to the end without being cancelled, meaning no
            // change in the device count was seen.
            requireView().findViewById<TextView>(R.id.tv_manual_pairing_mode).setText(
                getString(
                    R.string.text_pairing_mode_status_format,
                    getString(R.string.str_closed)
                )
            )
            requireView().findViewById<TextView>(R.id.tv_manual_try_again).visibility = View.VISIBLE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling here stops the loop from calling requireView() after the view is gone.
        mCounterJob?.cancel()
        mPresenter?.detach()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter lives as long as the fragment, while attach and detach follow the view's
        // lifetime.
        mPresenter?.destroy()
        mPresenter = null
        mDialog = null
    }
}
