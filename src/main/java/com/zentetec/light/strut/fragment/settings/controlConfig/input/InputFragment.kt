/*
 * Lists inputs read from the local Realm database and lets the user open one for editing.
 * Pull-to-refresh asks the presenter to fetch from the device, but the success callback rebuilds
 * the list from Realm rather than from the response. Tapping a row starts the edit screen through
 * a result launcher, and its return also reloads from Realm. Without a connected device
 * (BrainManager.deviceObject null), the presenter is never attached, swipe is disabled and the
 * list stays empty. The Realm instance is opened in onCreate and closed in onDestroy.
 */
package com.zentetec.light.strut.fragment.settings.controlConfig.input

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.adapter.CustomBaseAdapter
import com.zentetec.light.common.manager.BrainManager
import com.zentetec.light.common.realmObject.InputObject
import com.zentetec.light.common.utils.GroupDbUtils
import com.zentetec.light.common.utils.LinearItemDivider
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.strut.R
import com.zentetec.light.strut.activity.SettingsActivity
import io.realm.Realm

private const val REQUEST_CODE_EDIT_INPUT = 1

/**
 * 设置 - Brainpad control config 界面 - 外设 s(Control)列表
 * */
class InputFragment : BaseFragment(), InputContract.View, SwipeRefreshLayout.OnRefreshListener {

    companion object {
        @JvmStatic
        fun newInstance(): InputFragment = InputFragment().apply {
            arguments = Bundle()
        }
    }

    private var mContext: Context? = null
    private var mPresenter: InputContract.Presenter? = null
    /**
     * Backing list shared by reference with the adapter; getDataFromDB clears and refills it in
     * place, so the adapter never needs a new list.
     */
    private val mListInputs: MutableList<InputObject> = ArrayList()
    private var mAdapter: InputAdapter? = null
    private var registerForEditInputLauncher: ActivityResultLauncher<Intent>? = null
    private var mRealm: Realm? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_input
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter = InputPresenter()
        mRealm = Realm.getDefaultInstance()
        // Registered in onCreate because activity-result launchers must be registered before the
        // fragment is started; the callback reloads from Realm whatever the result code is.
        registerForEditInputLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // 刷新数据库数据
            getDataFromDB()
        }
    }

    override fun initViews() {
        initToolbar()
        if (BrainManager.deviceObject != null) {
            mPresenter?.attach(this)
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_input).isEnabled = true
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_input).setOnRefreshListener(this)
            mAdapter = InputAdapter(R.layout.adapter_item_input, mListInputs)
            //add divider
            val divider = LinearItemDivider(LinearLayout.VERTICAL, Color.GRAY, true)
            requireView().findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(divider)
            requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(context)
            requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter
            // A null item is ignored; otherwise the row's input value is passed on, with null as
            // the third argument.
            mAdapter?.setOnItemClickListener { view: View?, inputObject: InputObject?, position: Int ->
                //进入编辑界面
                inputObject?.let {
                    SettingsActivity.startEditInputFragment(
                        registerForEditInputLauncher,
                        this, inputObject.input, null
                    )
                }
            }
            getDataFromDB()
        } else {
            // No connected device
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_input).isEnabled = false
        }
    }

    private fun initToolbar() {
        setToolbarTitle(getString(R.string.expansion_port), true)
    }

    override fun lazyFetchData() {
        // Only shows a message when nothing is loaded; it starts no fetch.
        if (mListInputs.size == 0) {
            toastMsg(getString(R.string.no_expansion_port))
        }
    }

    override fun onRefresh() {
        // The outcome comes back through showInputList, showInputListFail or showError, each of
        // which stops the refresh spinner.
        mPresenter?.getInputList()
    }

    override fun showInputList() {
        dismissLoading()
        // The list shown is re-read from Realm, not taken from the fetch response, and the toast
        // reflects the row count after that reload.
        getDataFromDB()
        if (mListInputs.size > 0) {
            toastMsg(getString(R.string.get_expansion_port_success))
        } else {
            toastMsg(getString(R.string.no_expansion_port))
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_input).isRefreshing = false
    }

    private fun getDataFromDB() {
        if (mRealm == null) {
            // Reopens Realm if the field was cleared, because onDestroy closes the instance and
            // sets it to null.
            mRealm = Realm.getDefaultInstance()
        }
        mRealm?.let { realm ->
            mListInputs.clear()
            // The query keeps only rows whose input is above 2 (rows with input 1, 2, 3 and 5
            // leave 3 and 5). copyFromRealm gives unmanaged copies, so the list does not update by
            // itself when the database changes.
            val all: MutableList<InputObject> = ArrayList(
                realm.copyFromRealm(
                    realm.where(
                        InputObject::class.java
                    ).greaterThan("input", 2).findAll()
                )
            )
            LogUtil.d("showInputList size: newList=${all.size}")
            mListInputs.addAll(all)
            LogUtil.d("showInputList size= ${mListInputs.size}")
            // After onDestroyView mAdapter is null, so this reload updates the list but refreshes
            // no views.
            mAdapter?.notifyDataSetChanged()
        }
    }

    override fun showInputListFail() {
        dismissLoading()
        // The failure toast appears only when a swipe refresh is running.
        if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_input).isRefreshing) {
            toastMsg(getString(R.string.failed_to_get_expansion_port))
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_input).isRefreshing = false
        }
    }

    override fun showError() {
        super.showError()
        dismissLoading()
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_input).isRefreshing = false
    }

    inner class InputAdapter(layoutResId: Int, data: MutableList<InputObject>?) :
        CustomBaseAdapter<InputObject, InputAdapter.InputViewHolder>(layoutResId, data) {
        override fun onCreateCustomViewHolder(view: View): InputViewHolder {
            return InputViewHolder(view)
        }

        override fun onBindCustomViewHolder(holder: InputViewHolder, inputObject: InputObject?) {
            inputObject?.let {
                holder.tvName.text = inputObject.name
                // 设置外设绑定的组名字
                val group = GroupDbUtils.getGroup(inputObject.addr)
                holder.groupName.setText(group?.name ?: "")
            }
        }

        inner class InputViewHolder(itemView: View) : CustomBaseHolder(itemView) {
            val tvName: TextView = itemView.findViewById<TextView>(R.id.tv_input_name)
            val groupName: TextView = itemView.findViewById<TextView>(R.id.tv_input_bind_name)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onDetach() {
        super.onDetach()
        mContext = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter?.detach()
        // Dropping the adapter here lets a later getDataFromDB call skip view work once the view
        // is gone.
        mAdapter = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the launcher, drops the presenter and closes Realm in that order; mRealm is
        // set to null so getDataFromDB would open a fresh instance instead of using a closed one.
        registerForEditInputLauncher?.unregister()
        mListInputs.clear()
        mPresenter?.destroy()
        mPresenter = null
        mRealm?.close()
        mRealm = null
    }

}
