/*
 * Takes a photo with the system camera into a temporary file, decodes a QR code or barcode from it
 * with ZXing, and deletes the file. The scanType extra decides what happens to the text. "card"
 * goes on to child registration, and when that returns OK, the phone and pass this screen was
 * given are returned. Any other value returns the decoded text itself. The camera opens at once in
 * onCreate and again from the scan button.
 */
package com.evladex.ding.dong.tuoguan.activity.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.NavigationActivity;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.utils.general.XBitmapUtils;
import com.evladex.ding.dong.tuoguan.utils.general.XContants;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EnumMap;
import java.util.Map;

/**
 * Scans a code from a camera photo. Extras in: "scanType" ("card" or "equip"), "phone", "pass".
 * A "card" code (the card id) goes on to ChildRegisterActivity; when that succeeds this returns
 * RESULT_OK with "phone" and "pass". An "equip" code is returned as RESULT_OK with "result".
 */
public class CaptureActivity extends NavigationActivity {
    /**
     * These codes tell the camera's reply apart from ChildRegisterActivity's reply in
     * onActivityResult.
     */
    private static final int REQUEST_CAMERA_PHOTO = 1;
    private static final int REQUEST_CHILD_REGISTER = 2;

    private String scanType;
    private String phone;
    private String pass;
    /**
     * Photo file of the latest camera request; each startCamera call replaces it.
     */
    private File cameraImageFile;

    @OnClick(R.id.backLy)
    public void back(View v) {
        finish();
    }

    @OnClick(R.id.scanBtn)
    public void scan(View v) {
        startCamera();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        scanType = getIntent().getStringExtra("scanType");
        phone = getIntent().getStringExtra("phone");
        pass = getIntent().getStringExtra("pass");
        // Any scanType other than "equip", including a missing one, gets the card title.
        titleTv.setText("equip".equals(scanType) ? "扫描设备号" : "扫描卡号");
        startCamera();
    }

    private void startCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        try {
            // The folder is created if missing. The prefix is the time as yyyyMMdd-HHmmss, and
            // createTempFile adds a random part so names stay unique. If creating the file fails,
            // the error is only printed, the camera gets no EXTRA_OUTPUT, and cameraImageFile
            // keeps its previous value.
            if (!new File(XContants.IMAGEPATH).exists()) {
                new File(XContants.IMAGEPATH).mkdirs();
            }
            String timeStamp = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date());
            cameraImageFile = File.createTempFile(timeStamp, ".jpg", new File(XContants.IMAGEPATH));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraImageFile));
        } catch (IOException e) {
            e.printStackTrace();
        }
        startActivityForResult(intent, REQUEST_CAMERA_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or a cancelled registration leaves this screen open and sets no
        // result.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CAMERA_PHOTO) {
            String code = null;
            // The photo is deleted right after decoding, whether or not a code was found.
            if (cameraImageFile != null && cameraImageFile.exists()) {
                code = decode(cameraImageFile.getAbsolutePath());
                cameraImageFile.delete();
            }
            XLog.logd("scan result " + code);
            if (code == null) {
                XToast.show(context, "未识别到条码，请重新扫描");
                return;
            }
            scanned(code.trim());
        } else if (requestCode == REQUEST_CHILD_REGISTER) {
            // Only an OK return from registration reaches this branch; the phone and pass passed
            // in are returned unchanged.
            Intent intent = new Intent();
            intent.putExtra("phone", phone);
            intent.putExtra("pass", pass);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void scanned(String code) {
        if ("card".equals(scanType)) {
            Intent intent = new Intent(context, ChildRegisterActivity.class);
            intent.putExtra("result", code);
            intent.putExtra("phone", phone);
            startActivityForResult(intent, REQUEST_CHILD_REGISTER);
        } else {
            Intent intent = new Intent();
            intent.putExtra("result", code);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * The text of the QR code or barcode in the photo, or null when none is found.
     */
    private String decode(String path) {
        Bitmap bitmap = XBitmapUtils.decodeFitting(path, 1600);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Reads one ARGB int per pixel; a 1200x1600 image needs 1,920,000 ints, about 7.7 MB,
        // which is why the bitmap is recycled straight after the copy.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        bitmap.recycle();
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // TRY_HARDER makes ZXing search more thoroughly, trading speed for accuracy;
        // MultiFormatReader tries every format it supports.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            return new MultiFormatReader().decode(binaryBitmap, hints).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
