/*
 * Builds PopupWindows that close on an outside tap, with the transparent background from
 * setOutsideDismiss. createPopup is paired with setWindowAlpha: the caller dims the activity
 * before showing, and the dismiss listener restores full opacity. Callers still show each window
 * themselves.
 */
package com.example.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.administrator.chelezai.R;

import java.util.ArrayList;

/**
 * 弹窗
 */
public class PopupUtils {

    /** 底部弹窗：宽为屏幕宽，高为屏幕高的一半 **/
    public static PopupWindow createHalfHeightPopup(Activity activity, View contentView, int screenHeight, int screenWidth) {
        // Height uses integer division, e.g. screenHeight 1920 gives 960.
        PopupWindow window = new PopupWindow(contentView, screenWidth, screenHeight / 2);
        setOutsideDismiss(window);
        return window;
    }

    /** 标题加列表的弹窗，选中的文字写入target后关闭 **/
    public static PopupWindow createListPopup(Activity activity, String title, final ArrayList<String> items,
                                              final TextView target, PopupWindow.OnDismissListener listener) {
        View view = activity.getLayoutInflater().inflate(R.layout.popup__list, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText(title);
        ListView lvList = (ListView) view.findViewById(R.id.lv_list);
        lvList.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
        // Width is four fifths of the screen (1080 gives 864); focusable true lets the list take
        // touches and the back key close the window.
        final PopupWindow window = new PopupWindow(view, ScreenUtils.getScreenWidth(activity) * 4 / 5,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setOutsideDismiss(window);
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Writes the tapped item into target and dismisses, which also triggers listener;
                // an outside tap calls listener without changing target.
                target.setText(items.get(position));
                window.dismiss();
            }
        });
        // listener may be null, in which case nothing runs on dismiss.
        window.setOnDismissListener(listener);
        return window;
    }

    /** 居中弹窗，关闭时恢复窗口透明度 **/
    public static PopupWindow createPopup(final Activity activity, View contentView) {
        PopupWindow window = new PopupWindow(contentView, ScreenUtils.getScreenWidth(activity) * 4 / 5,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setOutsideDismiss(window);
        // A later setOnDismissListener by the caller replaces this one, and alpha is then not
        // restored.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(activity, 1.0f);
            }
        });
        return window;
    }

    /** 城市下拉弹窗，与屏幕同宽 **/
    public static PopupWindow createCityPopup(Activity activity, View contentView) {
        // Not focusable, unlike the list and centred popups, so the activity keeps key input.
        PopupWindow window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideDismiss(window);
        return window;
    }

    /** 设置窗口透明度，弹窗显示时变暗 **/
    public static void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // alpha ranges from 0 to 1 and applies to the whole activity window; 1.0 is fully opaque.
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }

    /** 有背景时点击弹窗外部才会关闭 **/
    private static void setOutsideDismiss(PopupWindow window) {
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
    }
}
