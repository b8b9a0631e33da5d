// Stand-in for the JieCao video player's base view: plays the URL given to setUp with Android's
// MediaPlayer on a SurfaceView in the layout's surface_container; the start button plays, pauses
// and resumes. Only one player plays at a time; releaseAllVideos stops it.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

public abstract class JCVideoPlayer extends FrameLayout implements View.OnClickListener, SurfaceHolder.Callback,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	static final int NORMAL = 0, PREPARING = 1, PLAYING = 2, PAUSED = 3, ERROR = 4;

	private static JCVideoPlayer playing;

	private final ImageView startButton;
	private final ViewGroup surfaceContainer;
	private final TextView titleTextView;
	private String url;
	private MediaPlayer player;
	private SurfaceHolder holder;

	public JCVideoPlayer(Context context) {
		this(context, null);
	}

	public JCVideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		View.inflate(context, getLayoutId(), this);
		startButton = (ImageView) findViewById(R.id.start);
		surfaceContainer = (ViewGroup) findViewById(R.id.surface_container);
		titleTextView = (TextView) findViewById(R.id.title);
		// Only the start button takes clicks here; the library's player also has a seek bar and a
		// fullscreen button, which this stub does not build.
		startButton.setOnClickListener(this);
	}

	protected abstract int getLayoutId();

	/** Shows the state: the start button's icon here, more in subclasses. */
	protected void onStateChanged(int state) {
		startButton.setImageResource(state == PLAYING ? R.drawable.jc_click_pause_selector
				: state == ERROR ? R.drawable.jc_click_error_selector : R.drawable.jc_click_play_selector);
	}

	public void setUp(String url, String title) {
		release();
		this.url = url;
		titleTextView.setText(title);
	}

	@Override
	public void onClick(View v) {
		if (player == null) {
			play();
		} else if (player.isPlaying()) {
			player.pause();
			onStateChanged(PAUSED);
		} else {
			player.start();
			onStateChanged(PLAYING);
		}
	}

	private void play() {
		if (TextUtils.isEmpty(url)) {
			Toast.makeText(getContext(), getResources().getString(R.string.no_url), Toast.LENGTH_SHORT).show();
			return;
		}
		releaseAllVideos();
		playing = this;
		SurfaceView surface = new SurfaceView(getContext());
		surface.getHolder().addCallback(this);
		surfaceContainer.addView(surface, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		player = new MediaPlayer();
		player.setOnPreparedListener(this);
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		try {
			player.setDataSource(url);
			player.prepareAsync();
			onStateChanged(PREPARING);
		} catch (IOException | IllegalArgumentException | IllegalStateException e) {
			release();
			onStateChanged(ERROR);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (holder != null) {
			mp.setDisplay(holder);
		}
		mp.start();
		onStateChanged(PLAYING);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		release();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		release();
		onStateChanged(ERROR);
		return true;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.holder = holder;
		if (player != null) {
			player.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		this.holder = null;
	}

	private void release() {
		if (player != null) {
			player.release();
			player = null;
		}
		holder = null;
		surfaceContainer.removeAllViews();
		if (playing == this) {
			playing = null;
		}
		onStateChanged(NORMAL);
	}

	/** Stops and releases the player that is playing, if any. */
	public static void releaseAllVideos() {
		if (playing != null) {
			playing.release();
		}
	}
}
