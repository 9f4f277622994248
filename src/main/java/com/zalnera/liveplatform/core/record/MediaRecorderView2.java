/*
 * Shows a camera preview through an OpenGL renderer and records it. onFinishInflate builds a
 * VideoSurfaceRenderer that is given a CameraHandler and the shared encoder thread; a
 * SurfaceTexture message on that handler makes handleSetSurfaceTexture attach the open camera and
 * start its preview. Each camera frame then calls requestRender. startPreview must open and
 * configure the camera before a texture arrives, since handleSetSurfaceTexture uses mCamera
 * without a null check. Zoom steps debounce a delayed autofocus through mHandler. startRecording
 * hands the camera, quality and renderer to a new LiveMediaRecorder2.
 */
package com.zalnera.liveplatform.core.record;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

/**
 * 录制视频和编码
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class MediaRecorderView2 extends GLSurfaceView implements
        Camera.OnZoomChangeListener,
        SurfaceTexture.OnFrameAvailableListener {

    private static final String TAG = MediaRecorderView2.class.getSimpleName();

    private static final boolean VERBOSE = false;

    /**
     * Wait in milliseconds, 1000, after the last zoom step before autofocus is requested.
     */
    private static final long MSG_DELAY_TIME = 1000l;
    private static final int MSG_ZOOM_CHANGE = 1001;

    /**
     * Static, so every instance of the view hands the same encoder thread to its renderer.
     */
    private static EncoderThread sVideoEncoder = new EncoderThread();

    private VideoSurfaceRenderer mRenderer;
    private CameraHandler mCameraHandler;

    private boolean mZoomSupported = false;
    private boolean mSmoothZoomSupported = false;
    private boolean mAutoFocusSupported = false;
    /**
     * Stays -1 until initCamera reads the real maximum; zoomIn's test 0 < -1 fails, so zooming in
     * does nothing before configuration.
     */
    private int mMaxZoom = -1;
    private int mCurrentZoom = 0;
    private int mCurrentCameraId = CameraManager.CAMERA_FACING_BACK;
    /**
     * Read once when the view is built; changeCamera() cycles ids modulo this count.
     */
    private int mNumberOfCameras = CameraManager.getInstance().getNumberOfCameras();

    private boolean mPreviewing = false;
    private boolean mConfigured = false;
    private boolean mFlashOn = false;
    /**
     * Three-state cache for torch support: -1 not yet asked, 0 no torch, 1 torch; changeCamera
     * resets it to -1.
     */
    private int mSupportFlashlight = -1;
    /**
     * Pixel count of the first preview size chosen; later configurations pass it to getMinSize.
     */
    private int mFrameSize = 0;

    private int mCameraPreviewWidth;
    private int mCameraPreviewHeight;

    private LiveMediaRecorder2 mMediaRecoder;
    private MediaRecorderListener mMediaRecorderListener;
    private String mOutputPath;
    private Quality mQuality;
    private Camera mCamera;

    public MediaRecorderView2(Context context,
                              AttributeSet attrs, int defStyle) {
        // GLSurfaceView has no constructor taking a style, so defStyle is not passed on.
        super(context, attrs);

        if (isInEditMode()) {
            return;
        }
    }

    public MediaRecorderView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The handler and renderer exist only after inflation; onResume, onPause, changeCamera and
     * startRecording all use mRenderer.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mCameraHandler = new CameraHandler(this);
        // Must come before setRenderer, which GLSurfaceView requires.
        setEGLContextClientVersion(2);     // select GLES 2.0
        mRenderer = new VideoSurfaceRenderer(mCameraHandler, sVideoEncoder);
        setRenderer(mRenderer);
        // Frames are drawn only on requestRender, which onFrameAvailable issues once per camera
        // frame.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    /**
     * Handles GLView onResume() on UI thread.
     */
    public void onResume() {
        super.onResume();

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // These are 0 until initCamera sets 640x360.
                mRenderer.setCameraPreviewSize(mCameraPreviewWidth, mCameraPreviewHeight);
                if (!mPreviewing) {
                    // Skipped while a preview is already running on a texture.
                    mRenderer.updateSurfaceTexture();
                }
            }
        };
        // Run directly on the calling thread, not queued to the GL thread.
        runnable.run();
    }

    public void onPause() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Notified before super.onPause pauses the GL thread.
                mRenderer.notifyPausing();
            }
        };
        runnable.run();

        super.onPause();
    }

    @Override
    public void onFrameAvailable(SurfaceTexture st) {
        // Can arrive on any thread; requestRender is allowed from any thread and schedules one
        // draw.
        this.requestRender();
    }

    public void setOutputPath(final String path) {
        mOutputPath = path;
    }

    public void setQuality(Quality quality) {
        mQuality = quality;
    }

    public void setMediaRecorderListener(MediaRecorderListener listener) {
        mMediaRecorderListener = listener;
    }

    public boolean isPreviewing() {
        return mPreviewing;
    }

    /**
     * Reached through CameraHandler. A texture that arrives while a preview runs is ignored, and
     * the IOException from setPreviewTexture is rethrown unchecked.
     */
    private void handleSetSurfaceTexture(SurfaceTexture st) {
        if (!mPreviewing && st != null) {
            st.setOnFrameAvailableListener(this);
            try {
                mCamera.setPreviewTexture(st);
            } catch (IOException ioe) {
                throw new RuntimeException(ioe);
            }
            mCamera.startPreview();
            mPreviewing = true;
            // Focuses once as soon as the preview starts.
            if (mAutoFocusSupported) {
                mCamera.autoFocus(mAutoFocusCallback);
            }
        }
    }

    /**
     * Opens the current camera if none is open and configures it once; the preview itself starts
     * only when a texture arrives.
     */
    public void startPreview() {
        Log.w(TAG, "startPreview 1");
        openCamera();
        initCamera();
    }

    public void stopPreview() {
        Log.w(TAG, "stopPreview");

        if (mCamera != null) {
            // The torch is switched off before the camera is released.
            if (isFlashOn()) {
                setFlashMode(false);
            }
            try {
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
            } catch (Exception e) {
                Log.w(TAG, e.toString());
            }
            // Cleared so the next startPreview reconfigures and the next texture restarts the
            // preview.
            mPreviewing = false;
            mConfigured = false;
            // A reopened camera starts unzoomed.
            mCurrentZoom = 0;
        }
    }

    public void zoomIn() {
        Log.w(TAG, "zoomIn");
        // Moves one step within 0..mMaxZoom: with mMaxZoom 30 and zoom 29 it goes to 30, and the
        // next call does nothing. If neither zoom mode is supported the counter does not change.
        if (mCamera != null && mCurrentZoom < mMaxZoom) {
            if (mSmoothZoomSupported) {
                mCamera.startSmoothZoom(++mCurrentZoom);
            } else if (mZoomSupported) {
                Camera.Parameters params = mCamera.getParameters();
                params.setZoom(++mCurrentZoom);
                mCamera.setParameters(params);
            }
            setAutoFocus();
        }
    }

    public void zoomOut() {
        Log.w(TAG, "zoomOut");
        // Mirror of zoomIn, stopping at 0.
        if (mCamera != null && mCurrentZoom > 0) {
            if (mSmoothZoomSupported) {
                mCamera.startSmoothZoom(--mCurrentZoom);
            } else if (mZoomSupported) {
                Camera.Parameters params = mCamera.getParameters();
                params.setZoom(--mCurrentZoom);
                mCamera.setParameters(params);
            }
            setAutoFocus();
        }
    }

    /**
     * Debounce: each call drops the pending message and posts a new one carrying the current zoom.
     * Three zoomIn calls within a second leave only the last message, so one autofocus runs a
     * second after the last step.
     */
    public void setAutoFocus() {
        if (mAutoFocusSupported) {
            mHandler.removeMessages(MSG_ZOOM_CHANGE);
            Message msg = mHandler.obtainMessage(MSG_ZOOM_CHANGE);
            msg.arg1 = mCurrentZoom;
            mHandler.sendMessageDelayed(msg, MSG_DELAY_TIME);
        }
    }

    /**
     * Only logs; mCurrentZoom is already updated when the zoom is requested.
     */
    @Override
    public void onZoomChange(int zoomValue, boolean stopped, Camera camera) {
        Log.w(TAG, "zoomValue: " + zoomValue + "; stopped: " + stopped);
    }

    private void openCamera() {
        if (mCamera == null) {
            mCamera = CameraManager.getInstance().open(mCurrentCameraId);
        }
    }

    /**
     * Uses torch mode as the "on" flash; mFlashOn changes only if setParameters succeeds, and
     * failures are logged and swallowed.
     */
    public void setFlashMode(boolean isFlashOn) {
        Log.w(TAG, "isFlashOn: " + isFlashOn);
        try {
            if (mCamera != null) {
                Camera.Parameters params = mCamera.getParameters();
                params.setFlashMode(
                        isFlashOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF
                );
                mCamera.setParameters(params);
                mFlashOn = isFlashOn;
            }
        } catch (Exception e) {
            Log.w(TAG, e.toString());
            e.printStackTrace();
        }
    }

    public void changeCamera() {
        // With two cameras the id goes 0, 1, 0.
        mCurrentCameraId = (mCurrentCameraId + 1) % mNumberOfCameras;
        changeCamera(mCurrentCameraId);
    }

    public void changeCamera(int cameraId) {
        // stopPreview clears mPreviewing and mConfigured, so the reopened camera is reconfigured
        // and its preview starts on the next texture handed to handleSetSurfaceTexture. The flash
        // answer cached for the previous camera is dropped.
        mCurrentCameraId = cameraId;
        mSupportFlashlight = -1;
        stopPreview();
        startPreview();

        mRenderer.updateSurfaceTexture();
    }

    /**
     * Runs once per opened camera; mConfigured blocks repeats until stopPreview.
     */
    protected void initCamera() {
        if (!mConfigured && mCamera != null) {
            Log.w(TAG, "initCamera");
            Camera.Parameters params = mCamera.getParameters();

            // The first configuration takes getMinSize's choice and stores its pixel count, for
            // example 320x240 gives 76800; later configurations, such as after a camera switch,
            // pass that count to getMinSize.
            if (mFrameSize <= 0) {
                Camera.Size previewSize = CameraManager.getInstance().getMinSize(params);
                params.setPreviewSize(previewSize.width, previewSize.height);
                mFrameSize = previewSize.width * previewSize.height;
            } else {
                Camera.Size previewSize = CameraManager.getInstance().getMinSize(params, mFrameSize);
                params.setPreviewSize(previewSize.width, previewSize.height);
            }

            // Tells the camera the preview is used for video recording.
            params.setRecordingHint(true);

            List<String> supportedFocusModes = params.getSupportedFocusModes();
            if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                mAutoFocusSupported = true;
            }
            mCamera.setParameters(params);

            // Read after setParameters; zoomIn and zoomOut choose smooth or stepwise zoom from
            // these.
            mZoomSupported = params.isZoomSupported();
            mSmoothZoomSupported = params.isSmoothZoomSupported();
            mMaxZoom = params.getMaxZoom();

            Log.w(TAG, "mZoomSupported: " + mZoomSupported
                    + "; mSmoothZoomSupported: " + mSmoothZoomSupported
                    + "; mMaxZoom: " + mMaxZoom
                    + "; mCurrentZoom: " + params.getZoom());

            mCamera.setZoomChangeListener(this);
            // Clears any focus run left over before the first autofocus in
            // handleSetSurfaceTexture.
            mCamera.cancelAutoFocus();

            // Fixed size later handed to the renderer in onResume, whatever preview size was
            // chosen above.
            mCameraPreviewWidth = 640;
            mCameraPreviewHeight = 360;

            mConfigured = true;
        }
    }

    public boolean isFlashOn() {
        return mFlashOn;
    }

    /**
     * Front camera and a closed camera give false without touching the cache. A null list of flash
     * modes makes the loop throw; the catch leaves isSupport false, so 0 is cached.
     */
    public boolean isSupportFlashlight() {
        boolean isSupport = false;
        if (mSupportFlashlight >= 0) {
            isSupport = mSupportFlashlight != 0;
        } else if (mCamera != null && CameraManager.CAMERA_FACING_FRONT != mCurrentCameraId) {
            try {
                Camera.Parameters params = mCamera.getParameters();
                List<String> supportMode = params.getSupportedFlashModes();
                for (String s : supportMode) {
                    Log.w(TAG, s);
                    if (s != null && s.equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                        isSupport = true;
                        mSupportFlashlight = 1;
                        break;
                    }
                }
            } catch (Exception e) {
                Log.w(TAG, e.toString());
            }
            if (!isSupport) {
                mSupportFlashlight = 0;
            }
        }
        return isSupport;
    }

    public int getCameraNumber() {
        return mNumberOfCameras;
    }

    public boolean isRecording() {
        return mMediaRecoder == null ? false : mMediaRecoder.isRecording();
    }

    /**
     * Needs a non-empty output path and does nothing while already recording. The renderer gets
     * the camera and quality before the recorder that uses it is built.
     */
    public void startRecording() {
        Log.w(TAG, "startRecording 1");

        if (!TextUtils.isEmpty(mOutputPath) && !isRecording()) {
            Log.w(TAG, "startRecording 2");

            mRenderer.setCameraAndQuality(mCamera, mQuality);

            mMediaRecoder = new LiveMediaRecorder2(getContext(),
                    mCamera, mQuality, mRenderer);
            mMediaRecoder.setMediaRecorderListener(mMediaRecorderListener);
            mMediaRecoder.setOutputPath(mOutputPath);
            mMediaRecoder.start();
        }
    }

    /**
     * The stopped recorder is dropped; the next startRecording builds a new one.
     */
    public void stopRecording() {
        Log.w(TAG, "stopRecording");

        if (isRecording()) {
            mMediaRecoder.stop();
            mMediaRecoder = null;
        }
    }

    /**
     * Returns null when no camera is open.
     */
    public List<Camera.Size> getSupportedSize() {
        List<Camera.Size> previewSizes = null;
        if (mCamera != null) {
            Camera.Parameters params = mCamera.getParameters();
            previewSizes = params.getSupportedPreviewSizes();
        }
        return previewSizes;
    }

    /**
     * Returns null when no camera is open.
     */
    public Camera.Size getPreviewSize() {
        Camera.Size previewSize = null;
        if (mCamera != null) {
            Camera.Parameters params = mCamera.getParameters();
            previewSize = params.getPreviewSize();
        }
        return previewSize;
    }

    /**
     * Cancels focus after every result so the next autoFocus request can run; the outcome is only
     * logged.
     */
    private Camera.AutoFocusCallback mAutoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            if (mCamera != null) {
                mCamera.cancelAutoFocus();
            }
            if (success) {
                Log.w(TAG, "myAutoFocusCallback: success...");
            } else {
                Log.w(TAG, "myAutoFocusCallback: failed...");
            }
        }
    };

    /**
     * Bound to the looper of the thread that builds the view; it carries the delayed focus
     * requests from setAutoFocus.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ZOOM_CHANGE:
                    int destZoom = msg.arg1;
                    // If the zoom moved after the message was posted, a newer message is pending,
                    // so this one skips focusing.
                    if (destZoom == mCurrentZoom && mCamera != null) {
                        mCamera.autoFocus(mAutoFocusCallback);
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    public int getCurrentCameraId() {
        return mCurrentCameraId;
    }

    /**
     * Given to the renderer in onFinishInflate; a MSG_SET_SURFACE_TEXTURE message carries a
     * SurfaceTexture in obj and is forwarded to handleSetSurfaceTexture. The weak reference keeps
     * queued messages from holding the view alive.
     */
    static class CameraHandler extends Handler {
        public static final int MSG_SET_SURFACE_TEXTURE = 0;

        // Weak reference to the view; only access this from the UI thread.
        private WeakReference<MediaRecorderView2> mWeakView;

        public CameraHandler(MediaRecorderView2 view) {
            mWeakView = new WeakReference<MediaRecorderView2>(view);
        }

        /**
         * Drop the reference to the view.  Useful as a paranoid measure to ensure that
         * attempts to access a stale view through a handler are caught.
         */
        public void invalidateHandler() {
            mWeakView.clear();
        }

        @Override  // runs on UI thread
        public void handleMessage(Message inputMessage) {
            int what = inputMessage.what;
            Log.w(TAG, "CameraHandler [" + this + "]: what=" + what);

            MediaRecorderView2 view = mWeakView.get();
            // Messages that arrive after the view is gone or invalidated are dropped.
            if (view == null) {
                Log.w(TAG, "CameraHandler.handleMessage: activity is null");
                return;
            }

            switch (what) {
                case MSG_SET_SURFACE_TEXTURE:
                    view.handleSetSurfaceTexture((SurfaceTexture) inputMessage.obj);
                    break;
                default:
                    // Any other message code is treated as an error.
                    throw new RuntimeException("unknown msg " + what);
            }
        }
    }
}
