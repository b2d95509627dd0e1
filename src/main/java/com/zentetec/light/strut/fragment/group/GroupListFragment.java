/*
 * Shows the stored groups in a single-column list and lets the user open a group for editing, or
 * start a new one, through the hosting GroupActivity. Data comes from the default Realm:
 * lazyFetchData opens it, fills the list if any group exists, and registers a change listener that
 * reloads the list on later Realm changes. mList is the same instance the adapter holds, so it is
 * refilled in place and the adapter notified instead of being replaced. onDestroy unregisters the
 * listener and closes the Realm.
 */
package com.zentetec.light.strut.fragment.group;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentetec.light.common.BaseFragment;
import com.zentetec.light.common.adapter.CustomBaseAdapter;
import com.zentetec.light.common.realmObject.GroupObject;
import com.zentetec.light.common.utils.LogUtil;
import com.zentetec.light.strut.R;
import com.zentetec.light.strut.activity.GroupActivity;
import com.zentetec.light.strut.adapter.GroupsAdapter;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class GroupListFragment extends BaseFragment {

    public static GroupListFragment newInstance() {
        return new GroupListFragment();
    }

    private static final String TAG = "GroupListFragment";

    /**
     * Shared with the adapter; only cleared and refilled, never reassigned.
     */
    private List<GroupObject> mList = new ArrayList<>();

    private RecyclerView mRecyclerView;

    private Realm mRealm;
    private GroupActivity mGroupActivity;
    private GroupsAdapter mTempGroupAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tempgroup;
    }

    @Override
    protected void initViews() {
        LogUtil.d(TAG, "initViews: ");

        initToolbar();

        mRecyclerView = findView(R.id.group_recycler_view);
        // A span count of 1 makes the grid a plain vertical single-column list.
        GridLayoutManager layoutManager = new GridLayoutManager(requireContext(),
                1, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        // Starts the new adapter empty; rows appear only after setGroupList runs.
        mList.clear();
        mTempGroupAdapter = new GroupsAdapter(mList);
        mRecyclerView.setAdapter(mTempGroupAdapter);
        mTempGroupAdapter.setOnItemClickListener(new CustomBaseAdapter.OnItemClickListener<GroupObject>() {
            @Override
            public void onItemClick(View view, GroupObject groupObject, int pos) {
                // Passing the group's address opens that group for editing; the add action passes
                // null instead.
                mGroupActivity.startCreateOrEditGroupFromInner(groupObject.getAddr());
            }
        });
    }

    private void initData() {
        LogUtil.d(TAG, "initData: ");
        if (mRealm == null) {
            mRealm = Realm.getDefaultInstance();
        }

        // Counts every stored group, including address 255, which setGroupList later filters out.
        List<GroupObject> groups = new ArrayList<>(mRealm.where(GroupObject.class).findAll());

        if (groups.size() > 0) {
            setGroupList();
        }

        // Registered after the first load; from then on setGroupList reruns after each Realm
        // change.
        mRealm.addChangeListener(mRealmChangeListener);
    }

    private void initToolbar() {
        setHasOptionsMenu(true);
        setToolbarTitle(getString(R.string.groups), true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes existing items so that only the items inflated from menu_home are shown.
        menu.clear();
        inflater.inflate(R.menu.menu_home, menu);
        menu.findItem(R.id.menu_help).setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.menu_home_add) {
            // Creation is blocked once the limit is reached; otherwise the host activity opens the
            // create screen.
            if (isNeedLimitCreat()) {
                showMsgDialog(getString(R.string.WAC_STRUT),
                        getString(R.string.msg_limit_group_create),
                        (dialog, which) -> dialog.dismiss(),
                        null, true);
            } else {
                mGroupActivity.startCreateOrEditGroupFromInner(null);
            }
        }
        // Every selected item is reported as handled.
        return true;
    }

    /**
     * Returns true once 64 or more groups are stored (64 blocks creation, 63 allows it); it counts
     * every GroupObject and returns false if the Realm has not been opened yet.
     */
    private boolean isNeedLimitCreat() {
        if (mRealm != null) {
            RealmResults<GroupObject> groupObjects = mRealm.where(GroupObject.class).findAll();
            if (groupObjects != null) {
                List<GroupObject> realmList = mRealm.copyFromRealm(groupObjects);
                return realmList != null && realmList.size() >= 64;
            }
        }
        return false;
    }

    @Override
    protected void lazyFetchData() {
        initData();
    }

    private void setGroupList() {
        if (mRealm != null) {
            // Skips the group at address 255 and sorts by name, copying the results into a plain
            // list before mList is refilled.
            List<GroupObject> groups = new ArrayList<>(mRealm.where(GroupObject.class)
                    .notEqualTo("addr", 255)
                    .findAll().sort("name"));
            mList.clear();
            mList.addAll(groups);
            // The whole list is replaced, so a full refresh is used instead of item-level updates.
            mTempGroupAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The click and menu handlers use mGroupActivity, so they depend on the host being a
        // GroupActivity.
        if (context instanceof GroupActivity) {
            mGroupActivity = (GroupActivity) context;
        }
    }

    @Override
    public void onDestroyView() {
        LogUtil.d(TAG, "onDestroyView: ");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mList.clear();
        mTempGroupAdapter = null;
        // The listener is removed before the Realm is closed, and the Realm is only closed if
        // lazyFetchData opened it.
        if (mRealm != null) {
            mRealm.removeChangeListener(mRealmChangeListener);
            mRealmChangeListener = null;
            mRealm.close();
        }
        mRealm = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mGroupActivity = null;
    }

    /**
     * Reloads the list after every committed change to the Realm, not only changes to groups.
     */
    RealmChangeListener mRealmChangeListener = new RealmChangeListener<Realm>() {
        @Override
        public void onChange(Realm element) {
            LogUtil.d(TAG, "RealmChangeListener onChange: the realm have change");
            setGroupList();
        }
    };
}
