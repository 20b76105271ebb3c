/*
 * Shows one topic as two switchable tabs in a single container. Each fragment is created on the
 * first visit to its tab and is afterwards only hidden and shown, so it keeps its state while the
 * other tab is visible. The selected tab's label turns yellow and the other turns white.
 */
package com.evladex.ding.dong.tuoguan.activity.classgroup;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.NavigationActivity;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;

/**
 * A class-group topic in two tabs, detail and comments, sharing R.id.topic_content. The
 * "topicid" extra goes to both fragments as argument "pid".
 */
public class ClassGroupTopicDetailActivity extends NavigationActivity {
    @ViewInject(R.id.detailTv)
    private TextView detailTv;
    @ViewInject(R.id.commentTv)
    private TextView commentTv;

    @OnClick(R.id.backLy)
    public void back(View v) {
        finish();
    }

    @OnClick(R.id.detailLy)
    public void detail(View v) {
        setTabSelection(0);
    }

    @OnClick(R.id.commentLy)
    public void comment(View v) {
        setTabSelection(1);
    }

    /**
     * Both are set in onCreate before the first setTabSelection, which needs fragmentManager;
     * pidArguments reads topicId.
     */
    private FragmentManager fragmentManager;
    private String topicId;
    private CGTDetailFragment detailFragment;
    private CGTCommentFragment commentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the first setTabSelection so that the first fragment's arguments carry it;
        // it is null if the extra is absent.
        topicId = getIntent().getStringExtra("topicid");
        setContentView(R.layout.activity_class_group_topic_detail);
        titleTv.setText("帖子详情");
        fragmentManager = getSupportFragmentManager();
        setTabSelection(0);
    }

    /**
     * Hides every fragment created so far, then adds or shows the chosen one in a single
     * transaction. For example, the first tap on comments hides detail and adds the comment
     * fragment, and later taps only toggle visibility. An index other than 0 or 1 hides both
     * fragments and leaves both labels white.
     */
    public void setTabSelection(int index) {
        detailTv.setTextColor(Color.parseColor("#ffffff"));
        commentTv.setTextColor(Color.parseColor("#ffffff"));
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (detailFragment != null) {
            transaction.hide(detailFragment);
        }
        if (commentFragment != null) {
            transaction.hide(commentFragment);
        }
        switch (index) {
        case 0:
            detailTv.setTextColor(Color.parseColor("#ffea00"));
            if (detailFragment == null) {
                detailFragment = new CGTDetailFragment();
                detailFragment.setArguments(pidArguments());
                transaction.add(R.id.topic_content, detailFragment);
            } else {
                transaction.show(detailFragment);
            }
            break;
        case 1:
            commentTv.setTextColor(Color.parseColor("#ffea00"));
            if (commentFragment == null) {
                commentFragment = new CGTCommentFragment();
                commentFragment.setArguments(pidArguments());
                transaction.add(R.id.topic_content, commentFragment);
            } else {
                transaction.show(commentFragment);
            }
            break;
        }
        // Lets the switch go through even after the state has been saved, at the cost that the
        // change may be lost when the state is restored.
        transaction.commitAllowingStateLoss();
    }

    private Bundle pidArguments() {
        Bundle bundle = new Bundle();
        bundle.putString("pid", topicId);
        return bundle;
    }
}
