/*
 * Displays one ShareFile received as the "sharefile" extra and offers two actions on its file URL.
 * initView appends the sender, receiver and date to the label text already in the layout and
 * places the URL in fileNameTv. copyLink and shareLink both read the URL back from that view.
 * shareLink initialises ShareSDK and opens the OnekeyShare picker, using the URL as the title
 * link, text, link and site address.
 */
package com.evladex.ding.dong.tuoguan.activity.share;

import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.tuoguan.entry.ShareFile;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;
import com.evladex.ding.dong.tuoguan.utils.general.XContants;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;

public class ShareDetailActivity extends BaseAnnotationActivity {

	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.fromTv)
	private TextView fromTv;
	@ViewInject(R.id.toTv)
	private TextView toTv;
	@ViewInject(R.id.timeTv)
	private TextView timeTv;
	@ViewInject(R.id.fileNameTv)
	private TextView fileNameTv;

	@OnClick(R.id.backIV)
	public void back(View v) {
		finish();
	}
	
	@OnClick(R.id.copyTv)
	public void copyLink(View v) {
		ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// Copies the file URL, because initView stores getFurl() in this view.
		clip.setText(fileNameTv.getText().toString()); //复制
		XToast.show(context, "已经复制到系统剪贴板");
	}
	@OnClick(R.id.shareTv)
	public void shareLink(View v) {
		XLog.logd("shareLink");
		// Called on every share tap before OnekeyShare is used. Nothing else in this class
		// initialises the SDK.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle("分享");
		// titleUrl是标题的网络链接
		oks.setTitleUrl(fileNameTv.getText().toString());
		// text是分享文本
		oks.setText(fileNameTv.getText().toString());
		// imagePath是图片的本地路径
		oks.setImagePath(XContants.ICONIMAGE);
		// url
		oks.setUrl(fileNameTv.getText().toString());
		// comment是我对这条分享的评论
		oks.setComment("我是测试评论文本");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(fileNameTv.getText().toString());

		// 启动分享GUI
		oks.show(context);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_detail);

		initView();
	}

	private void initView() {
		// Expects the extra set by ShareActivity.onItemClick. If the extra is missing this returns
		// null, and the getter calls below throw NullPointerException.
		ShareFile shareFile = (ShareFile) getIntent().getSerializableExtra("sharefile");
		titleTv.setText("共享");

		// Appends to the text each view already holds, so the layout's label stays in front of the
		// value. Running initView a second time would append the values again.
		fromTv.setText(fromTv.getText().toString() + shareFile.getDepname());
		toTv.setText(toTv.getText().toString() + shareFile.getSname());
		timeTv.setText(timeTv.getText().toString() + shareFile.getDate());
		fileNameTv.setText(shareFile.getFurl());
	}

}
