/*
 * A SurfaceView that opens the back-facing camera when its surface is created and releases it when
 * the surface is destroyed. The camera is opened in createPreview, which binds it to the holder
 * and calls setCameraParams. setCameraParams uses findCloselySize and SizeComparator to pick
 * preview and picture sizes nearest the screen's aspect ratio, and getCameraRotation to set the
 * display orientation. Callers must call startPreview before takePicture, because the
 * safeToTakePicture flag gates capture. takePicture reports through a Handler.Callback with one
 * shared Message whose what is 1 on success, -1 on an exception, -404 on timeout and 0 when
 * capture is not allowed.
 */
package com.velsalor.beapp.components;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.velsalor.beapp.AsyncManager;
import com.velsalor.beapp.DeviceManager;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Camera.AutoFocusCallback {

    private static final String TAG = "ContentValues";

    /**
     * Delay in milliseconds handed to AsyncManager.run in takePicture for the timeout runnable;
     * 3000 is three seconds.
     */
    long timeout = 3000; // Ms

    private Context context;
    protected Camera camera;
    private int cameraId = 0;
    protected Rect framingRect;
    protected Rect framingRectInPreview;
    protected Point screenResolution = new Point();
    /**
     * Set by startPreview and restartPreview; cleared by stopPreview, releasePreview and after
     * each captured picture, so a second capture needs the preview started again.
     */
    boolean safeToTakePicture = false; // 是否能进行拍摄

    public CameraSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public CameraSurfaceView(Context context) {
        this(context, null);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // Only a successful focus is logged; failures are ignored and focus is not retried.
        if (success) {
            Log.i(TAG, "onAutoFocus: " + success);
        }
    }

    private Point getScreenResolution() {
        screenResolution = DeviceManager.getScreenResolution(context);
        return screenResolution;
    }

    /**
     * Scans every camera without breaking, so the last match wins: with back cameras at ids 0 and
     * 2 it returns 2. If none matches, the previous cameraId is returned unchanged (0 on first
     * use).
     */
    private int getDefaultCamera(int facing) {
        int numberOfCameras = Camera.getNumberOfCameras(); // get cameras number

        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(i, cameraInfo);
            Log.i(TAG, "getCameraInfo: " + cameraInfo.orientation + " -> " + cameraInfo.facing);

            if (cameraInfo.facing == facing) { // 代表摄像头的方位，目前有定义值两个分别为CAMERA_FACING_FRONT前置和CAMERA_FACING_BACK后置
                cameraId = i;
                Log.i(TAG, "initDefaultCamera: " + i);
            }
        }
        return cameraId;
    }

    private void initView() {
        SurfaceHolder holder = getHolder(); // 获得句柄
        holder.addCallback(this); // 添加回调
    }

    public boolean isCameraReady() {
        return camera != null;
    }

    // 初始化
    protected void createPreview(SurfaceHolder holder) {
        // 打开指定摄像头
        this.cameraId = getDefaultCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
        // Opens only when no camera is held; releasePreview nulls the field on surface
        // destruction, so the next surfaceCreated opens a fresh camera.
        if (camera == null) {
            camera = Camera.open(cameraId);

            try {
                camera.setPreviewDisplay(holder);
                // Must run before setCameraParams, which reads screenResolution.x and y.
                getScreenResolution(); // 获取屏幕的分辨率
                setCameraParams(camera, screenResolution.x, screenResolution.y); // 摄像头的参数设置
                holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void setPreviewCallback(Camera.PreviewCallback callback) {
        if (camera == null) return;
        camera.setPreviewCallback(callback);
    }

    /**
     * createPreview does not start the preview, so callers must call this once the surface exists
     * before taking a picture.
     */
    public void startPreview() {
        if (camera == null) return;
        camera.startPreview();
        safeToTakePicture = true;
    }

    public void stopPreview() {
        if (camera == null) return;
        camera.stopPreview();
        safeToTakePicture = false;
    }

    public void restartPreview() {
        if (camera == null) return;
        camera.stopPreview();
        camera.startPreview();
        safeToTakePicture = true;
    }

    /**
     * Nulls camera so that isCameraReady reports false and a later createPreview reopens the
     * camera.
     */
    public void releasePreview() {
        camera.stopPreview();
        camera.release();
        camera = null;
        safeToTakePicture = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        createPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releasePreview();
    }

    private void setCameraParams(Camera camera, int screenWidth, int screenHeight) {
        Log.i(TAG, "screenResolution" + "  width=" + screenWidth + "  height=" + screenHeight + " , ratio=" + (screenHeight / (float) screenWidth));
        Camera.Parameters parameters = camera.getParameters(); // 获取参数

        // 获取与指定宽度相等或最接近的尺寸
        Camera.Size picSize = findCloselySize(screenWidth, screenHeight, parameters.getSupportedPictureSizes());
        Log.i(TAG, "picSize.width=" + picSize.width + "  picSize.height=" + picSize.height);
        // The preview size is chosen by the same ratio-then-height rule as the picture size.
        Camera.Size preSize = findCloselySize(screenWidth, screenHeight, parameters.getSupportedPreviewSizes());
        if (preSize != null) {
            Log.i(TAG, "preSize.width=" + preSize.width + "  preSize.height=" + preSize.height);
            parameters.setPreviewSize(preSize.width, preSize.height); // 设置预览图像大小
        }

        parameters.setJpegQuality(100); // 设置照片质量
        // 支持连续自动对焦，用于获取尽量清晰的图片
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }

        // The chosen sizes are kept as rectangles for getPictureSize and getPreviewSize, which
        // return null until a camera has been opened.
        int width = picSize.width;
        int height = picSize.height;
        framingRect = new Rect(0, 0, width, height);
        framingRectInPreview = new Rect(0, 0, preSize.width, preSize.height);

        // 设置照片大小相关参数
        parameters.setPictureSize(width, height);

        // 适配拍照角度问题
        camera.setDisplayOrientation(getCameraRotation());
        // Applied last so that the preview size, JPEG quality, focus mode and picture size all
        // take effect together.
        camera.setParameters(parameters); // 将参数更新到摄像头
    }

    /**
     * Example for the back camera: sensor orientation 90 with phone rotation 0 gives (90 - 0 +
     * 360) % 360 = 90. The added 360 keeps the value non-negative; for example, 90 - 270 becomes
     * 180.
     */
    private int getCameraRotation() {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);

        int rotation = 0;
        int phoneRotation = DeviceManager.getCameraDisplayOrientation(context);

        // 使用前置摄像头时，Camera.Parameters.setRotation方法不支持的 必须调整图像方向
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front camera example: orientation 270 with phone rotation 90 gives 0, and the next
            // step gives (360 - 0) % 360 = 0. This compensates for the mirrored front image.
            rotation = (cameraInfo.orientation + phoneRotation) % 360;
            rotation = (360 - rotation) % 360;
        } else {
            rotation = (cameraInfo.orientation - phoneRotation + 360) % 360;
        }

        Log.i(TAG, "getCameraRotation: " + phoneRotation + " -> " + rotation);
        return rotation;
    }

    /**
     * 预览尺寸
     */
    public Rect getPreviewSize() {
        return this.framingRectInPreview;
    }

    /**
     * 拍照尺寸
     */
    public Rect getPictureSize() {
        return this.framingRect;
    }

    /**
     * 选中预览/拍摄的尺寸
     */
    protected Camera.Size findCloselySize(int screenWidth, int screenHeight, List<Camera.Size> list) {
        // 将list中的分辨率依据screenWidth或screenHeight的接近程度愈发排序
        Collections.sort(list, new SizeComparator(screenWidth, screenHeight));

        // The caller's list is sorted in place, and the first element is returned. An empty list
        // makes list.get(0) throw.
        for (Camera.Size size : list) {
            Log.i(TAG, "findCloselySize: " + size.width + "*" + size.height + " , ratio=" + (size.width / (float) size.height));
        }
        // 返回和相机最接近的尺寸比
        return list.get(0);
    }

    /**
     * 拍摄
     * @param callback 如果Msg.what < 0,则表示拍摄失败.obj为错误信息.
     */
    public void takePicture(Handler.Callback callback) {
        Log.i(TAG, "safeToTakePicture: " + safeToTakePicture);
        // One Message is shared by every outcome. If the camera is not ready, what stays 0 and obj
        // stays null.
        final Message msg = new Message();
        msg.what = 0;

        Runnable runnableTimeout = new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "runnableTimeout.");
                msg.what = -404; // Time out.
                callback.handleMessage(msg);
            }
        };

        // The timeout starts before capture. Each path that answers first (exception or not ready)
        // removes the runnable itself, while the success path removes it in onPictureTaken.
        Handler timeoutHandler = AsyncManager.run(timeout, runnableTimeout);
        Log.i(TAG, "takePicture: count timer!");

        if (camera != null && safeToTakePicture) {
            Log.i(TAG, "takePicture: A");
            try {
                camera.takePicture(/*shutter*/null, null, new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data, Camera camera) {
                        // Cancelled first, so the -404 runnable cannot run after the picture
                        // arrives.
                        timeoutHandler.removeCallbacks(runnableTimeout);
                        Log.i(TAG, "takePicture: count timer close!");
                        Log.i(TAG, "onPictureTaken: START");

                        // Stopping here clears safeToTakePicture, so another takePicture returns
                        // what=0 until startPreview or restartPreview is called.
                        stopPreview(); // 停止照片拍摄
                        safeToTakePicture = false; // 假如停止拍摄
                        Log.i(TAG, "onPictureTaken:  bytes length: " + data.length);

                        msg.what = 1;
                        msg.obj = data;
                        callback.handleMessage(msg); // 拍摄成功
                    }
                }); // 拍摄照片
            } catch (Exception e) {
                Log.e(TAG, "takePicture: " + e.getMessage());
                e.printStackTrace();

                // 拍摄失败
                timeoutHandler.removeCallbacks(runnableTimeout);
                msg.what = -1;
                msg.obj = e.getMessage();
                callback.handleMessage(msg);
            }
            Log.i(TAG, "takePicture: B");
        } else {
            // Capture is not allowed, so the callback gets what=0 at once.
            timeoutHandler.removeCallbacks(runnableTimeout);
            callback.handleMessage(msg);
        }
    }

    /**
     * 照片等比例缩放
     */
    private class SizeComparator implements Comparator<Camera.Size> {
        /**
         * Holds the screen size normalised to landscape and its short/long ratio. For example,
         * 1080x1920 becomes width 1920 and height 1080, giving a ratio of 0.5625.
         */
        private final int width;
        private final int height;
        private final float ratio;

        SizeComparator(int screenWidth, int screenHeight) {
            // Swap so that the ratio is always height over width of a landscape size, matching how
            // sizes are compared.
            if (screenWidth < screenHeight) {
                this.width = screenHeight;
                this.height = screenWidth;
            } else {
                this.width = screenWidth;
                this.height = screenHeight;
            }
            this.ratio = this.height / (float) this.width;
        }

        @Override
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            float ratioA = lhs.height / (float) lhs.width;
            float ratioB = rhs.height / (float) rhs.width;
            // Differences are truncated to four decimals so nearly equal ratios tie. Against
            // 0.5625, a 1920x1080 size gives 0.0000 and a 1280x960 size gives 0.1875, so 1920x1080
            // sorts first.
            float differenceRatioA = (float) Math.floor(Math.abs(ratioA - this.ratio) * 10000) / 10000;
            float differenceRatioB = (float) Math.floor(Math.abs(ratioB - this.ratio) * 10000) / 10000;
            int resolutionA = Math.abs(lhs.height);
            int resolutionB = Math.abs(rhs.height);

            // 按照设置的高度比例以及最高分辨率排序
            int ret = Float.compare(differenceRatioA, differenceRatioB);
            if (ret != 0) {
                return ret;
            }
            // Within equal ratio differences the larger height comes first, so 1920x1080 precedes
            // 1280x720.
            return -(resolutionA - resolutionB);
        }
    }
}
