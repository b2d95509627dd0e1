/*
 * Shows a dialog for controlling an RGB light group, paging between a presets page, a color-select
 * page and an HSV page in a view pager with dot indicators. onCreate loads the group and copies
 * its current state into the companion's static fields. When the dialog is opened for automation,
 * a stored automation shadow overrides that state. onCreate also creates the three page fragments.
 * onCreateDialog builds and shows the AlertDialog, then onCreateView calls initViews, which finds
 * every view on that dialog, so the dialog must already exist. The static fields are public and
 * shared by all instances, and onDestroy sets them to null.
 */
package com.zentetec.light.strut.fragment.control.rgbControl.group

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.zentetec.light.common.dialog.BaseDialogFragment
import com.zentetec.light.common.listener.OnSingleClickListener
import com.zentetec.light.common.realmObject.AutomationShadow
import com.zentetec.light.common.realmObject.GroupObject
import com.zentetec.light.common.utils.GroupDbUtils
import com.zentetec.light.common.utils.GroupObjectUtils
import com.zentetec.light.common.utils.OccuAutoShadowMapUtils
import com.zentetec.light.common.view.WrapContentHeightViewPager
import com.zentetec.light.strut.R
import com.zentetec.light.strut.activity.MainContainerActivity

/**
 * 切換不同控台頁面的Dialog
 * Use the [RGBGroupBaseDialog.newInstance] factory method to
 * create an instance of this fragment.
 */
open class RGBGroupBaseDialog : BaseDialogFragment() {
    /**
     * Stays -1 when no arguments are supplied, and the group lookup then runs with -1.
     */
    private var mGroupAddress: Int = -1

    /**
     * Null when the lookup finds nothing; the static fields then keep their earlier values, and
     * the title and settings click listener are left unset.
     */
    protected var mGroupObject: GroupObject? = null

    companion object {
        const val ARG_GROUP_ADDRESS = "group_address"
        const val ARG_IS_FOR_AUTOMATION = "is_for_automation"

        /**
         * These statics hold the state of the open dialog and start at 0/false before any dialog
         * is created. After onDestroy they are null, so any reader has to handle null.
         */
        @JvmStatic
        var mLightLevel: Int? = 0
        @JvmStatic
        var mStatus: Boolean? = false
        @JvmStatic
        var mCtMode: Boolean? = false
        @JvmStatic
        var mMixColorTemp: Int? = 0
        @JvmStatic
        var mRed: Int? = 0
        @JvmStatic
        var mGreen: Int? = 0
        @JvmStatic
        var mBlue: Int? = 0
        @JvmStatic
        var mColorPanRed: Int? = null
        @JvmStatic
        var mColorPanGreen: Int? = null
        @JvmStatic
        var mColorPanBlue: Int? = null
        @JvmStatic
        var isForAuto: Boolean? = false //控台是否為自動規則使用，true為非即時性控制

        /**
         * The address passed in is stored under the group address key and read back in onCreate.
         */
        @JvmStatic
        fun newInstance(fixtureAddress: Int, isForAuto: Boolean): RGBGroupBaseDialog {
            val fragment = RGBGroupBaseDialog()
            val args = Bundle()
            args.putInt(ARG_GROUP_ADDRESS, fixtureAddress)
            args.putBoolean(ARG_IS_FOR_AUTOMATION, isForAuto)
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var  mTvTitle: TextView

    private var viewPager: WrapContentHeightViewPager? = null
    private var mRGBViewPagerAdapter: RGBViewPagerAdapter? = null
    /**
     * Index of the selected page, which the dot indicator uses to clear the previous dot. It
     * starts at 0 to match the initial currentItem.
     */
    var viewPagerCurrentIndex: Int = 0
    private var inflater: LayoutInflater? = null
    private var mRGBHSLControlFragment: RGBGroupHSVFragment? = null
    private var mRGBPresetsControlFragment: RGBGroupPresetsFragment? = null
    private var mRGBColorSelectFragment: RGBGroupColorSelectFragment? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mGroupAddress = it.getInt(ARG_GROUP_ADDRESS, mGroupAddress)
            // isForAuto is static, so the flag from the most recently created dialog replaces the
            // flag of any earlier one.
            isForAuto = it.getBoolean(ARG_IS_FOR_AUTOMATION, false)
        }

        // The state is copied only when the group exists and its first fixture is non-null;
        // otherwise none of the static fields are touched.
        mGroupObject = GroupDbUtils.getGroup(mGroupAddress)
        if (mGroupObject != null) {
            val fixtureRealmList = mGroupObject!!.listFixtures
            if (fixtureRealmList != null && fixtureRealmList.isNotEmpty()) {
                val fixtureObject = fixtureRealmList[0]
                if (fixtureObject != null) {
                    // Level, status and color temperature are group-wide values from
                    // GroupObjectUtils, while red, green, blue and CT mode come from the first
                    // fixture alone.
                    mLightLevel = GroupObjectUtils.getGroupAvgLevel(mGroupObject!!)
                    mStatus = GroupObjectUtils.getGroupStatus(mGroupObject!!)
                    mMixColorTemp = GroupObjectUtils.getGroupColorTemp(mGroupObject!!)
                    mRed = fixtureObject.red
                    mGreen = fixtureObject.green
                    mBlue = fixtureObject.blue
                    mCtMode = fixtureObject.isCtmode

                    // In automation mode a stored shadow for this group address replaces all seven
                    // values; with no shadow the live group values remain.
                    if (isForAuto == true) {
                        val automationShadow: AutomationShadow? = OccuAutoShadowMapUtils.getConfigState(
                            mGroupObject!!.addr)
                        if (automationShadow != null) {
                            mLightLevel = automationShadow.level
                            mStatus = automationShadow.isStatus
                            if (mStatus == false) {
                                mLightLevel = 0 //若寫入的狀態為關閉的話，亮度值要保持為0
                            }
                            mMixColorTemp = automationShadow.mixColorTemp
                            mRed = automationShadow.red
                            mGreen = automationShadow.green
                            mBlue = automationShadow.blue
                            // CT mode follows the shadow's color temperature: 0 gives false, while
                            // any non-zero value, for example 4000, gives true.
                            mCtMode = automationShadow.mixColorTemp != 0
                        }
                    }
                }
            }
        }

        //建立Fragment
        mRGBPresetsControlFragment = RGBGroupPresetsFragment.newInstance(mGroupAddress, false)
        // The pages are created before any view exists so that initViews can add them to the
        // adapter. Each page receives false as its second argument, whatever isForAuto holds.
        mRGBColorSelectFragment = RGBGroupColorSelectFragment.newInstance(mGroupAddress, false)
        mRGBHSLControlFragment = RGBGroupHSVFragment.newInstance(mGroupAddress, false)

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)
        val alertDialog = AlertDialog.Builder(requireContext(), R.style.commonDialogCustom).create()
        alertDialog.setCanceledOnTouchOutside(false)
        // The dialog is shown before its content is set, so the custom layout replaces the content
        // that AlertDialog installs on first show, and the window size is applied afterwards.
        alertDialog.show()

        // 清除FLAG，讓對話框內的輸入框可以叫出輸入法
        alertDialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)

        // 賦予layout
        alertDialog.setContentView(R.layout.fragment_rgb_base_control_dialog)
        // The dialog fills the screen width, and its height wraps the pager's content.
        alertDialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return alertDialog
    }

    /**
     * No view is inflated here: the views live in the dialog's content, and the base
     * implementation supplies the return value.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        dialog?.let { currDialog ->
            initViews(currDialog)
        }

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    @SuppressLint("SetTextI18n")
    private fun initViews(dialog: Dialog) {
        mTvTitle = dialog.findViewById(R.id.tv_rgb_base_control_dialog_title)
        val ivClose: ImageView = dialog.findViewById(R.id.iv_rgb_base_control_dialog_close)
        val ivSetting: ImageView = dialog.findViewById(R.id.iv_rgb_base_control_dialog_settings)
        viewPager = dialog.findViewById(R.id.viewpager_rgb_base_control_dialog)
        val ll_dots: LinearLayout = dialog.findViewById(R.id.rgb_base_control_dialog_ll_dots)

        // The child fragment manager ties the page fragments to this dialog fragment's lifecycle.
        mRGBViewPagerAdapter = RGBViewPagerAdapter(childFragmentManager)

        // The order of adding sets the page indices: 0 presets, 1 color select, 2 HSV. The dots
        // layout needs one child for each of these positions.
        mRGBPresetsControlFragment?.let { rgbPresetsFragment ->
            mRGBViewPagerAdapter?.addFragments(rgbPresetsFragment, RGBGroupPresetsFragment::class.java.simpleName)
        }
        mRGBColorSelectFragment?.let { rgbModeFragment ->
            mRGBViewPagerAdapter?.addFragments(rgbModeFragment, RGBGroupColorSelectFragment::class.java.simpleName)
        }
        mRGBHSLControlFragment?.let { rgbDimmerFragment ->
            mRGBViewPagerAdapter?.addFragments(rgbDimmerFragment, RGBGroupHSVFragment::class.java.simpleName)
        }

        viewPager?.adapter = mRGBViewPagerAdapter

        inflater = LayoutInflater.from(requireContext())

        inflater?.let { inflater->
            setDotLayout(ll_dots,inflater, viewPager)
        }

        viewPager?.currentItem = 0 //設置當前頁初始頁位置(0)

        mRGBViewPagerAdapter?.notifyDataSetChanged()


        // The settings button is hidden in automation mode, so the group settings screen can only
        // be opened from live control.
        if (isForAuto == true) {
            ivSetting.visibility = View.GONE
        } else {
            ivSetting.visibility = View.VISIBLE

        }

        ivClose.setOnClickListener {
            dismiss()
        }

        // The title and settings action need the loaded group; when it is null the title keeps its
        // layout text and the button does nothing.
        mGroupObject?.let { groupObject ->
            mTvTitle.text = groupObject.name
            ivSetting.setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(view: View) {
                    dismiss()
                    // The dialog is dismissed first, and then the settings screen opens with the
                    // group address passed as a string.
                    MainContainerActivity.openGroupSettingFragment(this@RGBGroupBaseDialog, groupObject.addr.toString())
                }
            })

        }
    }


    /**
     * Keeps two parallel lists, fragments and titles, so index i in each belongs to the same page.
     */
    class RGBViewPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        private val mFragmentList: MutableList<Fragment> = ArrayList()
        private val mFragmentTitleList: MutableList<String> = ArrayList()

        fun addFragments(fragment: Fragment, title: String) {
            mFragmentList.add(fragment)
            mFragmentTitleList.add(title)
        }

        override fun getItem(position: Int): Fragment {
            return mFragmentList[position]
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return mFragmentTitleList[position]
        }

        /**
         * Only the fragment list is emptied, so getCount then returns 0 while the titles stay in
         * place.
         */
        fun clearFragments() {
            mFragmentList.clear()
        }
    }

    /**
     * Marks the dot at the current index as selected, then moves the selection on every page
     * change. For example, going from page 0 to page 2 clears child 0, selects child 2 and stores
     * 2. If a child is missing, getChildAt returns null and the property access throws.
     */
    open fun setDotLayout(ll_dots: LinearLayout, inflater: LayoutInflater, viewPager: ViewPager?) {
        ll_dots.getChildAt(viewPagerCurrentIndex).isSelected = true
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                ll_dots.getChildAt(viewPagerCurrentIndex).isSelected = false
                ll_dots.getChildAt(position).isSelected = true
                viewPagerCurrentIndex = position
            }
            override fun onPageScrollStateChanged(state: Int) {}
        })
    }


    /**
     * Nulling the statics stops values from carrying into the next dialog, which seeds them again
     * in onCreate; the color-pan fields are not reset here.
     */
    override fun onDestroy() {
        super.onDestroy()
        mGroupObject = null
        mLightLevel = null
        mStatus = null
        mCtMode = null
        mMixColorTemp = null
        mRed = null
        mGreen = null
        mBlue = null
        isForAuto = null
        mRGBViewPagerAdapter?.clearFragments()
    }


}
