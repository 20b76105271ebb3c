/*
 * Base for the app's fragments: it keeps the attached Activity as context, reports page start and
 * end to Umeng analytics under the fixed name "MainScreen" on resume and pause, and offers
 * shortcuts that start another activity with or without a request code. getToken asks ApiService
 * for a new token, stores it in apptoken and through SPUtils, sets isTokenOK and then calls the
 * afterGetToken hook with the caller's tag. Subclasses override that hook to repeat the request
 * that failed. When the token call fails or is rejected, getToken only shows a toast and clears
 * isTokenOK; the hook is not called.
 */
package com.evladex.ding.dong.tuoguan.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.evladex.ding.dong.tuoguan.entry.Token;
import com.evladex.ding.dong.tuoguan.entry.jsondata.TokenResult;
import com.evladex.ding.dong.tuoguan.utils.general.SPUtils;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;
import com.umeng.analytics.MobclickAgent;

/**
 * @desc 所有Fragment的父类
 */
public class BaseFragment extends Fragment {
    /**
     * Set in onAttach, so it is null until the fragment is attached to an Activity.
     */
    protected Activity context;
    protected Token apptoken;
    /**
     * Retry counter for subclasses; ContactFragment uses it to allow a single token refresh after
     * a token error.
     */
    protected int tryTime = 0;
    /**
     * Starts true; getToken sets it true on success and false on either kind of failure.
     */
    protected boolean isTokenOK = true;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MainScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }


    /**
     * startActivity(new Intent(context,xxxx.class))☆ ↑<br>
     * startBActivitySimple(xxx.class)              ↓
     *
     * @param tClass 装 填 B.class☆
     */
    public void startBActivitySimple(Class<?> tClass) {
        Intent intent = new Intent(context, tClass);
        startActivity(intent);
    }

    /***
     ** startActivityForResult(new Intent(context,xxxx.class).putExtra(xxx),requestCode) ★ ↑ <br>
     * startBActivityResult(B.class,requestCode) ↓
     *
     * @param tClass      装 填 B.class 防 类 名 写 错 ★
     * @param requestCode （Activity.RESULT_OK 返回后判断的值）
     */
    public void startBActivityResult(Class<?> tClass, int requestCode) {
        Intent intent = new Intent(context, tClass);
        startActivityForResult(intent, requestCode);
    }


    /**
     * 获取token,如果成功，则在afterGetToken方法中调用刚才的接口
     */
    protected void getToken(final String tag) {
        ApiService.getToken(new XHttpResponse(context, "getToken") {
            @Override
            public void onServiceSuccess(String response) {
                TokenResult result = GsonUtils.fromJson(response, TokenResult.class);
                // The parsed token is kept both in memory and in saved preferences before the hook
                // runs, so the retried request can use it.
                apptoken = result.getData();
                SPUtils.saveToken(apptoken, context);
                isTokenOK = true;
                XLog.logi("settoken");
                afterGetToken(tag);
            }

            @Override
            public void onServiceFail(String message) {
                XToast.show(context, "认证失败");
                isTokenOK = false;
            }

            @Override
            public void onServiceTokenError() {
                XToast.show(context, "认证失败");
                isTokenOK = false;
            }
        });
    }

    public void afterGetToken(String tag) {
    }
}
