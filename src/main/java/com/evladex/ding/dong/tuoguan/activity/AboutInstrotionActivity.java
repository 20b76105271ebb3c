/*
 * Displays a title and a body of text taken from the launching Intent; the back row closes the
 * screen.
 */
package com.evladex.ding.dong.tuoguan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;

/**
 * Shows the "title" and "content" extras (the app introduction or the update notes).
 */
public class AboutInstrotionActivity extends NavigationActivity {
    @ViewInject(R.id.contentTv)
    private TextView contentTv;

    @OnClick(R.id.backLy)
    public void back(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_instrotion);
        // The extras are used as given; when one is missing, getStringExtra returns null for it.
        titleTv.setText(getIntent().getStringExtra("title"));
        contentTv.setText(getIntent().getStringExtra("content"));
    }
}
