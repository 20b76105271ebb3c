package com.evladex.ding.dong.tuoguan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.evladex.ding.dong.tuoguan.activity.MainActivity;
import com.evladex.ding.dong.tuoguan.activity.fragment.PageFragment;
import com.evladex.ding.dong.tuoguan.activity.notice.ImageListActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers for the message centre (tab 1) and its older screens. */
public abstract class MessageCentreTest extends AppTest {

    /** Adds a class notice of class depid, written by user 3 (王芳) on 2023-12-01. */
    protected JsonObject notice(String nid, String depid, String title) {
        return server.db.insert("notices", JsonParser.parseString("{nid:'" + nid + "',type:'3',depid:'" + depid
                + "',depname:'一年级一班',title:'" + title + "',content:'内容',files:[],userid:'3',tname:'王芳',"
                + "tphone:'13800000003',date:'2023-12-01 08:00:00',readers:[],hidden:[]}").getAsJsonObject());
    }

    /** Opens tab 1 on page i and returns that page once its first load is back. */
    protected Fragment page(MainActivity main, int i) throws Exception {
        click(main, R.id.tab_mingpian);
        settle();
        PageFragment pages = (PageFragment) main.getSupportFragmentManager().findFragmentByTag("1");
        pages.setPage(i);
        settle();
        return pages.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
    }

    protected static ListView list(View root, int id) {
        return (ListView) root.findViewById(id);
    }

    /** The text of view id in data row i, or null while the list has fewer rows. */
    protected static String rowText(ListView lv, int i, int id) {
        return rows(lv) > i ? text(row(lv, i + 1), id) : null;
    }

    /** Taps data row i (position i + 1, under the header). */
    protected static void tapRow(ListView lv, int i) {
        tap(lv, i + 1);
    }

    /** Long-presses data row i and taps the first entry (llHeader) of the menu it opens. */
    protected static void longPressDelete(ListView lv, int i) {
        lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, i + 1), i + 1, 0);
        popup().getContentView().findViewById(R.id.llHeader).performClick();
    }

    /** The first view of class c in root's tree (e.g. the GridView inside a HoriGridView). */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T find(View root, Class<T> c) {
        if (c.isInstance(root)) return (T) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T t = find(((ViewGroup) root).getChildAt(i), c);
            if (t != null) return t;
        }
        return null;
    }

    /** Taps cell i of a's image strip (a HoriGridView). */
    protected static void tapImage(Activity a, int i) {
        tap(find(a.findViewById(R.id.imageGallery), GridView.class), i);
    }

    /** Taps the add cell (the last one) of a's image strip. */
    protected static void tapAddCell(Activity a) {
        tapImage(a, find(a.findViewById(R.id.imageGallery), GridView.class).getAdapter().getCount() - 1);
    }

    /** Runs step while the server refuses every session (its tokens set aside), until the refusals are back. */
    protected void refused(Runnable step) throws Exception {
        JsonElement tokens = server.db.root.remove("tokens");
        step.run();
        settle();
        server.db.root.add("tokens", tokens);
    }

    /**
     * A pull whose page 1 is refused says so and leaves the next load-more to ask page 1 again;
     * after a refused load-more the footer loads again.
     */
    protected void refusedPagesAreAskedAgain(ListView lv) throws Exception {
        waitFor(() -> rows(lv) > 0);
        int n = rows(lv);
        refused(() -> pull(lv));
        assertTrue(toast().startsWith("登录已过期，请重新登录"));
        loadMore(lv);
        waitRows(lv, n);
        refused(() -> loadMore(lv));
        loadMore(lv);
        waitToast("没有更多数据了");
    }

    /**
     * Adds two photos through a's add view: one picked in the gallery (ActionSheet 图库, then
     * ImageListActivity), one taken with the camera (相机). Waits until both are uploaded and answered.
     */
    protected void addPhotos(Activity a, Runnable tapAdd) throws Exception {
        int before = server.db.rows("uploads").size();
        File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.png");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Media.path = pic.getPath();
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
        tapAdd.run();
        settle();
        clickText(a, "图库");
        Intent pick = nextIntent(a);
        ImageListActivity images = start(ImageListActivity.class, pick);
        tap((GridView) images.findViewById(R.id.gridView), 0);
        handBack(a, pick, images);
        tapAdd.run();
        settle();
        clickText(a, "相机");
        Intent camera = nextIntent(a);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(pic.toPath(), new File(shot.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(() -> server.db.rows("uploads").size() == before + 2);
        settle(); // and the answers reach the screen
    }
}
