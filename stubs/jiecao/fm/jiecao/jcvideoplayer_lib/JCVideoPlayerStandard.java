// Stand-in for the JieCao player's standard view (layout jc_layout_standard): the base player plus
// the cover image thumbImageView, shown until playing starts, and a loading spinner while preparing.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class JCVideoPlayerStandard extends JCVideoPlayer {
	public ImageView thumbImageView;
	private View loading;

	public JCVideoPlayerStandard(Context context) {
		this(context, null);
	}

	public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
		super(context, attrs);
		thumbImageView = (ImageView) findViewById(R.id.thumb);
		loading = findViewById(R.id.loading);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.jc_layout_standard;
	}

	@Override
	protected void onStateChanged(int state) {
		super.onStateChanged(state);
		if (thumbImageView != null) {
			thumbImageView.setVisibility(state == PLAYING || state == PAUSED ? View.INVISIBLE : View.VISIBLE);
			loading.setVisibility(state == PREPARING ? View.VISIBLE : View.INVISIBLE);
		}
	}
}
