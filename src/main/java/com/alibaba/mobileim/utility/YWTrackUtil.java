/*
 * Sends browsing records and viewing durations for one user through TrackChannel. init stores the
 * user id that both calls need. addTrack sends a title and url, remembers the title and skips a
 * repeat of the same title. reportTrackTime sends a duration tagged with that last title. Replies
 * are parsed as JSON with a numeric "code": 0 goes to the caller's onSuccess with the raw result,
 * and any other code or a parse failure goes to its onError.
 */
package com.alibaba.mobileim.utility;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.TrackChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加浏览记录及上报浏览时长。
 *
 */
public class YWTrackUtil {
  /**
   * Static and shared, so all callers report under the same user until init is called again.
   */
  private static String trackUid; // 用于添加浏览记录的用户id
  /**
   * Updated before the request is sent, so a failed request still blocks a retry with the same
   * title.
   */
  private static String lastTitle; // 当前的浏览记录

  /**
   * 设置添加浏览记录的用户id
   */
  public static void init(String uid) {
    trackUid = uid;
  }

  /**
   * 添加浏览记录，首次必更新
   * 
   * @param title
   * @param url
   */
  public static void addTrack(final String title, final String url,
      final IWxCallback callback) {
    if (TextUtils.isEmpty(trackUid)) {
      WxLogger.error(
          "YWTrackUtil",
          "addTrack fail, 请先调用init()方法");
      if (callback != null) {
        callback.onError(-1, "addTrack fail, 请先调用init()方法");
      }
    } else if (TextUtils.isEmpty(title)) {
      WxLogger.error("YWTrackUtil", "addTrack fail, title不能为空！");
      if (callback != null) {
        callback.onError(-1, "addTrack fail, title不能为空！");
      }
    } else {
      // A repeated title sends nothing and calls neither callback method.
      if (title.equals(lastTitle)) {
        WxLogger.debug("YWTrackUtil",
            "title = mTitle, won't addTrack");
      } else {
        lastTitle = title;
        final Map<String, String> all = new HashMap<String, String>();
        all.put("uid", YWTrackUtil.trackUid);
        all.put("title", YWTrackUtil.lastTitle);
        all.put("url", url);

        // The map holds uid, title and url. Only the title is checked, so url may be null.
        TrackChannel.getInstance().addTrack(all, new IWxCallback() {
          @Override
          public void onSuccess(Object... result) {
            if ((result != null) && (result.length > 0)) {
              try {
                JSONObject jsonObject = new JSONObject(result[0].toString());
                // A missing "code" or an empty result is only logged, and the callback is never
                // called. Unparsable JSON goes to onError with -1.
                if (!jsonObject.has("code"))
                  return;
                int code = jsonObject.getInt("code");
                if (code == 0) {
                  WxLogger.info(
                      "YWTrackUtil",
                      "addTrack Success!");
                  if (callback != null) {
                    callback.onSuccess(result);
                  }
                } else {
                  String desc = null;
                  if (jsonObject.has("desc"))
                    desc = jsonObject.getString("desc");
                  // Calls this anonymous callback's own onError, which logs code and desc and then
                  // forwards them to the caller. desc stays null when the reply has none.
                  onError(code, desc);
                }
              } catch (JSONException e) {
                WxLogger.warn("YWTrackUtil",
                    e.toString());
                onError(-1, e.toString());
              }
            } else {
              // The caller's callback is not called in this case.
              WxLogger.warn("YWTrackUtil",
                  "addTrack Fail, result = null");
            }
          }

          @Override
          public void onError(int errCode, String description) {
            WxLogger.info("YWTrackUtil",
                "addTrackFail, code = " + errCode
                    + ", info = " + description);
            if (callback != null) {
              callback.onError(errCode, description);
            }
          }

          @Override
          public void onProgress(int progress) {
          }
        });
      }
    }
  }

  /**
   * 更新浏览时间，根据 mTitle区分不同部分
   * 
   */
  public static void reportTrackTime(long duration,
      final IWxCallback callback) {
    // Unlike addTrack, the title is not checked, so before any addTrack the "title" entry is null.
    if (TextUtils.isEmpty(trackUid)) {
      WxLogger
          .error(
              "YWTrackUtil",
              "reportTrackTime fail, 请先调用init()方法");
      if (callback != null) {
        callback.onError(-1, "reportTrackTime fail, 请先调用init()方法");
      }
    } else {
      WxLogger.info("YWTrackUtil",
          "duration = " + duration + "ms");
      final Map<String, String> all = new HashMap<String, String>();
      all.put("uid", YWTrackUtil.trackUid);
      all.put("title", YWTrackUtil.lastTitle);
      // Sent as its decimal string, so 1500 becomes "1500", with no range check.
      all.put("duration", String.valueOf(duration));
      TrackChannel.getInstance().reportTrackTime(all, new IWxCallback() {
        @Override
        public void onSuccess(Object... result) {
          // Handled as in addTrack: code 0 succeeds, other codes and unparsable JSON go to
          // onError.
          if ((result != null) && (result.length > 0)) {
            try {
              JSONObject jsonObject = new JSONObject(result[0].toString());
              if (!jsonObject.has("code"))
                return;
              int code = jsonObject.getInt("code");
              if (code == 0) {
                WxLogger.info(
                    "YWTrackUtil",
                    "reportTrackTime Success!");
                if (callback != null) {
                  callback.onSuccess(result);
                }
              } else {
                String desc = null;
                if (jsonObject.has("desc"))
                  desc = jsonObject.getString("desc");
                // Calls this anonymous callback's own onError, so the failure is logged and then
                // forwarded to the caller.
                onError(code, desc);
              }
            } catch (JSONException e) {
              WxLogger
                  .warn("YWTrackUtil", e.toString());
              onError(-1, e.toString());
            }
          } else {
            WxLogger.warn(
                "YWTrackUtil",
                "reportTrackTime Fail, result = null");
          }
        }

        @Override
        public void onError(int errCode, String description) {
          WxLogger.info(
              "YWTrackUtil",
              "reportTrackTime Fail, code = " + errCode
                  + ", info = " + description);
          if (callback != null) {
            // Errors from TrackChannel and from the reply parsing above both end here.
            callback.onError(errCode, description);
          }
        }

        @Override
        public void onProgress(int progress) {
        }
      });
    }
  }

}
