/*
 * Records a short clip. The record button toggles on whether a MediaRecorder exists: start opens
 * the camera, shows the preview on the SurfaceView and begins MP4 recording into the app's movie
 * directory, and stop finalises the file and releases the hardware. The finished file goes into
 * the static videoFile. A thumbnail cover is saved through writtenWordsFragment.cQuality, and its
 * path goes into video_path. onPause stops any running recording so the camera is freed when the
 * screen goes away.
 */
package com.sellenex.lfgj.fragment;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellenex.lfgj.R;
import com.sellenex.lfgj.constant.Futil;

import java.io.File;
import java.io.IOException;

/**
 * 小视频：点"录像"打开摄像头预览并用MediaRecorder录像，再点停止；录好的视频在 videoFile，封面图的路径在 video_path
 */
public class videoFragment extends Fragment implements View.OnClickListener {
	public static File videoFile;
	public static String video_path;
	private SurfaceHolder holder;
	private ImageView ivCover;
	private TextView tvRecord;
	private Camera camera;
	private MediaRecorder recorder;
	private File file;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.video_fragment, container, false);
		holder = ((SurfaceView) view.findViewById(R.id.sv_video)).getHolder();
		ivCover = (ImageView) view.findViewById(R.id.iv_video_cover);
		tvRecord = (TextView) view.findViewById(R.id.tv_video_record);
		tvRecord.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		if (recorder == null) {
			start();
		} else {
			stop();
		}
	}

	private void start() {
		File dir = getActivity().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
		dir.mkdirs();
		// A timestamped name keeps each recording in its own file.
		file = new File(dir, "VID_" + System.currentTimeMillis() + ".mp4");
		try {
			camera = Camera.open();
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			// The camera must be unlocked before MediaRecorder.setCamera so the recorder can take
			// it over; release() locks it again.
			camera.unlock();
			recorder = new MediaRecorder();
			recorder.setCamera(camera);
			// MediaRecorder requires this order: sources, then output format, then encoders, size
			// and file, then prepare and start. Calling them out of order throws
			// IllegalStateException.
			recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setVideoSize(640, 480);
			recorder.setOrientationHint(90);
			recorder.setOutputFile(file.getAbsolutePath());
			recorder.setPreviewDisplay(holder.getSurface());
			recorder.prepare();
			recorder.start();
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			release();
			Futil.showToast(getActivity(), "无法打开摄像头");
			return;
		}
		ivCover.setVisibility(View.GONE);
		tvRecord.setText("停止");
	}

	private void stop() {
		boolean recorded = true;
		try {
			// MediaRecorder.stop throws RuntimeException when no valid data was recorded, as with
			// a very short clip; that case is reported instead of published.
			recorder.stop();
		} catch (RuntimeException e) {
			recorded = false;
		}
		release();
		tvRecord.setText("录像");
		if (!recorded) {
			Futil.showToast(getActivity(), "录像时间太短");
			return;
		}
		videoFile = file;
		// Cleared before a new cover is made, so a failed thumbnail or save leaves no stale path
		// from an earlier clip.
		video_path = null;
		// createVideoThumbnail may return null if the file cannot be read; then no cover is saved
		// and the cover view stays hidden.
		Bitmap cover = ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND);
		if (cover != null) {
			File coverFile = writtenWordsFragment.cQuality(cover, file.getName());
			video_path = coverFile == null ? null : coverFile.getAbsolutePath();
			ivCover.setImageBitmap(cover);
			ivCover.setVisibility(View.VISIBLE);
		}
		Futil.showToast(getActivity(), "录像完成");
	}

	private void release() {
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
		if (camera != null) {
			// Takes the camera back from the recorder before stopping the preview and releasing
			// it.
			camera.lock();
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPause() {
		// Stopping here publishes whatever was recorded and frees the camera for other apps.
		if (recorder != null) {
			stop();
		}
		super.onPause();
	}
}
