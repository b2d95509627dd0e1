/*
 * Lets the user choose which fixtures belong to a lighting group and sends the chosen fixture
 * addresses back to the target fragment. onCreate seeds mCheckMap from the newInstance arguments.
 * lazyFetchData then loads every fixture with type below 4 from the default Realm, sorted by name,
 * into mAllFixturesList, which the inner adapter uses as its data. mCheckMap, keyed by fixture
 * address, holds the checked state: row checkboxes, the select-all box and showGroupDevices write
 * it, and the save menu item and createOrEditGroup read it. Deletion goes through the presenter,
 * whose success callbacks leave the screen.
 */
package com.zentetec.light.strut.fragment.group.editGroup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentetec.light.common.BaseFragment;
import com.zentetec.light.common.adapter.CustomBaseAdapter;
import com.zentetec.light.common.realmObject.FixtureObject;
import com.zentetec.light.common.realmObject.GroupObject;
import com.zentetec.light.common.utils.FixtureDbUtils;
import com.zentetec.light.common.utils.LogUtil;
import com.zentetec.light.strut.R;
import com.zentetec.light.strut.utils.ArrayBgUtils;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditGroupFragment extends BaseFragment implements View.OnClickListener, EditGroupContract.View {

    private static final String TAG = EditGroupFragment.class.getSimpleName();

    /**
     * The adapter holds this same list instance as its data, so the list is cleared and refilled
     * in place rather than replaced.
     */
    private final List<FixtureObject> mAllFixturesList = new ArrayList<>();
    /**
     * key=deviceId value=isCheck
     */
    private final HashMap<Integer, Boolean> mCheckMap = new HashMap<>();
    private Context mContext;
    private EditGroupAdapter mEditGroupAdapter;
    private EditGroupPresenter mEditGroupPresenter;
    private Button mDelete;
    private EditText mETGroupName;
    /**
     * Empty when the argument bundle lacks it. createOrEditGroup treats empty as a new group,
     * while showGroupDevices, the update call and the delete dialog parse it as an int, so those
     * paths need a numeric id.
     */
    private String mGroupId;
    /**
     * Backgrounds cycled by row position when a fixture names no background of its own.
     */
    private int[] mArrayBgs = ArrayBgUtils.INSTANCE.getMArrayBgs();
    /**
     * Opened lazily by showAllFixturesList or showGroupDevices and closed in onDestroy;
     * isNeedLimitCreat counts groups only once it is open.
     */
    private Realm mRealm;

    /**
     * Packs the group id and the addresses of fixtures already in the group; onCreate reads them
     * back under the same keys.
     */
    public static EditGroupFragment newInstance(String groupId, ArrayList<Integer> mGroupDevices) {
        EditGroupFragment addOrEditGroupFragment = new EditGroupFragment();
        Bundle args = new Bundle();
        args.putString("groupId", groupId);
        args.putIntegerArrayList("fixtures", mGroupDevices);
        addOrEditGroupFragment.setArguments(args);
        return addOrEditGroupFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_group;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called, which adds the save item.
        setHasOptionsMenu(true);
        mEditGroupPresenter = new EditGroupPresenter();
        // Only fixtures that exist are pre-checked, offline ones included; other passed addresses
        // are dropped here. showAllFixturesList later adds the other fixtures as unchecked.
        if (getArguments() != null) {
            // Falls back to an empty id when the key is absent.
            mGroupId = getArguments().getString("groupId", "");
            ArrayList<Integer> fixtures = getArguments().getIntegerArrayList("fixtures");
            if (fixtures != null && fixtures.size() > 0) {
                mCheckMap.clear();
                for (int id : fixtures) {
                    FixtureObject fix = FixtureDbUtils.INSTANCE.getFixture(id);
                    if (fix != null)
                    {
                        mCheckMap.put(id, true);
                    }
                }
            }
        }
    }

    @Override
    protected void initViews() {
        initToolbar();
        // Attached before any presenter request is made, so results can reach this view.
        mEditGroupPresenter.attach(this);
        RecyclerView recyclerView = findView(R.id.edit_group_recycler_view);
        mDelete = findView(R.id.edit_group_bt_delete);
        final CheckBox checkAllFixture = findView(R.id.checkAllFixture);
        mETGroupName = findView(R.id.et_group_name);
        mDelete.setOnClickListener(this);
        // A one-column vertical grid lays the rows out as a plain list.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 1, LinearLayoutManager.VERTICAL, false));
        recyclerView.setNestedScrollingEnabled(false);
        // Because the adapter shares mAllFixturesList, showAllFixturesList only has to call
        // notifyDataSetChanged after refilling it.
        mEditGroupAdapter = new EditGroupAdapter(R.layout.adapter_edit_item_with_select, mAllFixturesList);
        recyclerView.setAdapter(mEditGroupAdapter);
        // clicking an item checks its box
        mEditGroupAdapter.setOnItemClickListener(new CustomBaseAdapter.OnItemClickListener<FixtureObject>() {
            @Override
            public void onItemClick(View view, FixtureObject groupObject, int position) {
                CheckBox mCheckBox = view.findViewById(R.id.edit_item_with_select_checkbox);
                // setChecked(true) on an unchecked box fires the row listener set in
                // onBindCustomViewHolder, which records true in mCheckMap. A click never unchecks,
                // because an already checked box stays checked.
                mCheckBox.setChecked(true);
            }
        });

        // Checking select-all sets only online fixtures already in mCheckMap to true and leaves
        // offline ones unchanged; unchecking sets every entry to false. Example: {5:false online,
        // 7:false offline} becomes {5:true, 7:false}.
        checkAllFixture.setOnCheckedChangeListener((buttonView, isChecked) -> {
            List<Integer> selectFixtures = new ArrayList<>();
            if (isChecked) {
                mEditGroupAdapter.setAllCheck(true);
                mEditGroupAdapter.setAllCancelCheck(false);
                // put on a key that is already present only replaces its value, so changing
                // entries while iterating entrySet does not throw ConcurrentModificationException.
                for (Map.Entry<Integer, Boolean> entry : mCheckMap.entrySet()) {
                    FixtureObject fix = FixtureDbUtils.INSTANCE.getFixture(entry.getKey());
                    if (fix != null && fix.isOnline())
                    {
                        selectFixtures.add(entry.getKey());
                        mCheckMap.put(entry.getKey(), true);
                    }
                }
            } else {
                mEditGroupAdapter.setAllCancelCheck(true);
                mEditGroupAdapter.setAllCheck(false);
                for (Map.Entry<Integer, Boolean> entry : mCheckMap.entrySet()) {
                    mCheckMap.put(entry.getKey(), false);
                }
            }

            // When select-all is unchecked, the list passed here is empty.
            mEditGroupAdapter.setSelectFixtures(selectFixtures);
            // Rebinding redraws each row's box and highlight from the updated mCheckMap.
            mEditGroupAdapter.notifyDataSetChanged();
        });

    }

    @Override
    protected void lazyFetchData() {
        initData();
    }

    private void initToolbar() {
        setToolbarTitle(getString(R.string.select_fixtures), true);
    }

    private void initData() {
        showAllFixturesList();
    }

    /**
     * Reloads the rows from Realm and gives every listed fixture an mCheckMap entry. Unlisted
     * fixtures are added as false, so the save and select-all loops see them.
     */
    private void showAllFixturesList() {
        if (mRealm == null) {
            mRealm = Realm.getDefaultInstance();
        }
        mAllFixturesList.clear();
        // Must run before the loop below adds false entries. At this point the keys are only the
        // pre-checked addresses from onCreate; afterwards the list would hold every key.
        mEditGroupAdapter.setSelectFixtures(new ArrayList<>(mCheckMap.keySet()));
        // copyFromRealm detaches the fixtures, so the rows stay readable after mRealm closes; only
        // type below 4 is listed, ordered by name.
        List<FixtureObject> tempList = new ArrayList<>(mRealm.copyFromRealm(mRealm.where(FixtureObject.class).lessThan("type", 4).findAll().sort("name")));
        if (tempList.size() > 0) {
            for (int i = 0; i < tempList.size(); i++) {
                int addr = tempList.get(i).getAddr();
                mAllFixturesList.add(tempList.get(i));
                // Keeps a pre-checked true value instead of overwriting it with false.
                if (!mCheckMap.containsKey(addr)) {
                    mCheckMap.put(addr, false);
                }
            }
        }
        mEditGroupAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Drops items that other menu contributors added, so only the save item shows.
        menu.clear();
        inflater.inflate(R.menu.common_menu_save, menu);
    }

    /**
     * Save collects the addresses whose value is true, in HashMap iteration order, and returns
     * them under key_group_fixtures before navigating back. Every other item does nothing but is
     * still reported as handled.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_save) {
            ArrayList<Integer> fixturesList = new ArrayList<>();
            for (Map.Entry<Integer, Boolean> entry : mCheckMap.entrySet()) {
                if (entry.getValue()) {
                    fixturesList.add(entry.getKey());
                }
            }
            Intent intent = new Intent();
            intent.putIntegerArrayListExtra("key_group_fixtures", fixturesList);
            // Calls the target fragment's onActivityResult directly, so whoever opens this screen
            // must have set a target fragment and request code.
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        }
        return true;
    }

    /**
     * Validates the name, gathers the checked addresses, and then either creates a group when
     * mGroupId is empty or updates the group it names. Command ids 0, 1 and 2 are used for create,
     * update and delete.
     */
    private void createOrEditGroup() {
        String groupName = mETGroupName.getText().toString().trim();
        if (TextUtils.isEmpty(groupName)) {
            toastMsg(getString(R.string.tip_group_name_not_empty));
            return;
        }

        LogUtil.d(TAG, "createOrEditGroup: groupName.getBytes().length =" + groupName.getBytes().length);
        // The limit counts characters, not the byte length logged above. A 48-character name
        // passes even when its UTF-8 form takes more bytes.
        if (groupName.length() > 48) {
            toastMsg(getString(R.string.tip_group_name_long_limit));
            return;
        }

        List<Integer> fixturesList = new ArrayList<>();
        for (Map.Entry<Integer, Boolean> entry : mCheckMap.entrySet()) {
            if (entry.getValue()) {
                fixturesList.add(entry.getKey());
            }
        }
        if (fixturesList.size() > 0) {
            if (TextUtils.isEmpty(mGroupId)) {
                // Once 64 or more groups are stored, a new group is refused with a dialog and
                // nothing is sent.
                if (isNeedLimitCreat()){
                    showMsgDialog(getString(R.string.WAC_STRUT), getString(R.string.msg_limit_group_create),
                            (dialog, which) -> dialog.dismiss(), null,true);
                    return;
                }
                showLoading(getString(R.string.loading_creat_group), null);
                mEditGroupPresenter.createGroup(0, groupName, fixturesList);
            } else {
                showLoading(getString(R.string.loading_update_group), null);
                mEditGroupPresenter.updateGroup(1, Integer.valueOf(mGroupId), groupName, fixturesList);
            }
        } else {
            toastMsg(getString(R.string.tip_need_select_one_device));
        }
    }

    /**
     * 显示群组内的成员
     */
    public void showGroupDevices() {
        if (mRealm == null) {
            mRealm = Realm.getDefaultInstance();
        }
        // Finds the group whose addr equals mGroupId. If no such group exists, nothing changes.
        GroupObject group = mRealm.where(GroupObject.class).equalTo("addr", Integer.valueOf(mGroupId)).findFirst();
        if (group != null) {
            // Works on a detached copy, so the name and member list are read without touching live
            // Realm objects.
            GroupObject groupObject = mRealm.copyFromRealm(group);
            mETGroupName.setText(groupObject.getName());
            List<FixtureObject> devices = new ArrayList<>(groupObject.getListFixtures());
            List<Integer> selectItem = new ArrayList<>();
            if (devices.size() > 0) {
                for (FixtureObject fixtureObject : devices) {
                    // Members are forced to true even if select-all or a row already set them
                    // false; non-members keep their current values.
                    mCheckMap.put(fixtureObject.getAddr(), true);
                    selectItem.add(fixtureObject.getAddr());
                }
            }
            mEditGroupAdapter.setSelectFixtures(selectItem);
            mEditGroupAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The three success callbacks dismiss the loading dialog, show a toast and go back. The
     * failure callbacks only dismiss and toast, so the screen stays open.
     */
    public void deleteGroupSuccess() {
        dismissLoading();
        toastMsg(getString(R.string.tip_delete_group_success));
        // mContext is null after onDetach, and instanceof is false for null, so a result that
        // arrives after detaching shows the toast but does not navigate.
        if (mContext instanceof Activity) {
            ((Activity) mContext).onBackPressed();
        }
    }

    public void deleteGroupFail() {
        dismissLoading();
        toastMsg(getString(R.string.tip_delete_group_fail));
    }

    public void createGroupSuccess() {
        dismissLoading();
        toastMsg(getString(R.string.tip_create_group_success));
        if (mContext instanceof Activity) {
            ((Activity) mContext).onBackPressed();
        }
    }

    public void createGroupFail() {
        dismissLoading();
        toastMsg(getString(R.string.tip_create_group_fail));
    }

    public void updateGroupSuccess() {
        dismissLoading();
        toastMsg(getString(R.string.tip_update_group_success));
        if (mContext instanceof Activity) {
            ((Activity) mContext).onBackPressed();
        }
    }

    public void updateGroupFail() {
        dismissLoading();
        toastMsg(getString(R.string.tip_update_group_fail));
    }

    @Override
    public void onClick(View v) {
        // Deletion needs confirmation first. Only the positive action shows loading and sends
        // command 2 with the group id parsed as an int.
        if (v == mDelete) {
            showMsgDialog(getString(R.string.WAC_STRUT), getString(R.string.msg_delete_group), (dialog, which) -> {
                            showLoading(getString(R.string.delete_group), null);
                            mEditGroupPresenter.deleteGroup(2, Integer.parseInt(mGroupId));
                            dialog.dismiss();
                        }

                    , (dialog, which) -> dialog.dismiss());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the layout manager and for navigating back from presenter callbacks; cleared
        // again in onDetach.
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mEditGroupPresenter != null) {
            // Matches the attach in initViews, which runs for each new view.
            mEditGroupPresenter.detach();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mEditGroupPresenter != null) {
            mEditGroupPresenter.destroy();
            // Nulled after destroy, so the null checks here and in onDestroyView skip it from then
            // on.
            mEditGroupPresenter = null;
        }
        mAllFixturesList.clear();
        mCheckMap.clear();
        if (mRealm != null) {
            // The fixtures and groups shown were copied out of Realm, so closing it leaves the
            // rows intact.
            mRealm.close();
        }
        mRealm = null;
    }

    /**
     * Counts every stored group. Returns false when mRealm has not been opened yet, so the
     * 64-group limit applies only after showAllFixturesList or showGroupDevices has run.
     */
    private boolean isNeedLimitCreat(){
        if (mRealm != null) {
            RealmResults<GroupObject> listFixtureGroups = mRealm.where(GroupObject.class).findAll();
            if (listFixtureGroups != null) {
                List<GroupObject> mFixtureGroups = mRealm.copyFromRealm(listFixtureGroups);
                if (mFixtureGroups != null && mFixtureGroups.size() >= 64) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Binds each fixture row: background, name, checked state read from the outer mCheckMap, and
     * online state. Checkbox changes in a row are written straight back to mCheckMap, which the
     * fragment then reads when saving.
     */
    public class EditGroupAdapter extends CustomBaseAdapter<FixtureObject, EditGroupAdapter.EditGroupViewHolder> {

        List<Integer> selectFixtureAddrsList; // fixtureAddr
        private boolean isAllCheck = false;
        private boolean isAllCancelCheck = false;
        private final List<FixtureObject> mAllFixtureList;

        public EditGroupAdapter(int layoutResId, List<FixtureObject> data) {
            super(layoutResId, data);
            mAllFixtureList = data;
        }

        @Override
        public int getItemCount() {
            return super.getItemCount();
        }

        @Override
        protected EditGroupViewHolder onCreateCustomViewHolder(View view) {
            return new EditGroupViewHolder(view);
        }

        @Override
        protected void onBindCustomViewHolder(final EditGroupViewHolder holder, FixtureObject fixtureObject) {
            if (fixtureObject != null) {
                try {
                    if (TextUtils.isEmpty(fixtureObject.getBgName())){
                        // get one bg image res
                        int index = holder.getAdapterPosition() % mArrayBgs.length;
                        holder.edit_group_item_bg.setBackgroundResource(mArrayBgs[index]);
                    }else{
                        // Looks the name up as a drawable in the app's own package. getIdentifier
                        // returns 0 for an unknown name, and setBackgroundResource(0) removes the
                        // background.
                        int id = holder.itemView.getContext().getResources().getIdentifier(fixtureObject.getBgName(), "drawable", holder.itemView.getContext().getPackageName());
                        holder.edit_group_item_bg.setBackgroundResource(id);
                    }


                    // Boolean.TRUE.equals treats a missing key as unchecked instead of unboxing
                    // null.
                    if (Boolean.TRUE.equals(mCheckMap.get(fixtureObject.getAddr()))) {
                        holder.checkBox.setChecked(true);
                        holder.itemView.setBackgroundResource(R.drawable.edit_item_select_bg);
                    } else {
                        holder.itemView.setBackgroundResource(0);
                        holder.checkBox.setChecked(false);
                    }

                    // Set again on every bind. The address is looked up in the shared list at the
                    // holder's position when the box changes, not taken from the fixtureObject
                    // bound here.
                    holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        int addr = mAllFixturesList.get(holder.getAdapterPosition()).getAddr();
                        mCheckMap.put(addr, isChecked);
                        if (isChecked) {
                            holder.itemView.setBackgroundResource(R.drawable.edit_item_select_bg);
                        } else {
                            holder.itemView.setBackgroundResource(0);
                        }
                    });

                    if (fixtureObject != null)
                    {
                        // Offline fixtures hide the checkbox and disable the row, so they cannot
                        // be toggled in the list, and their mCheckMap value stays as it was.
                        if(!fixtureObject.isOnline()){
                            holder.ll_offline_layout_with_select.setVisibility(View.VISIBLE);
                            holder.tv_offline_text.setVisibility(View.VISIBLE);
                            holder.checkBox.setVisibility(View.GONE);
                            holder.itemView.setEnabled(false);
                        }else{
                            holder.ll_offline_layout_with_select.setVisibility(View.GONE);
                            holder.tv_offline_text.setVisibility(View.GONE);
                            holder.checkBox.setVisibility(View.VISIBLE);
                            holder.itemView.setEnabled(true);
                        }
                    }

                    holder.name.setText(fixtureObject.getName());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        public void setSelectFixtures(List<Integer> checkFixtureObjectsList) {
            // Keeps the caller's list reference as given.
            this.selectFixtureAddrsList = checkFixtureObjectsList;
        }

        public void setAllCheck(boolean allCheck) {
            isAllCheck = allCheck;
        }

        public void setAllCancelCheck(boolean allCancelCheck) {
            isAllCancelCheck = allCancelCheck;
        }

        /**
         * Looks up the row's views once per holder, so binding does not repeat findViewById.
         */
        class EditGroupViewHolder extends CustomBaseAdapter.CustomBaseHolder {
            TextView name;
            CheckBox checkBox;

            ConstraintLayout ll_offline_layout_with_select;
            TextView tv_offline_text;
            ConstraintLayout edit_group_item_bg;

            public EditGroupViewHolder(View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.tv_edit_item_with_select_name);
                checkBox = itemView.findViewById(R.id.edit_item_with_select_checkbox);
                edit_group_item_bg = itemView.findViewById(R.id.edit_item_with_select_bg);

                tv_offline_text = (TextView) itemView.findViewById(R.id.tv_offline_text);
                ll_offline_layout_with_select = (ConstraintLayout) itemView.findViewById(R.id.ll_offline_layout_with_select);

            }
        }
    }
}
