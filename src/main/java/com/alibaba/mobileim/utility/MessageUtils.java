/*
 * Filters a chat message list and tests message content stored as JSON. A message is hidden when
 * its subtype is 66 or 17, its header carries cstmMsgTrans equal to 1, and it is not a private
 * image message; removeHiddenMessages combines the two tests and returns a filtered copy.
 */
package com.alibaba.mobileim.utility;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.util.WxLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageUtils {
	/**
	 * 过滤隐藏的消息
	 */
	public static List<IMsg> removeHiddenMessages(List<IMsg> msgList) {
		// Collects the messages to hide first, so the input is never modified while it is
		// iterated.
		List<IMsg> temp = new ArrayList<IMsg>();
		for (IMsg msg : msgList) {
			if (isCustomTransferMessage(msg) && !isPrivateImageMessage(msg)) {
				temp.add(msg);
			}
		}
		// Works on a copy, leaving the caller's list unchanged; remove uses equals and drops one
		// match per hidden entry.
		List<IMsg> newList = new ArrayList<IMsg>();
		newList.addAll(msgList);

		if (temp.size() > 0) {
			for (IMsg message : temp) {
				newList.remove(message);
			}
		}
		return newList;
	}
	
	/**
	 * 是否是自定义透传消息
	 */
	public static boolean isCustomTransferMessage(IMsg msg){
		// Only subtypes 66 and 17 are checked; for them the content must be JSON whose header
		// object has cstmMsgTrans equal to 1, and anything else, including malformed JSON, yields
		// false.
		if (msg.getSubType() == 66 || msg.getSubType() == 17) {
            String subJson = msg.getContent();
            if (TextUtils.isEmpty(subJson)) {
                return false;
            }
            try {
                JSONObject resultJson = new JSONObject(subJson);
                if (resultJson.has("header")) {
                    JSONObject headerJson = resultJson.getJSONObject("header");
                    if (headerJson.has("cstmMsgTrans")) {
                        // The flag is read as a string and parsed. A non-numeric value throws
                        // NumberFormatException, which is caught below and gives false.
                        int customTransfer = Integer.parseInt(headerJson.getString("cstmMsgTrans"));
                        if (customTransfer == 1) {
                            return true;
                        }
                    }
                }
                return false;
            } catch (JSONException e) {
                WxLogger.warn("IMMessageUtil", e.toString());
                return false;
            } catch (NumberFormatException e) {
                WxLogger.warn("IMMessageUtil", e.toString());
                return false;
            }

        }
        return false;
    }

    /**
     * 是否是私有图片消息
     */
    public static boolean isPrivateImageMessage(IMsg msg){
        // Matches subtypes 66 and 17 whose content has a customize field holding a JSON string
        // with customizeMessageType equal to "PrivateImage"; malformed JSON is logged and yields
        // false.
        final String PRIVATE_IMAGE_MESSAGE_TYPE = "PrivateImage";
        if (msg.getSubType() == 66 ||
                msg.getSubType() == 17) {
            String subJson = msg.getContent();
            if (TextUtils.isEmpty(subJson)) {
                return false;
            }
            try {
                JSONObject resultJson = new JSONObject(subJson);
                if (resultJson.has("customize")) {
                    String s = resultJson.getString("customize");
                    // The customize value is stored as a string, so it is parsed a second time to
                    // reach the type field.
                    JSONObject json = new JSONObject(s);
                    if (json.has("customizeMessageType")) {
                        String type = (String) json.get("customizeMessageType");
                        if (!TextUtils.isEmpty(type) && type.equals(PRIVATE_IMAGE_MESSAGE_TYPE)) {
                            return true;
                        }
                    }
                }
            } catch (JSONException e) {
                WxLogger.warn("IMMessageUtil", e.toString());
            }
            return false;
        }
        return false;
    }
}
