/*
 * Draws three expanding, fading circles behind its children while a repeating animator runs. The
 * animator moves progress from 0 to 1 every 2 seconds and invalidates on each step. onDraw offsets
 * each ring by a third of the cycle, and it draws nothing once stopRippleAnimation has cleared the
 * animator.
 */
package com.sellenex.lfgj.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.sellenex.lfgj.R;

/**
 * 水波纹布局：动画进行时从中心向外扩散三圈渐淡的圆，画在子控件下面
 */
public class RippleLayout extends RelativeLayout {
	private static final int RIPPLES = 3;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ValueAnimator animator;
	private float progress;

	public RippleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Layouts skip onDraw by default; this turns it back on.
		setWillNotDraw(false);
		paint.setColor(getResources().getColor(R.color.titlecolor));
	}

	public void startRippleAnimation() {
		// A second start while the animator runs is ignored.
		if (animator != null) {
			return;
		}
		animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(2000);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				progress = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	public void stopRippleAnimation() {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (animator == null) {
			return;
		}
		float max = Math.min(getWidth(), getHeight()) / 2f;
		for (int i = 0; i < RIPPLES; i++) {
			// At progress 0.8 the rings sit at 0.8, 0.133 and 0.467 of the radius; each one wraps
			// back to the centre after passing 1.
			float f = (progress + (float) i / RIPPLES) % 1f;
			// Alpha falls from 96 at the centre to 0 at the edge.
			paint.setAlpha((int) (96 * (1 - f)));
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, max * f, paint);
		}
	}
}
