/*
 * Applies per-peer message receive flags from a zero-code response. For each "peer" entry with a
 * non-empty nick, it builds a P2pConFlag for the p2p cache, updates any loaded Contact and the
 * contacts flag map, and queues a receiveFlag row. The callback gets the list of flags. Then the
 * rows are written by batch update to the blacklist table, and also to the user table when the app
 * id is 2. The nick is used as received, while AllSettingsCallback converts it with
 * ChannelUtil.toUserId first.
 */
package com.alibaba.mobileim.settings;

import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.ChannelUtil;
import com.alibaba.mobileim.channel.util.WxLogger;
import com.alibaba.mobileim.gingko.model.settings.P2pConFlag;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.datamodel.DataModelHelper;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;
import com.alibaba.mobileim.lib.presenter.account.AccountContext;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.mobileim.utility.ConversationDataCache;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PeerSettingsCallback extends ResponseCallback {

    final String authority = "com.alibaba.mobileim.gingko.model.provider";
    /**
     * Base provider URI; userPath is appended to it for the user table update.
     */
    final Uri contentUri=Uri.parse("content://"+authority);
    final String userPath="user";

    private AccountContext account;
    public PeerSettingsCallback(AccountContext account,IWxCallback callback){
        super(callback);
        this.account=account;
    }
    
    public void parsePeerSettings(String peerSettings) {
        try {
            JSONObject json = new JSONObject(peerSettings);
            // "peer" is required. If it is missing, a JSONException is thrown and logged, and the
            // callback gets an error.
            JSONArray peersJsonArray = json.getJSONArray("peer");
            // An empty "peer" array makes no cache change and no callback call.
            if (peersJsonArray.length() > 0) {
                ContentValues[] values = new ContentValues[peersJsonArray.length()];
                List<String[]> whereArgs = new ArrayList<String[]>(
                        peersJsonArray.length());
                List<P2pConFlag> p2pCons = new ArrayList<P2pConFlag>(peersJsonArray.length());
                for (int i = 0; i < peersJsonArray.length(); i++) {
                    JSONObject peerJsonObject = peersJsonArray.getJSONObject(i);
                    if (peerJsonObject.has("nick")) {
                        String nick = peerJsonObject.getString("nick");
                        if (!TextUtils.isEmpty(nick)) {
                            String[] args = new String[] { nick };
                            // A peer without "flag" is stored with flag 0.
                            int flag = 0;
                            P2pConFlag con = null;
                            if (peerJsonObject.has("flag")) {
                                flag = peerJsonObject.getInt("flag");
                            }
                            con = createPeerInfo(nick, flag);
                            ConversationDataCache.getInstance().getP2pCache().put(nick, con);
                            p2pCons.add(con);

                            Contact contact = (Contact) account
                                    .getContactManager().getContact(nick);
                            if (contact != null) {
                                contact.setMsgRecFlag(flag);
                            }
                            ContentValues value = new ContentValues();
                            value.put("receiveFlag", flag);
                            // Rows are written at index whereArgs.size(), so they stay aligned
                            // with their args when entries without a usable nick are skipped.
                            values[whereArgs.size()] = value;
                            whereArgs.add(args);
                            account.getContactManager().getContactsCache().getMsgRecFlagMap()
                                    .put(nick, flag);

                        }
                    }
                }
                // The callback runs before the batch updates are issued.
                if (callback != null) {
                    callback.onSuccess(p2pCons);
                }
                // The user table is updated only when the app id is 2; the blacklist table is
                // always updated.
                if (IMChannel.getAppId() == 2) {
                    DataModelHelper.batchUpdate(IMChannel.getAppContext(), Uri.withAppendedPath(contentUri, userPath), 
                            account.getLid(), "userId=?", whereArgs,
                            values);
                }
                DataModelHelper.batchUpdate(IMChannel.getAppContext(), ContactsConstract.BlacklistTable.CONTENT_URI, account.getLid(),
                        "userId=?", whereArgs, values);
            }
        } catch (JSONException e) {
            WxLogger.debug("GetSettings", "parseTribeSettings error!!!");
            if (callback != null) {
                callback.onError(0, e.getMessage());
            }
        }
    }
    
    @Override
    public void parseData(String data) {
        parsePeerSettings(data);
    }
    /**
     * Derives the target app key and target id from the peer id and wraps them with the flag.
     */
    private P2pConFlag createPeerInfo(String aliId, int msgRecFlag) {
        String targetId=AccountInfoTools.resolveTargetKey(aliId);
        String targetAppKey=ChannelUtil.getAppKey(aliId);
        return new P2pConFlag(targetAppKey, targetId, msgRecFlag);
    }
}
