/*
 * Turns a linear RecyclerView into a picker wheel. A LinearSnapHelper snaps the nearest item to
 * the center, and each scroll and layout pass rescales the children by their distance from that
 * center. When scrolling goes idle, the snapped position is reported to the listener. With a
 * non-zero visibleCount, onMeasure sizes the list to exactly that many items of the first item's
 * size and pads both ends so the end items can reach the center. The RecyclerView reference used
 * for padding and callbacks is set on attach and cleared on detach.
 */
package com.fenvatec.yxsj.other;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;

import androidx.core.view.ViewCompat;

/**
 * A RecyclerView LayoutManager for picker view
 */
public class PickerLayoutManager extends LinearLayoutManager {

    /**
     * Scale reached at half the view's length from the center or farther; an item exactly at the
     * center keeps scale 1.
     */
    private float scaleFactor;
    private boolean alphaEnabled;
    /**
     * Number of items shown at once; 0 hands sizing back to auto-measure instead of the fixed size
     * in onMeasure.
     */
    private int visibleCount;
    /**
     * Copy of the orientation, used to choose between horizontal and vertical scaling and padding.
     */
    private int layoutMode;
    private OnItemSelectedListener listener;

    private LinearSnapHelper snapHelper = new LinearSnapHelper();

    private RecyclerView recyclerView;


    public interface OnItemSelectedListener {
        void onItemSelected(RecyclerView recyclerView, int position);
    }

    protected PickerLayoutManager() {
        super(null);
    }

    public PickerLayoutManager(Context context, int orientation, boolean reverseLayout,
        int visibleCount, float scaleFactor, boolean alphaEnabled) {
        super(context, orientation, reverseLayout);
        this.layoutMode = orientation;
        this.visibleCount = visibleCount;
        this.scaleFactor = scaleFactor;
        this.alphaEnabled = alphaEnabled;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private void scaleHorizontal() {

        float distanceToCenter;
        float center = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {

            View child = getChildAt(i);
            if (child != null) {
                float childCenter = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f;

                float scale;
                // Distance is capped at center, so the scale always stays between 1 and
                // scaleFactor.
                distanceToCenter = Math.min(center, Math.abs(center - childCenter));
                // Linear falloff, e.g. width 600, scaleFactor 0.5, child center at 150: center
                // 300, distance 150, scale 1 - 0.5 * 150 / 300 = 0.75.
                scale = 1 + (-1 * (1 - scaleFactor) * distanceToCenter / center);

                child.setScaleX(scale);
                child.setScaleY(scale);

                if (alphaEnabled) {
                    // Alpha reuses the same value as the scale.
                    child.setAlpha(scale);
                }
            }
        }

    }

    /**
     * Same falloff as scaleHorizontal, but measured along the height from the top and bottom
     * edges.
     */
    private void scaleVertical() {

        float distanceToCenter;
        float center = getHeight() / 2f;
        for (int i = 0; i < getChildCount(); i++) {

            View child = getChildAt(i);
            if (child != null) {
                float childCenter = (getDecoratedTop(child) + getDecoratedBottom(child)) / 2f;

                float scale;
                distanceToCenter = Math.min(center, Math.abs(center - childCenter));
                scale = 1 + (-1 * (1 - scaleFactor) * distanceToCenter / center);

                child.setScaleX(scale);
                child.setScaleY(scale);

                if (alphaEnabled) {
                    child.setAlpha(scale);
                }
            }
        }
    }

    /**
     * Position of the view the snap helper would settle on, which is the one closest to the
     * center; 0 when it finds none, such as with no children.
     */
    public int getCurrentPosition() {

        View child = snapHelper.findSnapView(this);
        if (child != null) {
            return getPosition(child);
        }

        return 0;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Scaling reads child positions before super applies this scroll step, so the effect lags
        // the offset by one step.
        scaleHorizontal();
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {

        // Default size, used when visibleCount is 0 or there are no items: chooseSize honors the
        // spec against the padding and the minimum size.
        int w = RecyclerView.LayoutManager.chooseSize(widthSpec, getPaddingLeft() + getPaddingRight()
            , ViewCompat.getMinimumWidth(recyclerView));

        int h = RecyclerView.LayoutManager.chooseSize(heightSpec, getPaddingTop() + getPaddingBottom(),
            ViewCompat.getMinimumHeight(recyclerView));

        if (state.getItemCount() != 0 && visibleCount != 0) {

            // The first item's measured size stands in for every item, so items are assumed equal
            // in size along the scroll axis.
            View child = recycler.getViewForPosition(0);
            measureChildWithMargins(child, widthSpec, heightSpec);

            switch (layoutMode) {
                case HORIZONTAL: {
                    int childWidth = child.getMeasuredWidth();

                    w = childWidth * visibleCount;
                    // (visibleCount - 1) / 2 items of padding per side let the end items reach the
                    // center; e.g. visibleCount 5, childWidth 100 gives width 500 and padding 200,
                    // while visibleCount 4 gives width 400 and padding 100.
                    int side = (visibleCount - 1) / 2 * childWidth;

                    recyclerView.setPadding(side, 0, side, 0);

                    break;
                }
                case VERTICAL: {
                    int childHeight = child.getMeasuredHeight();

                    h = childHeight * visibleCount;
                    int side = (visibleCount - 1) / 2 * childHeight;
                    recyclerView.setPadding(0, side, 0, side);
                }
            }
        }

        setMeasuredDimension(w, h);

    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        scaleVertical();
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);

        this.recyclerView = view;
        // Children must draw into the padding, otherwise items scrolled into the padded ends would
        // be cut off.
        this.recyclerView.setClipToPadding(false);

        // Attaching here makes flings and drags settle with one item centered.
        snapHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);

        this.recyclerView = null;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);

        // Skips scaling during pre-layout passes run for item animations.
        if (getItemCount() < 0 || state.isPreLayout()) {
            return;
        }

        switch (layoutMode) {
            case HORIZONTAL: {
                scaleHorizontal();
                break;
            }
            case VERTICAL: {
                scaleVertical();
            }
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);

        // Fires each time scrolling settles to idle, which includes the end of the snap helper's
        // own settle scroll.
        if (state == RecyclerView.SCROLL_STATE_IDLE
            && listener != null) {

            listener.onItemSelected(recyclerView, getCurrentPosition());
        }
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // Auto-measure stays off while visibleCount is set, so the custom onMeasure sizing
        // applies.
        return visibleCount == 0;
    }

}
