/*
 * Door screen callbacks, one success/failure pair per operation: adding a door yields a
 * CommunityEntity, listing doors a list of DoorLockEntity, and opening a door an
 * AuthorizedNumberEntity; error codes arrive through the inherited showError.
 */
package com.zalsanex.smcommunity.mvp.view;

import com.zalsanex.smcommunity.model.AuthorizedNumberEntity;
import com.zalsanex.smcommunity.model.CommunityEntity;
import com.zalsanex.smcommunity.model.DoorLockEntity;

import java.util.List;

public interface IOpenDoorView extends IBaseView {
    void addDoorSuccess(CommunityEntity entity);
    void addDoorFailed();
    void getDoorsSuccess(List<DoorLockEntity> doors);
    void getDoorsFailed();
    void openDoorSuccess(AuthorizedNumberEntity data);
    void openDoorFailed();
}
