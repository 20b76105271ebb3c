package com.evladex.ding.dong.tuoguan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.evladex.ding.dong.tuoguan.activity.MainActivity;
import com.evladex.ding.dong.tuoguan.activity.WelcomeActivity;
import com.evladex.ding.dong.tuoguan.entry.LoginInfo;
import com.evladex.ding.dong.tuoguan.utils.general.SPUtils;
import com.evladex.ding.dong.tuoguan.utils.general.XUtils;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in server on a free port of this machine for each test, and drives the app's screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubServer server;
    private final List<Activity> started = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0, "stubs/server/seed.json");
        System.setProperty("tuoguan.server", server.baseUrl());
        App.user = null;
    }

    @After
    public void stopServer() throws Exception {
        for (Activity a : started) {
            cancelTimers(a);
            if (a instanceof FragmentActivity)
                for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) cancelTimers(f);
        }
        settle();
        server.stop();
        System.clearProperty("tuoguan.server");
        App.user = null;
    }

    /** Runs the main looper, while the requests in flight come back, until cond holds. */
    protected void waitFor(Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.call()) return;
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** Lets every request, image load and update download in flight come back and the main looper run their callbacks. */
    protected void settle() throws Exception {
        // Quiet for 100 ms in a row: a request just handed to ApiService's pool may not be on its thread yet.
        long end = System.currentTimeMillis() + 10000;
        for (int quiet = 0; quiet < 10 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            quiet = requestsInFlight() || !shadowOf(Looper.getMainLooper()).isIdle() ? 0 : quiet + 1;
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean requestsInFlight() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
            for (StackTraceElement e : stack)
                if (e.getClassName().matches(".*(\\.http\\.ApiService|\\.UpdateService|\\.LoadAndDisplayImageTask).*")) return true;
        return false;
    }

    /**
     * Stops the countdowns (java.util.Timer fields) that a screen leaves running: their ticks would
     * reach the main looper after this test, and run while Robolectric sets up the next one.
     */
    private static void cancelTimers(Object o) throws IllegalAccessException {
        for (Class<?> c = o.getClass(); c != Object.class; c = c.getSuperclass())
            for (Field f : c.getDeclaredFields())
                if (f.getType() == Timer.class) {
                    f.setAccessible(true);
                    Timer timer = (Timer) f.get(o);
                    if (timer != null) timer.cancel();
                }
    }

    protected void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected <T extends Activity> T start(Class<T> c, Intent intent) {
        T a = Robolectric.buildActivity(c, intent).setup().get();
        started.add(a);
        return a;
    }

    protected <T extends Activity> T start(Class<T> c) {
        return start(c, new Intent(RuntimeEnvironment.getApplication(), c));
    }

    /** Waits for the screen that a starts next, checks its class, and starts it as the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity a, Class<T> c) throws Exception {
        final Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(c.getName(), found[0].getComponent().getClassName());
        return start(c, found[0]);
    }

    /** The intent that a started next, once it does (null if none within the time). */
    protected Intent nextIntent(Activity a) throws Exception {
        final Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = shadowOf(a).getNextStartedActivity()) != null);
        return found[0];
    }

    /** Logs in the way a returning user does: stored login, WelcomeActivity, auto-login, MainActivity. */
    protected MainActivity loginAs(String phone, String pass) throws Exception {
        SPUtils.saveLoginInfo(new LoginInfo(phone, XUtils.md5(pass)), RuntimeEnvironment.getApplication());
        WelcomeActivity welcome = start(WelcomeActivity.class);
        idleFor(2000);
        MainActivity main = next(welcome, MainActivity.class);
        assertNotNull(App.user);
        return main;
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a toast with this text. */
    protected void waitToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The last SMS code that the server's gateway stand-in logged for phone and type. */
    protected String smsCode(String phone, String type) {
        String code = null;
        for (String line : server.db.smsLog) {
            String[] p = line.split(" ");
            if (p[1].equals(phone) && p[2].equals(type)) code = p[3];
        }
        assertNotNull("no SMS for " + phone + " " + type, code);
        return code;
    }

    protected void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("no view " + id, v);
        v.performClick();
    }

    /** The text of TextView v. */
    protected static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** The text of TextView id under root. */
    protected static String text(View root, int id) {
        return text(root.findViewById(id));
    }

    /** The text of TextView id on a's screen. */
    protected static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    /** The shown texts under v, joined by "|". */
    protected static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return text(v);
        StringBuilder b = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String t = texts(((ViewGroup) v).getChildAt(i));
            if (!t.isEmpty()) b.append(b.length() == 0 ? "" : "|").append(t);
        }
        return b.toString();
    }

    /** Every text under v, shown or not, each followed by "|". */
    protected static String allTexts(View v) {
        if (v instanceof TextView) return text(v) + "|";
        StringBuilder b = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            b.append(allTexts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /** The first visible view under v whose text is text, or null (a closed swipe menu's buttons count). */
    protected static View withText(View v, String text) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && text.equals(text(v))) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = withText(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** Taps the visible view under root whose text is text; true when a listener took the tap. */
    protected static boolean clickText(View root, String text) {
        View v = withText(root, text);
        assertNotNull("no view shows " + text, v);
        return v.performClick();
    }

    /** Taps the view showing this text on a's screen (an ActionSheet button...), which must take the tap. */
    protected static void clickText(Activity a, String text) {
        assertTrue("no " + text, clickText(a.getWindow().getDecorView(), text));
    }

    /** The view at position pos of list, as its adapter makes it (a header row counts). */
    protected static View row(AdapterView<?> list, int pos) {
        return list.getAdapter().getView(pos, null, list);
    }

    /** Taps position pos of list (a header row counts). */
    protected static void tap(AdapterView<?> list, int pos) {
        list.performItemClick(row(list, pos), pos, pos);
    }

    /** The number of data rows of lv, without its header and footer rows. */
    protected static int rows(ListView lv) {
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** The texts of view id in every data row of lv. */
    protected static List<String> rows(ListView lv, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows(lv); i++) texts.add(text(row(lv, lv.getHeaderViewsCount() + i), id));
        return texts;
    }

    /** Drags the list down from its top and lets go: pull to refresh. */
    protected static void pull(ListView lv) {
        long t = SystemClock.uptimeMillis();
        for (int y = 0; y <= 400; y += 50)
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t, y == 0 ? MotionEvent.ACTION_DOWN : y == 400
                    ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 100, y + 10, 0));
    }

    /** Taps the load-more footer. */
    protected static void loadMore(ListView lv) {
        ((ViewGroup) row(lv, lv.getAdapter().getCount() - 1)).getChildAt(0).performClick();
    }

    /**
     * Pulls lv to refresh while the server lacks gone (set aside from table): the error shows and
     * the spinner stops. With gone back, the next load-more asks page 1 again and lv fills as before.
     */
    protected void failedRefresh(ListView lv, String table, JsonObject gone, String error) throws Exception {
        int count = lv.getAdapter().getCount();
        server.db.remove(table, gone);
        layOut(lv);
        pull(lv);
        waitToast(error);
        settle(); // the toast may come from an earlier screen's late request
        assertTrue(allTexts(row(lv, 0)), allTexts(row(lv, 0)).startsWith("下拉刷新|"));
        server.db.insert(table, gone);
        loadMore(lv);
        waitFor(() -> lv.getAdapter().getCount() == count);
    }

    /** Waits until lv has n data rows. */
    protected void waitRows(ListView lv, int n) throws Exception {
        waitFor(() -> rows(lv) == n);
    }

    /** Lays lv out on a 480 x 4000 screen: its children are then the rows the user sees (a header row counts). */
    protected static void layOut(AbsListView lv) {
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 4000);
    }

    /** Removes photo i of an image strip through its delete prompt. */
    protected static void removePhoto(GridView strip, int i) {
        tap(strip, i);
        dialog().findViewById(R.id.sure).performClick();
        layOut(strip); // the frame before the strip's delayed scroll
    }

    /** Row i of lv as the user sees it, laid out. */
    protected static View shownRow(ListView lv, int i) {
        layOut(lv);
        return lv.getChildAt(i);
    }

    /** Taps row i of lv as the user sees it. */
    protected static void tapShown(ListView lv, int i) {
        lv.performItemClick(shownRow(lv, i), i, i);
    }

    /** The rows of lv that the user sees, each as its shown texts ("header|name|phone"), joined by ",". */
    protected static String shownRows(ListView lv) {
        layOut(lv);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < lv.getChildCount(); i++) b.append(i == 0 ? "" : ",").append(texts(lv.getChildAt(i)));
        return b.toString();
    }

    /** The dialog shown last. */
    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** View id of the dialog shown last, which must still show. */
    protected static View dialogView(int id) {
        assertTrue(dialog().isShowing());
        return dialog().findViewById(id);
    }

    /** Taps view id of the dialog shown last. */
    protected static void tapDialog(int id) {
        dialogView(id).performClick();
    }

    /** Taps row i of the list (listId, or an AlertDialog's own list for 0) in the dialog shown last. */
    protected static void tapDialogRow(int listId, int i) {
        tap(listId == 0 ? ((AlertDialog) dialog()).getListView() : (ListView) dialogView(listId), i);
    }

    /** Picks a day (month 1-12) in the date picker that is open. */
    protected void chooseDate(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) dialog();
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
    }

    /** The pop-up window shown last. */
    protected static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The view of main's home tab (tab 0). */
    protected static View home(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("0").getView();
    }

    /** Taps item of the home tab's menu (rightLayout) and starts the screen c that it opens. */
    protected <T extends Activity> T fromMenu(MainActivity main, int item, Class<T> c) throws Exception {
        home(main).findViewById(R.id.rightLayout).performClick();
        popup().getContentView().findViewById(item).performClick();
        return next(main, c);
    }

    /** Hands the result that screen b set back to the screen a that started it with intent. */
    protected static void handBack(Activity a, Intent intent, Activity b) {
        assertTrue(b.isFinishing());
        shadowOf(a).receiveResult(intent, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
    }

    /** Hands the result that screen b set back to the screen a that started it. */
    protected static void handBack(Activity a, Activity b) {
        handBack(a, b.getIntent(), b);
    }

    /** The day that is days from today, as yyyy-MM-dd. */
    protected static String day(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** Stands in for the phone's media store: one image, at path; a scanned file keeps its file: uri. */
    public static class Media extends ContentProvider {
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
            c.addRow(new Object[] { path });
            return c;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        // @formatter:off
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        // @formatter:on
    }

    /** Answers the camera request of a with a photo of a QR code holding text. */
    protected static void photograph(Activity a, String text) throws Exception {
        Intent camera = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage b = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++)
            for (int y = 0; y < 300; y++) b.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(b, "png", new File(out.getPath()));
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
    }

}
