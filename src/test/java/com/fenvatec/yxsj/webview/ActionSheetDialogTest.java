/*
 * Checks how ActionSheetDialog.Builder turns items into a sheet: buttons in insertion order,
 * separated by one-pixel dividers. Backgrounds are chosen by position so that only the outer edges
 * are rounded, and an optional title takes the top position. A cancel button set apart by a margin
 * always comes last, and the click listeners record into a shared list so the click order can be
 * asserted.
 */
package com.fenvatec.yxsj.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvatec.yxsj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActionSheetDialogTest {

    /**
     * A per-test record of clicks; JUnit makes a new instance for each test, so it starts empty.
     */
    private final List<String> clicks = new ArrayList<>();

    private ActionSheetDialog.Builder builder(String... items) {
        ActionSheetDialog.Builder builder =
            new ActionSheetDialog.Builder(Robolectric.setupActivity(Activity.class));
        for (String item : items) {
            // Each listener records its own item text, so a click shows which button fired.
            builder.addItem(item, view -> clicks.add(item));
        }
        return builder.setCancelListener(view -> clicks.add("cancel"));
    }

    private static LinearLayout sheet(ActionSheetDialog dialog) {
        assertTrue(dialog.isShowing());
        // The sheet's root LinearLayout is the first child of the dialog's content view.
        return (LinearLayout) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static int background(View view) {
        // Robolectric records the drawable resource that a background came from, which lets the
        // tests compare selector IDs.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static void assertDivider(View view) {
        assertFalse(view instanceof TextView);
        // A divider here is a view that is not text and is one pixel high.
        assertEquals(1, view.getLayoutParams().height);
    }

    private static Button assertItem(View view, String text, int backgroundId) {
        assertEquals(text, ((Button) view).getText().toString());
        assertEquals(backgroundId, background(view));
        return (Button) view;
    }

    @Test
    public void itemsInOrderWithDividersPositionBackgroundsAndCancelLast() {
        LinearLayout sheet = sheet(builder("a", "b", "c").create());

        // Three items give three buttons, two dividers between them and the cancel button, which
        // makes 6 children with no divider before cancel.
        assertEquals(6, sheet.getChildCount());
        Button a = assertItem(sheet.getChildAt(0), "a", R.drawable.dialog_top_selector);
        assertDivider(sheet.getChildAt(1));
        assertItem(sheet.getChildAt(2), "b", R.drawable.layout_white_selector);
        assertDivider(sheet.getChildAt(3));
        assertItem(sheet.getChildAt(4), "c", R.drawable.dialog_bottom_selector);
        // In every test here, cancel uses the background rounded all around and sits below a
        // 10-pixel top margin.
        Button cancel = assertItem(sheet.getChildAt(5), "取消", R.drawable.dialog_white_selector);
        assertEquals(10, ((LinearLayout.LayoutParams) cancel.getLayoutParams()).topMargin);

        // Clicking "a" and then cancel records "a" and then "cancel", which shows that each button
        // keeps its own listener.
        a.performClick();
        cancel.performClick();
        assertEquals(Arrays.asList("a", "cancel"), clicks);
    }

    @Test
    public void singleItemIsRoundedAllAround() {
        LinearLayout sheet = sheet(builder("only").create());

        // One item plus cancel, with no dividers: being both first and last, the item gets the
        // background rounded all around.
        assertEquals(2, sheet.getChildCount());
        assertItem(sheet.getChildAt(0), "only", R.drawable.dialog_white_selector);
    }

    @Test
    public void titleComesFirstAndTakesTheRoundedTop() {
        // With a title, the first item loses its rounded top and takes the middle background,
        // because the title now holds the top with dialog_top_up.
        LinearLayout sheet = sheet(builder("a", "b").setTitle("Title").create());

        assertEquals(6, sheet.getChildCount());
        TextView title = (TextView) sheet.getChildAt(0);
        assertEquals("Title", title.getText().toString());
        assertEquals(R.drawable.dialog_top_up, background(title));
        assertDivider(sheet.getChildAt(1));
        assertItem(sheet.getChildAt(2), "a", R.drawable.layout_white_selector);
        assertDivider(sheet.getChildAt(3));
        assertItem(sheet.getChildAt(4), "b", R.drawable.dialog_bottom_selector);
        assertItem(sheet.getChildAt(5), "取消", R.drawable.dialog_white_selector);
    }
}
