/*
 * Robolectric tests of PinnedHeaderListView on a list 300 × 200 px with 20 rows of 30 px and a 40
 * px header. setUp builds the list and its adapter, then lays out and draws once. drag() sends a
 * down, move and up gesture to test pull to refresh with its listener enabled and disabled.
 * StateAdapter returns whatever header state the test sets for every position and records the
 * position the list asks it to configure, so the tests can check the header's visibility and top
 * for each state.
 */
package com.br.belrorix.util.Components;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.br.belrorix.liber.TestSupport.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Pull to refresh and the pinned header of the list screens, on a list of 30 px rows.
 */
@RunWith(RobolectricTestRunner.class)
public class ListComponentsTest {

    private static final int ROW_HEIGHT = 30;
    private static final int HEADER_HEIGHT = 40;

    private PinnedHeaderListView list;
    private StateAdapter adapter;
    private View header;

    /** Rows of fixed height whose pinned header state the test sets. */
    private static class StateAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter {
        /**
         * Returned for every position, so one field controls the header for the whole list.
         */
        int state;
        /**
         * Stays −1 until the list calls configurePinnedHeader.
         */
        int configuredPosition = -1;

        @Override public int getCount() { return 20; }
        @Override public Object getItem(int position) { return position; }
        @Override public long getItemId(int position) { return position; }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView != null ? convertView : new View(parent.getContext());
            // Every row is forced to 30 px, including recycled ones.
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ROW_HEIGHT));
            return row;
        }

        @Override public int getPinnedHeaderState(int position) { return state; }

        @Override
        public void configurePinnedHeader(View header, int position, int alpha) {
            configuredPosition = position;
        }
    }

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new PinnedHeaderListView(activity);
        header = new View(activity);
        header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, HEADER_HEIGHT));
        // The header is set before the adapter, so it is in place before the first layout.
        list.setPinnedHeaderView(header);
        adapter = new StateAdapter();
        list.setAdapter(adapter);
        // 200 px shows about 6.7 of the 20 rows, so the list can scroll.
        activity.setContentView(list, new FrameLayout.LayoutParams(300, 200));
        layoutAndDraw();
    }

    private void layoutAndDraw() {
        layOut(list, 300, 200);
        // Draws once onto an offscreen bitmap after the layout, so each check sees the list after
        // both a layout and a draw pass.
        list.draw(new Canvas(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)));
    }

    private void drag(float fromY, float toY) {
        long down = SystemClock.uptimeMillis();
        // Three events 100 ms apart at x = 10: down at fromY, one move to toY, and up at toY.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, 10, toY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    @Test
    public void pullAtTopReachesListenerUntilCompleteRefreshing() {
        final RefreshableListView[] refreshed = new RefreshableListView[1];
        list.setOnRefreshListener(new RefreshableListView.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshableListView listView) {
                refreshed[0] = listView;
            }
        });

        // From 5 px to 400 px is twice the list's height, far past any pull distance.
        drag(5, 400);

        assertSame(list, refreshed[0]);
        assertTrue(list.isRefresing());

        // completeRefreshing ends the refresh that the drag started.
        list.completeRefreshing(true);
        assertFalse(list.isRefresing());
    }

    @Test
    public void pullWhileRefreshingIsDisabledStartsNothing() {
        final boolean[] called = {false};
        list.setOnRefreshListener(new RefreshableListView.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshableListView listView) {
                called[0] = true;
            }
        });
        // With refreshing disabled the same drag must neither call the listener nor start a
        // refresh.
        list.setRefreshingEnable(false);

        drag(5, 400);

        assertFalse(called[0]);
        assertFalse(list.isRefresing());
    }

    @Test
    public void pinnedHeaderFollowsAdapterState() {
        adapter.state = 0;
        layoutAndDraw();
        // State 0 hides the header.
        assertFalse(list.mHeaderViewVisible);

        // 1: shown at the top, bound to the first visible row.
        adapter.state = 1;
        layoutAndDraw();
        assertTrue(list.mHeaderViewVisible);
        assertEquals(0, header.getTop());
        assertEquals(list.getFirstVisiblePosition(), adapter.configuredPosition);

        // 2: the first row ends at 30 px, above the 40 px header, so the header moves up by 10.
        adapter.state = 2;
        layoutAndDraw();
        assertTrue(list.mHeaderViewVisible);
        // The first row ends at 30 px, above the header's 40 px height, so the header's top is 30
        // − 40 = −10.
        assertEquals(ROW_HEIGHT - HEADER_HEIGHT, header.getTop());
    }
}
