/*
 * Shows a good's details inside a WebView page bundled in the app's assets. initView enables
 * JavaScript and loads the page. Only when the page reports it has finished loading does initData
 * request the detail for the "goodid" argument. On success the detail is kept in goodDetail, and
 * resetView pushes six quoted fields into the page through its insertData JavaScript function.
 * Waiting for the page matters, because insertData does not exist until it has loaded.
 * getGoodDetail returns null until a request succeeds.
 */
package com.evladex.ding.dong.tuoguan.activity.interest;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.fragment.BaseFragment;
import com.evladex.ding.dong.tuoguan.entry.interest.GoodDetail;
import com.evladex.ding.dong.tuoguan.entry.interest.GoodDetailResult;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;

public class GoodDetailFragment extends BaseFragment {
	private String goodId;
	private WebView webview;
	private GoodDetail goodDetail;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		goodId = bundle.getString("goodid");
		View v = inflater.inflate(R.layout.fragment_good_detail, null);
		initView(v);
		return v;
	}

	private void initData() {
		ApiService.getInterestGoodDetail(context, goodId, new XHttpResponse(
				context, "商品详情") {

			@Override
			public void onServiceSuccess(String response) {
				GoodDetailResult result = GsonUtils.fromJson(response,
						GoodDetailResult.class);
				XLog.logd("good detail :" + result.getData().getContent());
				goodDetail = result.getData();
				resetView();
			}

			@Override
			public void onServiceFail(String error) {
			}
		});
	}
	
	protected void resetView() {
		XLog.logd("resetView");
		String title= toJsString(goodDetail.getTitle());
		String curPrice= toJsString(goodDetail.getCurprice());
		String oldPrice = toJsString(goodDetail.getOriprice());
		String addr = toJsString(goodDetail.getAddr());
		String content = toJsString(goodDetail.getContent());
		String logo = toJsString(goodDetail.getLogo());
		// Each argument is already a quoted, escaped literal, so joining them with commas gives a
		// well-formed call, such as insertData('Tea','9.9',...).
		webview.loadUrl("javascript:insertData("+title+","+curPrice+","+oldPrice+","+addr+","+content+","+logo+")");
	}

	// 转义为单引号包裹的js字符串
	private static String toJsString(Object value) {
		// String.valueOf turns a null field into the text "null", so a missing field is shown as
		// that word rather than throwing.
		String text = String.valueOf(value);
		// Backslashes are escaped first, so the ones added later for quotes are not doubled again.
		// For example, it's becomes 'it\'s', a\b becomes 'a\\b', and a newline becomes \n inside
		// the literal.
		return "'" + text.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r") + "'";
	}

	@SuppressLint("NewApi")
	private void initView(View v) {
		webview = (WebView) v.findViewById(R.id.webView);
		// 加上这句话才能使用
		WebSettings webSettings = webview.getSettings();
		// The javascript: URL used in resetView runs only with JavaScript enabled.
		webSettings.setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {

				super.onPageFinished(view, url);
				// 注入js函数
				XLog.logd("load url finish");
				initData();
			}

		});
		webview.loadUrl("file:///android_asset/good_detail.html");
	}

	public GoodDetail getGoodDetail() {
		return goodDetail;
	}
}
