package com.zentetec.light.strut.fragment.group.editGroup;

import com.zentetec.light.common.AbsBasePresenter;
import com.zentetec.light.common.BaseView;
import com.zentetec.light.common.data.source.StrutDataSource;

import java.util.List;

/**
 * Pairs the group edit presenter with the view callbacks it reports to.
 */
public interface EditGroupContract {

    /**
     * Create, update and delete each report back through their own success or fail callback.
     */
    interface View extends BaseView {
        void createGroupSuccess();
        void createGroupFail();

        void updateGroupSuccess();
        void updateGroupFail();

        void deleteGroupSuccess();
        void deleteGroupFail();
    }

    abstract class Presenter extends AbsBasePresenter<View, StrutDataSource> {

        /**
         * A package-private constructor, so only classes in this package can extend the presenter.
         */
        Presenter(StrutDataSource dataModel) {
            super(dataModel);
        }

        /**
         * Create group
         *
         * @param groupAddress group address.
         * @param groupName    group name.
         * @param deviceAddressList device address list.
         */
        abstract void createGroup(int groupAddress, String groupName, List<Integer> deviceAddressList);

        /**
         * Update group
         *
         * @param groupAddress group address.
         * @param deviceAddress device address.
         * @param groupName    group name.
         * @param deviceAddressList device address list.
         */
        abstract void updateGroup(int groupAddress, int deviceAddress, String groupName, List<Integer> deviceAddressList);

        /**
         * Delete group
         *
         * @param groupAddress group address
         * @param deviceAddress    device address
         */
        abstract void deleteGroup(int groupAddress, int deviceAddress);
    }
}
