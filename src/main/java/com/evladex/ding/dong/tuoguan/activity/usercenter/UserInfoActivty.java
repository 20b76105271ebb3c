/*
 * Shows the personal center screen for the logged-in user held in App.user and sends taps on to
 * the password, publish, order, address, personal-info and class-info screens. initView fills the
 * header and the role-specific section from App.user. It runs on create and again on every resume,
 * so edits made on other screens show up on return. Logout goes through a confirmation dialog and
 * then the logout request; only on success does it clear stored login data, close screens and open
 * login. Switching role replaces App.user with the server's reply and redraws through initView.
 */
package com.evladex.ding.dong.tuoguan.activity.usercenter;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.App;
import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.tuoguan.activity.user.LoginActivity;
import com.evladex.ding.dong.tuoguan.activity.user.ResetPassActivity;
import com.evladex.ding.dong.tuoguan.adapter.RoleSelectAdapter;
import com.evladex.ding.dong.tuoguan.entry.Role;
import com.evladex.ding.dong.tuoguan.entry.User;
import com.evladex.ding.dong.tuoguan.entry.jsondata.LoginResult;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;
import com.evladex.ding.dong.tuoguan.utils.general.SPUtils;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.ParentResult;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;

public class UserInfoActivty extends BaseAnnotationActivity {
    @ViewInject(R.id.infoView)
    private View infoView;
    @ViewInject(R.id.leftIV)
    private ImageView backIv;
    @ViewInject(R.id.middleLayout)
    private View hide1View;
    @ViewInject(R.id.imgIV)
    private ImageView hide1Iv;
    @ViewInject(R.id.rightLayout)
    private View hide2View;
    @ViewInject(R.id.roleTv)
    private TextView roleTv;
    @ViewInject(R.id.textTV)
    private TextView titleTv;
    @ViewInject(R.id.nameTv)
    private TextView nameTv;
    @ViewInject(R.id.classInfoView)
    private View classInfoView;
    @ViewInject(R.id.phoneTv)
    private TextView phoneTv;

    @OnClick(R.id.leftIV)
    public void back(View v) {
        finish();
    }

    @OnClick(R.id.quit)
    public void logout(View v) {
        showSimpleDialog();
    }

    @OnClick(R.id.changepass)
    public void changeRole(View v) {
        Intent intent = new Intent(context,ResetPassActivity.class);
        startActivity(intent);

    }

    @OnClick(R.id.publish)
    public void publish(View v) {
        startBActivitySimple(MyPublishActivity.class);
    }

    @OnClick(R.id.orders)
    public void order(View v) {
        XLog.logd("order");
        startBActivitySimple(MyOrderActivity.class);
    }

    @OnClick(R.id.address)
    public void address(View v) {
        startBActivitySimple(AddressManageActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_center);

        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        initView();
    }

    private void initView() {
        // Parents see infoView with their default child's name, and teachers see classInfoView
        // with their own name. Any other role leaves both views as the layout defines them and
        // nameTv unchanged. App.user must be non-null, and for parents its default child too.
        if (App.user.getUserRole() == User.UserRole.Parent) {
            classInfoView.setVisibility(View.GONE);
            infoView.setVisibility(View.VISIBLE);
            nameTv.setText(App.user.getDefaultChild().getSname());
        } else if (App.user.getUserRole() == User.UserRole.Teacher) {
            classInfoView.setVisibility(View.VISIBLE);
            infoView.setVisibility(View.GONE);
            nameTv.setText(App.user.getSname());

        }
        // setOnClickListener replaces any earlier listener, so calling initView on every resume
        // does not stack handlers.
        infoView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startBActivitySimple(PersonalInfoActivity.class);
            }
        });

        classInfoView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startBActivitySimple(ClassInfoActivity.class);
            }
        });

        // Hides the unused header parts and sets the back icon, role, phone and title.
        hide1Iv.setVisibility(View.GONE);
        hide1View.setVisibility(View.GONE);
        hide2View.setVisibility(View.GONE);
        backIv.setImageResource(R.drawable.back);
        roleTv.setText(App.user.getRoleString());
        phoneTv.setText("绑定手机号:" + App.user.getPhone());
        titleTv.setText("个人中心");
    }

    /**
     * Shows the user's roles in a dialog list. Picking the role whose rid equals the current
     * App.user rid only shows a toast and keeps the dialog open. Any other pick closes the dialog,
     * sets that role as the default on the passed user, and sends its rid as a string to the
     * change-role request, e.g. rid 3 is sent as "3".
     */
    protected void showRoleSelectList(final User user) {
        final Dialog roleDialog = new Dialog(context, R.style.DialogTheme);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_role_select, null);
        roleDialog.setContentView(view);
        ListView listview = (ListView) view.findViewById(R.id.roleListView);
        RoleSelectAdapter adapter = new RoleSelectAdapter(context, user.getRoles());
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same user.getRoles() list the adapter was built from,
                // so it matches the tapped row.
                Role role = user.getRoles().get(position);
                if (role.getRid() == App.user.getRid()) {
                    XToast.show(context, "选择的角色与当前相同");
                } else {
                    roleDialog.dismiss();
                    user.setDefaultRole(role);

                    ApiService.changeRole(context, role.getRid() + "", new XHttpResponse(context, "changeRole") {
                        @Override
                        public void onServiceSuccess(String response) {
                            LoginResult result = GsonUtils.fromJson(response, LoginResult.class);
                            // The reply's data replaces App.user entirely, so the initView call
                            // below draws the new role's section and name.
                            App.user = result.getData();
                            XToast.show(context, "切换角色成功");

                            // 重置用户信息
                            initView();
                        }

                        @Override
                        public void onServiceFail(String error) {
                            // On failure only the error is shown; App.user keeps its old value,
                            // though the passed user already has the new default role.
                            XToast.show(context, error);
                        }
                    });

                }
            }
        });
        roleDialog.show();
    }

    /**
     * Reuses the dialog_reset_pass layout as a yes/no prompt: resetTv becomes the confirm button
     * that starts logout, and quitTv only closes the dialog.
     */
    public void showSimpleDialog() {
        final Dialog quitDialog = new Dialog(context, R.style.DialogTheme);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_reset_pass, null);
        TextView hintTv = (TextView) view.findViewById(R.id.hintTv);
        hintTv.setText("提示:你确定要退出?");
        quitDialog.setContentView(view);

        TextView resetTv = (TextView) view.findViewById(R.id.resetTv);
        resetTv.setBackgroundColor(0xffdd3e2b);
        resetTv.setText("确定退出");
        TextView quitTv = (TextView) view.findViewById(R.id.quitTv);
        resetTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes at once; the actual sign-out waits for the server reply in
                // loginout.
                loginout();

                quitDialog.dismiss();
            }
        });
        quitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitDialog.dismiss();
            }
        });
        quitDialog.show();
    }

    protected void loginout() {
        // Local state is cleared only in onServiceSuccess, so a failed request leaves the user
        // logged in and just shows the error.
        ApiService.logout(context, new XHttpResponse(context, "logout") {
            @Override
            public void onServiceSuccess(String response) {
                ParentResult result = GsonUtils.fromJson(response, ParentResult.class);
                XToast.show(context, result.getErrmsg());
                // The result, the broadcast and the LoginActivity start (flagged with isLogout)
                // all come before finish; stored login info and App.user are cleared last. Because
                // initView reads App.user, this screen must not resume afterwards, which finish
                // ensures.
                setResult(RESULT_OK);
                // closes the main screen (and this one) through BaseActivity's close receiver
                sendBroadcast(new Intent("com.hong.xing.cheng.xin.close"));
                Intent intent = new Intent(context, LoginActivity.class);
                intent.putExtra("isLogout", true);
                context.startActivity(intent);
                finish();
                SPUtils.clearUserLoginInfo(context);
                App.user = null;
            }

            @Override
            public void onServiceFail(String error) {
                XToast.show(context, error);
            }
        });
    }
}
