/*
 * Shows the topics the user has published and opens a topic's detail screen on tap. onCreate sets
 * up the adapter and click listener in initView before initData requests the list, so the adapter
 * exists when the reply arrives and receives topicList. topicList is shared between the reply and
 * the click handler, which opens the detail screen with that topic's id.
 */
package com.evladex.ding.dong.tuoguan.activity.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.tuoguan.activity.classgroup.ClassGroupTopicDetailActivity;
import com.evladex.ding.dong.tuoguan.adapter.PublishAdapter;
import com.evladex.ding.dong.tuoguan.entry.classgroup.Topic;
import com.evladex.ding.dong.tuoguan.entry.classgroup.TopicResult;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;

import java.util.List;

public class MyPublishActivity extends BaseAnnotationActivity implements AdapterView.OnItemClickListener {

	@ViewInject(R.id.listview)
	private ListView listView;

	@ViewInject(R.id.titleTv)
	private TextView titleTv;

	private PublishAdapter adapter;

	@OnClick(R.id.back)
	public void back(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish);
		initView();
		initData();
	}

	private void initData() {
		// Requests page "1" only, and the reply replaces the adapter's whole list.
		ApiService.getUserTopicList(context, "1", new XHttpResponse(this, "获取我的发布") {
			@Override
			public void onServiceSuccess(String response) {
				TopicResult result = GsonUtils.fromJson(response, TopicResult.class);
				topicList = result.getData();
				XLog.logd("topicList size " + topicList.size());
				adapter.setList(topicList);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onServiceFail(String error) {

			}
		});
	}

	private List<Topic> topicList;

	private void initView() {
		adapter = new PublishAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		titleTv.setText("我的发布");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions map directly onto topicList because no header row is added to this ListView.
		// The id is passed under the key "topicid".
		Topic topic = topicList.get(position);
		Intent intent = new Intent(this, ClassGroupTopicDetailActivity.class);
		intent.putExtra("topicid", topic.getFid());
		startActivity(intent);
	}

}
