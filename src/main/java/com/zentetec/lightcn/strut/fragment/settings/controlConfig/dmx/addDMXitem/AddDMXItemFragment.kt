/*
 * Shows every stored fixture and group in two collapsible lists so the user can pick one to open
 * the DMX modify screen. initViews builds both adapters over the fragment's own backing lists and
 * wires the row clicks and arrow toggles. lazyFetchData later refills those same lists in place
 * from the database helpers and tells the adapters to redraw. Choosing an item starts the modify
 * screen with a type code, 1 for a fixture and 2 for a group, and then finishes the host activity.
 * Rows with no stored background name get one from a shared background array, chosen by row
 * position.
 */
package com.zentetec.lightcn.strut.fragment.settings.controlConfig.dmx.addDMXitem

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.adapter.CustomBaseAdapter
import com.zentetec.lightcn.common.listener.OnSingleClickListener
import com.zentetec.lightcn.common.realmObject.FixtureObject
import com.zentetec.lightcn.common.realmObject.GroupObject
import com.zentetec.lightcn.common.utils.FixtureDbUtils
import com.zentetec.lightcn.common.utils.GroupDbUtils
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.activity.SettingsActivity
import com.zentetec.lightcn.strut.utils.ArrayBgUtils
import kotlinx.android.synthetic.main.fragment_add_dmx_item.*

class AddDMXItemFragment : BaseFragment() {

    // The adapter keeps a reference to this list, so it is cleared and refilled in place rather
    // than replaced. That way the adapter always sees the current contents.
    private val mAllFixturesList = ArrayList<FixtureObject>()
    private val mAllGroupsList = ArrayList<GroupObject>()
    private var mAddDMXFixtureAdapter: AddDMXItemFragment.AddDMXFixtureAdapter? = null
    private var mAddDMXGroupAdapter: AddDMXGroupAdapter? = null

    // Per-section toggle state. False means expanded, with the list visible and a down arrow; the
    // first tap flips it to true and hides the list.
    private var isFixtureArrowUp = false
    private var isGroupArrowUp = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_add_dmx_item
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initViews() {
        initToolbar()

        mAddDMXFixtureAdapter = AddDMXFixtureAdapter(
            R.layout.adapter_item_home_device,
            mAllFixturesList
        )
        add_dmx_fixture_recycler.layoutManager = LinearLayoutManager(context)
        add_dmx_fixture_recycler.adapter = mAddDMXFixtureAdapter
        add_dmx_fixture_recycler.isNestedScrollingEnabled = false

        mAddDMXGroupAdapter = AddDMXGroupAdapter(
            R.layout.adapter_item_home_device,
            mAllGroupsList
        )
        add_dmx_group_recycler.layoutManager = LinearLayoutManager(context)
        add_dmx_group_recycler.adapter = mAddDMXGroupAdapter
        add_dmx_group_recycler.isNestedScrollingEnabled = false

        // Only online fixtures open the modify screen, and tapping an offline row does nothing.
        // The trailing 1 marks the item as a fixture, and the leading 0 is passed unchanged.
        mAddDMXFixtureAdapter?.setOnItemClickListener { v, addr, pos ->
            if (addr.isOnline) {
                SettingsActivity.startDMXModifyfragment(context, 0, addr.addr, 1)
                // Finishing the host activity closes this picker once the modify screen has been
                // started.
                activity?.finish()
            }
        }

        // Group rows have no online check, so every tap opens the modify screen with type 2.
        mAddDMXGroupAdapter?.setOnItemClickListener { v, addr, pos ->
            SettingsActivity.startDMXModifyfragment(context, 0, addr.addr, 2)
            activity?.finish()
        }

        add_dmx_fixture_arrow.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                // The flag is flipped first and the icon is then chosen from the new state, so
                // each tap alternates between collapsed and expanded.
                isFixtureArrowUp = !isFixtureArrowUp
                val arrowUp = add_dmx_fixture_arrow
                val fixtureRecycler = add_dmx_fixture_recycler
                if (isFixtureArrowUp) {
                    upArrowUI(arrowUp, fixtureRecycler)
                } else {
                    downArrowUI(arrowUp, fixtureRecycler)
                }
            }
        })

        add_dmx_group_arrow.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                isGroupArrowUp = !isGroupArrowUp
                val arrowUp = add_dmx_group_arrow
                val globalRecycler = add_dmx_group_recycler
                if (isGroupArrowUp) {
                    upArrowUI(arrowUp, globalRecycler)
                } else {
                    downArrowUI(arrowUp, globalRecycler)
                }
            }
        })
    }

    private fun initToolbar() {
        setToolbarTitle(getString(R.string.add_an_item), true)
        setToolbarBackButton(false, true)
    }


    // Each run reloads both lists from the database helpers. Clearing first keeps repeated calls
    // from duplicating rows. An empty query result simply skips the copy loop and leaves the list
    // empty.
    override fun lazyFetchData() {
        val allFixturesList = FixtureDbUtils.allFixtures
        val allGroupsList = GroupDbUtils.getAllGroups()
        mAllFixturesList.clear()
        mAllGroupsList.clear()
        if (!allFixturesList.isEmpty()) {
            for (fixture in allFixturesList) {
                mAllFixturesList.add(fixture)
            }
        }
        if (!allGroupsList.isEmpty()) {
            for (group in allGroupsList) {
                mAllGroupsList.add(group)
            }
        }
        // If this runs before initViews, the adapters are still null and these calls are skipped.
        // The adapters then pick up the already filled lists when they are created.
        mAddDMXFixtureAdapter?.notifyDataSetChanged()
        mAddDMXGroupAdapter?.notifyDataSetChanged()
    }

    // Expanded look: a down arrow at the end of the title and the list visible. Calling mutate
    // gives this drawable its own state instead of sharing it with other uses of the same
    // resource.
    private fun downArrowUI(arrowTitle: TextView, recyclerView: RecyclerView) {
        val drawableDown = resources.getDrawable(
            android.R.drawable.arrow_down_float,
            null
        )
        drawableDown.mutate()
        arrowTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableDown, null)
        recyclerView.visibility = View.VISIBLE
    }

    // Collapsed look: an up arrow, and the list set to GONE so it takes no layout space.
    private fun upArrowUI(arrowTitle: TextView, recyclerView: RecyclerView) {
        val darwableUp = resources.getDrawable(android.R.drawable.arrow_up_float, null)
        darwableUp.mutate()
        arrowTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, darwableUp, null)
        recyclerView.visibility = View.GONE
    }


    // Nested without inner, so it holds no fragment reference. It binds fixture rows into the
    // shared home-device row layout.
    class AddDMXFixtureAdapter constructor(layoutId: Int, list: List<FixtureObject>) :
        CustomBaseAdapter<FixtureObject, AddDMXFixtureAdapter.AddDMXFixtureHolder>(layoutId, list) {

        override fun onCreateCustomViewHolder(view: View): AddDMXFixtureHolder {
            return AddDMXFixtureHolder(view)
        }

        override fun onBindCustomViewHolder(
            addDMXFixtureHolder: AddDMXFixtureHolder,
            fixtureObject: FixtureObject
        ) {
            try {
                // Rows whose Realm object is no longer valid are left unbound. Any exception
                // during binding is printed and swallowed, which can leave a row partly bound.
                if (fixtureObject.isValid) {
                    if (TextUtils.isEmpty(fixtureObject.bgName)) {
                        // Cycles through the shared backgrounds by position. For example, with 4
                        // backgrounds the row at position 6 gets index 2, so the colours repeat
                        // every 4 rows.
                        val position = addDMXFixtureHolder.adapterPosition % ArrayBgUtils.mArrayBgs.size
                        addDMXFixtureHolder.itemView.setBackgroundResource(ArrayBgUtils.mArrayBgs[position])
                    } else {
                        // Resolves the stored name to a drawable in the app's own package.
                        // getIdentifier returns 0 when nothing matches, and
                        // setBackgroundResource(0) removes the background.
                        val res: Int =
                            addDMXFixtureHolder.itemView.context.getResources().getIdentifier(
                                fixtureObject.bgName,
                                "drawable", addDMXFixtureHolder.itemView.context
                                    .getPackageName()
                            )
                        addDMXFixtureHolder.itemView.setBackgroundResource(res)
                    }

                    // The offline overlay appears exactly for the fixtures that the click handler
                    // ignores.
                    if (fixtureObject.isOnline) {
                        addDMXFixtureHolder.layOffline.visibility = View.GONE
                    } else {
                        addDMXFixtureHolder.layOffline.visibility = View.VISIBLE
                    }
                    addDMXFixtureHolder.tvName.text = fixtureObject.name
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        inner class AddDMXFixtureHolder(itemView: View) :
            CustomBaseAdapter<FixtureObject, AddDMXFixtureHolder>.CustomBaseHolder(itemView) {

            val tvName = (itemView.findViewById<View>(R.id.tv_home_device_name) as TextView)
            val layOffline = (itemView.findViewById<View>(R.id.ll_offline_layout) as LinearLayout)
            val tv_delete = (itemView.findViewById<View>(R.id.tv_offline_delete) as TextView)
        }
    }

    // An inner class, so it holds a fragment reference. It applies the same background rule as the
    // fixture adapter.
    inner class AddDMXGroupAdapter constructor(
        layoutId: Int,
        list: ArrayList<GroupObject>
    ) : CustomBaseAdapter<GroupObject, AddDMXGroupAdapter.EditAutoGroupHolder>(layoutId, list) {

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
                        val position = groupholder.adapterPosition % ArrayBgUtils.mArrayBgs.size
                        groupholder.itemView.setBackgroundResource(ArrayBgUtils.mArrayBgs[position])
                    } else {
                        val res: Int = groupholder.itemView.context.getResources().getIdentifier(
                            groupObject.bgName, "drawable",
                            groupholder.itemView.context.packageName
                        )
                        groupholder.itemView.setBackgroundResource(res)
                    }
                    groupholder.tvName.text = groupObject.name
                    // Groups carry no online state here, so their offline overlay is always hidden
                    // and every group row stays clickable.
                    groupholder.layOffline.visibility = View.GONE
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        inner class EditAutoGroupHolder(itemView: View) :
            CustomBaseAdapter<GroupObject, EditAutoGroupHolder>.CustomBaseHolder(itemView) {

            val tvName = itemView.findViewById<View>(R.id.tv_home_device_name) as TextView
            val layOffline = itemView.findViewById<View>(R.id.ll_offline_layout) as LinearLayout
            val tv_delete = itemView.findViewById<View>(R.id.tv_offline_delete) as TextView
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): AddDMXItemFragment {
            return AddDMXItemFragment()
        }
    }
}
