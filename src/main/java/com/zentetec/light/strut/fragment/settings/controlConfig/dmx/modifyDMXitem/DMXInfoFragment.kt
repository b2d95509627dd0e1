/*
 * Shows one DMX item that belongs to a fixture, group or automation, lets the user pick a start
 * address and a profile, and saves, creates or deletes the item through ModifyDMXPresenter. The
 * fragment also implements the contract's success and failure callbacks, which either close the
 * screen or show a failure toast. mDMXAddr decides the mode. Above zero the item exists, so
 * initPageUI loads its stored channels from DMXUtils and derives a profile from them. At zero the
 * item is new, so updatePageUI builds the field set from the profile name and numbers the channels
 * from the start address. Profile, start address, field map and title live in companion fields
 * shared by all instances; onCreate seeds most of them and onDestroy clears them. On save, the
 * text of each visible channel row is read back, checked against other items and against
 * duplicates, and sent as Mapping entries.
 */
package com.zentetec.light.strut.fragment.settings.controlConfig.dmx.modifyDMXitem

import android.content.DialogInterface
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.data.bean.DmxCreateRequestBean
import com.zentetec.light.common.data.bean.DmxModifyRequestBean
import com.zentetec.light.common.data.bean.Mapping
import com.zentetec.light.common.listener.OnSingleClickListener
import com.zentetec.light.common.utils.AutoDbUtils
import com.zentetec.light.common.utils.DMXUtils
import com.zentetec.light.common.utils.FixtureDbUtils
import com.zentetec.light.common.utils.GroupDbUtils
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.view.SettingItemView
import com.zentetec.light.strut.R
import com.zentetec.light.strut.activity.SettingsActivity
import com.zentetec.light.strut.dialog.ChannelNumDialogFragment

/**
 * Bundle keys that newInstance writes and onCreate reads back.
 */
private const val ARG_PARAM_DMX_ADDR = "arg_param_dmx_addr"
private const val ARG_PARAM_DMX_THING_ID = "arg_param_dmx_thing_id"
private const val ARG_PARAM_DMX_TYPE = "arg_param_dmx_type"

class DMXInfoFragment : BaseFragment(), ModifyDMXContract.View {

    private var mModifyDMXPresenter: ModifyDMXPresenter? = null
    /**
     * DMX item address. 0, which is also the value when no argument was given, means a new item;
     * any positive value means an existing item that can be modified or deleted.
     */
    private var mDMXAddr: Int = 0
    /**
     * Id of the owning record, which initToolBar looks up as a fixture, group or automation
     * according to mDMXType.
     */
    private var mDMXThingId: Int = 0
    /**
     * 1 means a fixture, 2 a group and 3 an automation, as initToolBar reads it. Only type 2 can
     * open the profile picker and adopt a derived profile.
     */
    private var mDMXType: Int = 0
    /**
     * Set to true in onCreate and cleared on the first onResume, so initPageUI runs once per
     * instance and every later resume only calls updatePageUI.
     */
    private var isFirstCreate = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Missing arguments fall back to 0, which puts the fragment into new-item mode.
        mDMXAddr = arguments?.getInt(ARG_PARAM_DMX_ADDR, 0) ?: 0
        mDMXThingId = arguments?.getInt(ARG_PARAM_DMX_THING_ID, 0) ?: 0
        mDMXType = arguments?.getInt(ARG_PARAM_DMX_TYPE, 0) ?: 0
        // Seeds the shared profile name from DMXUtils for this type and thing. Both updatePageUI
        // and checkChannelNumValid branch on this exact string.
        mDMXProfileTypeDes = DMXUtils.getDMXProfileType(mDMXType, mDMXThingId)
        toolbar_title = ""
        // A fresh, empty map. A missing key reads as not mapped until mapAllFieldFalse or
        // initPageUI fill it in.
        mappings = HashMap<String, Boolean>()
        mModifyDMXPresenter = ModifyDMXPresenter()
        isFirstCreate = true
    }


    companion object {
        private const val ARG_PARAM_DMX_ADDR = "arg_param_dmx_addr"
        private const val ARG_PARAM_DMX_THING_ID = "arg_param_dmx_thing_id"
        private const val ARG_PARAM_DMX_TYPE = "arg_param_dmx_type"

        /**
         * Profile name shared by all instances. 'Default', 'Tunable White', 'RGBWW' and 'Motorized
         * Track Head' each select a field set in updatePageUI and a rule in checkChannelNumValid;
         * any other name maps no fields.
         */
        @JvmStatic
        var mDMXProfileTypeDes: String? = null
        /**
         * First DMX channel of the item. Null or 0 makes updateChannelNumsByStartAddr return at
         * once, and null also stops createOrUpdateDMX before it saves.
         */
        @JvmStatic
        var mStartAddresss: Int? = null
        /**
         * Maps each of the twelve DMX field names to a flag. A true entry makes the matching
         * channel row visible and gives that row a number during renumbering.
         */
        @JvmStatic
        var mappings: HashMap<String, Boolean>? = null
        /**
         * Holds the title that initToolBar sets; onDestroy resets it to null.
         */
        @JvmStatic
        var toolbar_title: String? = null
        /**
         * Puts address, thing id and type into the arguments Bundle, so they are restored when the
         * fragment is recreated. Pass dmxAddr 0 to create a new item.
         */
        @JvmStatic
        fun newInstance(dmxAddr: Int, thingId: Int, dmxType: Int) =
            DMXInfoFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_PARAM_DMX_ADDR, dmxAddr)
                    putInt(ARG_PARAM_DMX_THING_ID, thingId)
                    putInt(ARG_PARAM_DMX_TYPE, dmxType)
                }
            }

    }

    override fun lazyFetchData() {

    }

    override fun initViews() {
        // Pairs with the detach in onDestroyView.
        mModifyDMXPresenter?.attach(this)
        initToolBar()
        // A fixture's profile row gets setting type 2 and every other type gets 0. The type row
        // reads 'fixture' only for type 1 and 'group' for every other type, including 3.
        if (mDMXType == 1) {
            requireView().findViewById<SettingItemView>(R.id.siv_dmx_info_profile).setSettingType(2)
            requireView().findViewById<SettingItemView>(R.id.siv_dmx_info_type).desc = "fixture"
        } else {
            requireView().findViewById<SettingItemView>(R.id.siv_dmx_info_profile).setSettingType(0)
            requireView().findViewById<SettingItemView>(R.id.siv_dmx_info_type).desc = "group"
        }

        // A null or empty profile is shown as an empty description.
        requireView().findViewById<SettingItemView>(R.id.siv_dmx_info_profile).desc =
            when {
                mDMXProfileTypeDes.isNullOrEmpty() -> ""
                else -> mDMXProfileTypeDes
            }

        // Only groups get a click handler on the profile row. The opened screen receives the
        // current profile name.
        if (mDMXType == 2) {
            requireView().findViewById<SettingItemView>(R.id.siv_dmx_info_profile).setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    SettingsActivity.openDMXProfile(requireContext(), mDMXProfileTypeDes)
                }
            })
        }
        // For an existing item, an empty name falls back to the no_name string. For a new item the
        // description is shown as returned, even if it is empty.
        val dmxItemDesc = DMXUtils.getDMXItemDesc(mDMXType, mDMXThingId)
        requireView().findViewById<SettingItemView>(R.id.siv_dmx_info_item).desc =
            if (mDMXAddr > 0) {
                when {
                    dmxItemDesc.isNullOrEmpty() -> getString(R.string.no_name)
                    else -> dmxItemDesc
                }
            } else {
                dmxItemDesc
            }
        // Click handlers are wired only after the rows above are filled.
        initData()
    }

    private fun initData() {

        // Tapping the start address row opens the channel picker. The number chosen there
        // renumbers every mapped channel.
        requireView().findViewById<SettingItemView>(R.id.siv_dmx_info_start_address).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                showChannelNumDialog(requireView().findViewById<SettingItemView>(R.id.siv_dmx_info_start_address))
            }
        })

        // Deletion needs confirmation: the positive button deletes by address and the negative one
        // only closes the dialog. The button is hidden for new items by initPageUI.
        requireView().findViewById<Button>(R.id.bt_delete_dmx).setOnClickListener {

            showMsgDialog(null,
                getString(R.string.msg_delete_dmx),
                DialogInterface.OnClickListener { di: DialogInterface, i: Int ->
                    di.dismiss()
                    mModifyDMXPresenter?.deleteDmx(mDMXAddr)

                },
                DialogInterface.OnClickListener { di: DialogInterface, i: Int ->
                    di.dismiss()
                }
            )

        }

    }

    override fun onResume() {
        super.onResume()
        // The first resume loads the stored state. Later resumes, for example after returning from
        // the profile picker, rebuild the rows from the shared profile name.
        if (isFirstCreate) {
            isFirstCreate = false
            initPageUI()
        } else {
            updatePageUI()
        }
    }

    private fun updatePageUI() {
        // Reads the shared profile name again, since a later resume uses whatever value the
        // companion field holds at that moment.
        requireView().findViewById<SettingItemView>(R.id.siv_dmx_info_profile).desc = when {
            mDMXProfileTypeDes.isNullOrEmpty() -> ""
            else -> DMXInfoFragment.mDMXProfileTypeDes
        }
        // Resets every field and then turns on the profile's set. An empty profile leaves mappings
        // unchanged, and an unrecognised name leaves all twelve fields false.
        if (!mDMXProfileTypeDes.isNullOrEmpty()) {
            mapAllFieldFalse()
            when (mDMXProfileTypeDes) {
                "Default" -> {
                    mappings?.put("level", true)
                }
                "Tunable White" -> {
                    mappings?.put("level", true)
                    mappings?.put("mixColorTemp", true)
                }
                "RGBWW" -> {
                    mappings?.put("level", true)
                    mappings?.put("red", true)
                    mappings?.put("green", true)
                    mappings?.put("blue", true)
                }
                "Motorized Track Head" -> {
                    mappings?.put("level", true)
                    mappings?.put("fullRangePan", true)
                    mappings?.put("fullRangeTilt", true)
                    mappings?.put("zoom", true)
                    mappings?.put("specificPan", true)
                    mappings?.put("finePan", true)
                    mappings?.put("specificTilt", true)
                    mappings?.put("preset", true)
                }

            }
        }
        // Visibility follows mappings alone. A null map, as after onDestroy, hides all twelve
        // rows.
        requireView().findViewById<SettingItemView>(R.id.dmx_bright_channel_item).visibility =
            if (mappings?.get("level") == true) View.VISIBLE else View.GONE
        requireView().findViewById<SettingItemView>(R.id.dmx_cct_channel_item).visibility =
            if (mappings?.get("mixColorTemp") == true) View.VISIBLE else View.GONE
        requireView().findViewById<SettingItemView>(R.id.dmx_full_range_pan_channel_item).visibility =
            if (mappings?.get("fullRangePan") == true) View.VISIBLE else View.GONE
        requireView().findViewById<SettingItemView>(R.id.dmx_full_range_tilt_channel_item).visibility =
            if (mappings?.get("fullRangeTilt") == true) View.VISIBLE else View.GONE
        requireView().findViewById<SettingItemView>(R.id.dmx_beam_angle_channel_item).visibility =
            if (mappings?.get("zoom") == true) View.VISIBLE else View.GONE
        requireView().findViewById<SettingItemView>(R.id.dmx_specific_pan_channel_item).visibility =
            if (mappings?.get("specificPan") == true) View.VISIBLE else View.GONE
        requireView().findViewById<SettingItemView>(R.id.dmx_fine_pan_channel_item).visibility =
            if (mappings?.get("finePan") == true) View.VISIBLE else View.GONE
        requireView().findViewById<SettingItemView>(R.id.dmx_specific_tilt_channel_item).visibility =
            if (mappings?.get("specificTilt") == true) View.VISIBLE else View.GONE
        requireView().findViewById<SettingItemView>(R.id.dmx_preset_recall_channel_item).visibility =
            if (mappings?.get("preset") == true) View.VISIBLE else View.GONE
        requireView().findViewById<SettingItemView>(R.id.dmx_red_channel_item).visibility =
            if (mappings?.get("red") == true) View.VISIBLE else View.GONE
        requireView().findViewById<SettingItemView>(R.id.dmx_green_channel_item).visibility =
            if (mappings?.get("green") == true) View.VISIBLE else View.GONE
        requireView().findViewById<SettingItemView>(R.id.dmx_blue_channel_item).visibility =
            if (mappings?.get("blue") == true) View.VISIBLE else View.GONE
        // Runs after visibility is set, so only the rows that are now mapped receive numbers.
        updateChannelNumsByStartAddr()
    }

    /**
     * Writes false for all twelve keys, so switching profiles never keeps fields from the previous
     * profile.
     */
    private fun mapAllFieldFalse() {
        mappings?.put("level", false)
        mappings?.put("mixColorTemp", false)
        mappings?.put("fullRangePan", false)
        mappings?.put("fullRangeTilt", false)
        mappings?.put("zoom", false)
        mappings?.put("specificPan", false)
        mappings?.put("finePan", false)
        mappings?.put("specificTilt", false)
        mappings?.put("preset", false)
        mappings?.put("red", false)
        mappings?.put("green", false)
        mappings?.put("blue", false)
    }

    // Numbers the mapped channels consecutively from the start address, stopping once channel 512 is reached.
    fun updateChannelNumsByStartAddr() {
        // With no start address nothing is renumbered, and the rows keep whatever text they
        // already had.
        if (mStartAddresss == null || mStartAddresss == 0) {
            return
        }
        // Holds the channel most recently assigned. It only grows, so the fields stay consecutive
        // and in a fixed order.
        var sortChannelnum = mStartAddresss!!
        var flagNotMore512 = true


        // The order is level, colour temperature, full pan, full tilt, zoom, specific pan, fine
        // pan, specific tilt, preset, red, green, blue. Level takes the start address itself;
        // every later mapped field increments first. Example, Tunable White from 1: level 1,
        // colour temperature 2. Example, RGBWW from 510: level 510, red 511, green 512, and blue
        // then gets empty text because the flag is cleared. Unmapped fields after level get empty
        // text; the level row is not cleared.
        if (mappings?.get("level") == true && flagNotMore512) {
            requireView().findViewById<SettingItemView>(R.id.dmx_bright_channel_item).desc = sortChannelnum.toString()
            // The flag stays true only while the channel just written is below 512, so a field
            // numbered 512 is the last one that gets a number.
            flagNotMore512 = sortChannelnum < 512

        }
        // Mapped but past 512 falls into the else branch too, so such a row shows empty text while
        // still visible.
        if (mappings?.get("mixColorTemp") == true && flagNotMore512) {
            sortChannelnum++
            requireView().findViewById<SettingItemView>(R.id.dmx_cct_channel_item).desc = sortChannelnum.toString()
            flagNotMore512 = sortChannelnum < 512
        } else {
            requireView().findViewById<SettingItemView>(R.id.dmx_cct_channel_item).desc = ""
        }
        if (mappings?.get("fullRangePan") == true && flagNotMore512) {
            sortChannelnum++
            requireView().findViewById<SettingItemView>(R.id.dmx_full_range_pan_channel_item).desc = sortChannelnum.toString()
            flagNotMore512 = sortChannelnum < 512
        } else {
            requireView().findViewById<SettingItemView>(R.id.dmx_full_range_pan_channel_item).desc = ""
        }
        if (mappings?.get("fullRangeTilt") == true && flagNotMore512) {
            sortChannelnum++
            requireView().findViewById<SettingItemView>(R.id.dmx_full_range_tilt_channel_item).desc = sortChannelnum.toString()
            flagNotMore512 = sortChannelnum < 512
        } else {
            requireView().findViewById<SettingItemView>(R.id.dmx_full_range_tilt_channel_item).desc = ""
        }
        if (mappings?.get("zoom") == true && flagNotMore512) {
            sortChannelnum++
            requireView().findViewById<SettingItemView>(R.id.dmx_beam_angle_channel_item).desc = sortChannelnum.toString()
            flagNotMore512 = sortChannelnum < 512
        } else {
            requireView().findViewById<SettingItemView>(R.id.dmx_beam_angle_channel_item).desc = ""
        }
        if (mappings?.get("specificPan") == true && flagNotMore512) {
            sortChannelnum++
            requireView().findViewById<SettingItemView>(R.id.dmx_specific_pan_channel_item).desc = sortChannelnum.toString()
            flagNotMore512 = sortChannelnum < 512
        } else {
            requireView().findViewById<SettingItemView>(R.id.dmx_specific_pan_channel_item).desc = ""
        }
        if (mappings?.get("finePan") == true && flagNotMore512) {
            sortChannelnum++
            requireView().findViewById<SettingItemView>(R.id.dmx_fine_pan_channel_item).desc = sortChannelnum.toString()
            flagNotMore512 = sortChannelnum < 512
        } else {
            requireView().findViewById<SettingItemView>(R.id.dmx_fine_pan_channel_item).desc = ""
        }
        if (mappings?.get("specificTilt") == true && flagNotMore512) {
            sortChannelnum++
            requireView().findViewById<SettingItemView>(R.id.dmx_specific_tilt_channel_item).desc = sortChannelnum.toString()
            flagNotMore512 = sortChannelnum < 512
        } else {
            requireView().findViewById<SettingItemView>(R.id.dmx_specific_tilt_channel_item).desc = ""
        }
        if (mappings?.get("preset") == true && flagNotMore512) {
            sortChannelnum++
            requireView().findViewById<SettingItemView>(R.id.dmx_preset_recall_channel_item).desc = sortChannelnum.toString()
            flagNotMore512 = sortChannelnum < 512
        } else {
            requireView().findViewById<SettingItemView>(R.id.dmx_preset_recall_channel_item).desc = ""
        }
        if (mappings?.get("red") == true && flagNotMore512) {
            sortChannelnum++
            requireView().findViewById<SettingItemView>(R.id.dmx_red_channel_item).desc = sortChannelnum.toString()
            flagNotMore512 = sortChannelnum < 512
        } else {
            requireView().findViewById<SettingItemView>(R.id.dmx_red_channel_item).desc = ""
        }
        if (mappings?.get("green") == true && flagNotMore512) {
            sortChannelnum++
            requireView().findViewById<SettingItemView>(R.id.dmx_green_channel_item).desc = sortChannelnum.toString()
            flagNotMore512 = sortChannelnum < 512
        } else {
            requireView().findViewById<SettingItemView>(R.id.dmx_green_channel_item).desc = ""
        }
        // Blue is the last field, so the flag is not updated after it.
        if (mappings?.get("blue") == true && flagNotMore512) {
            sortChannelnum++
            requireView().findViewById<SettingItemView>(R.id.dmx_blue_channel_item).desc = sortChannelnum.toString()
        } else {
            requireView().findViewById<SettingItemView>(R.id.dmx_blue_channel_item).desc = ""
        }


    }

    /**
     * For an existing item, each row shows the channel stored for its field instead of a
     * renumbered value. Only fields whose stored channel is positive are marked as mapped and made
     * visible.
     */
    private fun initPageUI() {
        if (mDMXAddr > 0) {
            // Each lookup is by this item's address and field name. A result of 0 or below counts
            // as unmapped.
            val levelChannelNum = DMXUtils.getDMXChannelNumByField(mDMXAddr, "level")
            val cctChannelNum = DMXUtils.getDMXChannelNumByField(mDMXAddr, "mixColorTemp")
            val panFullChannelNum = DMXUtils.getDMXChannelNumByField(mDMXAddr, "fullRangePan")
            val tiltFullChannelNum = DMXUtils.getDMXChannelNumByField(mDMXAddr, "fullRangeTilt")
            val beamAngleChannelNum = DMXUtils.getDMXChannelNumByField(mDMXAddr, "zoom")
            val panSpecificChannelNum = DMXUtils.getDMXChannelNumByField(mDMXAddr, "specificPan")
            val highFrequencyChannelNum = DMXUtils.getDMXChannelNumByField(mDMXAddr, "finePan")
            val tiltSpecificChannelNum = DMXUtils.getDMXChannelNumByField(mDMXAddr, "specificTilt")
            val presetRecallChannelNum = DMXUtils.getDMXChannelNumByField(mDMXAddr, "preset")
            val redChannelNum = DMXUtils.getDMXChannelNumByField(mDMXAddr, "red")
            val greenChannelNum = DMXUtils.getDMXChannelNumByField(mDMXAddr, "green")
            val blueChannelNum = DMXUtils.getDMXChannelNumByField(mDMXAddr, "blue")
            val channelNumsList = ArrayList<Int>()
            // Clears every mapping first, so only fields found in storage end up as true.
            mapAllFieldFalse()
            // The profile is derived from the mapped channels; later channel groups take precedence.
            var finalProfileType = "Default"
            if (levelChannelNum > 0) {
                channelNumsList.add(levelChannelNum)
                mappings?.put("level", true)
                requireView().findViewById<SettingItemView>(R.id.dmx_bright_channel_item).visibility = View.VISIBLE
                requireView().findViewById<SettingItemView>(R.id.dmx_bright_channel_item).desc = levelChannelNum.toString()
            }
            if (cctChannelNum > 0) {
                channelNumsList.add(cctChannelNum)
                mappings?.put("mixColorTemp", true)
                requireView().findViewById<SettingItemView>(R.id.dmx_cct_channel_item).visibility = View.VISIBLE
                requireView().findViewById<SettingItemView>(R.id.dmx_cct_channel_item).desc = cctChannelNum.toString()
                finalProfileType = "Tunable White"
            }
            if (panFullChannelNum > 0) {
                channelNumsList.add(panFullChannelNum)
                mappings?.put("fullRangePan", true)
                requireView().findViewById<SettingItemView>(R.id.dmx_full_range_pan_channel_item).visibility = View.VISIBLE
                requireView().findViewById<SettingItemView>(R.id.dmx_full_range_pan_channel_item).desc = panFullChannelNum.toString()
                finalProfileType = "Motorized Track Head"
            }
            if (tiltFullChannelNum > 0) {
                channelNumsList.add(tiltFullChannelNum)
                mappings?.put("fullRangeTilt", true)
                requireView().findViewById<SettingItemView>(R.id.dmx_full_range_tilt_channel_item).visibility = View.VISIBLE
                requireView().findViewById<SettingItemView>(R.id.dmx_full_range_tilt_channel_item).desc = tiltFullChannelNum.toString()
                finalProfileType = "Motorized Track Head"
            }
            if (beamAngleChannelNum > 0) {
                channelNumsList.add(beamAngleChannelNum)
                mappings?.put("zoom", true)
                requireView().findViewById<SettingItemView>(R.id.dmx_beam_angle_channel_item).visibility = View.VISIBLE
                requireView().findViewById<SettingItemView>(R.id.dmx_beam_angle_channel_item).desc = beamAngleChannelNum.toString()
                finalProfileType = "Motorized Track Head"
            }
            if (panSpecificChannelNum > 0) {
                channelNumsList.add(panSpecificChannelNum)
                mappings?.put("specificPan", true)
                requireView().findViewById<SettingItemView>(R.id.dmx_specific_pan_channel_item).visibility = View.VISIBLE
                requireView().findViewById<SettingItemView>(R.id.dmx_specific_pan_channel_item).desc = panSpecificChannelNum.toString()
                finalProfileType = "Motorized Track Head"
            }
            if (highFrequencyChannelNum > 0) {
                channelNumsList.add(highFrequencyChannelNum)
                mappings?.put("finePan", true)
                requireView().findViewById<SettingItemView>(R.id.dmx_fine_pan_channel_item).visibility = View.VISIBLE
                requireView().findViewById<SettingItemView>(R.id.dmx_fine_pan_channel_item).desc = highFrequencyChannelNum.toString()
                finalProfileType = "Motorized Track Head"
            }
            if (tiltSpecificChannelNum > 0) {
                channelNumsList.add(tiltSpecificChannelNum)
                mappings?.put("specificTilt", true)
                requireView().findViewById<SettingItemView>(R.id.dmx_specific_tilt_channel_item).visibility = View.VISIBLE
                requireView().findViewById<SettingItemView>(R.id.dmx_specific_tilt_channel_item).desc = tiltSpecificChannelNum.toString()
                finalProfileType = "Motorized Track Head"
            }
            if (presetRecallChannelNum > 0) {
                channelNumsList.add(presetRecallChannelNum)
                mappings?.put("preset", true)
                requireView().findViewById<SettingItemView>(R.id.dmx_preset_recall_channel_item).visibility = View.VISIBLE
                requireView().findViewById<SettingItemView>(R.id.dmx_preset_recall_channel_item).desc = presetRecallChannelNum.toString()
                finalProfileType = "Motorized Track Head"
            }
            // Colour channels are checked last, so any stored red, green or blue makes the derived
            // profile RGBWW even when pan or colour temperature channels exist. Example: level 10,
            // colour temperature 11 and red 12 give RGBWW; level 10 and colour temperature 11
            // alone give Tunable White.
            if (redChannelNum > 0) {
                channelNumsList.add(redChannelNum)
                mappings?.put("red", true)
                requireView().findViewById<SettingItemView>(R.id.dmx_red_channel_item).visibility = View.VISIBLE
                requireView().findViewById<SettingItemView>(R.id.dmx_red_channel_item).desc = redChannelNum.toString()
                finalProfileType = "RGBWW"
            }
            if (greenChannelNum > 0) {
                channelNumsList.add(greenChannelNum)
                mappings?.put("green", true)
                requireView().findViewById<SettingItemView>(R.id.dmx_green_channel_item).visibility = View.VISIBLE
                requireView().findViewById<SettingItemView>(R.id.dmx_green_channel_item).desc = greenChannelNum.toString()
                finalProfileType = "RGBWW"
            }
            if (blueChannelNum > 0) {
                channelNumsList.add(blueChannelNum)
                mappings?.put("blue", true)
                requireView().findViewById<SettingItemView>(R.id.dmx_blue_channel_item).visibility = View.VISIBLE
                requireView().findViewById<SettingItemView>(R.id.dmx_blue_channel_item).desc = blueChannelNum.toString()
                finalProfileType = "RGBWW"
            }
            // Only sets the start address when at least one channel was stored.
            if (!channelNumsList.isNullOrEmpty()) {
                // The smallest stored channel becomes the start address. Example: channels 20, 18
                // and 19 give 18.
                mStartAddresss = channelNumsList.sorted()[0]
                requireView().findViewById<SettingItemView>(R.id.siv_dmx_info_start_address).desc = mStartAddresss.toString()
            }
            // Only a group with no profile name adopts the derived one. A name already set from
            // DMXUtils is kept as it is.
            if (mDMXType == 2 && mDMXProfileTypeDes.isNullOrEmpty()) {
                mDMXProfileTypeDes = finalProfileType
                requireView().findViewById<SettingItemView>(R.id.siv_dmx_info_profile).desc = mDMXProfileTypeDes
            }
            // Existing items can be deleted, so the button is shown.
            requireView().findViewById<Button>(R.id.bt_delete_dmx).visibility = View.VISIBLE

        } else {
            // New item: the fields come from the profile name, and the channels come from the
            // start address if one is set.
            updatePageUI()

            // New items have nothing to delete, which also keeps the delete dialog from being
            // reached with address 0.
            requireView().findViewById<Button>(R.id.bt_delete_dmx).visibility = View.GONE

        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        // menu.clear removes any items already in the menu before the save menu is inflated, so
        // the toolbar shows only this fragment's actions.
        menu.clear()
        inflater.inflate(R.menu.common_menu_save, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_save -> {
                createOrUpdateDMX()

            }
        }
        // True is returned for every item, not just save, so each selection counts as handled
        // here.
        return true
    }

    /**
     * Saves the item in three stages. First it checks that a start address, a profile and valid
     * channels are present. Then it turns every visible row with a positive number into a Mapping
     * with mode 'normal'. Finally it modifies or creates the item through the presenter, showing a
     * loading indicator that the callbacks dismiss.
     */
    private fun createOrUpdateDMX() {
        val dmxMappings = ArrayList<Mapping>()

        // Checked first. A new item whose start address was never picked stops here.
        if (mStartAddresss == null) {
            toastMsg(getString(R.string.please_enter_dmx_start_address))
            return
        }

        val dmxProfileChannelView: SettingItemView = requireView().findViewById(R.id.siv_dmx_info_profile)
        val dmxProfile = dmxProfileChannelView.desc
        // The profile comes from the displayed row text, not from mDMXProfileTypeDes.
        if (dmxProfile.isNullOrEmpty()) {
            toastMsg(getString(R.string.pls_select_profile))
            return
        }
        // The check shows its own message when it fails, so this method just stops.
        if (!checkChannelNumValid()) {
            return
        }
        val brightChannelView: SettingItemView = requireView().findViewById(R.id.dmx_bright_channel_item)
        // A hidden row or text that is empty or not a number gives null, and that field is left
        // out. Zero and negative numbers are dropped by the checks further down.
        val brightChannelNum = if (brightChannelView.visibility == View.VISIBLE) brightChannelView.desc?.toIntOrNull() else null
        val cctChannelView: SettingItemView = requireView().findViewById(R.id.dmx_cct_channel_item)
        val cctChannelNum = if (cctChannelView.visibility == View.VISIBLE) cctChannelView.desc?.toIntOrNull() else null

        // Mappings are added in the same field order that renumbering uses: level, colour
        // temperature, the motor fields, then red, green, blue.
        if (brightChannelNum != null && brightChannelNum > 0) {
            dmxMappings.add(Mapping(brightChannelNum, "level", "normal"))
        }
        if (cctChannelNum != null && cctChannelNum > 0) {
            dmxMappings.add(Mapping(cctChannelNum, "mixColorTemp", "normal"))
        }

        val panFullChannelView: SettingItemView = requireView().findViewById(R.id.dmx_full_range_pan_channel_item)
        val panFullChannelNum = if (panFullChannelView.visibility == View.VISIBLE) panFullChannelView.desc?.toIntOrNull() else null
        val tiltFullChannelView: SettingItemView = requireView().findViewById(R.id.dmx_full_range_tilt_channel_item)
        val tiltFullChannelNum = if (tiltFullChannelView.visibility == View.VISIBLE) tiltFullChannelView.desc?.toIntOrNull() else null
        val beamAngleChannelView: SettingItemView = requireView().findViewById(R.id.dmx_beam_angle_channel_item)
        val beamAngleChannelNum = if (beamAngleChannelView.visibility == View.VISIBLE) beamAngleChannelView.desc?.toIntOrNull() else null
        val panSpecificChannelView: SettingItemView = requireView().findViewById(R.id.dmx_specific_pan_channel_item)
        val panSpecificChannelNum = if (panSpecificChannelView.visibility == View.VISIBLE) panSpecificChannelView.desc?.toIntOrNull() else null
        val highFrequencyChannelView: SettingItemView = requireView().findViewById(R.id.dmx_fine_pan_channel_item)
        val highFrequencyChannelNum = if (highFrequencyChannelView.visibility == View.VISIBLE) highFrequencyChannelView.desc?.toIntOrNull() else null
        val tiltSpecificChannelView: SettingItemView = requireView().findViewById(R.id.dmx_specific_tilt_channel_item)
        val tiltSpecificChannelNum = if (tiltSpecificChannelView.visibility == View.VISIBLE) tiltSpecificChannelView.desc?.toIntOrNull() else null
        val presetRecallChannelView: SettingItemView = requireView().findViewById(R.id.dmx_preset_recall_channel_item)
        val presetRecallChannelNum = if (presetRecallChannelView.visibility == View.VISIBLE) presetRecallChannelView.desc?.toIntOrNull() else null

        val redChannelView: SettingItemView = requireView().findViewById(R.id.dmx_red_channel_item)
        val redChannelNum = if (redChannelView.visibility == View.VISIBLE) redChannelView.desc?.toIntOrNull() else null
        val greenChannelView: SettingItemView = requireView().findViewById(R.id.dmx_green_channel_item)
        val greenChannelNum = if (greenChannelView.visibility == View.VISIBLE) greenChannelView.desc?.toIntOrNull() else null
        val blueChannelView: SettingItemView = requireView().findViewById(R.id.dmx_blue_channel_item)
        val blueChannelNum = if (blueChannelView.visibility == View.VISIBLE) blueChannelView.desc?.toIntOrNull() else null
        if (panFullChannelNum != null && panFullChannelNum > 0) {
            dmxMappings.add(Mapping(panFullChannelNum, "fullRangePan", "normal"))
        }
        if (tiltFullChannelNum != null && tiltFullChannelNum > 0) {
            dmxMappings.add(Mapping(tiltFullChannelNum, "fullRangeTilt", "normal"))
        }
        if (beamAngleChannelNum != null && beamAngleChannelNum > 0) {
            dmxMappings.add(Mapping(beamAngleChannelNum, "zoom", "normal"))
        }
        if (panSpecificChannelNum != null && panSpecificChannelNum > 0) {
            dmxMappings.add(Mapping(panSpecificChannelNum, "specificPan", "normal"))
        }
        if (highFrequencyChannelNum != null && highFrequencyChannelNum > 0) {
            dmxMappings.add(Mapping(highFrequencyChannelNum, "finePan", "normal"))
        }
        if (tiltSpecificChannelNum != null && tiltSpecificChannelNum > 0) {
            dmxMappings.add(Mapping(tiltSpecificChannelNum, "specificTilt", "normal"))
        }
        if (presetRecallChannelNum != null && presetRecallChannelNum > 0) {
            dmxMappings.add(Mapping(presetRecallChannelNum, "preset", "normal"))
        }

        if (redChannelNum != null && redChannelNum > 0) {
            dmxMappings.add(Mapping(redChannelNum, "red", "normal"))
        }
        if (greenChannelNum != null && greenChannelNum > 0) {
            dmxMappings.add(Mapping(greenChannelNum, "green", "normal"))
        }
        if (blueChannelNum != null && blueChannelNum > 0) {
            dmxMappings.add(Mapping(blueChannelNum, "blue", "normal"))
        }


        // Existing items are modified by their address. New items are created without one.
        if (mDMXAddr > 0) {
            showLoading(null, getString(R.string.loading_modify_dmx))
            mModifyDMXPresenter?.modifyDmx(DmxModifyRequestBean(mDMXAddr, dmxMappings, mDMXThingId, mDMXType))
        } else
        {
            val dmxSize = DMXUtils.getExistDMXSize()
            LogUtil.d("getExistDMXSize: size =$dmxSize")
            // When DMXUtils reports 64 or more existing items, creation is refused with a dialog
            // and no request is sent.
            if (dmxSize >= 64) {
                showMsgDialog(getString(R.string.com_tips),
                    getString(R.string.msg_limit_dmx_create),
                    DialogInterface.OnClickListener { dialog: DialogInterface, i: Int ->
                        dialog.dismiss()
                    },
                    null,
                    true)
                return
            }
            // The loading indicator is dismissed by showCreateDMXSuccess or showCreateDMXFail.
            showLoading(null, getString(R.string.loading_create_dmx))
            mModifyDMXPresenter?.createDmx(DmxCreateRequestBean(dmxMappings, mDMXThingId, mDMXType))
        }
        dmxMappings.clear()

    }

    /**
     * Checks the level channel for every profile, then adds the profile's own rules. Tunable White
     * checks colour temperature against other items and against level. Motorized Track Head and
     * RGBWW hand off to their list checks. Any other profile is accepted after the level check.
     * The first failing check shows a message and returns false.
     */
    private fun checkChannelNumValid(): Boolean {
        val brightChannelView: SettingItemView = requireView().findViewById(R.id.dmx_bright_channel_item)
        val brightChannelNum = if (brightChannelView.visibility == View.VISIBLE) brightChannelView.desc?.toIntOrNull() else null
        // Passes this item's own address along with the channel number to the occupancy check.
        if (brightChannelNum != null && brightChannelNum > 0 && DMXUtils.isCurrentChannelOccupied(brightChannelNum, mDMXAddr)) {
            showMsgDialog(null, String.format(getString(R.string.the_channel_num_has_been_occupied_format), brightChannelNum),
                DialogInterface.OnClickListener { di: DialogInterface, i: Int ->
                    di.dismiss()
                },
                null)
            return false
        }
        if (mDMXProfileTypeDes == "Tunable White") {
            val cctChannelView: SettingItemView = requireView().findViewById(R.id.dmx_cct_channel_item)
            val cctChannelNum = if (cctChannelView.visibility == View.VISIBLE) cctChannelView.desc?.toIntOrNull() else null

            if (cctChannelNum != null && cctChannelNum > 0 && DMXUtils.isCurrentChannelOccupied(cctChannelNum, mDMXAddr)) {
                showMsgDialog(null, String.format(getString(R.string.the_channel_num_has_been_occupied_format), cctChannelNum),
                    DialogInterface.OnClickListener { di: DialogInterface, i: Int ->
                        di.dismiss()
                    },
                    null)
                return false
            }
            // Example: level 5 with colour temperature 5 is rejected with the same-channel toast.
            if (brightChannelNum == cctChannelNum) {
                toastMsg(getString(R.string.brightness_cct_can_not_be_same_channel))
                return false
            }
        } else if (mDMXProfileTypeDes == "Motorized Track Head") {
            // The level channel is checked again in there, together with the motor fields.
            return checkMotorChannelNumValid(brightChannelNum)
        } else if (mDMXProfileTypeDes == "RGBWW") {
            return checkRGBChannelNumValid(brightChannelNum)
        }
        return true
    }

    /**
     * Builds a list of level, colour temperature, red, green and blue. Null entries, from hidden
     * rows or text that is not a number, are skipped. Each entry is checked against other items
     * first and then against the rest of the list. Example: [10, null, 11, 11, 12] passes 10 and
     * then reports 11 as duplicated.
     */
    private fun checkRGBChannelNumValid(brightChannelNum: Int?): Boolean {
        val cctChannelView: SettingItemView = requireView().findViewById(R.id.dmx_cct_channel_item)
        val cctChannelNum = if (cctChannelView.visibility == View.VISIBLE) cctChannelView.desc?.toIntOrNull() else null
        val redChannelView: SettingItemView = requireView().findViewById(R.id.dmx_red_channel_item)
        val redChannelNum = if (redChannelView.visibility == View.VISIBLE) redChannelView.desc?.toIntOrNull() else null
        val greenChannelView: SettingItemView = requireView().findViewById(R.id.dmx_green_channel_item)
        val greenChannelNum = if (greenChannelView.visibility == View.VISIBLE) greenChannelView.desc?.toIntOrNull() else null
        val blueChannelView: SettingItemView = requireView().findViewById(R.id.dmx_blue_channel_item)
        val blueChannelNum = if (blueChannelView.visibility == View.VISIBLE) blueChannelView.desc?.toIntOrNull() else null
        val channelNums = arrayListOf(brightChannelNum, cctChannelNum, redChannelNum, greenChannelNum, blueChannelNum)
        // A return false inside forEach leaves the whole method, because forEach is inline.
        channelNums.forEach {
            if (it != null && it > 0 && DMXUtils.isCurrentChannelOccupied(it, mDMXAddr)) {
                showMsgDialog(null, String.format(getString(R.string.the_channel_num_has_been_occupied_format), it),
                    DialogInterface.OnClickListener { di: DialogInterface, i: Int ->
                        di.dismiss()
                    },
                    null)
                return false
            } else if (it != null && it > 0 && isNumDuplicatedByOther(it, channelNums)) {
                showMsgDialog(null, String.format(getString(R.string.the_channel_num_has_been_duplicated_format), it),
                    DialogInterface.OnClickListener { di: DialogInterface, i: Int ->
                        di.dismiss()
                    },
                    null)
                return false
            }
        }
        return true
    }

    /**
     * Same two-stage check as the RGB version, applied to level plus the seven motor fields.
     * Colour and colour temperature channels are not compared here.
     */
    private fun checkMotorChannelNumValid(brightChannelNum: Int?): Boolean {
        val panFullChannelView: SettingItemView = requireView().findViewById(R.id.dmx_full_range_pan_channel_item)
        val panFullChannelNum = if (panFullChannelView.visibility == View.VISIBLE) panFullChannelView.desc?.toIntOrNull() else null
        val tiltFullChannelView: SettingItemView = requireView().findViewById(R.id.dmx_full_range_tilt_channel_item)
        val tiltFullChannelNum = if (tiltFullChannelView.visibility == View.VISIBLE) tiltFullChannelView.desc?.toIntOrNull() else null
        val beamAngleChannelView: SettingItemView = requireView().findViewById(R.id.dmx_beam_angle_channel_item)
        val beamAngleChannelNum = if (beamAngleChannelView.visibility == View.VISIBLE) beamAngleChannelView.desc?.toIntOrNull() else null
        val panSpecificChannelView: SettingItemView = requireView().findViewById(R.id.dmx_specific_pan_channel_item)
        val panSpecificChannelNum = if (panSpecificChannelView.visibility == View.VISIBLE) panSpecificChannelView.desc?.toIntOrNull() else null
        val highFrequencyChannelView: SettingItemView = requireView().findViewById(R.id.dmx_fine_pan_channel_item)
        val highFrequencyChannelNum = if (highFrequencyChannelView.visibility == View.VISIBLE) highFrequencyChannelView.desc?.toIntOrNull() else null

        val tiltSpecificChannelView: SettingItemView = requireView().findViewById(R.id.dmx_specific_tilt_channel_item)
        val tiltSpecificChannelNum = if (tiltSpecificChannelView.visibility == View.VISIBLE) tiltSpecificChannelView.desc?.toIntOrNull() else null

        val presetRecallChannelView: SettingItemView = requireView().findViewById(R.id.dmx_preset_recall_channel_item)
        val presetRecallChannelNum = if (presetRecallChannelView.visibility == View.VISIBLE) presetRecallChannelView.desc?.toIntOrNull() else null

        // Null and non-positive entries stay in the list but are skipped by the checks below.
        val channelNums = arrayListOf(
            brightChannelNum, panFullChannelNum, tiltFullChannelNum, beamAngleChannelNum,
            panSpecificChannelNum, highFrequencyChannelNum, tiltSpecificChannelNum, presetRecallChannelNum
        )

        channelNums.forEach {
            if (it != null && it > 0 && DMXUtils.isCurrentChannelOccupied(it, mDMXAddr)) {
                showMsgDialog(null, String.format(getString(R.string.the_channel_num_has_been_occupied_format), it),
                    DialogInterface.OnClickListener { di: DialogInterface, i: Int ->
                        di.dismiss()
                    },
                    null)
                return false
            } else if (it != null && it > 0 && isNumDuplicatedByOther(it, channelNums)) {
                showMsgDialog(null, String.format(getString(R.string.the_channel_num_has_been_duplicated_format), it),
                    DialogInterface.OnClickListener { di: DialogInterface, i: Int ->
                        di.dismiss()
                    },
                    null)

                return false
            }
        }
        return true
    }

    /**
     * Works on a copy, so the caller's list is never changed. It removes one occurrence of the
     * value and returns true if another one remains. Example: 11 in [10, 11, 11] leaves [10, 11],
     * so true; 10 leaves [11, 11], so false.
     */
    private fun isNumDuplicatedByOther(channelInt: Int, channelArray: ArrayList<Int?>): Boolean {
        val channelArrays = ArrayList<Int?>().apply {
            clear()
            addAll(channelArray)
        }
        if (channelArrays.contains(channelInt)) {
            // remove takes the element here, not an index, because in Kotlin an index removal is
            // removeAt.
            channelArrays.remove(channelInt)
            if (channelArrays.contains(channelInt)) {
                return true
            }
        }
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dmx_info
    }

    /**
     * Opens the channel picker, starting from the row's current number, or 0 when the text is
     * empty or not a number.
     */
    private fun showChannelNumDialog(dmxChannelView: SettingItemView) {
        val currentChannelNum = dmxChannelView.desc?.toIntOrNull() ?: 0
        val existingFragment = childFragmentManager.findFragmentByTag("ChannelNumDialogFragment") as? ChannelNumDialogFragment
        // Any picker already attached under the same tag is dismissed first, so repeated taps
        // leave one dialog.
        existingFragment?.dismiss()

        val dialogFragment = ChannelNumDialogFragment.newInstance(
            { channelNum: String ->
                dmxChannelView.desc = channelNum
                // An answer that is not a number sets the start address to null. Renumbering then
                // skips, and a later save asks for a start address.
                mStartAddresss = channelNum.toIntOrNull()
                // Renumbers every mapped channel from the new address, overwriting the stored
                // numbers that initPageUI showed.
                updateChannelNumsByStartAddr()
            },
            currentChannelNum,
            ""
        )

        // commitAllowingStateLoss lets the dialog be added even after the fragment state was
        // saved. The cost is that the addition may be lost on restore.
        childFragmentManager.beginTransaction()
            .apply {
                add(dialogFragment, "ChannelNumDialogFragment")
            }
            .commitAllowingStateLoss()

    }

    /**
     * Titles the toolbar with the name of the fixture, group or automation picked by mDMXType. A
     * non-positive type or id, any other type, or a record that is not found gives an empty title.
     */
    private fun initToolBar() {
        val groupName = if (mDMXType > 0 && mDMXThingId > 0) {
            when (mDMXType) {
                1 -> {
                    val fixture = FixtureDbUtils.getFixture(mDMXThingId)
                    fixture?.name ?: ""
                }
                2 -> {
                    val group = GroupDbUtils.getGroup(mDMXThingId)
                    group?.name ?: ""
                }
                3 -> {
                    val automationBean = AutoDbUtils.getAutomation(mDMXThingId)
                    automationBean?.name ?: ""
                }
                else -> ""
            }
        } else {
            ""
        }
        toolbar_title = groupName
        setToolbarTitle(groupName, true)
        // Called after the title so both toolbar settings apply to this fragment's screen.
        setToolbarBackButton(false, true)
    }

    /**
     * Creation closes the whole activity. Modify and delete successes go back one step instead.
     */
    override fun showCreateDMXSuccess() {
        dismissLoading()
        toastMsg(getString(R.string.com_success))
        activity?.finish()
    }

    /**
     * The screen stays open with the entered values, so the user can save again.
     */
    override fun showCreateDMXFail() {
        dismissLoading()
        toastMsg(getString(R.string.com_failed))
    }

    /**
     * Going back one step leaves the hosting screen.
     */
    override fun showModifyDMXSuccess() {
        dismissLoading()
        toastMsg(getString(R.string.com_success))
        activity?.onBackPressed()
    }

    /**
     * Same handling as a failed create: the loading indicator closes and the screen stays open.
     */
    override fun showModifyDMXFail() {
        dismissLoading()
        toastMsg(getString(R.string.com_failed))

    }

    /**
     * dismissLoading runs even though the delete confirmation does not show a loading indicator.
     */
    override fun deleteSuccess() {
        dismissLoading()
        toastMsg(getString(R.string.com_success))
        activity?.onBackPressed()
    }

    /**
     * The item stays on screen unchanged.
     */
    override fun deleteFail() {
        dismissLoading()
        toastMsg(getString(R.string.com_failed))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only detaches the view here. The presenter lives on until onDestroy.
        mModifyDMXPresenter?.detach()

    }

    /**
     * Clears the shared companion state. The start address, which onCreate never sets, would
     * otherwise carry over into the next item's fragment. Because the fields are shared, any other
     * live instance loses them too.
     */
    override fun onDestroy() {
        super.onDestroy()
        mModifyDMXPresenter?.destroy()
        mModifyDMXPresenter = null
        toolbar_title = null
        mappings = null
        mDMXProfileTypeDes = null
        mStartAddresss = null
    }


}
