/*
 * Shows the user's notes in a pull-to-refresh list. getData requests them through
 * ApiService.noteList and, on success, gives the adapter the returned list and stops the refresh
 * and load-more indicators. A pull-to-refresh and a RESULT_OK return from WriteNoteActivity both
 * run that same request again. Tapping a row opens NoteDetailActivity with that note's mid, and
 * only users in the Parent role see the "+" button that starts writing a note.
 */
package com.evladex.ding.dong.tuoguan.activity.note;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.App;
import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.tuoguan.adapter.NoteAdapter;
import com.evladex.ding.dong.tuoguan.entry.Note;
import com.evladex.ding.dong.tuoguan.entry.User;
import com.evladex.ding.dong.tuoguan.entry.jsondata.NoteResult;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;
import com.warmtel.android.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 小纸条
 */

public class NoteActivity extends BaseAnnotationActivity implements AdapterView.OnItemClickListener,
        XListView.IXListViewListener {

    @ViewInject(R.id.listview)
    private XListView mListView;

    @ViewInject(R.id.titleTv)
    private TextView titleTv;
    
    @ViewInject(R.id.rightTV)
    private TextView rightTv;
    private NoteAdapter adapter;

    /**
     * Paging counters. Both start at 1 and nothing in this class changes them, so they are equal
     * after the first successful load and pull-load is switched off.
     */
    private int mTotalCount = 1, mCurrentPager = 1;

    @OnClick(R.id.back)
    public void back(View v) {
        finish();
    }

    @OnClick(R.id.rightTV)
    public void writeNote(View v) {
        Intent intent = new Intent(context, WriteNoteActivity.class);
        // The request code lets onActivityResult recognise this result and reload the list only
        // after a note was sent.
        startActivityForResult(intent, request_write_note);
    }
    private static final int request_write_note = 106;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);
        titleTv.setText("小纸条");
        adapter = new NoteAdapter(context, new ArrayList<Note>());
        mListView.setAdapter(adapter);

        mListView.setOnItemClickListener(this);
        mListView.setXListViewListener(this);
        mListView.setPullLoadEnable(true);
        
        // For any other role the button is INVISIBLE rather than GONE, so it keeps its space in
        // the title bar.
        if(App.user.getUserRole() == User.UserRole.Parent) {
            rightTv.setVisibility(View.VISIBLE);
            rightTv.setText(" + ");
            rightTv.setTextSize(40f);
        }else {
            rightTv.setVisibility(View.INVISIBLE);
        }

        getData();
    }

    private void getData() {
        XHttpResponse response = new XHttpResponse(context, "小纸条") {
            @Override
            public void onServiceSuccess(final String response) {
                final NoteResult result = GsonUtils.fromJson(response, NoteResult.class);
                final List<Note> data = result.getData();
                // The whole result is handed to the adapter, and the same path serves both the
                // first load and every refresh.
                adapter.setList(data);
                adapter.notifyDataSetChanged();

                mListView.stopRefresh();
                mListView.setRefreshTime("刚刚");
                mListView.stopLoadMore();
                if (mCurrentPager == mTotalCount) {
                    mListView.setPullLoadEnable(false);
                }
            }

            @Override
            public void onServiceFail(String error) {
                XToast.show(context, error);
            }
        };

        ApiService.noteList(context, response);
    }


    @Override
    public void onRefresh() {
        getData();
    }

    /**
     * Pages beyond the first are never requested here.
     */
    @Override
    public void onLoadMore() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is ignored and every other position is shifted down by one before the adapter
        // list is indexed, so tapping list position 1 opens the note at index 0.
        if(position == 0) {
            return;
        }
        final int index = position - 1;
        final Note note = adapter.getList().get(index);
        Intent intent = new Intent(context, NoteDetailActivity.class);
        intent.putExtra("mid", note.getMid());
        startActivity(intent);
    }
    
    @Override
    protected void onActivityResult(int reqCode, int resCode, Intent intent) {
        super.onActivityResult(reqCode, resCode, intent);
        // A cancelled write returns a different result code, and the list is reloaded only for
        // this request code.
        if(resCode == Activity.RESULT_OK && reqCode == request_write_note) {
            getData();
        }
    }

}
