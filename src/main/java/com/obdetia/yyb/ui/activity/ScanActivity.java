/*
 * Runs a camera screen that photographs the front of an ID card, crops the photo to the on-screen
 * frame and sends it for OCR. The flow is camera-ready callback, then preview(), then take(), then
 * takeCallback. Next, a background thread crops the image, and the OCR request is posted back to
 * the main thread. returnResult() either finishes with a map of the card fields or shows an error
 * dialog whose button calls preview() again. Fields such as takePictureBytes, tmpPicBytes and
 * result carry data between these steps, so each step depends on the one before it having filled
 * them.
 */
package com.obdetia.yyb.ui.activity;

import android.content.DialogInterface;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.github.ybq.android.spinkit.SpinKitView;
import com.obdetia.yyb.R;
import com.velsalor.beapp.ActivityManager;
import com.velsalor.beapp.DialogManager;
import com.velsalor.beapp.ImageManager;
import com.velsalor.beapp.OcrManager;
import com.velsalor.beapp.components.ScanIDCSurfaceView;
import com.velsalor.beapp.components.ScanIDCViewfinderView;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class ScanActivity extends AppCompatActivity {

    SpinKitView mSpinWaiting;
    LinearLayout mCameraContainer;
    LinearLayout mViewfinderContainer;
    Button mButtonClose;
    Button mButtonTakePicture;


    ScanIDCSurfaceView cameraView;
    ScanIDCViewfinderView viewfinderView;

    protected DialogManager dialogManager;
    protected ActivityManager activityManager;


    /**
     * A 4x5 colour matrix that adds 50 to each of the red, green and blue channels and scales
     * alpha by 0.67, which lightens and fades a pressed button. BUTTON_RELEASED is the identity
     * matrix and restores the original look.
     */
    private static final float[] BUTTON_PRESSED = new float[]{
            1.0f, 0, 0, 0, 50,
            0, 1.0f, 0, 0, 50,
            0, 0, 1.0f, 0, 50,
            0, 0, 0, 0.67f, 0};
    private static final float[] BUTTON_RELEASED = new float[]{
            1.0f, 0, 0, 0, 0,
            0, 1.0f, 0, 0, 0,
            0, 0, 1.0f, 0, 0,
            0, 0, 0, 1.0f, 0};


    /**
     * True only while the live preview runs. The lifecycle methods check it so they don't stop or
     * restart the camera while a capture is being processed.
     */
    private boolean isPreview = false;

    private String TAG = "ScanActivity";
    /**
     * Called by the camera view once the camera is ready, which starts the preview.
     */
    private Handler.Callback cameraReadyCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            preview();
            return true;
        }
    };
    private byte[] tmpPicBytes = null;
    private byte[] takePictureBytes = null;
    private RectF takePictureDestRect;
    private RectF takePictureOriginRect;

    Handler.Callback takeCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // -404 marks a capture timeout, and any other code except 1 marks a failed capture.
            // Both hide the spinner and show a dialog instead of going on to processing.
            if (msg.what == -404) {
                showTimeoutDialog();
                return false;
            }
            if (msg.what != 1) {
                showErrorDialog(getString(R.string.app_scan_ocr_error_title),
                        getString(R.string.app_scan_photo_error_message));
                return false;
            }
            takePictureBytes = (byte[]) msg.obj;
            // The framing rectangle and the full screen rectangle are copied together with the
            // picture. They let the crop map the on-screen frame onto the captured image's
            // coordinates.
            takePictureDestRect = new RectF(viewfinderView.getFramingRect());
            takePictureOriginRect = new RectF(viewfinderView.getScreenRect());
            // Cropping runs on a new thread to keep the main thread free.
            new Thread(bigWorkRunnable).start();
            return true;
        }
    };


    /**
     * Created when the activity is constructed, so it is bound to the main thread's looper. This
     * is how the background crop hands its result back to the main thread.
     */
    final Handler bigWorkHandler = new Handler();

    Runnable bigWorkRunnableOnUi = new Runnable() {
        @Override
        public void run() {
            Log.i(TAG, "bigWorkRunnableOnUi: " + tmpPicBytes.length);
            idCardOcrManager = new OcrManager.IDCardOcrManager(OcrManager.Provider.ALIYUN, "YOUR_ALIYUN_APPCODE");
            // Sends the cropped bytes for front-side recognition. result is set only on HTTP 200,
            // so any other status leaves it unchanged, and returnResult() then decides what to do.
            idCardOcrManager.request(tmpPicBytes, OcrManager.IDCardOcrManager.Type.FACE, new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    Log.i(TAG, "idCardOcrManager handleMessage: " + msg);
                    if (msg.what == HttpURLConnection.HTTP_OK) {
                        result = (OcrManager.IDCardOcrManager.Result) msg.obj;
                    }
                    returnResult();
                    return true;
                }
            });
        }
    };

    Runnable bigWorkRunnable = new Runnable() {
        @Override
        public void run() {
            // Produces the cropped image bytes that the OCR step reads from tmpPicBytes.
            tmpPicBytes = ImageManager.getClipRectBitmap(takePictureBytes, takePictureDestRect, takePictureOriginRect);
            // onDestroy nulls bigWorkRunnableOnUi, so a crop that finishes after the activity is
            // destroyed does not start an OCR request.
            if (bigWorkRunnableOnUi != null) bigWorkHandler.post(bigWorkRunnableOnUi);
        }
    };


    OcrManager.IDCardOcrManager idCardOcrManager;
    OcrManager.IDCardOcrManager.Result result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);

        activityManager = new ActivityManager(this);
        dialogManager = new DialogManager(getWindow());

        mCameraContainer = findViewById(R.id.cameraContainer);
        mViewfinderContainer = findViewById(R.id.viewfinderContainer);
        mButtonClose = findViewById(R.id.buttonClose);
        mButtonTakePicture = findViewById(R.id.buttonTakePicture);
        mSpinWaiting = findViewById(R.id.spinWaiting);

        // The capture button stays hidden until preview() runs.
        activityManager.hide(mButtonTakePicture);

        mButtonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mButtonTakePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                take();
            }
        });
        // Both buttons share the static touch listener, which tints their backgrounds on press and
        // release.
        setButtonStateChangeListener(new View[]{
                mButtonClose, mButtonTakePicture
        });

        initPermission();


    }

    private void initPermission() {
        initCameraView();
    }

    @Override
    protected void onPause() {
        // Pauses the preview only if it was running, and onResume restarts it under the same
        // condition.
        if (isPreview) cameraView.stopPreview();
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (isPreview) cameraView.restartPreview();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy: ");
        bigWorkRunnableOnUi = null;
        // Cancels any OCR request still in flight.
        if (idCardOcrManager != null) idCardOcrManager.cancel();
        super.onDestroy();
    }

    private static final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Applies the pressed matrix to the background drawable, then re-assigns that same
                // drawable to the view.
                v.getBackground().setColorFilter(new ColorMatrixColorFilter(BUTTON_PRESSED));
                v.setBackground(v.getBackground());
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getBackground().setColorFilter(new ColorMatrixColorFilter(BUTTON_RELEASED));
                v.setBackground(v.getBackground());
            }
            // Returning false leaves the event unconsumed, so the buttons' click listeners still
            // fire.
            return false;
        }
    };

    protected static void setButtonStateChangeListener(View view) {
        view.setOnTouchListener(touchListener);
    }

    protected static void setButtonStateChangeListener(View[] views) {
        for (View view : views) {
            view.setOnTouchListener(touchListener);
        }
    }


    private void initCameraView() {
        cameraView = new ScanIDCSurfaceView(this, null, cameraReadyCallback);
        viewfinderView = new ScanIDCViewfinderView(this, null);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        viewfinderView.setLayoutParams(params);
        cameraView.setLayoutParams(params);

        viewfinderView.setDescText(getString(R.string.app_scan_desc_text));

        mViewfinderContainer.addView(viewfinderView);
        mCameraContainer.addView(cameraView);
    }

    @Override
    public void onBackPressed() {
        activityManager.finishActivity();
    }

    private void preview() {
        activityManager.hide(mSpinWaiting);

        Log.i(TAG, "preview: " + cameraView.isCameraReady());
        if (cameraView != null) {
            // Sizes the viewfinder frame from the camera's picture size before starting the
            // preview.
            viewfinderView.setFrameSize(cameraView.getPictureSize());
            cameraView.startPreview();
            isPreview = true;
            activityManager.show(mButtonTakePicture);
        }
    }


    private void take() {
        // Clears the preview flag first, so a pause during capture does not touch the camera.
        isPreview = false;
        activityManager.hide(mButtonTakePicture);
        activityManager.show(mSpinWaiting);
        cameraView.takePicture(takeCallback);
    }

    private void showErrorDialog(String title, String message) {
        activityManager.hide(mSpinWaiting);
        dialogManager.alert(title, message, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming an error goes back to a live preview, so the user can try again.
                preview();
            }
        });
    }

    private void showTimeoutDialog() {
        activityManager.hide(mSpinWaiting);
        dialogManager.alert("拍照超时", "系统相机发生错误，无法拍摄身份证，请手动输入。", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A timeout does not offer a retry. Confirming closes the screen.
                onBackPressed();
            }
        });
    }

    private void returnResult() {
        // A missing result, from a non-200 response, and an unsuccessful result both lead to the
        // same retry dialog.
        if (result == null) {
            showErrorDialog(getString(R.string.app_scan_ocr_error_title),
                    getString(R.string.app_scan_ocr_error_message_incomplete));
            return;
        }
        if (!result.success) {
            showErrorDialog(getString(R.string.app_scan_ocr_error_title),
                    getString(R.string.app_scan_ocr_error_message_incomplete));
            return;
        }
        // Always returns four elements, so the indexes below are in range even when parts of the
        // address could not be split.
        String[] pcd = getProvinceCityDistrict(result.address);

        Map<String, Object> map = new HashMap<>();
        map.put("idn", result.num);
        map.put("name", result.name);
        map.put("addr", result.address);
        map.put("province", pcd[0]);
        map.put("city", pcd[1]);
        map.put("district", pcd[2]);
        map.put("street", pcd[3]);
        // Finishes with RESULT_OK and a map holding the ID number, name, full address and the four
        // address parts.
        activityManager.finishActivity(RESULT_OK, map);
    }

    // Splits an address into province, city, district and the remaining street part.
    private String[] getProvinceCityDistrict(String addr) {
        String[] pcd = new String[]{"", "", "", ""};
        String[] provinces = new String[]{"北京市", "天津市", "上海市", "重庆市",
                "新疆维吾尔自治区", "西藏自治区", "宁夏回族自治区", "内蒙古自治区", "广西壮族自治区",
                "黑龙江省", "吉林省", "辽宁省", "河北省", "山东省", "江苏省", "安徽省", "浙江省",
                "福建省", "广东省", "海南省", "云南省", "贵州省", "四川省", "湖南省", "湖北省",
                "河南省", "山西省", "陕西省", "甘肃省", "青海省", "江西省"};

        // Only a prefix match on this fixed list of province-level names is accepted. If none
        // matches, all four parts stay empty.
        String left = addr;
        for (String p : provinces) {
            if (addr.startsWith(p)) {
                pcd[0] = p;
                left = addr.substring(p.length());
                break;
            }
        }
        if (pcd[0].length() == 0) {
            return pcd;
        }

        Log.i(TAG, "getProvinceCityDistrict 1: " + left);


        // The city ends at the first "市", "县", "自治州" or "区", tried in that order. A match at index
        // 0 is rejected, so the city name cannot be empty. For example, "浙江省杭州市西湖区文三路" leaves
        // "杭州市西湖区文三路", and "市" at index 2 gives the city "杭州市".
        int idx = left.indexOf("市");
        if (idx < 1) idx = left.indexOf("县");
        if (idx < 1) idx = left.indexOf("自治州");
        if (idx < 1) idx = left.indexOf("区");
        if (idx < 1) return pcd;
        // The marker's length is taken into account, so a city ending in the three-character "自治州"
        // keeps its whole suffix.
        String marker = left.startsWith("自治州", idx) ? "自治州" : left.substring(idx, idx + 1);
        pcd[1] = left.substring(0, idx + marker.length());
        left = left.substring(idx + marker.length());

        Log.i(TAG, "getProvinceCityDistrict 2: " + left);


        // Continuing the example, the rest is "西湖区文三路". "区" at index 2 gives the district "西湖区"
        // and the street "文三路". If there is no such "区", the district and street stay empty.
        idx = left.indexOf("区");
        if (idx < 1) return pcd;
        pcd[2] = left.substring(0, idx + 1);
        pcd[3] = left.substring(idx + 1);

        Log.i(TAG, "getProvinceCityDistrict 3: " + pcd[3]);

        return pcd;
    }
}
