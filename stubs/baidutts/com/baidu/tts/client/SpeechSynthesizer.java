// Stand-in for Baidu TTS's SpeechSynthesizer: hands the text on to Android's TextToSpeech (spoken once the
// engine is ready); pause() stops what is being read.
package com.baidu.tts.client;

import android.content.Context;
import android.speech.tts.TextToSpeech;

public class SpeechSynthesizer {

	private static SpeechSynthesizer instance;

	private Context context;
	private TextToSpeech tts;
	private boolean ready;
	private String waiting;

	public static synchronized SpeechSynthesizer getInstance() {
		if (instance == null) {
			instance = new SpeechSynthesizer();
		}
		return instance;
	}

	/** Binds the engine to the application of the context (again after the application changed). */
	public void setContext(Context context) {
		if (tts != null && this.context == context.getApplicationContext()) {
			return;
		}
		if (tts != null) {
			tts.shutdown();
		}
		this.context = context.getApplicationContext();
		ready = false;
		tts = new TextToSpeech(this.context, new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				ready = status == TextToSpeech.SUCCESS;
				if (ready && waiting != null) {
					speak(waiting);
				}
				waiting = null;
			}
		});
	}

	public int speak(String text) {
		if (!ready) {
			waiting = text;
			return 0;
		}
		return tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "lfgj");
	}

	public int pause() {
		waiting = null;
		return ready ? tts.stop() : 0;
	}
}
