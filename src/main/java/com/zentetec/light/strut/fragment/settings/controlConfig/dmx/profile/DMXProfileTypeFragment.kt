/*
 * Shows a single-choice list of three fixed DMX profile types and stores the tapped type in
 * DMXInfoFragment.mDMXProfileTypeDes. newInstance puts the current type into the arguments, and
 * onCreate reads it back into mProfileType. initViews builds the adapter over mAllTypeList and
 * then calls initData, which refills that list and pre-checks the entry whose name matches. Each
 * tap unchecks all rows, checks the tapped one and redraws the list.
 */
package com.zentetec.light.strut.fragment.settings.controlConfig.dmx.profile

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zentetec.light.common.BaseActivity
import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.adapter.CustomBaseAdapter
import com.zentetec.light.strut.R
import com.zentetec.light.strut.activity.SettingsActivity
import com.zentetec.light.strut.fragment.settings.controlConfig.dmx.modifyDMXitem.DMXInfoFragment

/**
 * Bundle key under which newInstance stores the profile type and onCreate reads it back.
 */
private const val ARG_PROFILE_TYPE = "arg_profile_type"

class DMXProfileTypeFragment : BaseFragment(){

    companion object{
        @JvmStatic
        fun newInstance(profileType: String?): DMXProfileTypeFragment{

            return DMXProfileTypeFragment().apply {

                arguments = Bundle().apply {
                    putString(ARG_PROFILE_TYPE, profileType)
                }
            }
        }

    }

    private var mActivity: BaseActivity? = null
    private var mDisplayTypeAdapter: ProfileTypeAdapter? = null
    private var mProfileType: String?=null

    /**
     * Rows backing the adapter, cleared and refilled with the three types on each initViews.
     */
    private val mAllTypeList = mutableListOf<ProfileTypeProxy>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_dmx_profile
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mProfileType = it.getString(ARG_PROFILE_TYPE)
        }
    }

    override fun initViews() {

        setToolbarTitle(getString(R.string.profile), true)

        view?.let {  view ->

            val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_dxm_profile_type)
            recyclerView.layoutManager = LinearLayoutManager(requireContext())
            mDisplayTypeAdapter = ProfileTypeAdapter(R.layout.item_layout_group_display_type, mAllTypeList).also {
                recyclerView.adapter = it
            }
            // On a tap, every row is cleared, the row with the tapped name is checked, and that
            // name is recorded for DMXInfoFragment before the whole list is redrawn.
            mDisplayTypeAdapter?.setOnItemClickListener { _, currentProxy, _ ->

                mAllTypeList.forEach {
                    it.isChecked = false
                }

                // The three names are distinct, so the filter yields exactly one row and [0] picks
                // it.
                mAllTypeList.filter {
                    it.typeName == currentProxy.typeName
                }[0].let {
                    it.isChecked = true
                    DMXInfoFragment.mDMXProfileTypeDes = currentProxy.typeName
                }

                mDisplayTypeAdapter?.notifyDataSetChanged()

            }
        }

        initData()
    }

    private fun initData() {
        mAllTypeList.clear()

        // With a null or empty type, all three rows start unchecked. Otherwise only an exact,
        // case-sensitive match such as "Tunable White" starts checked, and an unknown name leaves
        // every row unchecked.
        if(mProfileType.isNullOrEmpty()){
            mAllTypeList.add(ProfileTypeProxy("Default",false))
            mAllTypeList.add(ProfileTypeProxy("Tunable White",false))
            mAllTypeList.add(ProfileTypeProxy("Motorized Track Head",false))
        }else{
            mAllTypeList.add(ProfileTypeProxy("Default",mProfileType== "Default"))
            mAllTypeList.add(ProfileTypeProxy("Tunable White",mProfileType=="Tunable White"))
            mAllTypeList.add(ProfileTypeProxy("Motorized Track Head",mProfileType== "Motorized Track Head"))
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only a SettingsActivity host is kept; any other context leaves mActivity null.
        if(context is SettingsActivity){
            mActivity = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so the fragment keeps no reference to the host after it detaches.
        mActivity = null
    }

    override fun lazyFetchData() {

    }

    class ProfileTypeProxy(val typeName: String, var isChecked: Boolean)

    inner class ProfileTypeAdapter(layoutId: Int, list:List<ProfileTypeProxy>) :
        CustomBaseAdapter<ProfileTypeProxy,ProfileTypeAdapter.ProfileTypeViewHolder>(layoutId,list){

        override fun onCreateCustomViewHolder(view: View): ProfileTypeViewHolder {
            return ProfileTypeViewHolder(view)
        }

        override fun onBindCustomViewHolder(
            holder: ProfileTypeViewHolder,
            displayTypeProxy: ProfileTypeProxy
        ) {
            try{
                holder.name.text = displayTypeProxy.typeName
                // The selection is shown through the view's selected state, not through the
                // CheckBox's checked state.
                holder.checkBox.isSelected = displayTypeProxy.isChecked
            }catch (e:Exception){
                e.printStackTrace()
            }
        }

        inner class ProfileTypeViewHolder(itemView: View) : CustomBaseHolder(itemView){

            var name: TextView = itemView.findViewById(R.id.tv_group_display_name)
            /**
             * Not clickable, so the box neither toggles nor takes taps itself; its state comes
             * only from the bound row.
             */
            var checkBox: CheckBox = itemView.findViewById<CheckBox>(R.id.cb_group_display_type).apply {
                isClickable = false
            }
        }

    }

}
