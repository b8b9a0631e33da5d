// Stand-in for the waterwave_progress library's WaterWaveProgress: a View that draws the progress
// as a plain filled level with the percent text (no wave motion).
package cn.modificator.waterwave_progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class WaterWaveProgress extends View {

	private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int progress;
	private boolean showProgress;

	public WaterWaveProgress(Context context) {
		this(context, null);
	}

	public WaterWaveProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		fill.setColor(Color.rgb(0x33, 0x99, 0xff));
		text.setColor(Color.WHITE);
		text.setTextAlign(Paint.Align.CENTER);
		text.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public void setShowProgress(boolean showProgress) {
		this.showProgress = showProgress;
		invalidate();
	}

	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	public void animateWave() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		canvas.drawRect(0, h - h * progress / 100f, w, h, fill);
		if (showProgress) {
			canvas.drawText(progress + "%", w / 2f, h / 2f - (text.descent() + text.ascent()) / 2, text);
		}
	}
}
