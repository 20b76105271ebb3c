/*
 * Offers an app update in a dialog and, once the user agrees, downloads the APK from apkUrl into
 * update.apk under the app's external files directory. The download runs on a background thread.
 * That thread posts progress updates and the final result to the main thread through handler. On
 * success, install() opens the file with the package-archive MIME type; on failure, a toast is
 * shown. The progressDialog field is created on the UI thread and touched only by runnables posted
 * back to it.
 */
package com.evladex.ding.dong.tuoguan.utils.update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.evladex.ding.dong.tuoguan.utils.general.XLog;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks whether to update; on yes downloads the APK from apkUrl (with a progress dialog) and hands
 * it to the package installer.
 */
public class UpdateService {

    private Context context;
    private String apkUrl;
    private ProgressDialog progressDialog;
    /**
     * The handler is bound to the main looper, so runnables posted from the download thread run on
     * the UI thread, where dialogs may be changed.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public UpdateService(Context context, String apkUrl) {
        this.context = context;
        this.apkUrl = apkUrl;
    }

    public void checkUpdate() {
        new AlertDialog.Builder(context)
                .setTitle("版本更新")
                .setMessage("发现新版本，是否立即更新？")
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download();
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    private void download() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("正在下载新版本");
        // The dialog is not cancelable, so it stays up until the completion runnable dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        final File apkFile = new File(context.getExternalFilesDir(null), "update.apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
                    // getContentLength returns -1 when the server sends no length. In that case
                    // the length > 0 check below skips every progress update.
                    final int length = conn.getContentLength();
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(apkFile);
                    byte[] buf = new byte[8192];
                    int count = 0;
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        count += n;
                        if (length > 0) {
                            // The multiplication is done in long so that large files don't
                            // overflow int. For example, 3,000,000 of 12,000,000 bytes gives
                            // 300,000,000 / 12,000,000 = 25.
                            final int percent = (int) (count * 100L / length);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.setProgress(percent);
                                }
                            });
                        }
                    }
                    out.close();
                    in.close();
                    conn.disconnect();
                    // ok becomes true only after the whole stream is written and closed; any
                    // exception above leaves it false.
                    ok = true;
                } catch (Exception e) {
                    XLog.loge("download apk failed: " + e);
                }
                // ok is copied into a final local because the anonymous runnable can only capture
                // final variables.
                final boolean done = ok;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        if (done) {
                            install(apkFile);
                        } else {
                            XToast.show(context, "下载失败，请检查网络");
                        }
                    }
                });
            }
        }).start();
    }

    private void install(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        // This flag lets startActivity work when context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
