package com.fenvatec.yxsj.other;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.i;

import c.f.k.v;

/**
 * A RecyclerView LayoutManager for picker view
 */
public class PickerLayoutManager extends LinearLayoutManager {

    /**
     * Scale reached at the far edges; items at the exact centre keep scale 1.
     */
    private float scaleFactor;
    private boolean alphaEnabled;
    private int visibleCount;
    private int layoutMode;
    private OnItemSelectedListener listener;

    private i snapHelper;

    private RecyclerView recyclerView;


    public interface OnItemSelectedListener {
        void onItemSelected(RecyclerView recyclerView, int position);
    }

    /**
     * Fields keep their Java defaults here: scaleFactor 0, visibleCount 0, layoutMode 0, no
     * listener.
     */
    protected PickerLayoutManager() {
        super(null);
    }

    private void scaleHorizontal() {

        float distanceToCenter;
        float center = r() / 2f;
        for (int i = 0; i < e(); i++) {

            View child = d(i);
            if (child != null) {
                float childCenter = (f(child) + i(child)) / 2f;

                float scale;
                // Clamping to center keeps scale from ever going below scaleFactor, even for items
                // past the edge.
                distanceToCenter = Math.min(center, Math.abs(center - childCenter));
                // Example: scaleFactor 0.5, center 200, item 100 away gives 1 - 0.5 * 100 / 200 =
                // 0.75.
                scale = 1 + (-1 * (1 - scaleFactor) * distanceToCenter / center);

                child.setScaleX(scale);
                child.setScaleY(scale);

                // Alpha reuses the scale value, so edge items fade to scaleFactor.
                if (alphaEnabled) {
                    child.setAlpha(scale);
                }
            }
        }

    }

    private void scaleVertical() {

        float distanceToCenter;
        float center = h() / 2f;
        for (int i = 0; i < e(); i++) {

            View child = d(i);
            if (child != null) {
                float childCenter = (j(child) + e(child)) / 2f;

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

    public int getCurrentPosition() {

        View child = snapHelper.c(this);
        if (child != null) {
            return l(child);
        }

        return 0;
    }

    @Override
    public int a(int dx, RecyclerView.v recycler, RecyclerView.z state) {
        // Scaling runs on the positions from before this scroll step is applied.
        scaleHorizontal();
        return super.a(dx, recycler, state);
    }

    @Override
    public void a(RecyclerView.v recycler, RecyclerView.z state, int widthSpec, int heightSpec) {

        int w = RecyclerView.o.a(widthSpec, o() + p()
            , v.q(recyclerView));

        int h = RecyclerView.o.a(heightSpec, q() + n(),
            v.p(recyclerView));

        // Only the first item is measured, so every item is taken to be that size. With no items
        // or a visibleCount of 0, the default size is kept.
        if (state.a() != 0 && visibleCount != 0) {

            View child = recycler.d(0);
            a(child, widthSpec, heightSpec);

            switch (layoutMode) {
                case HORIZONTAL: {
                    int childWidth = child.getMeasuredWidth();

                    w = childWidth * visibleCount;
                    // Example: visibleCount 5 and childWidth 100 give w = 500 and side = 4 / 2 *
                    // 100 = 200. An even count of 4 gives 3 / 2 = 1 item of padding.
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

        c(w, h);

    }

    @Override
    public int b(int dy, RecyclerView.v recycler, RecyclerView.z state) {
        scaleVertical();
        return super.b(dy, recycler, state);
    }

    @Override
    public void b(RecyclerView view) {
        super.b(view);

        this.recyclerView = view;
        // Items stay drawn inside the padding that onMeasure adds.
        this.recyclerView.setClipToPadding(false);

        snapHelper.a(recyclerView);
    }

    @Override
    public void b(RecyclerView view, RecyclerView.v recycler) {
        super.b(view, recycler);

        // Cleared on detach. The measure and selection code read this field.
        this.recyclerView = null;
    }

    @Override
    public void e(RecyclerView.v recycler, RecyclerView.z state) {
        super.e(recycler, state);

        if (j() < 0 || state.d()) {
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
    public void g(int state) {
        super.g(state);

        // Fires once scrolling stops. The position is 0 when no snapped view is found.
        if (state == RecyclerView.SCROLL_STATE_IDLE
            && listener != null) {

            listener.onItemSelected(recyclerView, getCurrentPosition());
        }
    }

    @Override
    public boolean v() {
        return visibleCount == 0;
    }

}
