/*
 * Stand-in for com.alibaba.mobileim.gingko.presenter.tribe.ITribeManager of the Alibaba OpenIM SDK
 * (not served by any registry): the account's tribes (groups).
 */
package com.alibaba.mobileim.gingko.presenter.tribe;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.gingko.model.tribe.TribeInfo;

import java.util.List;

/**
 * 群管理。
 */
public interface ITribeManager {

    /** The tribe held in memory, or null. */
    TribeInfo getSingleTribe(long tribeId);

    /** Asks the server for the members' tribe nicks: callback result[0] is a List of WXTribeMember. */
    void getTribeMemberNickFromServer(long tribeId, List<String> userIds, IWxCallback callback);
}
