/*
 * Tests PopupChooseAdapter on its own, in a bare Activity, with a TextView that holds the current
 * choice and a ListView shown in a PopupWindow. The adapter is given the choices, the popup and
 * the TextView. A tap on a row's checkbox must write that row's text into the TextView and close
 * the popup.
 */
package com.example.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.Backend;
import com.example.administrator.chelezai.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class PopupChooseAdapterTest {

    // No screen uses it: a popup list that ticks the current choice and writes a tapped one back
    @Test
    public void ticksCurrentAndWritesTheChoice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView choice = new TextView(activity);
        choice.setText("银行卡");
        ListView list = new ListView(activity);
        // The popup is 600 by 600 pixels, so there is room for both rows to be laid out.
        PopupWindow popup = new PopupWindow(list, 600, 600);
        // The anchor must be in the activity's window before the popup can drop down from it.
        activity.setContentView(choice);
        popup.showAsDropDown(choice);
        list.setAdapter(new PopupChooseAdapter(activity, new ArrayList<>(Arrays.asList("支付宝", "银行卡")), popup, choice));
        // Lets the looper lay out the list, so both rows exist as children before they are read.
        Backend.settle(50);
        assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.cb_choose)).isChecked());
        // The row whose text equals the TextView's current "银行卡" (index 1) is the ticked one.
        assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.cb_choose)).isChecked());
        assertEquals("支付宝", ((TextView) list.getChildAt(0).findViewById(R.id.tv_msg)).getText().toString());
        // The tap goes to the checkbox, not the row, since that is where the adapter takes the
        // choice.
        list.getChildAt(0).findViewById(R.id.cb_choose).performClick();
        assertEquals("支付宝", choice.getText().toString());
        assertFalse(popup.isShowing());
    }
}
