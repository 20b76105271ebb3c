/*
 * Hosts a four-tab main screen over one content container, and the tabs share two fragments: tabs
 * 0 and 2 show the HomeFragment, tabs 1 and 3 the InterestFragment. Each tab click goes through
 * onClick to setTabSelection. That method resets every tab icon and label to the unselected look
 * and hides both fragments. It then highlights the chosen tab and adds its fragment on first use
 * or shows it afterwards, all in one transaction. On creation the screen also asks the server for
 * the latest app version and starts an update when the server's version is higher than the
 * installed one.
 */
package com.evladex.ding.dong.tuoguan.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.fragment.HomeFragment;
import com.evladex.ding.dong.tuoguan.activity.fragment.InterestFragment;
import com.evladex.ding.dong.tuoguan.entry.AppVersion;
import com.evladex.ding.dong.tuoguan.entry.jsondata.VersionResult;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;
import com.evladex.ding.dong.tuoguan.utils.general.XSystemUtils;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;
import com.evladex.ding.dong.tuoguan.utils.update.UpdateService;

public class AdActivity extends BaseAnnotationActivity implements OnClickListener {
	/**
	 * Set in onCreate before the first setTabSelection call, which needs it to begin transactions.
	 */
	private FragmentManager fragmentManager;
	@ViewInject(R.id.tab_chengxin)
	private View tab_chengxin;
	@ViewInject(R.id.tab_mingpian)
	private View tab_mingpian;
	@ViewInject(R.id.tab_chengxin2)
	private View tab_chengxin2;
	@ViewInject(R.id.tab_mingpian2)
	private View tab_mingpian2;
	@ViewInject(R.id.tab_chengxin_img)
	private ImageView tab_chengxin_img;
	@ViewInject(R.id.tab_mingpian_img)
	private ImageView tab_mingpian_img;
	/**
	 * Created lazily by setTabSelection; null means it has not yet been added to the container, so
	 * hideFragments skips it.
	 */
	private HomeFragment homeFragment;
	private InterestFragment interestFragment;

	@ViewInject(R.id.tab_chengxin_img2)
	private ImageView tab_chengxin_img2;
	@ViewInject(R.id.tab_mingpian_img2)
	private ImageView tab_mingpian_img2;
	@ViewInject(R.id.tab_chengxin_text)
	private TextView tab_chengxin_text;
	@ViewInject(R.id.tab_mingpian_text)
	private TextView tab_mingpian_text;
	@ViewInject(R.id.tab_chengxin_text2)
	private TextView tab_chengxin_text2;
	@ViewInject(R.id.tab_mingpian_text2)
	private TextView tab_mingpian_text2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		fragmentManager = getSupportFragmentManager();
		
		initViewListener();
		// Tab 0 is selected at start, which creates and adds the HomeFragment.
		setTabSelection(0);
		 
		versionCheck();
	}

	private void initViewListener() {
		tab_chengxin.setOnClickListener(this);
		tab_mingpian.setOnClickListener(this);
		tab_chengxin2.setOnClickListener(this);
		tab_mingpian2.setOnClickListener(this);
	}

	/**
	 * An index outside 0 to 3 leaves every tab unselected and both fragments hidden, because the
	 * reset and hide steps run first and the switch has no default.
	 */
	public void setTabSelection(int index) {
		clearSelection();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (index) {
		case 0:
			tab_chengxin_text.setTextColor(Color.parseColor("#00A6F0"));
			tab_chengxin_img.setImageResource(R.drawable.home_b);
			// Adding only once keeps a single instance in the container; later selections just
			// show it, so its state is kept while it is hidden.
			if (homeFragment == null) {
				homeFragment = new HomeFragment();
				transaction.add(R.id.main_content, homeFragment);
			} else {
				transaction.show(homeFragment);
			}
			break;
		case 1:
			tab_mingpian_img.setImageResource(R.drawable.ziyuan_b);
			tab_mingpian_text.setTextColor(Color.parseColor("#00A6F0"));
			if (interestFragment == null) {
				interestFragment = new InterestFragment();
				transaction.add(R.id.main_content, interestFragment);
			} else {
				transaction.show(interestFragment);
			}
			break;
		case 2:
			tab_chengxin_text2.setTextColor(Color.parseColor("#00A6F0"));
			tab_chengxin_img2.setImageResource(R.drawable.tongxun_b);
			if (homeFragment == null) {
				homeFragment = new HomeFragment();
				transaction.add(R.id.main_content, homeFragment);
			} else {
				transaction.show(homeFragment);
			}
			break;
		case 3:
			tab_mingpian_img2.setImageResource(R.drawable.quan_b);
			tab_mingpian_text2.setTextColor(Color.parseColor("#00A6F0"));
			if (interestFragment == null) {
				interestFragment = new InterestFragment();
				transaction.add(R.id.main_content, interestFragment);
			} else {
				transaction.show(interestFragment);
			}
			break;
		}
		// Allows the commit even after the activity state is saved, at the cost that the change
		// may be lost if the activity is restored.
		transaction.commitAllowingStateLoss();
	}

	private void clearSelection() {
		tab_chengxin_img.setImageResource(R.drawable.home_a);
		tab_mingpian_img.setImageResource(R.drawable.ziyuan_a);
		tab_chengxin_text.setTextColor(Color.parseColor("#999999"));
		tab_mingpian_text.setTextColor(Color.parseColor("#999999"));

		tab_chengxin_img2.setImageResource(R.drawable.tongxun_a);
		tab_mingpian_img2.setImageResource(R.drawable.quan_a);
		tab_chengxin_text2.setTextColor(Color.parseColor("#999999"));
		tab_mingpian_text2.setTextColor(Color.parseColor("#999999"));

	}

	private void hideFragments(FragmentTransaction transaction) {
		if (homeFragment != null) {
			transaction.hide(homeFragment);
		}
		if (interestFragment != null) {
			transaction.hide(interestFragment);
		}
		if (homeFragment != null) {
			transaction.hide(homeFragment);
		}
		if (interestFragment != null) {
			transaction.hide(interestFragment);
		}
	}

	@Override
	public void onClick(View v) {
		// Maps each of the four tab views to its index; other ids are ignored.
		switch (v.getId()) {
		case R.id.tab_chengxin:
			setTabSelection(0);
			break;
		case R.id.tab_mingpian:
			setTabSelection(1);
			break;
		case R.id.tab_chengxin2:
			setTabSelection(2);
			break;
		case R.id.tab_mingpian2:
			setTabSelection(3);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("xin", "main onActivityResult");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
private void versionCheck() {
	ApiService.appVersion(context, new XHttpResponse(context, "获取版本信息") {
		@Override
		public void onServiceSuccess(String response) {
			VersionResult result = GsonUtils.fromJson(response, VersionResult.class);
			AppVersion data = result.getData();
			// The server version string is parsed as a float and truncated, so "3.7" becomes 3
			// before it is compared with the installed version number.
			int webversion = (int) Float.parseFloat(data.getAppVer());
			int version = XSystemUtils.getVersionNumber(AdActivity.this.context);
			// Only a strictly higher server version starts the update; an equal or lower one does
			// nothing, and so do failed requests.
			if (webversion > version) {
				updateVersion(data.getUrl());
			}
		}

		@Override
		public void onServiceFail(String error) {
			
		}

		@Override
		public void onServiceTokenError() {
			
		}
	});
}
	/**
	 * Called only from versionCheck, with the URL taken from the server's version data.
	 */
	protected void updateVersion(String url) {
		new UpdateService(AdActivity.this,url).checkUpdate();
	}


}
