package com.br.belrorix.util.Components;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

/**
 * A refreshable list that keeps the section header of its first visible row pinned at the top.
 * The adapter tells the state for that row: 0 hides the header, 1 shows it at the top, 2 lets the
 * next section push it up as the row's bottom rises above the header's height.
 */
public class PinnedHeaderListView extends RefreshableListView {

    /**
     * Adapter side of the pinned header.
     */
    public interface PinnedHeaderAdapter {
        int PINNED_HEADER_GONE = 0;
        int PINNED_HEADER_VISIBLE = 1;
        int PINNED_HEADER_PUSHED_UP = 2;

        int getPinnedHeaderState(int position);

        /**
         * Binds the header to the section of position. alpha goes from 255 (whole header shown)
         * down as the header is pushed up.
         */
        void configurePinnedHeader(View header, int position, int alpha);
    }

    private static final int MAX_ALPHA = 255;

    private PinnedHeaderAdapter mAdapter;
    private View mHeaderView;
    boolean mHeaderViewVisible;
    private int mHeaderViewWidth;
    private int mHeaderViewHeight;
    private int mWidthMeasureSpec;
    private int mHeightMeasureSpec;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The view drawn as the pinned header. It needs layout params, as a view inflated with this
     * list as parent has.
     */
    public void setPinnedHeaderView(View view) {
        mHeaderView = view;
        if (mHeaderView != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        mAdapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidthMeasureSpec = widthMeasureSpec;
        mHeightMeasureSpec = heightMeasureSpec;
        if (mHeaderView != null) {
            measureHeader();
        }
    }

    private void measureHeader() {
        measureChild(mHeaderView, mWidthMeasureSpec, mHeightMeasureSpec);
        mHeaderViewWidth = mHeaderView.getMeasuredWidth();
        mHeaderViewHeight = mHeaderView.getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView != null) {
            mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
        }
    }

    /**
     * Places and binds the header for the row at position, the first visible one. Called on every
     * draw, since the adapter, not this list, is the scroll listener.
     */
    void configureHeaderView(int position) {
        if (mHeaderView == null || mAdapter == null) {
            return;
        }

        int state = mAdapter.getPinnedHeaderState(position);
        switch (state) {
            case PinnedHeaderAdapter.PINNED_HEADER_GONE:
                mHeaderViewVisible = false;
                break;

            case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE:
                mAdapter.configurePinnedHeader(mHeaderView, position, MAX_ALPHA);
                layoutHeader(0);
                mHeaderViewVisible = true;
                break;

            case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP:
                View firstView = getChildAt(0);
                int y = 0;
                int alpha = MAX_ALPHA;
                if (firstView != null && firstView.getBottom() < mHeaderViewHeight) {
                    y = firstView.getBottom() - mHeaderViewHeight;
                    alpha = MAX_ALPHA * (mHeaderViewHeight + y) / mHeaderViewHeight;
                }
                mAdapter.configurePinnedHeader(mHeaderView, position, alpha);
                layoutHeader(y);
                mHeaderViewVisible = true;
                break;
        }
    }

    private void layoutHeader(int y) {
        // Binding may change the header's texts, which needs a new measure before drawing.
        boolean relayout = mHeaderView.isLayoutRequested();
        if (relayout) {
            measureHeader();
        }
        if (relayout || mHeaderView.getTop() != y) {
            mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderView != null) {
            configureHeaderView(getFirstVisiblePosition());
            if (mHeaderViewVisible) {
                drawChild(canvas, mHeaderView, getDrawingTime());
            }
        }
    }
}
