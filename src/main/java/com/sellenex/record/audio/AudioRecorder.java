/*
 * Records to name.m4a in an mlgj folder on external storage, and exposes the inherited file field
 * through getPath.
 */
package com.sellenex.record.audio;

import android.os.Environment;

import java.io.File;

/**
 * 录音：用MediaRecorder录到 SD卡/mlgj/name.m4a，录完由getPath取文件
 */
public class AudioRecorder extends com.sellenex.lfgj.recorder.AudioRecorder {

	public AudioRecorder(String name) {
		super(new File(new File(Environment.getExternalStorageDirectory(), "mlgj"), name + ".m4a"));
	}

	public File getPath() {
		return file;
	}
}
