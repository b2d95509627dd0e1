/*
 * Binds group records to list rows, showing each group's name on a background taken from a shared
 * array of background resources, chosen by the row's position.
 */
package com.zentetec.light.strut.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zentetec.light.common.adapter.CustomBaseAdapter;
import com.zentetec.light.common.realmObject.GroupObject;
import com.zentetec.light.strut.R;
import com.zentetec.light.strut.utils.ArrayBgUtils;

import java.util.List;

public class TempGroupAdapter extends CustomBaseAdapter<GroupObject, TempGroupAdapter.TempGroupViewHolder> {

    /**
     * Fetched once per adapter, so every row of this adapter draws from the same array.
     */
    private final int[] mArrayBgs = ArrayBgUtils.INSTANCE.getMArrayBgs();

    public TempGroupAdapter(int resId, List<GroupObject> listT) {
        super(resId, listT);
    }

    @NonNull
    @Override
    protected TempGroupViewHolder onCreateCustomViewHolder(@NonNull View view) {
        return new TempGroupViewHolder(view);
    }

    @Override
    protected void onBindCustomViewHolder(@NonNull TempGroupViewHolder holder, @NonNull GroupObject groupObject) {
        if (groupObject != null) {
            int index = holder.getAdapterPosition();
            // Wraps the position so rows cycle through the backgrounds; with 4 backgrounds,
            // position 5 gets index 1.
            index = index % mArrayBgs.length;
            holder.itemView.setBackgroundResource(mArrayBgs[index]);
            holder.groupName.setText(groupObject.getName());
        }
    }

    class TempGroupViewHolder extends CustomBaseHolder {
        private final TextView groupName;

        public TempGroupViewHolder(@NonNull View itemView) {
            super(itemView);
            groupName = itemView.findViewById(R.id.tv_home_device_name);
        }
    }
}
