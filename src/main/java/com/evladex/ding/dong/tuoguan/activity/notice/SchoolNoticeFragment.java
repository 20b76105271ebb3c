/*
 * Shows the school-wide notice list page by page, and lets the user remove or delete a notice from
 * a swipe menu. onCreateView builds the views through initView before the first getData call,
 * because the response callbacks write into the list, adapter and list view that initView creates.
 * getData asks the server for the next page and appends it. onRefresh clears the shared list and
 * resets the page counter so that the next request is for page 1, while onLoadMore simply asks for
 * the next page. A swipe menu action goes through a confirmation dialog to deleteNotice, and its
 * success triggers a full reload; an OK return from the detail screen also reloads.
 */
package com.evladex.ding.dong.tuoguan.activity.notice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.App;
import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.fragment.BaseFragment;
import com.evladex.ding.dong.tuoguan.adapter.NoticeAdapter;
import com.evladex.ding.dong.tuoguan.entry.Notice;
import com.evladex.ding.dong.tuoguan.entry.User;
import com.evladex.ding.dong.tuoguan.entry.jsondata.NoticeResult;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;
import com.evladex.ding.dong.tuoguan.view.PullToRefreshSwipeMenuListView;
import com.evladex.ding.dong.tuoguan.view.swipe.ZSwipeMenu;
import com.evladex.ding.dong.tuoguan.view.swipe.ZSwipeMenuCreator;
import com.evladex.ding.dong.tuoguan.view.swipe.ZSwipeMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 全校通知
 */
public class SchoolNoticeFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshSwipeMenuListView.IXListViewListener {
    /**
     * Request code for the detail screen; onActivityResult reloads only when a result comes back
     * with this code and with RESULT_OK.
     */
    private static final int request_school_detail = 109;
    private PullToRefreshSwipeMenuListView mListView;
    private NoticeAdapter adapter;
    /**
     * Holds every page loaded since the last refresh. The adapter is given this same list, so
     * onRefresh clears it and getData appends to it.
     */
    private List<Notice> schoolNoticeList;
    /**
     * Number of the last page requested; 0 means nothing has been requested yet. getData raises it
     * before each request and lowers it again when the request fails or returns no rows, so the
     * same page is asked for next time.
     */
    private int mCurrentPager = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_notice_school, null);
        initView(view);
        getData();
        return view;
    }

    private void getData() {
        // Example: after a refresh the counter is 0, so this request asks for page 1. A later
        // load-more asks for page 2, and if page 2 comes back empty the counter drops back to 1.
        mCurrentPager++;

        ApiService.noticeList(context, "", "1", (mCurrentPager),
            new XHttpResponse(context, "获取通知:类型 学校") {
                @Override
                public void onServiceSuccess(String response) {
                    // Stops both the refresh and load-more indicators before parsing, so they end
                    // even when the page is empty.
                    onLoadFinish();
                    NoticeResult noticeResult = GsonUtils.fromJson(response, NoticeResult.class);
                    List<Notice> list = noticeResult.getData();
                    // Appends rather than replaces; earlier pages stay until onRefresh clears the
                    // list.
                    schoolNoticeList.addAll(list);
                    adapter.setList(schoolNoticeList);
                    adapter.notifyDataSetChanged();
                    // An empty page marks the end of the data: the counter is rolled back and a
                    // no-more-data toast is shown, while the rows already on screen stay.
                    if (list.size() == 0) {
                        mListView.stopLoadMore();
                        --mCurrentPager;
                        XToast.show(SchoolNoticeFragment.this.context, "没有更多数据了");
                    }
                }

                @Override
                public void onServiceFail(String error) {
                    onLoadFinish();
                    // Rolls the counter back so that a retry asks for the same page rather than
                    // skipping one.
                    --mCurrentPager;
                    XToast.show(SchoolNoticeFragment.this.context, error);
                }
            });
    }

    private void initView(View view) {
        mListView = (PullToRefreshSwipeMenuListView) view.findViewById(R.id.listView1);
        mListView.setXListViewListener(this);
        mListView.setPullLoadEnable(true);

        // Created here and passed to the adapter, so getData and onRefresh change the adapter's
        // rows through this list.
        schoolNoticeList = new ArrayList<Notice>();
        adapter = new NoticeAdapter(schoolNoticeList, context);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);

        // step 1. create a MenuCreator
        ZSwipeMenuCreator creator = new ZSwipeMenuCreator() {

            @Override
            public void create(ZSwipeMenu menu) {
                // With no signed-in user the menu gets no items. A signed-in user gets the remove
                // item at index 0, and a Principal also gets the delete item at index 1;
                // onMenuItemClick relies on this order.
                if (App.user != null) {
                    // create "open" item
                    ZSwipeMenuItem removeItem = new ZSwipeMenuItem(context);
                    // set item background
                    removeItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
                        0xCE)));
                    // set item width
                    removeItem.setWidth(dp2px(90));
                    // set item title
                    removeItem.setTitle("移除");
                    // set item title fontsize
                    removeItem.setTitleSize(18);
                    // set item title font color
                    removeItem.setTitleColor(Color.WHITE);
                    // add to menu
                    menu.addMenuItem(removeItem);
                    // create "delete" item
                    if (App.user.getUserRole() == User.UserRole.Principal) {
                        ZSwipeMenuItem deleteItem = new ZSwipeMenuItem(context);
                        // set item background
                        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                            0x3F, 0x25)));
                        // set item width
                        deleteItem.setWidth(dp2px(90));
                        deleteItem.setTitle("删除");
                        // set item title fontsize
                        deleteItem.setTitleSize(18);
                        // set item title font color
                        deleteItem.setTitleColor(Color.WHITE);
                        // add to menu
                        menu.addMenuItem(deleteItem);
                    }
                }
            }
        };
        // set creator
        mListView.setMenuCreator(creator);

        // step 2. listener item click event
        mListView.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, ZSwipeMenu menu, int index) {
                // The menu position is used directly as an index into the adapter list.
                Notice item = adapter.getList().get(position);
                String action = "";
                // Index 0 maps to option "0" (remove) and index 1 to option "1" (delete), matching
                // the menu order built by the creator above.
                switch (index) {
                case 0:
                    // open
                    action = "0";
                    XLog.logd("0");
                    break;
                case 1:
                    // delete
                    action = "1";
                    XLog.logd("1");
                    break;
                }
                showDeleteAlert(item, action);
            }
        });
    }

    /**
     * Confirms a remove or delete before sending it. For option "1" the notice must have isown
     * equal to 1; otherwise a toast explains the missing permission and no dialog is shown. Any
     * other option gets the remove title and skips that check.
     */
    protected void showDeleteAlert(final Notice notice, final String option) {
        String title = "您确定要移除此通知吗";
        if (option.equals("1")) {
            title = "您确定要删除此通知吗";
            if (notice.getIsown() != 1) {
                XToast.show(context, "您不是通知发起者，无权限删除此通知");
                return;
            }
        }
        final Dialog dialog = new Dialog(context, R.style.DialogTheme);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_simple1, null);
        TextView titleTv = (TextView) view.findViewById(R.id.titleTv);
        titleTv.setText(title);

        View sureView = view.findViewById(R.id.sureView);
        View cancelView = view.findViewById(R.id.cancelView);
        sureView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Only the confirm button sends the request; cancel just closes the dialog.
                deleteNotice(notice.getNid(), option);
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.setContentView(view);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // The dialog width is 80% of the screen width, truncated: a display 1080 pixels wide gives
        // 864 pixels.
        lp.width = (int) (width * 0.8); // 宽度设置为屏幕的0.8
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * 删除动作类型 0|1 移除|删除
     * 
     * @param nid
     * @param option
     */
    protected void deleteNotice(String nid, String option) {
        // On success the list is fetched again from page 1 through onRefresh. On failure only the
        // error is shown and the list is left as it is.
        ApiService.noticeDelete(context, nid, option, new XHttpResponse(context, "deleteNotice") {
            @Override
            public void onServiceSuccess(String response) {
                XToast.show(SchoolNoticeFragment.this.context, "操作成功");
                onRefresh();
            }

            @Override
            public void onServiceFail(String error) {
                XToast.show(SchoolNoticeFragment.this.context, error);
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is ignored, and later positions are shifted down by one before indexing the
        // adapter list; for example, a tap on position 3 opens the notice at index 2.
        if (position != 0) {
            position = position - 1;
            Notice notice = adapter.getList().get(position);
            Intent i = new Intent(context, NoticeDetailActivity.class);
            i.putExtra("nid", notice.getNid());
            // The detail screen is opened for a result so that an OK return triggers a reload
            // through onActivityResult.
            i.putExtra("ischool", true);
            startActivityForResult(i, request_school_detail);
        }
    }

    /**
     * Reloads the list from page 1, as onRefresh does.
     */
    public void refresh() {
        onRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && request_school_detail == requestCode) {
            refresh();
        }
    }

    @Override
    public void onRefresh() {
        // Clearing the list and zeroing the counter before getData makes the request fetch page 1
        // and rebuild the list from scratch.
        schoolNoticeList.clear();
        mCurrentPager = 0;
        getData();
    }

    @Override
    public void onLoadMore() {
        // Uses the current counter, so it asks for the page after the last one loaded.
        getData();
    }

    

    private int dp2px(int dp) {
        // Converts using the current display density: 90 dp at density 2.0 gives 180 px, and the
        // cast drops any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
            .getDisplayMetrics());
    }

    /**
     * Called by both request outcomes, so both indicators stop whether the page loaded or the
     * request failed.
     */
    private void onLoadFinish() {
    	mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    /**
     * This overload only logs and does not reload; the parameterless onRefresh does the reload.
     */
    public void onRefresh(String depid) {
        XLog.logd("school onRefresh");
    }
}
