/*
 * Shows every stored group, sorted by name, in a single-column list, and sends clicks and the add
 * action to the hosting GroupActivity so it can open the create or edit screen. The Realm is
 * opened lazily in lazyFetchData; a Realm change listener then refills the shared list and
 * refreshes the adapter whenever stored data changes. Creating a group is refused with a dialog
 * once 64 groups exist. onAttach and onDetach bind and clear the activity, and onDestroy removes
 * the listener before closing the Realm.
 */
package com.zentetec.lightcn.strut.fragment.group;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentetec.lightcn.common.BaseFragment;
import com.zentetec.lightcn.common.adapter.CustomBaseAdapter;
import com.zentetec.lightcn.common.realmObject.GroupObject;
import com.zentetec.lightcn.common.utils.LogUtil;
import com.zentetec.lightcn.strut.R;
import com.zentetec.lightcn.strut.activity.GroupActivity;
import com.zentetec.lightcn.strut.adapter.GroupsAdapter;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class GroupListFragment extends BaseFragment {
    private static final String TAG = "GroupListFragment";
    private RecyclerView mRecyclerView;
    private GroupsAdapter mTempGroupAdapter;
    /**
     * Owned by this fragment and handed to the adapter, which reads it directly, so it is changed
     * in place (clear and addAll) rather than replaced.
     */
    private List<GroupObject> mList = new ArrayList<>();
    /**
     * Stays null unless the host context is a GroupActivity, in which case the click and add
     * handlers would fail.
     */
    private GroupActivity mGroupActivity;
    /**
     * Null until lazyFetchData runs, so the group limit check passes until then.
     */
    private Realm mRealm;

    public static GroupListFragment newInstance() {
        return new GroupListFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tempgroup;
    }

    @Override
    protected void initViews() {
        LogUtil.d(TAG, "initViews: ");
        initToolbar();

        mRecyclerView = (RecyclerView) findView(R.id.group_recycler_view);
        // A span count of 1 makes the grid a plain vertical list with one group per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(requireContext(), 1, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        mList.clear();
        mTempGroupAdapter = new GroupsAdapter(mList);
        mRecyclerView.setAdapter(mTempGroupAdapter);
        mTempGroupAdapter.setOnItemClickListener(new CustomBaseAdapter.OnItemClickListener<GroupObject>() {
            @Override
            public void onItemClick(View view, GroupObject object, int position) {
                // Passes the clicked group's address, telling the activity to edit an existing
                // group rather than create one.
                mGroupActivity.startCreateOrEditGroupFromInner(object.getAddr());
            }
        });
    }

    private void initData() {
        LogUtil.d(TAG, "initData: ");
        if (mRealm == null) {
            mRealm = Realm.getDefaultInstance();
        }
        List<GroupObject> groupObjectList = mRealm.where(GroupObject.class).findAll();
        // Copied into an ArrayList only to check whether any group exists.
        List<GroupObject> results = new ArrayList<GroupObject>(groupObjectList);
        // With no groups the list stays empty, but the listener below is still added, so the first
        // saved group fills the list.
        if (results.size() > 0) {
            setGroupList();
        }
        // Listens to the whole Realm, so a change to any stored object, not only groups, reloads
        // the list.
        mRealm.addChangeListener(mRealmChangeListener);
    }

    private void initToolbar() {
        setHasOptionsMenu(true);
        setToolbarTitle(getString(R.string.groups), true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears items left by other menus first, so inflating menu_home does not duplicate
        // entries.
        menu.clear();
        inflater.inflate(R.menu.menu_home, menu);
        menu.findItem(R.id.menu_help).setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.menu_home_add) {
            if (isNeedLimitCreat()) {
                showMsgDialog(getString(R.string.STRUT), getString(R.string.msg_limit_group_create), (dialogInterface, i) -> dialogInterface.dismiss(), null, true);
            } else {
                // Null means no existing group, so the activity opens the create flow.
                mGroupActivity.startCreateOrEditGroupFromInner(null);
            }
        }
        // Returns true for every item, including ones this fragment does not handle.
        return true;
    }

    /**
     * True only when the Realm is open and holds 64 or more groups, e.g. 63 allows one more and 64
     * blocks creation.
     */
    private boolean isNeedLimitCreat() {
        if (mRealm != null) {
            RealmResults<GroupObject> groupObjectRealmResults = mRealm.where(GroupObject.class).findAll();
            if (groupObjectRealmResults != null) {
                List<GroupObject> groupObjectList = mRealm.copyFromRealm(groupObjectRealmResults);
                if (groupObjectList != null && groupObjectList.size() >= 64) {
                    return true;
                }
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
            // Reads the groups fresh from the Realm and sorts them by their name field, so the
            // list order follows names, not insertion order.
            RealmResults<GroupObject> groupObjects = mRealm.where(GroupObject.class).findAll().sort("name");
            List<GroupObject> groupObjectList = new ArrayList<>(groupObjects);
            mList.clear();
            mList.addAll(groupObjectList);
            mTempGroupAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof GroupActivity) {
            mGroupActivity = (GroupActivity) context;
        }
    }

    RealmChangeListener mRealmChangeListener = new RealmChangeListener<Realm>() {
        @Override
        public void onChange(Realm realm) {
            LogUtil.d(TAG, "RealmChangeListener onChange: the realm have change");
            setGroupList();
        }
    };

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
        if (mRealm != null) {
            // The listener is removed before the Realm is closed, so no change callback reaches a
            // fragment whose adapter has been cleared.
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
}
