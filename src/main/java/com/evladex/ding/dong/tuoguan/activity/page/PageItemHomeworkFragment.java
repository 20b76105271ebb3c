/*
 * Shows a paged, pull-to-refresh list of homework for one class id, taken from the logged-in
 * user's default child (parents) or default class (teachers). onCreateView resolves that id,
 * resets paging and fetches the first page. onRefresh clears the shared list and refetches from
 * page 1, while onLoadMore fetches the next page; each successful response appends to the same
 * list the adapter reads. Tapping a row opens the detail screen, teachers can open the publish
 * screen, and a long press opens a full-screen popup whose confirm action deletes the item and
 * refreshes. A RESULT_OK return from publish or detail also triggers a refresh.
 */
package com.evladex.ding.dong.tuoguan.activity.page;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.App;
import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.adapter.PageHomeworkAdapter;
import com.evladex.ding.dong.tuoguan.entry.Children;
import com.evladex.ding.dong.tuoguan.entry.Homework;
import com.evladex.ding.dong.tuoguan.entry.HomeworkEntry;
import com.evladex.ding.dong.tuoguan.entry.HomeworkResult;
import com.evladex.ding.dong.tuoguan.entry.User;
import com.evladex.ding.dong.tuoguan.utils.general.DateUtils;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;
import com.evladex.ding.dong.tuoguan.view.PullToRefreshSwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业首页
 */
public class PageItemHomeworkFragment extends PageBaseFragment implements AdapterView.OnItemLongClickListener, View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshSwipeMenuListView.IXListViewListener {
    private PullToRefreshSwipeMenuListView homeworkListView;
    private View publishHomework;
    private PageHomeworkAdapter adapter;
    /**
     * curDepId is the class id sent with every homework request; it stays null when the user has
     * no default child or class.
     */
    private String curDepId, curSid;
    /**
     * Number of the last page that returned data, with 0 meaning none yet; getData increments it
     * before requesting and decrements it again on an empty or failed response.
     */
    private int page;
    /**
     * Backing list shared with the adapter by reference: getData appends to it, and onCreateView
     * and onRefresh clear it.
     */
    private List<Homework> list = new ArrayList<Homework>();
    /**
     * Request codes for the publish and detail screens; onActivityResult refreshes only for these
     * two.
     */
    private static final int request_publish_homework = 4450;//创建
    private static final int request_homework_detail = 111;
    public class TestHomeWork {
        public String title;
        public String toBody;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The role decides where the class id comes from: parents use their default child's depid,
        // teachers use their default class's depid.
        if (App.user.getUserRole() == User.UserRole.Parent) {
            Children child = App.user.getDefaultChild();
            if (child != null) {
                curSid = child.getSid();
                curDepId = child.getDepid();
            }
        } else if (App.user.getUserRole() == User.UserRole.Teacher) {
            com.evladex.ding.dong.tuoguan.entry.Class defaultClass = App.user.getDefaultClass();
            if (defaultClass != null) {
                curDepId = defaultClass.getDepid();
            }
        }

        // Paging is reset before fetching, so a recreated view starts again at page 1 instead of
        // appending to rows left from before.
        page = 0;
        list.clear();


        View contextView = inflater.inflate(R.layout.page_homework_fragment_item, container, false);
        // initView must run before getData, because the response callbacks use homeworkListView
        // and adapter.
        initView(contextView);
        getData();

        return contextView;
    }

    private void initView(View view) {
        homeworkListView = (PullToRefreshSwipeMenuListView) view.findViewById(R.id.listview);

        // The adapter receives the same list instance, so rows added to list appear once
        // notifyDataSetChanged is called.
        adapter = new PageHomeworkAdapter(context,list);
        homeworkListView.setAdapter(adapter);
        homeworkListView.setOnItemClickListener(this);
        homeworkListView.setOnItemLongClickListener(this);
        homeworkListView.setXListViewListener(this);
        // Enables the pull-up footer, whose trigger calls onLoadMore.
        homeworkListView.setPullLoadEnable(true);
        homeworkListView.setOnItemClickListener(this);
        publishHomework = view.findViewById(R.id.publishHomework);
        publishHomework.setOnClickListener(this);

        // The publish button is shown only for teachers; for any other role the layout's own
        // visibility applies.
        if (App.user.getUserRole() == User.UserRole.Parent) {
            publishHomework.setVisibility(View.GONE);
        } else if (App.user.getUserRole() == User.UserRole.Teacher) {
            publishHomework.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void pageFresh(String depid, String sid) {
    }

    private void getData() {
        // The increment comes first, so after a reset (page 0) the request asks for page "1".
        page++;

        XLog.logd("家庭作业 班级id：curDepId=" + curDepId);


            ApiService.getHomework(context, curDepId, page + "", new XHttpResponse(context, "获取家庭作业") {
                @Override
                public void onServiceSuccess(String response) {
                    // Both refresh and load-more indicators are stopped whatever the response
                    // holds.
                    onLoadFinish();

                    HomeworkResult homeworkResult = GsonUtils.fromJson(response, HomeworkResult.class);

                    List<Homework> data = homeworkResult.getData();
                    XLog.logi(response);
                    // A non-empty page is appended after the rows already loaded, so pages
                    // accumulate in request order.
                    if (data != null && data.size() != 0) {
                        list.addAll(data);
                        adapter.setList(list);
                        adapter.notifyDataSetChanged();
                    }

                    // An empty page undoes the increment, so the next load-more asks for the same
                    // page number again. Example: pages 1 and 2 loaded, load-more requests 3, it
                    // comes back empty, page returns to 2 and the no-more-data toast shows. If
                    // page 1 itself is empty, page falls back to 0 and no toast appears.
                    if (data == null || data.size() == 0) {
                        homeworkListView.stopLoadMore();
                        page--;
                        if (page != 0) {
                            XToast.show(context, "没有更多数据了");
                        }
                    }
                }

                @Override
                public void onServiceFail(String error) {
                    onLoadFinish();
                    // A failure also rolls the page back, so a retry re-requests the same page.
                    page--;
                    XToast.show(context, error);
                }
            });
    }


    /**
     * Groups homework into one entry per formatted date, in order of first appearance, by scanning
     * the entries built so far for a matching date string. Example: items dated A, B, A give two
     * entries: A holding items 1 and 3, and B holding item 2.
     */
    protected List<HomeworkEntry> resetData(List<Homework> list) {
        List<HomeworkEntry> retList = new ArrayList<HomeworkEntry>();
        Homework homework = null;
        for (int i = 0; i < list.size(); i++) {
            homework = list.get(i);
            DateUtils.string2Date(homework.getDate());
            // dateStr is the grouping key compared with String.equals against each existing
            // entry's date.
            String dateStr = DateUtils.getDateString(homework.getDate());
            boolean isContain = false;
            for (int j = 0; j < retList.size(); j++) {
                HomeworkEntry homeworkEntry = retList.get(j);
                String workDate=homeworkEntry.getDate();
                if (workDate.equals(dateStr)) {
                    isContain = true;
                    homeworkEntry.getList().add(homework);
                    break;
                }
            }
            // No entry had this date yet, so a new entry is created holding just this item.
            if (!isContain) {
                HomeworkEntry homeworkEntry = new HomeworkEntry();
                List<Homework> homeworks = new ArrayList<Homework>();
                homeworks.add(homework);
                homeworkEntry.setDate(dateStr);
                homeworkEntry.setList(homeworks);
                retList.add(homeworkEntry);
            }
        }
        return retList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.publishHomework:
                publishHomework();
                break;
            default:
                break;
        }
    }

    private void publishHomework() {
        Intent intent = new Intent(context, HomeworkPublishActivity.class);
        // Started for a result, so a RESULT_OK return lands in onActivityResult and reloads the
        // list.
        startActivityForResult(intent, request_publish_homework);
    }

    /**
     * Called on both success and failure, so neither indicator is left spinning; the refresh time
     * label is set to a fixed text.
     */
    private void onLoadFinish() {
        homeworkListView.stopRefresh();
        homeworkListView.stopLoadMore();
        homeworkListView.setRefreshTime("刚刚");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Position 0 is ignored, and every other position is shifted down by one to index the
        // adapter's list, so row 1 maps to item 0.
        if (position == 0) {
        } else {
            Homework homework = adapter.getList().get(position - 1);
            Intent intent = new Intent(context, HomeworkDetailActivity.class);
            // The detail screen receives the homework's nid and isown flag.
            intent.putExtra("nid", homework.getNid());
            intent.putExtra("isown", homework.getIsown());
            startActivityForResult(intent, request_homework_detail);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        XLog.logd("page home onActivityResult");
        // Only RESULT_OK from the publish or detail request triggers a full reload from page 1.
        if (resultCode == Activity.RESULT_OK && (requestCode == request_publish_homework || requestCode == request_homework_detail)) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // page is reset to 0 so getData's increment requests page 1, and the list is cleared first
        // so old rows vanish before new ones arrive.
        page = 0;
        list.clear();
        adapter.setList(list);
        adapter.notifyDataSetChanged();
        getData();
    }

    @Override
    public void onLoadMore() {
        getData();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 returns false so the long press isn't consumed; other rows return true so the
        // event is consumed.
        if (position == 0) {
            return false;
        } else {
            // Uses the same shift by one as onItemClick; each long press builds a new popup bound
            // to that item.
            Homework homework = adapter.getList().get(position - 1);

            HomeworkPopWindow menu = new HomeworkPopWindow(context, homework);
            menu.showPopupWindow(view);
        }
        return true;
    }

    /**
     * Full-screen popup over a translucent mask. The two-argument constructor, which the
     * long-click handler uses, wires a delete action, and a tap on the mask closes it.
     */
    public class HomeworkPopWindow extends PopupWindow {

        private View conentView;
        private Homework homework;

        /**
         * In this constructor homework stays null; its listener only dismisses on a mask tap and
         * does nothing for the other ids it is attached to.
         */
        public HomeworkPopWindow(Activity context) {
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            conentView = inflater.inflate(R.layout.view_popup_delete, null);
            // Width and height are taken from the display, so the popup and its mask cover the
            // whole screen.
            int h = context.getWindowManager().getDefaultDisplay().getHeight();
            int w = context.getWindowManager().getDefaultDisplay().getWidth();
            this.setContentView(conentView);
            this.setWidth(w);
            this.setHeight(h);
            this.setFocusable(true);
            this.setOutsideTouchable(true);
            this.update();
            ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
            this.setBackgroundDrawable(dw);
            final View maskView = conentView.findViewById(R.id.flMaskLayer);

            TextView hintTv = (TextView) conentView.findViewById(R.id.hintTv);
            hintTv.setText("删除该内容");

            // The mask is drawn at 65% opacity to dim the screen behind the dialog.
            maskView.setAlpha(0.65f);
            View.OnClickListener l;
            conentView.findViewById(R.id.llCall).setOnClickListener(l = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.hintTv) {
                    } else if (v.getId() == R.id.llSMS) {
                    } else if (v.getId() == R.id.flMaskLayer) {
                        HomeworkPopWindow.this.dismiss();
                    }
                }
            });
            maskView.setOnClickListener(l);
            conentView.findViewById(R.id.llSMS).setOnClickListener(l);
            conentView.findViewById(R.id.hintTv).setOnClickListener(l);
            conentView.findViewById(R.id.llAction).setOnClickListener(l);
        }

        private HomeworkPopWindow(final Activity context, Homework homework) {
            this.homework = homework;
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            conentView = inflater.inflate(R.layout.view_popup_delete, null);
            int h = context.getWindowManager().getDefaultDisplay().getHeight();
            int w = context.getWindowManager().getDefaultDisplay().getWidth();
            this.setContentView(conentView);
            this.setWidth(w);
            this.setHeight(h);
            this.setFocusable(true);
            this.setOutsideTouchable(true);
            this.update();
            ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
            this.setBackgroundDrawable(dw);
            this.setAnimationStyle(R.style.AnimationPreview);
            final View maskView = conentView.findViewById(R.id.flMaskLayer);

            TextView hintTv = (TextView) conentView.findViewById(R.id.hintTv);
            hintTv.setText("删除该内容");

            maskView.setAlpha(0.65f);
            View.OnClickListener l;
            // The listener is attached to the llHeader action and to the mask, and the view id
            // decides which branch runs.
            conentView.findViewById(R.id.llHeader).setOnClickListener(l = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The own flag is sent as "1" only when getIsown() is 1, and as "0" for any
                    // other value.
                    String isOwn = "0";
                    if (homework.getIsown() == 1) {
                        isOwn = "1";
                    }
                    if (v.getId() == R.id.llHeader) {
                        // The popup is dismissed before the delete request goes out, so it closes
                        // whether or not the request succeeds.
                        HomeworkPopWindow.this.dismiss();
                        ApiService.homeworkDelete(context, homework.getNid(), isOwn, new XHttpResponse(context, "deleteHomework") {
                            @Override
                            public void onServiceSuccess(String response) {
                                XToast.show(context, "操作成功");
                                // After a successful delete the fragment reloads from page 1, so
                                // the removed item drops out of the list.
                                PageItemHomeworkFragment.this.onRefresh();
                            }

                            @Override
                            public void onServiceFail(String error) {
                                XToast.show(context, error);
                            }
                        });
                    } else if (v.getId() == R.id.flMaskLayer) {
                        HomeworkPopWindow.this.dismiss();
                    }
                }
            });
            maskView.setOnClickListener(l);
        }

        /*显示popupWindow*/
        public void showPopupWindow(View parent) {
            if (!this.isShowing()) {
                this.showAtLocation(parent, Gravity.CENTER, 0, 0);
            } else {
                this.dismiss();
            }
        }
    }
}
