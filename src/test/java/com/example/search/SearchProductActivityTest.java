/*
 * Checks the product search screen: a keyword search waits for the server's answer and then either
 * opens the paged results screen or, when opened from the parts screen, returns the answer as its
 * result. Keywords are kept in the "search_history" preference as a comma-separated list, newest
 * first, each followed by a comma. The history list filters by word prefix as one types and ends
 * with a clear-history footer row when non-empty.
 */
package com.example.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.example.Backend;
import com.example.administrator.chelezai.R;
import com.example.classify.PagingActivity;
import com.example.utils.SharedPrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class SearchProductActivityTest {

    private SearchProductActivity activity;
    private EditText input;
    private ListView history;

    @Before
    public void setUp() {
        Backend.reset();
    }

    private void open(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), SearchProductActivity.class);
        activity = Robolectric.buildActivity(SearchProductActivity.class, intent).setup().get();
        input = activity.findViewById(R.id.et_search);
        history = activity.findViewById(R.id.lv_history);
    }

    // a keyword search opens the results screen with the server's answer and keeps the keyword
    @Test
    public void searchOpensResultsAndKeepsKeyword() {
        // The "type" extra is passed through to the results screen.
        open(new Intent().putExtra("type", "product_list"));
        input.setText("轮胎");
        activity.findViewById(R.id.btn_search).performClick();
        // The screen finishes only after the server reply, so the test polls for that.
        Backend.waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PagingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("轮胎", next.getStringExtra("search_product"));
        assertEquals("product_list", next.getStringExtra("type"));
        assertTrue(next.getStringExtra("search_result").contains("舒适静音轮胎"));
        // The new keyword becomes the first entry of the comma-separated history.
        assertEquals("轮胎", SharedPrefsUtils.getString("search_history", "").split(",")[0]);
    }

    // from the parts screen the result only goes back to it
    @Test
    public void partsSearchAnswersTheCaller() {
        // With is_paging set, the answer is returned as a result and no screen is started.
        open(new Intent().putExtra("is_paging", true));
        input.setText("滤清器");
        activity.findViewById(R.id.btn_search).performClick();
        Backend.waitFor(activity::isFinishing);
        assertNull(shadowOf(activity).getNextStartedActivity());
        Intent result = shadowOf(activity).getResultIntent();
        // -1 is Activity.RESULT_OK.
        assertEquals(-1, shadowOf(activity).getResultCode());
        assertTrue(result.getStringExtra("search_result").contains("活性炭空调滤清器"));
        // Only matching products come back: the filter results hold no engine-oil entry.
        assertFalse(result.getStringExtra("search_result").contains("机油 "));
    }

    // the kept keywords filter by word prefix as one types; "clear" empties them after a confirm
    @Test
    public void historyFiltersAndClears() {
        // Stored the way the screen writes it, each keyword followed by a comma.
        SharedPrefsUtils.putString("search_history", "机油,Oil Filter,轮胎,");
        open(new Intent());
        Backend.settle(100);
        // Three kept keywords plus the clear-history footer row.
        assertEquals("机油\nOil Filter\n轮胎\n清除历史记录\n", Backend.texts(history));
        // "fi" matches the start of the word "Filter", ignoring case.
        input.setText("fi");
        Backend.settle(100);
        assertEquals("Oil Filter\n", Backend.texts(history));
        input.setText("");
        Backend.settle(100);
        // Child 3 is the footer, which asks for confirmation before clearing.
        history.getChildAt(3).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Backend.settle(100);
        assertEquals("", Backend.texts(history));
        // The default "x" is not returned, so the key is kept and set to an empty string.
        assertEquals("", SharedPrefsUtils.getString("search_history", "x"));
    }

    // a kept keyword searches again when tapped; an empty box or an emoji disables the button
    @Test
    public void historyRowSearchesAndBadInputDisablesButton() {
        SharedPrefsUtils.putString("search_history", "机油,轮胎,");
        open(new Intent().putExtra("type", "classify"));
        // A single emoji, written as a surrogate pair, disables the search button just as an empty
        // box does.
        input.setText("\uD83D\uDE00");
        assertFalse(activity.findViewById(R.id.btn_search).isEnabled());
        input.setText("");
        assertFalse(activity.findViewById(R.id.btn_search).isEnabled());
        Backend.settle(100);
        // Row 1 is "轮胎"; tapping it searches again.
        shadowOf(history).performItemClick(1);
        Backend.waitFor(activity::isFinishing);
        assertEquals("轮胎", shadowOf(activity).getNextStartedActivity().getStringExtra("search_product"));
        // The tapped keyword moves to the front of the history, ahead of "机油".
        assertEquals("轮胎,机油,", SharedPrefsUtils.getString("search_history", ""));
    }

    // with no history, clearing a typed word shows no "clear history" footer
    @Test
    public void noHistoryNoClearFooter() {
        open(new Intent());
        // Typing and then clearing the box refreshes the list; with no history there are no rows
        // and no footer.
        input.setText("机油");
        input.setText("");
        Backend.settle(100);
        assertEquals("", Backend.texts(history));
    }
}
