// Stand-in for the XListView library (com.warmtel.android.xlistview.XListView; no published artifact):
// a ListView with a pull-to-refresh header (row 0, so adapter rows start at position 1) and a
// load-more footer. Dragging down at the top of the list opens the header; releasing it past
// 60dp calls IXListViewListener.onRefresh(). With pull-load enabled, a click on the footer or a
// scroll that stops at the end of the list calls onLoadMore(). The header and footer are built in code.
package com.warmtel.android.xlistview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView {
    private static final float PULL_RATIO = 1.8f;

    private final LinearLayout headerContent;
    private final TextView headerHint;
    private final TextView headerTime;
    private final TextView footerView;
    private final int refreshHeight;
    private final int touchSlop;

    private IXListViewListener listener;
    private boolean pullLoadEnable;
    private boolean refreshing;
    private boolean loading;
    private boolean pulling;
    private float downY = Float.NaN;
    private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeight = dp(60);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // Header: the outer row keeps its natural height; the inner block is resized while pulling.
        LinearLayout header = new LinearLayout(context);
        headerContent = new LinearLayout(context);
        headerContent.setOrientation(LinearLayout.VERTICAL);
        headerContent.setGravity(Gravity.CENTER);
        headerHint = newText(context, "下拉刷新");
        headerTime = newText(context, "");
        headerContent.addView(headerHint);
        headerContent.addView(headerTime);
        header.addView(headerContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header);

        LinearLayout footer = new LinearLayout(context);
        footerView = newText(context, "查看更多");
        footerView.setPadding(0, dp(12), 0, dp(12));
        footerView.setVisibility(View.GONE);
        footer.addView(footerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        addFooterView(footer, null, false);

        // Unlike XListView, which keeps its own scroll listener and passes scroll events on to one
        // the app sets, this class does not override setOnScrollListener, so an app call to it
        // replaces this listener and the load-more on a scroll that stops at the end no longer
        // runs.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                boolean wasMoving = scrollState != SCROLL_STATE_IDLE;
                scrollState = state;
                if (state == SCROLL_STATE_IDLE && wasMoving
                        && getCount() > getHeaderViewsCount() + getFooterViewsCount()
                        && getLastVisiblePosition() >= getCount() - 1) {
                    startLoadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
            }
        });
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    /** Shows the footer and lets it load more (true), or hides it (false). */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        if (enable) {
            footerView.setVisibility(View.VISIBLE);
            footerView.setText(loading ? "正在加载..." : "查看更多");
            footerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        } else {
            footerView.setVisibility(View.GONE);
            footerView.setOnClickListener(null);
            footerView.setClickable(false);
        }
    }

    public void stopRefresh() {
        refreshing = false;
        // The header drops to zero height at once, while XListView scrolls it back to zero with a
        // short animation.
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loading = false;
        footerView.setText("查看更多");
    }

    public void setRefreshTime(String time) {
        headerTime.setText("最近更新：" + time);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Float.isNaN(downY)) {
                    // the down went to a child of a row; start measuring from here
                    downY = ev.getY();
                }
                if (!pulling && !refreshing && ev.getY() - downY > touchSlop && isAtTop()) {
                    pulling = true;
                    downY = ev.getY();
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (pulling) {
                    setHeaderHeight((int) ((ev.getY() - downY) / PULL_RATIO));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downY = Float.NaN;
                if (pulling) {
                    pulling = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && headerHeight() >= refreshHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isAtTop() {
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
    }

    private void startRefresh() {
        refreshing = true;
        setHeaderHeight(refreshHeight);
        headerHint.setText("正在刷新...");
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (!pullLoadEnable || loading) {
            return;
        }
        loading = true;
        footerView.setText("正在加载...");
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private int headerHeight() {
        return headerContent.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
        lp.height = Math.max(0, height);
        headerContent.setLayoutParams(lp);
        if (!refreshing) {
            headerHint.setText(lp.height >= refreshHeight ? "松开刷新数据" : "下拉刷新");
        }
    }

    private TextView newText(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.GRAY);
        tv.setText(text);
        return tv;
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
