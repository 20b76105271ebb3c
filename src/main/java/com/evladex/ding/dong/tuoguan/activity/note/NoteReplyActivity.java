/*
 * Sends a reply to the note whose id arrives in the "mid" extra. The "发送" button posts the typed
 * text through ApiService.noteReply, and on success the screen returns RESULT_OK, which
 * NoteDetailActivity uses to close itself.
 */
package com.evladex.ding.dong.tuoguan.activity.note;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;

/**
 * 小纸条回复
 */

public class NoteReplyActivity extends BaseAnnotationActivity {
	
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	
	@ViewInject(R.id.rightTV)
	private TextView rightTV;
	
	@ViewInject(R.id.replyEt)
	private EditText replyEt;
	
	@OnClick(R.id.back)
	public void back(View v) {
		finish();
	}
	
	@OnClick(R.id.rightTV)
	public void rightTV(View v) {
		final String reply = replyEt.getText().toString();
		// Only an empty string is refused. The text is not trimmed, so a reply of spaces alone is
		// sent.
		if(reply.length() == 0) {
			XToast.show(context, "请输入回复内容");
		}else {
			ApiService.noteReply(context, mid, reply, new XHttpResponse(context, "小纸条回复") {
				@Override
				public void onServiceSuccess(String response) {
					XToast.show(context, "回复成功");
					// Must come before finish so the caller receives RESULT_OK. On failure nothing
					// is returned and the screen stays open.
					setResult(Activity.RESULT_OK);
					finish();
				}
				
				@Override
				public void onServiceFail(String error) {
					XToast.show(context, error);
				}
			});
		}
	}
	
	private String mid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_note_reply);
		titleTv.setText("回复");
		rightTV.setVisibility(View.VISIBLE);
		rightTV.setText("发送");
		mid = getIntent().getStringExtra("mid");
	}
	

}
