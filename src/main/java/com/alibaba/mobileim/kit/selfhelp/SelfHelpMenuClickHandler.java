/*
 * Handles taps on the chat self-help menu bar. A tap raises the tapped item's click count and
 * writes that count into the item's action URL. Unless the action is a dial link, it also shows a
 * small progress popup below the bar. The item then goes to TaskDispatcher together with a
 * runnable that closes the popup. The constructor only stores references; registerListeners
 * attaches the handler to the bar, and setChattingFragment lets top-level taps hide the fragment's
 * menu navigation.
 */
package com.alibaba.mobileim.kit.selfhelp;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.appmonitor.tiptool.DensityUtil;
import com.alibaba.mobileim.channel.util.WxLogger;
import com.alibaba.mobileim.gingko.presenter.selfhelpmenu.ISelfHelpMenuManager;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.lib.model.selfhelpmenu.MenuItemBase;
import com.alibaba.mobileim.lib.model.selfhelpmenu.SubMenuItem;
import com.alibaba.mobileim.lib.model.selfhelpmenu.TopMenuItem;
import com.alibaba.mobileim.ui.selfhelpmenu.ChattingSelfHelpMenuBar;
import com.alibaba.mobileim.utility.TaskDispatcher;
import com.alibaba.sdk.android.AliwxResources;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自助菜单点击事件处理器
 */
public class SelfHelpMenuClickHandler implements ChattingSelfHelpMenuBar.OnMenuItemClickListener,
        ChattingSelfHelpMenuBar.OnSubMenuItemClickListener {
    private String menuUrl;
    private ChattingSelfHelpMenuBar menuBar;
    private Activity activity;
    private PopupWindow popupWindow;
    private LinearLayout progressView;
    private ISelfHelpMenuManager menuManager;
    private ChattingFragment chattingFragment;
    /**
     * Pixel sizes worked out once from 20 dp and 200 dp for the current screen density.
     */
    private int verticalOffset;
    private int popupWidth;

    public SelfHelpMenuClickHandler(Activity activity, String menuUrl, ChattingSelfHelpMenuBar menuBar) {
        this.activity = activity;
        this.menuUrl = menuUrl;
        this.menuBar = menuBar;
        this.menuManager = WXAPI.getInstance().getSelfHelpMenuManager();
        verticalOffset = DensityUtil.dip2px(activity, 20);
        popupWidth = DensityUtil.dip2px(activity, 200);
    }

    public void registerListeners() {
        menuBar.setOnMenuItemClickListener(this);
        menuBar.setOnSubMenuItemClickListener(this);
    }


    public void setChattingFragment(ChattingFragment chattingFragment) {
        this.chattingFragment = chattingFragment;
    }

    @Override
    public void onMenuItemClick(ChattingSelfHelpMenuBar chattingSelfHelpMenuBar, TopMenuItem menuItem, int position) {
        if (chattingFragment != null) {
            chattingFragment.hideSelfHelpMenuNavigation();
        }
        // The status is raised before addClickNumToUrl runs, so the URL carries a count that
        // includes this tap: a status of 2 becomes 3, and clickNum 3 is written.
        menuItem.setStatus(menuItem.getStatus() + 1);
        String action = menuItem.getAction();
        addClickNumToUrl(menuItem);
        // Dial actions get no progress popup; every other action shows one until dismissRunnable
        // runs.
        if (!action.startsWith("wangwang://system/dial?num=")) {
            showProgressPopup();
        }
        TaskDispatcher.getInstance().dispatchTask(6, menuItem, dismissRunnable);
    }

    /**
     * The no-argument variant only hides the fragment's menu navigation; it changes no item and
     * dispatches nothing.
     */
    @Override
    public void onMenuItemClick() {
        if (chattingFragment != null) {
            chattingFragment.hideSelfHelpMenuNavigation();
        }
    }

    @Override
    public void onSubMenuItemClick(ChattingSelfHelpMenuBar chattingSelfHelpMenuBar, SubMenuItem subMenuItem, int position) {
        subMenuItem.setStatus(subMenuItem.getStatus() + 1);
        String action = subMenuItem.getAction();
        addClickNumToUrl(subMenuItem);
        if (!action.startsWith("wangwang://system/dial?num=")) {
            showProgressPopup();
        }
        // Sub-menu items use the dispatch overload that also takes the activity, unlike top-level
        // items.
        TaskDispatcher.getInstance().dispatchTask(activity, 6, subMenuItem, dismissRunnable);
    }


    /**
     * Reads the popupWindow field at run time, so it closes whichever popup is current when it
     * runs.
     */
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    };

    private void showProgressPopup() {
        // Inflated once and reused as the content of every new popup.
        if (progressView == null) {
            progressView = (LinearLayout) LayoutInflater.from(activity).inflate(AliwxResources.layout.aliwx_self_help_menu_click_progress_layout, null);
        }
        // Any popup still showing is closed before the field is replaced; otherwise the old popup
        // could no longer be dismissed.
        dismissProgressPopup();
        // Measuring with UNSPECIFIED gives the layout's natural height, which becomes the popup
        // height.
        progressView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popupWindow = new PopupWindow(activity);
        popupWindow.setContentView(progressView);
        popupWindow.setWidth(popupWidth);
        popupWindow.setHeight(progressView.getMeasuredHeight());
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Centres the popup under the bar: a 1080 px bar and a 600 px popup give an x offset of
        // 240 px, and the y offset is the 20 dp value.
        popupWindow.showAsDropDown(menuBar, (menuBar.getWidth() - popupWindow.getWidth()) / 2, verticalOffset);
    }

    private void dismissProgressPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Rewrites the action only when it has a non-empty data query parameter that parses as JSON.
     * With data {"params":{}} and status 3, data becomes
     * {"params":{"eventBonding":{"clickNum":3}}}. If parsing fails, dataJson stays null and the
     * action is left unchanged.
     */
    private void addClickNumToUrl(MenuItemBase menuItemBase) {
        if (TextUtils.isEmpty(menuItemBase.getAction())) return;
        Uri uri = Uri.parse(menuItemBase.getAction());
        String data = uri.getQueryParameter("data");
        if (TextUtils.isEmpty(data)) return;

        JSONObject dataJson = null;
        try {
            dataJson = new JSONObject(data);
            // Without a params object the JSON is not changed, but the action is still rebuilt
            // from it below.
            if (dataJson.has("params")) {
                JSONObject paramJson = dataJson.getJSONObject("params");
                JSONObject eventBondingJson = new JSONObject();
                eventBondingJson.put("clickNum", menuItemBase.getStatus());
                paramJson.put("eventBonding", eventBondingJson);
            }
        } catch (JSONException e) {
            WxLogger.error("SelfHelpMenuUtil", "addClickNumToAction: " + e.toString());
        }
        if (dataJson != null) {
            // The action is rebuilt with all of its query parameters, the data parameter replaced
            // by the JSON text, and every value encoded.
            Uri.Builder builder = uri.buildUpon().clearQuery();
            for (String name : uri.getQueryParameterNames()) {
                for (String value : uri.getQueryParameters(name)) {
                    builder.appendQueryParameter(name, "data".equals(name) ? dataJson.toString() : value);
                }
            }
            menuItemBase.setAction(builder.build().toString());
        }
    }
}
