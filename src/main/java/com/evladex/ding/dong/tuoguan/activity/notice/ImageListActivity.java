package com.evladex.ding.dong.tuoguan.activity.notice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.adapter.ImageSingleSelectAdapter;

import java.util.List;

/**
 * Picks one image from the phone's picture folders (shown one folder at a time, the fullest
 * first) and returns its path as the String extra "multiImagePath".
 */
public class ImageListActivity extends ImageDirActivity implements AdapterView.OnItemClickListener {

    @Override
    protected int layoutId() {
        return R.layout.activity_image_list;
    }

    @Override
    protected ListAdapter dirAdapter(List<String> images, String dir) {
        return new ImageSingleSelectAdapter(this, images, R.layout.item_image_list, dir);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("multiImagePath", curDir + "/" + dirImages.get(curDir).get(position));
        setResult(RESULT_OK, intent);
        finish();
    }
}
