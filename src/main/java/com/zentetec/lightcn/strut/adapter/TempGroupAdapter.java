/*
 * Shows each group's name in a list row and gives the row a background picked by cycling through a
 * shared array of background resources by adapter position. The base adapter creates holders
 * through onCreateCustomViewHolder and then hands each holder and its group to
 * onBindCustomViewHolder.
 */
package com.zentetec.lightcn.strut.adapter;

import android.view.View;
import android.widget.TextView;

import com.zentetec.lightcn.common.adapter.CustomBaseAdapter;
import com.zentetec.lightcn.common.realmObject.GroupObject;
import com.zentetec.lightcn.strut.R;
import com.zentetec.lightcn.strut.utils.ArrayBgUtils;

import java.util.List;

public class TempGroupAdapter extends CustomBaseAdapter<GroupObject, TempGroupAdapter.TempGroupViewHolder> {

    /**
     * Background resource ids, read once when the adapter is built; rows reuse them in order, so
     * the array must not be empty or the modulo below divides by zero.
     */
    private final int[] mArrayBgs = ArrayBgUtils.INSTANCE.getMArrayBgs();

    public TempGroupAdapter(int layoutResId, List<GroupObject> data) {
        super(layoutResId, data);
    }

    @Override
    protected TempGroupViewHolder onCreateCustomViewHolder(View view) {
        return new TempGroupViewHolder(view);
    }

    @Override
    protected void onBindCustomViewHolder(TempGroupViewHolder holder, GroupObject groupObject) {
        // A null group leaves the recycled row's background and text as they were.
        if (groupObject != null) {
            int position = holder.getAdapterPosition();
            // Wraps the position into the array, e.g. with 4 backgrounds, position 5 gives index
            // 1, so rows 1 and 5 share a background.
            int index = position % mArrayBgs.length;
            holder.itemView.setBackgroundResource(mArrayBgs[index]);
            holder.groupName.setText(groupObject.getName());
        }
    }

    class TempGroupViewHolder extends CustomBaseAdapter.CustomBaseHolder {
        private final TextView groupName;

        public TempGroupViewHolder(View v) {
            super(v);
            groupName = v.findViewById(R.id.tv_home_device_name);
        }
    }
}
