/*
 * Shows a dialog for controlling one light group's colour, with three swipeable pages: presets,
 * colour select and HSV. onCreate reads the group address and the automation flag from the
 * arguments and loads the group. It copies the group's level, on/off status, colour temperature
 * and RGB into static companion fields that outlive any one dialog instance. In automation mode,
 * those values are replaced by the group's stored automation shadow. onCreateDialog builds and
 * shows an AlertDialog with the content layout, then onCreateView looks up views inside that
 * dialog to wire the pager, dot indicator and buttons, and onDestroy nulls the shared fields.
 */
package com.zentetec.lightcn.strut.fragment.control.rgbControl.group

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.zentetec.lightcn.common.dialog.BaseDialogFragment
import com.zentetec.lightcn.common.listener.OnSingleClickListener
import com.zentetec.lightcn.common.realmObject.AutomationShadow
import com.zentetec.lightcn.common.realmObject.FixtureObject
import com.zentetec.lightcn.common.realmObject.GroupObject
import com.zentetec.lightcn.common.utils.GroupDbUtils
import com.zentetec.lightcn.common.utils.GroupObjectUtils
import com.zentetec.lightcn.common.utils.OccuAutoShadowMapUtils
import com.zentetec.lightcn.common.view.WrapContentHeightViewPager
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.activity.MainContainerActivity
import io.realm.RealmList
import java.util.ArrayList
import kotlin.jvm.JvmStatic

class RGBGroupBaseDialog : BaseDialogFragment() {
    private lateinit var mTvTitle: TextView
    private var viewPager: WrapContentHeightViewPager? = null
    private var mRGBPresetsControlFragment: RGBGroupPresetsFragment? = null
    private var mRGBHSLControlFragment: RGBGroupHSVFragment? = null
    private var mRGBColorSelectFragment: RGBGroupColorSelectFragment? = null
    private var mRGBViewPagerAdapter: RGBViewPagerAdapter? = null
    /**
     * Index of the dot currently marked selected; it starts at 0 to match the first page shown.
     */
    var viewPagerCurrentIndex: Int = 0
    /**
     * Stays -1 when the arguments lack the key, and that value is then passed to
     * GroupDbUtils.getGroup.
     */
    private var mGroupAddress = -1
    private var inflater: LayoutInflater? = null
    protected var mGroupObject: GroupObject? = null


    /**
     * Keeps fragments and titles in two parallel lists indexed by page position, so addFragments
     * must be called in page order.
     */
    class RGBViewPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        private val mFragmentList = ArrayList<Fragment>()
        private val mFragmentTitleList = ArrayList<String>()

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
         * Only the fragment list is emptied, so getCount returns 0 afterwards while getPageTitle's
         * list keeps its entries.
         */
        fun clearFragments() {
            mFragmentList.clear()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, the address stays -1 and the automation flag keeps its current static
        // value.
        arguments?.let { bundle ->
            mGroupAddress = bundle.getInt(ARG_GROUP_ADDRESS, mGroupAddress)
            isForAuto = bundle.getBoolean(ARG_IS_FOR_AUTOMATION, false)
        }

        mGroupObject = GroupDbUtils.getGroup(mGroupAddress)
        mGroupObject?.let { groupObject ->
            val listFixtures: RealmList<FixtureObject>? = groupObject.listFixtures
            if (listFixtures != null && !listFixtures.isEmpty()) {
                // The first fixture's RGB and CT mode stand for the whole group, while level,
                // status and colour temperature come from group-wide helpers.
                val fixtureObject: FixtureObject? = listFixtures[0]
                fixtureObject?.let { fixtureObj ->
                    mLightLevel = GroupObjectUtils.getGroupAvgLevel(groupObject)
                    mStatus = GroupObjectUtils.getGroupStatus(groupObject)
                    mMixColorTemp = GroupObjectUtils.getGroupColorTemp(groupObject)
                    mRed = fixtureObj.red
                    mGreen = fixtureObj.green
                    mBlue = fixtureObj.blue
                    mCtMode = fixtureObj.isCtmode
                    // isForAuto is a nullable Boolean, so a null value counts as not-automation.
                    if (isForAuto == true) {
                        val configState: AutomationShadow? =
                            OccuAutoShadowMapUtils.getConfigState(groupObject.getAddr())
                        configState?.let {
                            mLightLevel = it.level
                            mStatus = it.isStatus
                            var finalLightLevel: Int? = mLightLevel
                            // A switched-off shadow forces level 0; for example, shadow level 80
                            // with status false yields mLightLevel 0.
                            if (mStatus == false) {
                                finalLightLevel = 0
                            }
                            mLightLevel = finalLightLevel
                            mMixColorTemp = it.mixColorTemp
                            mRed = it.red
                            mGreen = it.green
                            mBlue = it.blue
                            // A non-zero mixed colour temperature means CT mode; a value of 0
                            // means RGB mode.
                            mCtMode = it.mixColorTemp != 0
                        }
                    }

                }
            }
        }

        // The page fragments are built here, before any views exist, so initViews can add them to
        // the adapter; each gets the group address and false.
        mRGBPresetsControlFragment = RGBGroupPresetsFragment.newInstance(mGroupAddress, false)
        mRGBColorSelectFragment = RGBGroupColorSelectFragment.newInstance(mGroupAddress, false)
        mRGBHSLControlFragment = RGBGroupHSVFragment.newInstance(mGroupAddress, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The dialog from super is discarded and replaced by the AlertDialog returned below.
        super.onCreateDialog(savedInstanceState)
        val alertDialog = AlertDialog.Builder(requireContext(), R.style.commonDialogCustom)
            .create()
        alertDialog.setCanceledOnTouchOutside(false)
        // The dialog is shown before its content and window are set up, so the window exists when
        // the next lines change it.
        alertDialog.show()

        val window: Window? = alertDialog.window
        // AlertDialog may set FLAG_ALT_FOCUSABLE_IM on its window; clearing it lets the soft
        // keyboard work with inputs in this content.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        alertDialog.setContentView(R.layout.fragment_rgb_base_control_dialog)

        // Applied after setContentView so the window spans the screen width and wraps its content
        // height.
        alertDialog.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        return alertDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Views live in the AlertDialog's content, not in a fragment view, so they are looked up
        // through the dialog and super's view is returned.
        val dialog = dialog
        dialog?.let {
            initViews(it)
        }

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    private fun initViews(dialog: Dialog) {
        mTvTitle = dialog.findViewById(R.id.tv_rgb_base_control_dialog_title)
        val mBtCancel: ImageView = dialog.findViewById(R.id.iv_rgb_base_control_dialog_close)
        val mBtSettings: ImageView = dialog.findViewById(R.id.iv_rgb_base_control_dialog_settings)
        viewPager = dialog.findViewById(R.id.viewpager_rgb_base_control_dialog)
        val llDots: LinearLayout = dialog.findViewById(R.id.rgb_base_control_dialog_ll_dots)

        // Page order is presets, colour select, HSV; the titles are plain labels returned by
        // getPageTitle.
        mRGBViewPagerAdapter = RGBViewPagerAdapter(childFragmentManager).apply {
            mRGBPresetsControlFragment?.let { addFragments(it, "RGBGroupPresetsFragment") }
            mRGBColorSelectFragment?.let { addFragments(it, "RGBGroupColorSelectFragment") }
            mRGBHSLControlFragment?.let { addFragments(it, "RGBGroupHSVFragment") }
        }


        viewPager?.adapter = mRGBViewPagerAdapter
        inflater = LayoutInflater.from(requireContext())

        // set up the dots layout
        if (inflater != null) {
            // inflater was assigned on the previous line, so this branch is always taken.
            setDotLayout(llDots, inflater!!, viewPager)
        }

        viewPager?.currentItem = 0
        mRGBViewPagerAdapter?.notifyDataSetChanged()
        // The settings button is hidden in automation mode and shown otherwise.
        mBtSettings.visibility = if (isForAuto == true) View.GONE else View.VISIBLE
        mBtCancel.setOnClickListener {
            dismiss()
        }

        mGroupObject?.let { groupObject ->
            mTvTitle.text = groupObject.name
            // The dialog closes first, then the group settings screen opens for this group's
            // address as a string.
            mBtSettings.setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    dismiss()
                    MainContainerActivity.openGroupSettingFragment(
                        this@RGBGroupBaseDialog,
                        groupObject.addr.toString()
                    )
                }
            })
        }
    }

    /**
     * llDots must have a child for every page index, because getChildAt returns null for a missing
     * index and the isSelected access would then throw.
     */
    fun setDotLayout(llDots: LinearLayout, inflater: LayoutInflater, viewPager: ViewPager?) {
        llDots.getChildAt(viewPagerCurrentIndex).isSelected = true
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Moving from page 0 to page 2 deselects dot 0, selects dot 2 and stores 2 as the
            // current index.
            override fun onPageSelected(position: Int) {
                llDots.getChildAt(viewPagerCurrentIndex).isSelected = false
                llDots.getChildAt(position).isSelected = true
                viewPagerCurrentIndex = position
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The shared state is reset to null rather than to its initial defaults; the mColorPan fields
     * are not touched here.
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

    companion object {
        @JvmStatic
        fun newInstance(fixtureAddress: Int, isForAuto: Boolean): RGBGroupBaseDialog {
            val dialog = RGBGroupBaseDialog()
            val args = Bundle()
            args.putInt(ARG_GROUP_ADDRESS, fixtureAddress)
            args.putBoolean(ARG_IS_FOR_AUTOMATION, isForAuto)
            dialog.arguments = args
            return dialog
        }

        /**
         * These static fields are seeded in onCreate and hold one group's state at a time, so
         * opening another dialog overwrites them.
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
        /**
         * These colour-pan fields are not written anywhere in this class.
         */
        @JvmStatic
        var mColorPanRed: Int? = null
        @JvmStatic
        var mColorPanGreen: Int? = null
        @JvmStatic
        var mColorPanBlue: Int? = null
        @JvmStatic
        var isForAuto: Boolean? = false
        const val ARG_GROUP_ADDRESS = "group_address"
        const val ARG_IS_FOR_AUTOMATION = "is_for_automation"
    }
}
