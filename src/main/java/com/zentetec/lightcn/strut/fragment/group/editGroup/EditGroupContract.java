/*
 * Defines the contract between the edit group screen and its presenter: the presenter takes
 * create, update and delete requests addressed by integer host, group and device addresses, and
 * reports each outcome to the view through a matching success or failure callback.
 */
package com.zentetec.lightcn.strut.fragment.group.editGroup;

import com.zentetec.lightcn.common.AbsBasePresenter;
import com.zentetec.lightcn.common.BaseView;
import com.zentetec.lightcn.common.data.source.StrutDataSource;

import java.util.List;

public interface EditGroupContract {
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
         * The data source is passed to AbsBasePresenter, which the concrete presenter uses to
         * carry out the requests.
         */
        Presenter(StrutDataSource strutDataSource) {
            super(strutDataSource);
        }

        abstract void createGroup(int hostAddr, String groupName, List<Integer> selectDeviceAddr);

        /**
         * Takes the full selected device address list together with the new name for the group at
         * groupAddr.
         */
        abstract void updateGroup(int hostAddr, int groupAddr, String groupName, List<Integer> selectDeviceAddr);

        abstract void deleteGroup(int hostAddr, int groupAddr);
    }
}
