/*
 * Queries MediaStore for every image path and groups the file names by parent folder, newest
 * first. A subclass supplies the grid adapter for one folder. onCreate scans once and opens the
 * folder with the most images. Tapping dirTv lists all folders with their counts and switches the
 * grid. Subclasses read curDir and dirImages and build a full path as curDir + "/" + name.
 */
package com.evladex.ding.dong.tuoguan.activity.notice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.NavigationActivity;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the image pickers (ImageListActivity, ImageMultiListActivity): shows the phone's pictures
 * one folder at a time, the fullest first; dirTv names the folder and opens the list of folders.
 */
public abstract class ImageDirActivity extends NavigationActivity {
    @ViewInject(R.id.gridView)
    protected GridView gridView;
    @ViewInject(R.id.dirTv)
    private TextView dirTv;

    /** Folder path -> file names in that folder. */
    protected Map<String, List<String>> dirImages;
    /** The folder shown. */
    protected String curDir;

    /** The layout: titleTv, backLy, gridView and dirTv. */
    protected abstract int layoutId();

    /** The grid adapter of the images (file names) of folder dir. */
    protected abstract ListAdapter dirAdapter(List<String> images, String dir);

    @OnClick(R.id.backLy)
    public void back(View v) {
        finish();
    }

    @OnClick(R.id.dirTv)
    public void chooseDir(View v) {
        // The dialog lists folders in the map's insertion order, so the folder holding the newest
        // image comes first; for example, a folder "/sdcard/DCIM/Camera" with 12 files shows as
        // "Camera (12)".
        final String[] dirs = dirImages.keySet().toArray(new String[0]);
        String[] names = new String[dirs.length];
        for (int i = 0; i < dirs.length; i++) {
            names[i] = new File(dirs[i]).getName() + " (" + dirImages.get(dirs[i]).size() + ")";
        }
        new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which indexes the captured dirs array, so it matches the order of the labels.
                showDir(dirs[which]);
            }
        }).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId());
        titleTv.setText("选择图片");
        // The scan runs on the main thread; with no images, dirTv is hidden, the grid gets no
        // adapter and curDir stays null.
        dirImages = scanImages(this);
        if (dirImages.isEmpty()) {
            XToast.show(context, "没有找到图片");
            dirTv.setVisibility(View.GONE);
        } else {
            showDir(fullestDir(dirImages));
        }
    }

    private void showDir(String dir) {
        curDir = dir;
        dirTv.setText(new File(dir).getName());
        gridView.setAdapter(dirAdapter(dirImages.get(dir), dir));
    }

    /**
     * The images MediaStore knows, newest first, as folder path -> file names in that folder.
     */
    private static Map<String, List<String>> scanImages(Context ctx) {
        // LinkedHashMap keeps the folders in the order their first, and newest, image came out of
        // the cursor.
        Map<String, List<String>> map = new LinkedHashMap<String, List<String>>();
        Cursor cursor = ctx.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media.DATA }, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // ContentResolver.query can return null on failure; an empty map is returned in that case.
        if (cursor == null) {
            return map;
        }
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            // Rows with no path are skipped, because new File(null) would throw.
            if (path == null) {
                continue;
            }
            File file = new File(path);
            String dir = file.getParent();
            if (!map.containsKey(dir)) {
                map.put(dir, new ArrayList<String>());
            }
            map.get(dir).add(file.getName());
        }
        cursor.close();
        return map;
    }

    private static String fullestDir(Map<String, List<String>> map) {
        String best = null;
        for (String dir : map.keySet()) {
            // The strict comparison keeps the earlier folder on a tie; sizes A=5, B=7, C=7 pick B.
            if (best == null || map.get(dir).size() > map.get(best).size()) {
                best = dir;
            }
        }
        return best;
    }
}
