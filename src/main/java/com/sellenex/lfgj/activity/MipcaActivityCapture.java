/*
 * Scans a QR code from the camera preview one frame at a time. Once the surface exists, initCamera
 * opens the camera and requests a single frame. The frame is decoded on one background thread, and
 * the result is posted back to the main thread. On a miss it requests the next frame; on a hit it
 * beeps, vibrates and hands the text to handleDecode. onPause releases the camera, and onDestroy
 * stops the decoder and the tone generator.
 */
package com.sellenex.lfgj.activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.sellenex.lfgj.R;

import org.json.JSONException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 二维码扫描：相机预览帧交给 zxing 解码，读到的内容以 "result" 返回给调用者
 */
public class MipcaActivityCapture extends BaseActivity2 implements SurfaceHolder.Callback {
    /**
     * Records whether the preview surface currently exists, so onResume can either start the
     * camera at once or wait for surfaceCreated.
     */
    protected boolean hasSurface;
    /**
     * True only when the ringer is in normal mode; read again on every resume.
     */
    private boolean playBeep;
    private boolean vibrate;
    private Camera camera;
    private ToneGenerator beep;
    /**
     * Shared by all frames but used only on the decoder thread; the reset after each attempt keeps
     * state from one frame out of the next.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * A single thread decodes frames one after another, so reader is never used by two threads at
     * once.
     */
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    /**
     * Carries decode results back to the UI thread, where the camera and the activity state are
     * read.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        RelativeLayout header = (RelativeLayout) findViewById(R.id.capture_header);
        setLeftImageView1(header, R.drawable.left, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, true);
        setMiddleTextview(header, "扫一扫");
        hasSurface = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        if (surfaceView != null) {
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            if (hasSurface) {
                initCamera(surfaceHolder);
            } else {
                // The camera cannot be attached before the surface exists, so surfaceCreated
                // starts it later.
                surfaceHolder.addCallback(this);
            }
        }
        AudioManager audio = (AudioManager) getSystemService(AUDIO_SERVICE);
        playBeep = audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
        initBeepSound();
        vibrate = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The callback is cleared before release so no pending frame reaches a released
            // camera; setting camera to null makes results that are still queued stop.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onDestroy() {
        // shutdownNow interrupts a decode that is running and discards any queued frames.
        decoder.shutdownNow();
        if (beep != null) {
            beep.release();
            beep = null;
        }
        super.onDestroy();
    }

    public void drawViewfinder() {
        View preview = findViewById(R.id.preview_view);
        if (preview != null) {
            preview.invalidate();
        }
    }

    /**
     * 解码成功：默认把内容返回给调用者
     */
    public void handleDecode(Result result, android.graphics.Bitmap barcode) throws JSONException {
        playBeepSoundAndVibrate();
        String resultString = result.getText();
        // An empty text finishes without calling setResult, so the caller receives the default
        // canceled result.
        if (resultString.equals("")) {
            Toast.makeText(this, "Scan failed!", Toast.LENGTH_SHORT).show();
        } else {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("result", resultString);
            setResult(RESULT_OK, resultIntent);
        }
        finish();
    }

    protected void playBeepSoundAndVibrate() {
        if (playBeep && beep != null) {
            beep.startTone(ToneGenerator.TONE_PROP_BEEP, 200);
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(200);
        }
    }

    protected void initCamera(SurfaceHolder surfaceHolder) {
        // The camera is already open, e.g. the surface came back while the activity stayed
        // resumed, so only a new frame is requested.
        if (camera != null) {
            requestFrame();
            return;
        }
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
            requestFrame();
        } catch (Exception e) {
            // Releases a camera that opened before a later step failed, so the device is not left
            // holding it.
            if (camera != null) {
                camera.release();
            }
            camera = null;
            Toast.makeText(this, "相机打开失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void requestFrame() {
        // A one-shot callback delivers exactly one frame, and the next is requested only after
        // that frame is decoded, so at most one frame is being processed at a time.
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(final byte[] data, Camera c) {
                Camera.Size size = c.getParameters().getPreviewSize();
                decode(data, size.width, size.height);
            }
        });
    }

    private void decode(final byte[] data, final int width, final int height) {
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                Result found = null;
                try {
                    // The whole frame is the crop area; the luminance source reads the brightness
                    // plane at the start of the preview data.
                    found = reader.decode(new BinaryBitmap(new HybridBinarizer(
                            new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false))));
                } catch (ReaderException | IllegalArgumentException e) {
                    // 这一帧没有二维码
                } finally {
                    reader.reset();
                }
                final Result result = found;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // onPause may have released the camera while the frame was decoding; in
                        // that case the result is dropped and no new frame is requested.
                        if (camera == null || isFinishing()) {
                            return;
                        }
                        if (result == null) {
                            requestFrame();
                            return;
                        }
                        try {
                            handleDecode(result, null);
                        } catch (JSONException e) {
                            Toast.makeText(MipcaActivityCapture.this, "Scan failed!", Toast.LENGTH_SHORT).show();
                            // If handling fails with JSONException, scanning continues with a
                            // fresh frame.
                            requestFrame();
                        }
                    }
                });
            }
        });
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    public void surfaceCreated(SurfaceHolder holder) {
        // Repeated callbacks are ignored while the surface is already marked as present.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    protected void initBeepSound() {
        if (playBeep && beep == null) {
            try {
                // The volume 80 is on ToneGenerator's 0-100 scale. If creation throws, beep stays
                // null and scanning continues without sound.
                beep = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
            } catch (RuntimeException e) {
                beep = null;
            }
        }
    }
}
