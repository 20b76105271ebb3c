/*
 * Shows one note, fetched by the id passed in the "mid" extra. initView sets the label prefixes
 * and hides one line by role, getData requests the detail, and resetView appends the returned
 * values after those prefixes. Once a note is loaded and its phone number passes the mobile check,
 * the user can call or text that number. Teachers see a send button while the note has no reply;
 * it opens NoteReplyActivity, and a successful reply closes this screen too.
 */
package com.evladex.ding.dong.tuoguan.activity.note;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.App;
import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.tuoguan.entry.NoteDetail;
import com.evladex.ding.dong.tuoguan.entry.User;
import com.evladex.ding.dong.tuoguan.entry.jsondata.NoteDetailResult;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;
import com.evladex.ding.dong.tuoguan.utils.general.Regex;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;

/**
 * 小纸条详情
 */

public class NoteDetailActivity extends BaseAnnotationActivity {

	private static final int CALENDER_REQUEST = 104;

	@ViewInject(R.id.titleTv)
	private TextView titleTv;

	@ViewInject(R.id.noteTitleTv)
	private TextView noteTitleTv;

	@ViewInject(R.id.fromTv)
	private TextView fromTv;
	@ViewInject(R.id.toTv)
	private TextView toTv;
	@ViewInject(R.id.timeTv)
	private TextView timeTv;

	@ViewInject(R.id.contentTv)
	private TextView contentTv;

	@ViewInject(R.id.replyView)
	private View replyView;
	@ViewInject(R.id.rcontentTv)
	private TextView rcontentTv;
	@ViewInject(R.id.replyEt)
	private EditText replyEt;
	@ViewInject(R.id.send)
	private View sendBtn;

	/**
	 * Null until the detail request succeeds; phone, message and resetView do nothing while it is
	 * null.
	 */
	private NoteDetail noteDetail;

	private String toTeacherId;

	private String ldate;

	private int ldays;

	private int lonoff;

	private int isleave;

	private String mid;

	@OnClick(R.id.back)
	public void back(View v) {
		finish();
	}

	/**
	 * Does nothing before the detail has loaded, and an invalid number only shows a toast.
	 */
	@OnClick(R.id.phone)
	public void phone(View v) {
		if (noteDetail != null) {
			if (!Regex.isMobileNO(noteDetail.getPhone())) {
				XToast.show(context, "号码无效");
			} else {
				// ACTION_CALL dials at once without a confirm screen, and Android requires the
				// CALL_PHONE permission for it. Without it granted, the dialer opens instead.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + noteDetail.getPhone()));
				if (checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
					intent.setAction(Intent.ACTION_DIAL);
				}
				startActivity(intent);
			}
		}
	}

	@OnClick(R.id.message)
	public void message(View v) {
		if (noteDetail != null) {
			if (!Regex.isMobileNO(noteDetail.getPhone())) {
				XToast.show(context, "号码无效");
			} else {
				// The smsto scheme opens a messaging app addressed to this number, with an empty
				// prefilled body.
				Uri smsToUri = Uri.parse("smsto:" + noteDetail.getPhone());
				Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
				mIntent.putExtra("sms_body", "");
				startActivity(mIntent);
			}
		}
	}

    @OnClick(R.id.send)
    public void send(View v) {
        Intent intent = new Intent(context, NoteReplyActivity.class);
        // Passes on the same mid that loaded this note, so the reply goes to this note.
        intent.putExtra("mid", this.mid);
        startActivityForResult(intent, request_note_reply);
    }
    
    private static final int request_note_reply = 108;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_note_detail);
		initView();
	}

	private void initView() {
	    // getStringExtra gives null if the caller left the extra out, and that null is still
	    // passed to the request and to the reply screen.
	    mid = getIntent().getStringExtra("mid");
		titleTv.setText("小纸条");
		fromTv.setText("来自: ");
		timeTv.setText("时间: ");
		// For teachers the "to" line is hidden; every other role hides the "from" line instead.
		if (App.user.getUserRole() == User.UserRole.Teacher) {
			toTv.setVisibility(View.GONE);
		} else {
			fromTv.setVisibility(View.GONE);
		}
		getData(mid);
	}

	private void getData(String mid) {
	    XLog.logd("小纸条id:" + mid);
		XHttpResponse response = new XHttpResponse(context, "获取小纸条详情") {
            @Override
            public void onServiceSuccess(final String response) {
                final NoteDetailResult result = GsonUtils.fromJson(response, NoteDetailResult.class);
                noteDetail = result.getData();
                resetView();
            }

            @Override
            public void onServiceFail(String error) {
                XToast.show(context, error);
            }
        };
		ApiService.noteDetail(context, mid, response);
	}

	/**
	 * Appends to each view's current text instead of replacing it, so the prefixes from initView
	 * stay in front: fromTv reads "来自: " followed by the sender. A second call would append the
	 * values again.
	 */
	protected void resetView() {
		if (noteDetail != null) {
			fromTv.setText(fromTv.getText().toString() + noteDetail.getFrom());
			toTv.setText(toTv.getText().toString() + noteDetail.getTo());
			timeTv.setText(timeTv.getText().toString() + noteDetail.getDate());
			noteTitleTv.setText(noteTitleTv.getText().toString() + noteDetail.getTitle());
			contentTv.setText(noteDetail.getContent());
			// An isreceive of 1 shows the stored reply and hides send. Any other value hides the
			// reply area, and only teachers get the send button.
			if (noteDetail.getIsreceive() == 1) {
				replyView.setVisibility(View.VISIBLE);
				rcontentTv.setText(noteDetail.getRcontent());
				sendBtn.setVisibility(View.INVISIBLE);
			} else {
				replyView.setVisibility(View.INVISIBLE);
				if (App.user.getUserRole() == User.UserRole.Teacher) {
					sendBtn.setVisibility(View.VISIBLE);
				} else {
					sendBtn.setVisibility(View.INVISIBLE);
				}
			}
		}

	}
	
	@Override
	protected void onActivityResult(int reqCode, int resCode, Intent intent) {
	    super.onActivityResult(reqCode, resCode, intent);
	    // RESULT_OK comes from NoteReplyActivity after the reply was accepted, so this screen
	    // closes as well.
	    if(resCode == Activity.RESULT_OK && reqCode == request_note_reply) {
	        finish();
	    }
	}

}
