/*
 * Lists the comments of one topic, whose id comes in the "pid" fragment argument. onCreateView
 * reads the id, binds a ListView to a TopicCommentAdapter and finds the count header, then
 * requests the comments with the fixed argument "1". On success the adapter list is replaced and
 * the header shows the count. The public refreshComment method reruns the same request.
 */
package com.evladex.ding.dong.tuoguan.activity.classgroup;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.fragment.BaseFragment;
import com.evladex.ding.dong.tuoguan.adapter.TopicCommentAdapter;
import com.evladex.ding.dong.tuoguan.entry.classgroup.TopicCommentResult;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;

/**
 * 评论
 * 
 */
public class CGTCommentFragment extends BaseFragment {

	private TextView countTv;

	private String pid;

	private TopicCommentAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The arguments must hold "pid"; with no arguments Bundle set, getArguments() returns null
		// and this line throws.
		pid = getArguments().getString("pid");
		View view = inflater.inflate(R.layout.fragment_cgt_comment, null);
		initView(view);
		// initView has to come first because the request callback writes to adapter and countTv.
		initData();
		return view;
	}

	public void refreshComment() {
		initData();
	}

	private void initData() {
		ApiService.getClassGropTopicCommentList(context, pid, "1", new XHttpResponse(context, "获取帖子评论") {

			// Token errors and failures are ignored, so the list and header keep whatever they
			// showed before.
			@Override
			public void onServiceTokenError() {

			}

			@Override
			public void onServiceSuccess(String json) {
				TopicCommentResult result = GsonUtils.fromJson(json, TopicCommentResult.class);
				adapter.setList(result.getData());
				adapter.notifyDataSetChanged();
				// A null data list counts as zero; three comments give the header "全部评论(3)".
				int size = result.getData() == null ? 0 : result.getData().size();
				XLog.logd("comment size " + size);
				countTv.setText("全部评论(" + size + ")");
			}

			@Override
			public void onServiceFail(String msg) {

			}
		});
	}

	private void initView(View view) {
		countTv = (TextView) view.findViewById(R.id.textView1);
		ListView listview = (ListView) view.findViewById(R.id.listview);
		adapter = new TopicCommentAdapter(context);
		listview.setAdapter(adapter);
	}
}
