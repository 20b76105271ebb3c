/*
 * Shows the about screen: once the layout is set, the title text is filled in and the installed
 * version name is added to the version label. Annotated clicks go back, place a call, or open a
 * detail screen. The two detail handlers fill the shared About object with fixed text and pass it
 * to AboutInstrotionActivity through the "title" and "content" extras. At creation the screen also
 * requests about data from the server and, on success, replaces that About object and passes it to
 * resetView.
 */
package com.evladex.ding.dong.tuoguan.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.entry.About;
import com.evladex.ding.dong.tuoguan.entry.jsondata.AboutResult;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;
import com.evladex.ding.dong.tuoguan.utils.general.XSystemUtils;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;

public class AboutActivity extends BaseAnnotationActivity {

	@ViewInject(R.id.titleTv)
	private TextView titleTv;

	@OnClick(R.id.backLayout)
	public void back(View v) {
		finish();
	}

	@OnClick(R.id.call)
	public void call(View v) {
		// ACTION_CALL dials at once instead of opening the dialer, so the app needs the CALL_PHONE
		// permission. Without it granted, ACTION_DIAL opens the dialer instead.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4001234567"));
		if (checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			intent.setAction(Intent.ACTION_DIAL);
		}
		startActivity(intent);
	}
 
	/**
	 * Shared by both detail handlers and replaced by the server result; each handler writes its
	 * text into it and reads it straight back, so the fixed string is what gets shown even after a
	 * server reply.
	 */
	private About about = new About();

	@OnClick(R.id.appInfo)
	public void appInfo(View v) {
		Intent intent = new Intent(context, AboutInstrotionActivity.class);
		intent.putExtra("title", "简介");
		about.setAppInfo("    叮咚托管为著名互联网应用服务品牌叮咚签到（www.sample.example）"
				+ "旗下最新产品。叮咚签到是一款基于Wi-Fi和手机的签到应用，将精准的Wi-Fi"
				+ "室内定位和室外基站定位相结合，可适用于多种签到应用场景，为企事业"
				+ "单位提供更专业易用的室内、室外考勤签到解决方案。叮咚签到由示例科技公司"
				+ "研发出品，2015年2月起正式上线运营。\n"
				+ "    叮咚托管聚焦学生离校后在托管班、小饭桌、培训机构的安全及健康成长话题，"
				+ "秉承“关注学生安全、陪伴孩子成长”的服务理念，为教育行业提供一系列"
				+ "优质的教学应用服务。\n    叮咚托管服务由公话话机、RFID签到和手机应用程序共同组成：\n"
				+ "    公话话机：学生到达托管机构后，可向指定亲情号码拨打电话。\n"
				+ "    RFID签到：学生到达/离开托管机构时，可用签到卡进行签到/签离，打卡信息即时传递至"
				+ "老师和家长的手机应用程序中，老师和家长可于手机应用程序【查看签到】中查看。\n"
				+ "    手机应用程序：目前版本中，已涵盖孩子签到信息、请假信息及老师家长互动功能。"
				+ "托管机构老师可于APP中向家长推荐优质教辅资源。\n    如您有产品使用问题或业务合作，"
				+ "请您咨询" + "400-123-4567" + "联系我们！孩子安全无小事，安全托管需用心。\n");
		intent.putExtra("content", about.getAppInfo());
		startActivity(intent);
	}

	@OnClick(R.id.updateInfo)
	public void updateInfo(View v) {
		Intent intent = new Intent(context, AboutInstrotionActivity.class);
		intent.putExtra("title", "更新说明");
		about.setUpdateInfo("1.更新专属LOGO及产品界面." + "\n" + "2.签到信息中默认显示未签到人名单." + "\n" + "3.设置刷卡时间间隔，防止孩子重复刷卡现象." + "\n" + "4.优化部分功能操作流行.");
		intent.putExtra("content", about.getUpdateInfo());
		startActivity(intent);
	}
	
	@ViewInject(R.id.updateVersionTv)
	private TextView updateVersionTv;
	
	@ViewInject(R.id.updateInfo)
	private View updateInfo;
	
	@ViewInject(R.id.appInfo)
	private View appInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView in the base class injects the annotated views, so titleTv and
		// updateVersionTv can only be used after this line.
		setContentView(R.layout.activity_about);
		titleTv.setText("关于");
		// Adds the version name in parentheses to the label text from the layout; e.g. a label
		// "Version" with version name 1.2 becomes "Version(1.2)".
		updateVersionTv.setText(updateVersionTv.getText().toString() +"("+XSystemUtils.getVersionName(context)+")");
		getData();
	}


	protected void resetView(About data) {
		
	}
	
	private void getData() {
		ApiService.about(context, new XHttpResponse(context, "关于") {

			@Override
			public void onServiceSuccess(String response) {
				AboutResult result = GsonUtils.fromJson(response, AboutResult.class);
				// Replaces the shared About object; the click handlers still overwrite its text
				// fields before use.
				about = result.getData();
				resetView(about);
			}

			@Override
			public void onServiceFail(String error) {
				
			}

			@Override
			public void onServiceTokenError() {
				
			}
			
		});
	}

	

}
