/*
 * Uses one MediaRecorder per recording: start creates, configures and starts it in the order
 * MediaRecorder requires, stop finishes and releases it, and getAmplitude samples it while it
 * runs. The recorder field is null whenever no recording is active.
 */
package com.sellenex.lfgj.recorder;

import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 录音：用MediaRecorder把麦克风的声音录到 SD卡/mlgj/name.mp3（报事页放录音时读的就是这个文件）
 */
public class AudioRecorder {
	protected final File file;
	private MediaRecorder recorder;

	public AudioRecorder(String name) {
		this(new File(new File(Environment.getExternalStorageDirectory(), "mlgj"), name + ".mp3"));
	}

	protected AudioRecorder(File file) {
		this.file = file;
	}

	public void start() throws IOException {
		// The folder is created first so the output path set below can be opened.
		file.getParentFile().mkdirs();
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setOutputFile(file.getAbsolutePath());
			recorder.prepare();
			recorder.start();
		} catch (IOException | RuntimeException e) {
			recorder.release();
			recorder = null;
			throw e;
		}
	}

	/**
	 * 停止并释放录音机；录得太短（还没有数据）时MediaRecorder停不下来，当作IOException
	 */
	public void stop() throws IOException {
		if (recorder == null) {
			return;
		}
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			throw new IOException(e);
		} finally {
			recorder.release();
			recorder = null;
		}
	}

	/**
	 * 上次取值以来的最大振幅，0到32767
	 */
	public double getAmplitude() {
		return recorder == null ? 0 : recorder.getMaxAmplitude();
	}
}
