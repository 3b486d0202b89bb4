package com.br.belrorix.util.Components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with pull to refresh. When the list is at its top and the user drags down past the
 * threshold and lets go, the list enters the refreshing state and calls the listener; the owner
 * ends the state with completeRefreshing. A strip with the state text is drawn over the top of the
 * list while pulling and while refreshing.
 */
public class RefreshableListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh(RefreshableListView listView);
    }

    // Distance, in dp, of the drag (counted at half the finger's movement) that starts a refresh.
    private static final int THRESHOLD_DP = 60;

    private OnRefreshListener mOnRefreshListener;
    private boolean mRefreshingEnable = true;
    private boolean mRefreshing = false;
    private boolean mPulling = false;
    private float mDownY;
    private int mPullDistance;
    private int mThreshold;
    private int mTouchSlop;
    private TextView mRefreshView;

    public RefreshableListView(Context context) {
        super(context);
        init();
    }

    public RefreshableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RefreshableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mThreshold = (int) (THRESHOLD_DP * getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        mRefreshView = new TextView(getContext());
        mRefreshView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mThreshold));
        mRefreshView.setGravity(Gravity.CENTER);
        mRefreshView.setBackgroundColor(Color.WHITE);
        mRefreshView.setTextColor(Color.DKGRAY);

        setWillNotDraw(false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    /**
     * While disabled, a pull scrolls the list as usual and never starts a refresh.
     */
    public void setRefreshingEnable(boolean enable) {
        mRefreshingEnable = enable;
    }

    public boolean isRefresing() {
        return mRefreshing;
    }

    /**
     * Leaves the refreshing state and hides the strip. Callers pass true; the flag changes
     * nothing here.
     */
    public void completeRefreshing(boolean animate) {
        mRefreshing = false;
        invalidate();
    }

    private boolean isAtTop() {
        if (getFirstVisiblePosition() > 0) {
            return false;
        }
        View first = getChildAt(0);
        return first == null || first.getTop() >= getListPaddingTop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!mRefreshingEnable || mRefreshing) {
            return super.dispatchTouchEvent(ev);
        }

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                if (!mPulling && ev.getY() - mDownY > mTouchSlop && isAtTop()) {
                    // From here the gesture belongs to the pull: the list and its rows see it end.
                    mPulling = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mPulling) {
                    setPullDistance((int) Math.max(0, (ev.getY() - mDownY) / 2));
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    mPulling = false;
                    boolean refresh = ev.getActionMasked() == MotionEvent.ACTION_UP && mPullDistance >= mThreshold;
                    setPullDistance(0);
                    if (refresh) {
                        startRefreshing();
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void setPullDistance(int distance) {
        mPullDistance = distance;
        mRefreshView.setText(distance >= mThreshold ? "Solte para atualizar" : "Puxe para atualizar");
        invalidate();
    }

    private void startRefreshing() {
        mRefreshing = true;
        mRefreshView.setText("Atualizando...");
        invalidate();
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        }
    }

    /**
     * The strip is drawn after everything else, so it also covers a pinned header. While pulling
     * it slides down with the finger; while refreshing it stays fully shown.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (!mRefreshing && mPullDistance <= 0) {
            return;
        }
        int top = mRefreshing ? 0 : Math.min(mPullDistance, mThreshold) - mThreshold;
        mRefreshView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mThreshold, MeasureSpec.EXACTLY));
        mRefreshView.layout(0, 0, getWidth(), mThreshold);
        canvas.save();
        canvas.translate(0, top);
        mRefreshView.draw(canvas);
        canvas.restore();
    }
}
