/*
 * Shows one good's comments in a list. onCreateView reads the "goodid" argument, builds the list
 * with its adapter, and then sends a single comment request for that good. On success the parsed
 * list is handed to the adapter and shown. On failure nothing changes. initView must run before
 * initData, because the response callback uses the adapter.
 */
package com.evladex.ding.dong.tuoguan.activity.interest;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.fragment.BaseFragment;
import com.evladex.ding.dong.tuoguan.adapter.GoodCommentAdapter;
import com.evladex.ding.dong.tuoguan.entry.interest.GoodComment;
import com.evladex.ding.dong.tuoguan.entry.interest.GoodCommentListResult;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;

import java.util.List;

public class GoodCommentFragment extends BaseFragment {
	private String goodId;
	private List<GoodComment> commentList;
	private GoodCommentAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		// Precondition: arguments carrying "goodid" must be set before the fragment is created,
		// since a null bundle would throw here.
		goodId = bundle.getString("goodid");
		View v = inflater.inflate(R.layout.fragment_good_comment, null);
		initView(v);
		initData();
		return v;
	}

	private void initData() {
		// The arguments "1" and "100" are fixed strings. The fragment never requests again, so
		// whatever this one call returns is all that is listed.
		ApiService.getInterestGoodCommentList(context, goodId, "1", "100",
				new XHttpResponse(context, "商品评价") {

					@Override
					public void onServiceSuccess(String response) {
						GoodCommentListResult result = GsonUtils.fromJson(
								response, GoodCommentListResult.class);
						// Each response replaces commentList and passes the new list to the
						// adapter.
						commentList = result.getData();
						XLog.logd("comment size " + commentList.size());
						adapter.setList(commentList);
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onServiceFail(String error) {

					}
				});
	}

	private void initView(View v) {
		ListView listview = (ListView) v.findViewById(R.id.listview);
		adapter = new GoodCommentAdapter(context);
		listview.setAdapter(adapter);
	}


}
