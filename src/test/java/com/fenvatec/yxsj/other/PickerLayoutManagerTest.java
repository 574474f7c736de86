/*
 * Checks with Robolectric how PickerLayoutManager sizes a RecyclerView to a given count of visible
 * items and pads it so the first item can sit in the centre. It also checks that items are scaled,
 * and optionally faded, by their distance from the centre, and that a fling snaps and reports the
 * selection once. Each test builds a fresh picker through the shared helper, so the item size of
 * 100, the scale factor of 0.5 and the twenty items are the same everywhere.
 */
package com.fenvatec.yxsj.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PickerLayoutManagerTest {

    /**
     * Tolerance for float scale and alpha values, wide enough to accept the rounded 0.667
     * expectations.
     */
    private static final float EPSILON = 0.01f;

    /** A picker of twenty 100x100 items, scale factor 0.5, laid out in an activity's content view. */
    private static RecyclerView picker(int orientation, int visibleCount, boolean alphaEnabled) {
        // A live activity gives the RecyclerView a window, so it is really measured and laid out.
        Activity activity = Robolectric.setupActivity(Activity.class);
        RecyclerView recyclerView = new RecyclerView(activity);
        // visibleCount and the 0.5 scale factor are the inputs that the asserted sizes and scales
        // below derive from.
        recyclerView.setLayoutManager(
            new PickerLayoutManager(activity, orientation, false, visibleCount, 0.5f, alphaEnabled));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View item = new View(parent.getContext());
                // Fixed 100x100 items make the expected sizes exact: three visible items give 300
                // pixels.
                item.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 20;
            }
        });
        // WRAP_CONTENT leaves the size to the layout manager's own measurement, so the asserted
        // 300 comes from visibleCount rather than from the window.
        activity.setContentView(recyclerView, new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Runs the pending layout pass so that the children exist and are scaled before the test
        // reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return recyclerView;
    }

    @Test
    public void horizontalMeasuresVisibleItemsAndScalesByDistanceFromCentre() {
        RecyclerView recyclerView = picker(RecyclerView.HORIZONTAL, 3, true);

        // The width is 3 x 100, and padding of (300 - 100) / 2 = 100 on each side lets item 0 sit
        // in the centre.
        assertEquals(300, recyclerView.getWidth());
        assertEquals(100, recyclerView.getPaddingLeft());
        assertEquals(100, recyclerView.getPaddingRight());
        View centre = recyclerView.getChildAt(0);
        View neighbour = recyclerView.getChildAt(1);
        assertEquals(1f, centre.getScaleX(), EPSILON);
        assertEquals(1f, centre.getAlpha(), EPSILON);
        // The neighbour sits one item width, 100 pixels, from the centre; with alpha enabled its
        // alpha equals its scale.
        assertEquals(0.667f, neighbour.getScaleX(), EPSILON);
        assertEquals(0.667f, neighbour.getScaleY(), EPSILON);
        assertEquals(0.667f, neighbour.getAlpha(), EPSILON);

        // With alpha disabled the scale still shrinks, but the alpha stays at 1.
        recyclerView = picker(RecyclerView.HORIZONTAL, 3, false);
        assertEquals(0.667f, recyclerView.getChildAt(1).getScaleX(), EPSILON);
        assertEquals(1f, recyclerView.getChildAt(1).getAlpha(), EPSILON);
    }

    @Test
    public void flingSnapsAndReportsTheSelectedPositionOnce() {
        RecyclerView recyclerView = picker(RecyclerView.HORIZONTAL, 3, true);
        PickerLayoutManager manager = (PickerLayoutManager) recyclerView.getLayoutManager();
        List<Integer> selected = new ArrayList<>();
        manager.setOnItemSelectedListener((view, position) -> {
            assertEquals(recyclerView, view);
            selected.add(position);
        });

        // fling returns true only when a fling actually starts; a horizontal velocity of 3000
        // should carry the picker past position 0.
        assertTrue(recyclerView.fling(3000, 0));
        // Five seconds of simulated main-looper time lets the fling and the snap finish before the
        // listener calls are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // There is exactly one report even though the scroll passes several items, so the listener
        // fires when the scroll settles and not once per item.
        assertEquals(1, selected.size());
        assertTrue(selected.get(0) > 0);
        assertEquals((int) selected.get(0), manager.getCurrentPosition());
        View snapped = manager.findViewByPosition(selected.get(0));
        // A centre of 150 is half the 300-pixel width, so the snapped item is exactly centred and
        // back at full scale.
        assertEquals(150, (snapped.getLeft() + snapped.getRight()) / 2);
        assertEquals(1f, snapped.getScaleX(), EPSILON);
    }

    @Test
    public void verticalMeasuresVisibleItemsHigh() {
        RecyclerView recyclerView = picker(RecyclerView.VERTICAL, 3, true);

        // Vertical mirrors horizontal: a height of 3 x 100, with padding of 100 at top and bottom.
        assertEquals(300, recyclerView.getHeight());
        assertEquals(100, recyclerView.getPaddingTop());
        assertEquals(100, recyclerView.getPaddingBottom());
        assertEquals(0.667f, recyclerView.getChildAt(1).getScaleY(), EPSILON);
    }

    @Test
    public void noVisibleCountKeepsAutoMeasure() {
        // With visibleCount 0 the manager keeps RecyclerView's auto-measure instead of sizing
        // itself from a count.
        assertTrue(picker(RecyclerView.HORIZONTAL, 0, true).getLayoutManager().isAutoMeasureEnabled());
    }
}
