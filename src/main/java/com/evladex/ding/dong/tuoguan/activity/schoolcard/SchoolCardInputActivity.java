/*
 * Binds a school card number to the child described by the ChildCardInfo passed as the "cci"
 * extra. The code button first checks the card number with bindCheckCard. Only if that check
 * succeeds does it ask for an SMS captcha for App.user's phone with the "bind" purpose. The sure
 * button then sends cci's sid, the number and the typed code to cardBind. On success it returns
 * RESULT_OK and closes.
 */
package com.evladex.ding.dong.tuoguan.activity.schoolcard;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.App;
import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.tuoguan.entry.schoolcard.ChildCardInfo;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;

public class SchoolCardInputActivity extends BaseAnnotationActivity
{
    @ViewInject(R.id.titleTv)
    private TextView titleTv;
    @ViewInject(R.id.cardNumEt)
    private EditText cardNumEt;
    @ViewInject(R.id.codeEt)
    private EditText codeEt;

    private ChildCardInfo cci;

    @OnClick(R.id.back)
    public void back(View v)
    {
        finish();
    }

    @OnClick(R.id.return_code)
    public void codeTvClick(View v)
    {
        final String cardnumstring = cardNumEt.getText().toString().trim();
        // Numbers shorter than 10 characters after trimming are refused here, without any server
        // call.
        if (cardnumstring.length()<10){
            XToast.show(context,"校园卡输入不正确");
        }else {
            ApiService.bindCheckCard(context, cardnumstring, new XHttpResponse(context,"绑卡时验证卡号") {
                @Override
                public void onServiceSuccess(String response) {
                    // The captcha request runs inside the success callback, so no SMS is requested
                    // for a card number the server rejects.
                    ApiService.captcha(SchoolCardInputActivity.this.context, App.user.getPhone(), "bind", new XHttpResponse(SchoolCardInputActivity.this.context,"获取验证码") {
                        @Override
                        public void onServiceSuccess(String response) {
                            XToast.show(SchoolCardInputActivity.this.context,"短信已发送");
                        }

                        @Override
                        public void onServiceFail(String error) {
                            XToast.show(SchoolCardInputActivity.this.context,error);
                        }
                    });
                }

                @Override
                public void onServiceFail(String error) {
                    XToast.show(SchoolCardInputActivity.this.context,error);
                }
            });
        }
    }

    @OnClick(R.id.sure)
    public void sure(View v)
    {
        // Unlike codeTvClick, this only checks that the field is not empty, and it sends the
        // number untrimmed.
        String cardnum = cardNumEt.getText().toString();
        if (cardnum.length() == 0)
        {
            XToast.show(context, "请输入校园卡号");
        }
        else
        {
            String code = codeEt.getText().toString();
            if (code.length() == 0)
            {
                XToast.show(context, "请输入验证码");
            }
            else
            {
                ApiService.cardBind(context, cci.getSid(), cardnum, code, new XHttpResponse(this, "绑定校园卡")
                {
                    @Override
                    public void onServiceSuccess(String response)
                    {
                        XToast.show(SchoolCardInputActivity.this.context, "绑定成功");
                        // The starting activity receives RESULT_OK only if it started this screen
                        // for a result.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onServiceFail(String error)
                    {
                        XToast.show(SchoolCardInputActivity.this.context, "绑定失败");
                    }
                });
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Read before the layout is set. Its sid is what sure binds the card to, and cardBind
        // needs it to be present.
        cci = (ChildCardInfo) getIntent().getSerializableExtra("cci");
        setContentView(R.layout.dialog_card_num);
        initView();
    }


    private void initView()
    {
        titleTv.setText("校园卡绑定");
    }
}
