/*
 * Stand-in for cn.jpush.android.api.CustomPushNotificationBuilder of the JPush Android SDK (not
 * served by any registry): a notification drawn with the app's own layout.
 */
package cn.jpush.android.api;

import android.content.Context;

/**
 * 自定义布局的通知栏样式：布局及其中图标、标题、内容的 id。
 */
public class CustomPushNotificationBuilder extends BasicPushNotificationBuilder {

    public final int layout;
    public final int layoutIconId;
    public final int layoutTitleId;
    public final int layoutContentId;
    /** Icon shown in the layout's icon view. */
    public int layoutIconDrawable;

    public CustomPushNotificationBuilder(Context context, int layout, int iconId, int titleId, int contentId) {
        super(context);
        this.layout = layout;
        this.layoutIconId = iconId;
        this.layoutTitleId = titleId;
        this.layoutContentId = contentId;
    }
}
