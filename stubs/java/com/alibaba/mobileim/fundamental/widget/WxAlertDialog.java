/*
 * Stand-in for com.alibaba.mobileim.fundamental.widget.WxAlertDialog of the Alibaba OpenIM SDK
 * (not served by any registry): the SDK's styled alert dialog; here its Builder is the platform
 * AlertDialog.Builder.
 */
package com.alibaba.mobileim.fundamental.widget;

import android.app.AlertDialog;
import android.content.Context;

/**
 * IM 对话框。
 */
public class WxAlertDialog {

    private WxAlertDialog() {
    }

    public static class Builder extends AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }
    }
}
