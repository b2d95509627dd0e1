/*
 * Lists the expansion inputs read from the local Realm database and lets the user open an edit
 * screen for any of them. getDataFromDB copies every InputObject whose input value is above 2 into
 * mListInputs, which the adapter displays. Swipe-to-refresh asks the presenter for the input list,
 * and the presenter's callbacks re-read the database, show a toast and stop the spinner. Returning
 * from the edit screen also re-reads the database. The Realm instance, launcher and presenter are
 * created in onCreate and released in onDestroy, while the adapter and the presenter's attachment
 * last only as long as the view.
 */
package com.zentetec.lightcn.strut.fragment.settings.controlConfig.input

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.adapter.CustomBaseAdapter
import com.zentetec.lightcn.common.manager.BrainManager
import com.zentetec.lightcn.common.realmObject.InputObject
import com.zentetec.lightcn.common.utils.GroupDbUtils
import com.zentetec.lightcn.common.utils.LinearItemDivider
import com.zentetec.lightcn.common.utils.LogUtil
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.activity.SettingsActivity
import io.realm.Realm

class InputFragment : BaseFragment(), InputContract.View, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Passed to InputAdapter in initViews; getDataFromDB refills this same list in place and then
     * calls notifyDataSetChanged.
     */
    private val mListInputs = mutableListOf<InputObject>()
    private var mContext: Context? = null
    private var mPresenter: InputContract.Presenter? = null
    private var mAdapter: InputAdapter? = null
    private var mRealm: Realm? = null

    companion object {
        @JvmStatic
        fun newInstance() = InputFragment().apply {
            arguments = Bundle().apply {}
        }
    }

    private var registerForEditInputLauncher: ActivityResultLauncher<Intent>? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_input
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter = InputPresenter()
        mRealm = Realm.getDefaultInstance()
        // Registered in onCreate because the Activity Result API needs registration before the
        // fragment is started; the callback ignores the result code and re-reads the database
        // whenever the edit screen returns.
        registerForEditInputLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            getDataFromDB()
        }
    }

    override fun initViews() {
        initToolbar()
        // Without a device object nothing is set up: the presenter stays detached, no adapter is
        // created and pull-to-refresh is disabled, so no rows are shown.
        if (BrainManager.getDeviceObject() != null) {
            mPresenter?.attach(this)
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_input).setEnabled(true)
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_input).setOnRefreshListener(this)
            mAdapter = InputAdapter(R.layout.adapter_item_input, mListInputs)
            val itemDecoration = LinearItemDivider(1, Color.GRAY, true)
            requireView().findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(itemDecoration)
            requireView().findViewById<RecyclerView>(R.id.recycler_view).setLayoutManager(LinearLayoutManager(context))
            requireView().findViewById<RecyclerView>(R.id.recycler_view).setAdapter(mAdapter)
            // Null rows are ignored; otherwise the edit screen is opened for the row's input value
            // through the launcher, so returning from it triggers a reload.
            mAdapter?.setOnItemClickListener { _: View?, inputObject: InputObject?, _: Int ->
                if (inputObject != null) {
                    SettingsActivity.startEditInputFragment(
                        registerForEditInputLauncher,
                        this,
                        inputObject.input,
                        null
                    )
                }
            }
            getDataFromDB()
        } else {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_input).setEnabled(false)
        }
    }

    private fun initToolbar() {
        setToolbarTitle(getString(R.string.expansion_port),true)
    }

    /**
     * Warns only if the list is still empty at this point, for example when no device was found or
     * the database held no inputs above 2.
     */
    override fun lazyFetchData() {
        if (mListInputs.size == 0) {
            toastMsg(getString(R.string.no_expansion_port))
        }
    }

    override fun onRefresh() {
        mPresenter?.getInputList()
    }

    /**
     * The toast reflects what the database holds after the re-read, not the response itself, so a
     * successful fetch with no stored inputs above 2 still reports that none were found.
     */
    override fun showInputList() {
        dismissLoading()
        getDataFromDB()
        if (mListInputs.size > 0) {
            toastMsg(getString(R.string.get_expansion_port_success))
        } else {
            toastMsg(getString(R.string.no_expansion_port))
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_input).setRefreshing(false)
    }

    /**
     * Reopens Realm if it was set to null. copyFromRealm returns unmanaged copies, so the rows
     * kept in mListInputs do not depend on the Realm instance staying open. Example: stored inputs
     * 1, 2, 3 and 4 give two rows, for 3 and 4.
     */
    private fun getDataFromDB() {
        if (mRealm == null) {
            mRealm = Realm.getDefaultInstance()
        }
        mRealm?.let {
            mListInputs.clear()
            val realmResults = it.where(
                InputObject::class.java
            ).greaterThan("input", 2).findAll()
            val newList =
                ArrayList<InputObject>(it.copyFromRealm(realmResults))
            LogUtil.d("showInputList size: newList=" + newList.size)
            mListInputs.addAll(newList)
            LogUtil.d("showInputList size= " + mListInputs.size)
            mAdapter?.notifyDataSetChanged()
        }
    }


    /**
     * The failure toast appears only while the swipe spinner is showing, so a failure that no pull
     * started produces no message.
     */
    override fun showInputListFail() {
        dismissLoading()
        if(requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_input).isRefreshing) {
            toastMsg(getString(R.string.failed_to_get_expansion_port))
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_input).setRefreshing(false)
        }
    }

    /**
     * Unlike showInputListFail, this stops the spinner without first checking whether it is
     * refreshing.
     */
    override fun showError() {
        super.showError()
        dismissLoading()
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_input).setRefreshing(false)
    }

    inner class InputAdapter (layoutId: Int, mListInputs: MutableList<InputObject>) :
        CustomBaseAdapter<InputObject, InputAdapter.InputViewHolder>(layoutId, mListInputs) {

        inner class InputViewHolder(itemView : View) : CustomBaseHolder(itemView) {
            val tvName: TextView = itemView.findViewById(R.id.tv_input_name)
            val groupName: TextView = itemView.findViewById(R.id.tv_input_bind_name)
        }

        override fun onCreateCustomViewHolder(view: View): InputViewHolder {
            return InputViewHolder(view)
        }

        override fun onBindCustomViewHolder(
            holder: InputViewHolder,
            inputObject: InputObject?
        ) {
            if (inputObject != null) {
                holder.tvName.text = inputObject.name
                // The group label is looked up by the row's addr on every bind and falls back to
                // an empty string when no group matches.
                val group = GroupDbUtils.getGroup(inputObject.addr)
                holder.groupName.setText(group?.name ?: "")
            }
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
        mAdapter = null
    }

    /**
     * mRealm is set to null after closing, so a later getDataFromDB opens a fresh instance instead
     * of using the closed one.
     */
    override fun onDestroy() {
        super.onDestroy()
        registerForEditInputLauncher?.unregister()
        mListInputs.clear()
        mPresenter?.destroy()
        mPresenter = null
        mRealm?.close()
        mRealm = null
    }

}
