/*
 * Handles repository requests for the group edit screen, using a StrutDataRepository created in
 * its constructor. Deletion subscribes through the repository and hands the subscription to
 * addOperatorDisposable. A response whose result is "0" goes to deleteGroupSuccess. Any other
 * non-null response, or any error, goes to deleteGroupFail. Each callback runs only while a view
 * is attached.
 */
package com.zentetec.light.strut.fragment.group.editGroup;

import com.zentetec.light.common.data.bean.DeleteResponse;
import com.zentetec.light.common.data.source.StrutDataRepository;

import io.reactivex.functions.Consumer;

import java.util.List;

public class EditGroupPresenter extends EditGroupContract.Presenter {

    EditGroupPresenter() {
        super(new StrutDataRepository());
    }

    @Override
    void createGroup(int commandId, String groupName, List<Integer> fixtureAddr) {
    }

    @Override
    void updateGroup(int commandId, int groupId, String groupName, List<Integer> fixtureAddr) {
    }

    @Override
    void deleteGroup(int commandId, int groupId) {
        if (getBaseRepository() != null) {
            addOperatorDisposable(getBaseRepository().deleteGroup(commandId, groupId, new Consumer<DeleteResponse>() {
                @Override
                public void accept(DeleteResponse fixtureEffectResp) throws Exception {
                    // A null response calls neither callback.
                    if (fixtureEffectResp != null) {
                        if ("0".equals(fixtureEffectResp.getResult())) {
                            // If the result is "0" but no view is attached, the fall-through below
                            // finds no view either, so nothing is reported.
                            if (getBaseView() != null) {
                                getBaseView().deleteGroupSuccess();
                                return;
                            }
                        }
                        if (getBaseView() != null) {
                            getBaseView().deleteGroupFail();
                        }
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // Errors take the same failure path as a non-zero result.
                    if (getBaseView() != null) {
                        getBaseView().deleteGroupFail();
                    }
                }
            }));
        }
    }

    @Override
    public void start() {

    }
}
