/*
 * Shows a class's feed for the user's default class: a banner of class activities above a
 * swipeable list of topics. onCreate binds the views, builds the list and swipe menu, then starts
 * two independent requests; each success callback stores its list and refreshes its own view (the
 * banner through initCycleView, the list through the adapter). Item clicks and swipe-menu clicks
 * index into topicList, the same list handed to the adapter, so list positions match. Deleting a
 * topic, or coming back with RESULT_OK from the posting screen, reloads the topic list.
 */
package com.evladex.ding.dong.tuoguan.activity.classgroup;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.evladex.ding.dong.tuoguan.App;
import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.tuoguan.activity.interest.GoodlActivity;
import com.evladex.ding.dong.tuoguan.adapter.ClassGroupAdapter;
import com.evladex.ding.dong.tuoguan.entry.classgroup.ClassGroupActive;
import com.evladex.ding.dong.tuoguan.entry.classgroup.ClassGroupActiveResult;
import com.evladex.ding.dong.tuoguan.entry.classgroup.Topic;
import com.evladex.ding.dong.tuoguan.entry.classgroup.TopicResult;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;
import com.evladex.ding.dong.tuoguan.view.ImageCycleView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级圈
 */
public class ClassGroupActivity extends BaseAnnotationActivity implements AdapterView.OnItemClickListener,
        SwipeMenuListView.OnMenuItemClickListener {

    @ViewInject(R.id.classGroupListView)
    private SwipeMenuListView listView;
    @ViewInject(R.id.icv_topView)
    private ImageCycleView mImageCycleView;
    @ViewInject(R.id.rightIV)
    private ImageView rightIv;
    @ViewInject(R.id.titleTv)
    private TextView titleTv;

    /**
     * Both stay null until their request succeeds, and each success replaces the whole list rather
     * than merging into it.
     */
    private List<ClassGroupActive> activeList;
    private List<Topic> topicList;

    @OnClick(R.id.backRl)
    public void back(View v) {
        finish();
    }

    @OnClick(R.id.rightIV)
    public void add(View v) {
        XLog.logd("add");
        Intent intent = new Intent(this, ClassGroupTopicActivity.class);
        // The result arrives in onActivityResult under Request_Add_Topic and triggers a reload of
        // the topics.
        startActivityForResult(intent, Request_Add_Topic);
    }

    private static final int Request_Add_Topic = 501;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classgroup);
        rightIv.setImageResource(R.drawable.tianjia);
        rightIv.setVisibility(View.VISIBLE);
        titleTv.setText("班级圈");
        // The list and adapter must exist before initData, because the topic callback writes into
        // the adapter. This first initCycleView call runs while activeList is still null, so it
        // hides the banner until the activity data arrives.
        initListView();
        initCycleView();
        initData();
    }

    private void initCycleView() {
        // Called once from onCreate and again from the activity request's callback; a null or
        // empty list keeps the banner hidden.
        if (activeList == null || activeList.size() == 0) {
            mImageCycleView.setVisibility(View.GONE);
            return;
        }
        mImageCycleView.setVisibility(View.VISIBLE);
        // 隐藏指示器
        mImageCycleView.setIndicationShow(false);
        // 设置图片集合
        List<ImageCycleView.ImageInfo> list = new ArrayList<ImageCycleView.ImageInfo>();
        for (ClassGroupActive active : activeList) {
            // Each entry carries its ClassGroupActive as the value; what is shown is built from
            // that value in loadAndDisplay, not from the resource id or the string passed here.
            list.add(new ImageCycleView.ImageInfo(R.drawable.a1, "111111111111", active));
        }

        mImageCycleView.loadData(list, new ImageCycleView.LoadImageCallBack() {
            @Override
            public View loadAndDisplay(ImageCycleView.ImageInfo imageInfo) {
                // A fresh item view is inflated for each banner entry and filled from the entry's
                // value.
                final ClassGroupActive active = (ClassGroupActive) imageInfo.getValue();
                View view = LayoutInflater.from(ClassGroupActivity.this).inflate(R.layout.item_active,
                        null);

                TextView titleTv = (TextView) view.findViewById(R.id.textView1);
                TextView fromTimeTv = (TextView) view.findViewById(R.id.rolename);
                TextView buyNowTv = (TextView) view.findViewById(R.id.textView3);
                TextView countTv = (TextView) view.findViewById(R.id.textView4);
                ImageView imageView1 = (ImageView) view.findViewById(R.id.imageView1);

                titleTv.setText(active.getTitle());
                buyNowTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The buy button opens the goods screen, passing the activity's pid under
                        // the extra key "goodid".
                        Intent intent = new Intent(context, GoodlActivity.class);
                        intent.putExtra("goodid", active.getPid());
                        startActivity(intent);
                    }
                });

                // Gives text such as "来自:" followed by the supplier name, a space and the publish
                // time as returned by the server.
                fromTimeTv.setText("来自:" + active.getSupname() + " "
                        + (active.getPublishtime()));

                countTv.setText("已有" + active.getSales() + "人购买");

                // The image is loaded asynchronously into the view with the app-wide display
                // options.
                ImageLoader.getInstance().displayImage(active.getImg(), imageView1, App.getImageLoadOptions());
                return view;
            }
        });
    }

    private void initListView() {
        adapter = new ClassGroupAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // 设定SwipeMenu
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            // Items are added in order, and that order sets the index passed to onMenuItemClick: 0
            // is mute, 1 is delete.
            @Override
            public void create(SwipeMenu menu) {
                // 禁言
                SwipeMenuItem muteItem = new SwipeMenuItem(
                        getApplicationContext());
                muteItem.setBackground(new ColorDrawable(Color.rgb(
                        0xFC, 0xC9, 0x66)));
                // 90 dp is converted to pixels so the button keeps the same physical width across
                // screen densities.
                muteItem.setWidth(dp2px(90));
                muteItem.setTitle("禁 言");
                muteItem.setTitleSize(18);
                muteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(muteItem);
                // 删帖
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(
                        0xEB, 0x62, 0x55)));
                deleteItem.setWidth(dp2px(90));
                deleteItem.setTitle("删 帖");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(this);
    }

    private void initData() {
        initClassGroupActivity();
        initClassGroupTopicList();
    }

    private void initClassGroupTopicList() {
        String depid = App.user.getDefaultClass().getDepid();
        ApiService.getClassGropTopicList(context, depid, "1", new XHttpResponse(ClassGroupActivity.this, "获取班级圈帖子列表") {

            @Override
            public void onServiceSuccess(String response) {
                // A parse failure is only printed, leaving the previous topics on screen.
                try {
                    TopicResult result = GsonUtils.fromJson(response, TopicResult.class);
                    XLog.logd("topic size " + result.getData().size());
                    // The field and the adapter get the same list, so positions from clicks line
                    // up with topicList.
                    topicList = result.getData();
                    adapter.setList(topicList);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onServiceFail(String error) {
            }
        });

    }

    private void initClassGroupActivity() {
        String depid = App.user.getDefaultClass().getDepid();
        ApiService.getClassGropActivity(this, depid, new XHttpResponse(
                ClassGroupActivity.this, "获取班级圈活动") {

            @Override
            public void onServiceSuccess(String response) {
                ClassGroupActiveResult result = GsonUtils.fromJson(response,
                        ClassGroupActiveResult.class);
                XLog.logd("size=" + result.getData().size());
                // Stores the activities, then rebuilds the banner, which becomes visible if the
                // list is non-empty.
                activeList = result.getData();

                initCycleView();
            }

            @Override
            public void onServiceFail(String error) {
            }
        });
    }


    // 帖子列表的适配器
    private ClassGroupAdapter adapter;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        XLog.logd("onItemClick");
        // The position is used directly as an index into topicList, which backs the adapter.
        Topic topic = topicList.get(position);
        Intent intent = new Intent(this, ClassGroupTopicDetailActivity.class);
        intent.putExtra("topicid", topic.getFid());
        startActivity(intent);

    }

    /**
     * Converts using the screen density, truncating the result; for example 90 dp at density 2.0
     * gives 180 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    @Override
    public void onMenuItemClick(int position, SwipeMenu menu, int index) {
        // Users who are not school staff get a toast and nothing is sent, whichever button was
        // pressed.
        if (!App.user.isSchoolPeople()) {
            XToast.show(context, "仅校长或老师有此权限操作");
            return;
        }
        Topic topic = topicList.get(position);
        // Index 0 and 1 follow the order in which the menu creator added the mute and delete
        // items.
        switch (index) {
            case 0:
                XLog.logd("menu 1 " + topic.getTitle());
                stopTalk(topic);
                break;
            case 1:
                XLog.logd("menu 2");
                deleteTopic(topic);
                break;
        }
    }

    private void deleteTopic(Topic topic) {
        ApiService.submitClassGropTopicDelete(context, topic.getFid(), new XHttpResponse(this, "删除帖子") {

            @Override
            public void onServiceSuccess(String response) {
                // On success the topic list is fetched again, so the deleted topic disappears from
                // the list.
                XToast.show(context, "操作成功");
                // 成功后重新获取列表
                initClassGroupTopicList();
            }

            @Override
            public void onServiceFail(String error) {
                XToast.show(context, "操作失败");

            }
        });

    }

    /**
     * 禁言
     */
    private void stopTalk(Topic topic) {
        // Muting targets the topic's author by userid, not the topic itself, and the list is not
        // reloaded afterwards.
        ApiService.submitClassGropTopicTalkStop(context, topic.getUserid(), new XHttpResponse(this, "禁言") {

            @Override
            public void onServiceSuccess(String response) {
                XToast.show(context, "操作成功");
            }

            @Override
            public void onServiceFail(String error) {
                XToast.show(context, "操作失败");

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed posting screen returns without a reload.
        if (resultCode != RESULT_OK) {
            XLog.logw("not RESULT_OK");
            return;
        }
        switch (requestCode) {
            case Request_Add_Topic:
                // 发帖子返回
                initClassGroupTopicList();
                break;

            default:
                break;
        }
    }

}
