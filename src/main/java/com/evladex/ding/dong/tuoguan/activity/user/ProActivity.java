/*
 * Shows the user agreement as fixed text written in the code, with the screen titled and the back
 * row closing it.
 */
package com.evladex.ding.dong.tuoguan.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.NavigationActivity;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;

/**
 * 用户协议
 */
public class ProActivity extends NavigationActivity {
    @ViewInject(R.id.contentTv)
    private TextView contentTv;

    @OnClick(R.id.backLy)
    public void back(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro);
        titleTv.setText("用户协议");
        // Each paragraph opens with four spaces as an indent and ends with a newline; the text
        // comes only from this string, so changing the agreement means editing it here.
        contentTv.setText("    欢迎使用叮咚托管。注册或使用本应用前，请您仔细阅读本协议。您注册或使用本应用，即表示您同意本协议的全部内容。\n"
                + "    一、帐号：您应使用本人手机号码注册，并妥善保管帐号和密码。因您保管不善造成的损失由您自行承担。\n"
                + "    二、信息：您应保证所填写的本人及孩子的信息真实、准确。本应用仅为托管机构、老师和家长之间的沟通提供服务。\n"
                + "    三、隐私：我们仅在提供服务所必需的范围内收集和使用您的信息，未经您同意不会向第三方提供，法律法规另有规定的除外。\n"
                + "    四、行为规范：您不得利用本应用发布违法、侵权或骚扰他人的内容，否则我们有权删除相关内容并停止提供服务。\n"
                + "    五、费用：校园卡、话费等收费服务以页面显示的价格为准，支付成功后按相关规定办理。\n"
                + "    六、协议修改：我们可能适时修改本协议，修改后的协议在应用内公布后生效。\n"
                + "    如您对本协议有任何疑问，请拨打客服电话400-123-4567。\n");
    }
}
