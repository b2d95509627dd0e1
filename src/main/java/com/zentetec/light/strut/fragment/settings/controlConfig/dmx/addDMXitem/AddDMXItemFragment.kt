/*
 * Shows every stored fixture and every group except address 255 in two collapsible lists, and
 * tapping an entry opens the DMX modify screen for that address and finishes the current activity.
 * initViews builds both adapters over the fragment's own lists and wires the item clicks and arrow
 * toggles. lazyFetchData later clears and refills those same lists and notifies the adapters; if
 * it ran before initViews, its notify calls would do nothing because of the safe calls. Each arrow
 * flag records whether its list is collapsed, and the two private arrow helpers swap the icon and
 * hide or show the list together.
 */
package com.zentetec.light.strut.fragment.settings.controlConfig.dmx.addDMXitem

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.adapter.CustomBaseAdapter
import com.zentetec.light.common.listener.OnSingleClickListener
import com.zentetec.light.common.realmObject.FixtureObject
import com.zentetec.light.common.realmObject.GroupObject
import com.zentetec.light.common.utils.FixtureDbUtils
import com.zentetec.light.common.utils.GroupDbUtils
import com.zentetec.light.strut.R
import com.zentetec.light.strut.activity.SettingsActivity
import com.zentetec.light.strut.utils.ArrayBgUtils

class AddDMXItemFragment : BaseFragment() {

    /**
     * The fixture adapter is built over this list, and lazyFetchData clears and refills it in
     * place rather than assigning a new list, so the adapter keeps seeing the current contents.
     */
    private val mAllFixturesList = ArrayList<FixtureObject>()
    private val mAllGroupsList = ArrayList<GroupObject>()
    private var mAddDMXFixtureAdapter: AddDMXFixtureAdapter? = null
    /**
     * False means the fixture list shows the down arrow and is visible; the first click sets it to
     * true and collapses the list.
     */
    private var isFixtureArrowUp = false
    private var mAddDMXGroupAdapter: AddDMXGroupAdapter? = null
    private var isGroupArrowUp = false

    companion object {
        @JvmStatic
        fun newInstance(): AddDMXItemFragment {
            return AddDMXItemFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_add_dmx_item
    }

    override fun initViews() {
        initToolbar()

        // Both lists reuse the home device row layout, so each binder must set that row's offline
        // panel itself.
        mAddDMXFixtureAdapter = AddDMXFixtureAdapter(R.layout.adapter_item_home_device, mAllFixturesList)
        requireView().findViewById<RecyclerView>(R.id.add_dmx_fixture_recycler).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.add_dmx_fixture_recycler).adapter = mAddDMXFixtureAdapter
        requireView().findViewById<RecyclerView>(R.id.add_dmx_fixture_recycler).isNestedScrollingEnabled = false

        mAddDMXGroupAdapter = AddDMXGroupAdapter(R.layout.adapter_item_home_device, mAllGroupsList)
        requireView().findViewById<RecyclerView>(R.id.add_dmx_group_recycler).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.add_dmx_group_recycler).adapter = mAddDMXGroupAdapter
        requireView().findViewById<RecyclerView>(R.id.add_dmx_group_recycler).isNestedScrollingEnabled = false

        // Only online fixtures can be opened for DMX modification
        mAddDMXFixtureAdapter?.setOnItemClickListener { view, fixtureObject, position ->
            if (fixtureObject?.isOnline!!) {
                // The last argument is 1 here and 2 in the group handler, which is the only
                // difference between the two calls besides the address.
                SettingsActivity.startDMXModifyfragment(
                    context,
                    0,
                    fixtureObject.addr,
                    1
                )
                // Finishing the activity removes this picker, so going back from the modify screen
                // does not return here.
                activity?.finish()
            }
        }

        // Unlike fixtures, groups have no online check, so every listed group opens on tap.
        mAddDMXGroupAdapter?.setOnItemClickListener { view, groupObject, position ->
            SettingsActivity.startDMXModifyfragment(
                context,
                0,
                groupObject.addr,
                2
            )
            activity?.finish()
        }

        requireView().findViewById<TextView>(R.id.add_dmx_fixture_arrow).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                // The flag flips before the branch, so it already holds the new state: from false,
                // one click gives true and calls upArrowUI, a second click gives false and calls
                // downArrowUI.
                isFixtureArrowUp = !isFixtureArrowUp
                if (isFixtureArrowUp) {
                    upArrowUI(
                        requireView().findViewById<TextView>(R.id.add_dmx_fixture_arrow),
                        requireView().findViewById<RecyclerView>(R.id.add_dmx_fixture_recycler)
                    )
                } else {
                    downArrowUI(
                        requireView().findViewById<TextView>(R.id.add_dmx_fixture_arrow),
                        requireView().findViewById<RecyclerView>(R.id.add_dmx_fixture_recycler)
                    )
                }
            }
        })

        requireView().findViewById<TextView>(R.id.add_dmx_group_arrow).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                // Same toggle as the fixture arrow, kept in a separate flag so each list collapses
                // on its own.
                isGroupArrowUp = !isGroupArrowUp
                if (isGroupArrowUp) {
                    upArrowUI(
                        requireView().findViewById<TextView>(R.id.add_dmx_group_arrow),
                        requireView().findViewById<RecyclerView>(R.id.add_dmx_group_recycler)
                    )
                } else {
                    downArrowUI(
                        requireView().findViewById<TextView>(R.id.add_dmx_group_arrow),
                        requireView().findViewById<RecyclerView>(R.id.add_dmx_group_recycler)
                    )
                }
            }

        })
    }

    private fun initToolbar() {
        setToolbarTitle(getString(R.string.add_an_item), true)
        setToolbarBackButton(false, true)
    }

    /**
     * Reads both tables again on every call, so rows reflect the current database rather than an
     * earlier snapshot.
     */
    override fun lazyFetchData() {
        //get all fixture
        val fixtures = FixtureDbUtils.getAllFixtures()
        //get all groups, except the one with address 255
        var groupObjects: List<GroupObject> = GroupDbUtils.getAllGroups()
        val tmpGroupObjects = ArrayList<GroupObject>()
        groupObjects.forEach {
            if (it.addr != 255) {
                tmpGroupObjects.add(it)
            }
        }
        // From here on only the filtered copy is used, so address 255 never reaches the group
        // list.
        groupObjects = tmpGroupObjects

        // Clearing before adding keeps repeated fetches from duplicating rows; with nothing
        // stored, both lists end up empty.
        mAllFixturesList.clear()
        mAllGroupsList.clear()

        if (fixtures.isNotEmpty()) {
            for (fixture in fixtures) {
                mAllFixturesList.add(fixture)
            }
        }

        if (groupObjects.isNotEmpty()) {
            for (group in groupObjects) {
                mAllGroupsList.add(group)
            }
        }

        // Notified only after both lists are complete, so each adapter redraws once with the full
        // data.
        mAddDMXFixtureAdapter?.notifyDataSetChanged()
        mAddDMXGroupAdapter?.notifyDataSetChanged()
    }

    /**
     * Expanded state: down arrow as the TextView's right-hand drawable, and the list shown.
     */
    private fun downArrowUI(arrowTitle: TextView, recyclerView: RecyclerView) {
        val drawable = resources.getDrawable(
            android.R.drawable.arrow_down_float,
            null
        )
        // mutate() gives this drawable state of its own, separate from other drawables loaded from
        // the same resource.
        drawable.mutate()
        arrowTitle.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            drawable,
            null
        )
        recyclerView.visibility = View.VISIBLE
    }

    private fun upArrowUI(arrowTitle: TextView, recyclerView: RecyclerView) {
        val drawable = resources.getDrawable(
            android.R.drawable.arrow_up_float,
            null
        )
        drawable.mutate()
        arrowTitle.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            drawable,
            null
        )
        // GONE removes the list from layout entirely, so the section below moves up rather than
        // leaving blank space.
        recyclerView.visibility = View.GONE
    }

    /**
     * A nested class, so unlike the group adapter it holds no reference to the fragment.
     */
    class AddDMXFixtureAdapter(layoutId: Int, list: List<FixtureObject>) :
        CustomBaseAdapter<FixtureObject, AddDMXFixtureAdapter.AddDMXFixtureHolder>(layoutId, list) {

        override fun onCreateCustomViewHolder(view: View): AddDMXFixtureHolder {
            return AddDMXFixtureHolder(view)
        }

        override fun onBindCustomViewHolder(
            addDMXFixtureHolder: AddDMXFixtureHolder,
            fixtureObject: FixtureObject
        ) {
            try {
                // A row whose object is no longer valid is left untouched, so a reused view keeps
                // whatever it showed before.
                if (fixtureObject.isValid) {
                    if (TextUtils.isEmpty(fixtureObject.bgName)) {
                        val position: Int = addDMXFixtureHolder.adapterPosition
                        // The palette is cycled by position: if it held 4 entries, position 5
                        // would use index 5 % 4 = 1.
                        val detaBg: Int = position % ArrayBgUtils.mArrayBgs.size
                        addDMXFixtureHolder.itemView.setBackgroundResource(ArrayBgUtils.mArrayBgs.get(detaBg))
                    } else {
                        // getIdentifier returns 0 when no drawable has that name, and
                        // setBackgroundResource(0) then clears the background.
                        val resID: Int = addDMXFixtureHolder.itemView.context.resources.getIdentifier(
                            fixtureObject.bgName,
                            "drawable",
                            addDMXFixtureHolder.itemView.context.packageName
                        )
                        addDMXFixtureHolder.itemView.setBackgroundResource(resID)
                    }

                    // The offline panel is set in both branches because views are reused and would
                    // otherwise keep the last row's state.
                    if (fixtureObject.isOnline) {
                        addDMXFixtureHolder.layOffline.visibility = View.GONE
                    } else {
                        addDMXFixtureHolder.layOffline.visibility = View.VISIBLE
                    }
                    addDMXFixtureHolder.tvName.text = fixtureObject.name
                }
            } catch (e: Exception) {
                // Any failure while binding is only printed, leaving the row partly bound.
                e.printStackTrace()
            }
        }

        /**
         * Looks up its views once when the holder is created, so binding only assigns values.
         */
        inner class AddDMXFixtureHolder(itemView: View) :
            CustomBaseAdapter<FixtureObject, AddDMXFixtureAdapter.AddDMXFixtureHolder>.CustomBaseHolder(
                itemView
            ) {
            val tvName: TextView = itemView.findViewById(R.id.tv_home_device_name)
            val layOffline: LinearLayout = itemView.findViewById(R.id.ll_offline_layout)
            val tv_delete: TextView = itemView.findViewById(R.id.tv_offline_delete)
        }
    }

    /**
     * An inner class, so it holds a reference to the fragment.
     */
    inner class AddDMXGroupAdapter(layoutId: Int, list: ArrayList<GroupObject>) :
        CustomBaseAdapter<GroupObject, AddDMXGroupAdapter.EditAutoGroupHolder>(layoutId, list) {
        override fun onCreateCustomViewHolder(view: View): EditAutoGroupHolder {
            return EditAutoGroupHolder(view)
        }

        override fun onBindCustomViewHolder(
            groupholder: EditAutoGroupHolder,
            groupObject: GroupObject
        ) {
            try {
                if (groupObject.isValid) {
                    if (TextUtils.isEmpty(groupObject.bgName)) {
                        val position: Int = groupholder.adapterPosition
                        val detaBg: Int = position % ArrayBgUtils.mArrayBgs.size
                        groupholder.itemView.setBackgroundResource(ArrayBgUtils.mArrayBgs.get(detaBg))
                    } else {
                        val resID: Int = groupholder.itemView.context.resources.getIdentifier(
                            groupObject.bgName,
                            "drawable",
                            groupholder.itemView.context.packageName
                        )
                        groupholder.itemView.setBackgroundResource(resID)
                    }

                    groupholder.tvName.text = groupObject.name
                    // Groups have no online state here, so the shared row's offline panel is
                    // always hidden.
                    groupholder.layOffline.visibility = View.GONE
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Same lookups as the fixture holder, since both use the same row layout.
         */
        inner class EditAutoGroupHolder(itemView: View) :
            CustomBaseAdapter<GroupObject, EditAutoGroupHolder>.CustomBaseHolder(itemView) {
            val tvName: TextView = itemView.findViewById(R.id.tv_home_device_name)
            val layOffline: LinearLayout = itemView.findViewById(R.id.ll_offline_layout)
            val tv_delete: TextView = itemView.findViewById(R.id.tv_offline_delete)
        }
    }
}
