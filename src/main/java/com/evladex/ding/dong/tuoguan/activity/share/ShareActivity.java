/*
 * Shows the shared-file list. onCreate attaches an initially empty ShareAdapter to the ListView,
 * and getData then requests the list from ApiService and swaps the parsed ShareFile list into that
 * adapter. Tapping a row passes the chosen ShareFile as the "sharefile" extra to
 * ShareDetailActivity. Teacher users also see a prompt view, and tapping it copies the text of
 * filewebTv to the clipboard.
 */
package com.evladex.ding.dong.tuoguan.activity.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.App;
import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.tuoguan.adapter.ShareAdapter;
import com.evladex.ding.dong.tuoguan.entry.ShareFile;
import com.evladex.ding.dong.tuoguan.entry.User;
import com.evladex.ding.dong.tuoguan.entry.jsondata.ShareListResult;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;

import java.util.ArrayList;
import java.util.List;

public class ShareActivity extends BaseAnnotationActivity implements AdapterView.OnItemClickListener {

	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.rightTV)
	private TextView rightTv;
	@ViewInject(R.id.recordItem)
	private View recordItem;
	@ViewInject(R.id.listview)
	private ListView listview;
	@ViewInject(R.id.teacherPromptView)
	private View teacherPromptView;
	@ViewInject(R.id.filewebTv)
	private TextView filewebTv;
	
	/**
	 * getData replaces this adapter's list and onItemClick indexes into that same list by row
	 * position, so both always see the same data.
	 */
	private ShareAdapter adapter;
	

	@OnClick(R.id.backIV)
	public void back(View v) {
		finish();
	}
	
	@OnClick(R.id.teacherPromptView)
	public void teacherPromptViewClick(View v) {
		ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// Uses the android.text ClipboardManager, which takes plain text through setText. The
		// copied value is whatever filewebTv displays at the time of the tap.
		clip.setText(filewebTv.getText().toString()); //复制
		XToast.show(context, "已经复制到系统剪贴板");
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		
		titleTv.setText("共享文件");
		recordItem.setBackgroundColor(Color.rgb(242, 242, 242));

		// Starts empty so the ListView already has an adapter before the network reply arrives.
		// getData fills it later.
		adapter = new ShareAdapter(context, new ArrayList<ShareFile>());
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		
		//如果是老师显示查询链接的提示
		if(App.user.getUserRole() == User.UserRole.Teacher){
			teacherPromptView.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the prompt's space in the layout, so the rest of
			// the screen is placed the same way for every role.
			teacherPromptView.setVisibility(View.INVISIBLE);
		}
		
		getData();

	}

	private void getData() {
		ApiService.shareList(context, new XHttpResponse(context, "分享列表") {

			@Override
			public void onServiceSuccess(String response) {
				ShareListResult result = GsonUtils.fromJson(response, ShareListResult.class);
				// Replaces the whole list instead of appending to it. notifyDataSetChanged is then
				// needed so the ListView redraws with the new rows.
				List<ShareFile> data = result.getData();
				adapter.setList(data);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onServiceFail(String error) {
			}

		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the adapter's current list, so it matches the rows shown after the last
		// setList call.
		ShareFile shareFile = adapter.getList().get(position);
		Intent intent = new Intent(context, ShareDetailActivity.class);
		intent.putExtra("sharefile", shareFile);
		startActivity(intent);
	}

}
