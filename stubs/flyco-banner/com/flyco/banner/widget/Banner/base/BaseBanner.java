// Stand-in for flyco's banner (com.flyco:FlycoBanner, not served by Maven Central): a ViewPager of item
// views that a subclass makes, a row of dots whose selected one plays the chosen animation, a page
// transformer made from the chosen class, and a timer that turns the pages every 5 seconds.
package com.flyco.banner.widget.Banner.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBanner<E, T extends BaseBanner<E, T>> extends RelativeLayout {
	public interface OnItemClickL {
		void onItemClick(int position);
	}

	/**
	 * The period is fixed at five seconds here, while the library lets it be set through
	 * setPeriod.
	 */
	private static final long PERIOD = 5000;
	protected List<E> mDatas = new ArrayList<>();
	private final ViewPager pager;
	private final LinearLayout dots;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Class<?> selectAnimClass;
	private OnItemClickL onItemClickL;
	private boolean scrolling;
	private final Runnable turn = new Runnable() {
		@Override
		public void run() {
			if (mDatas.size() > 1) {
				pager.setCurrentItem((pager.getCurrentItem() + 1) % mDatas.size());
			}
			handler.postDelayed(this, PERIOD);
		}
	};

	public BaseBanner(Context context) {
		this(context, null);
	}

	public BaseBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		pager.setId(View.generateViewId());
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dots = new LinearLayout(context);
		dots.setGravity(Gravity.CENTER);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_BOTTOM);
		lp.bottomMargin = dp(6);
		addView(dots, lp);
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}
		});
	}

	/** The view of one item (the subclass binds mDatas.get(position)). */
	public abstract View onCreateItemView(int position);

	@SuppressWarnings("unchecked")
	public T setSelectAnimClass(Class<?> c) {
		selectAnimClass = c;
		return (T) this;
	}

	@SuppressWarnings("unchecked")
	public T setSource(List<E> list) {
		mDatas = new ArrayList<>(list);
		return (T) this;
	}

	@SuppressWarnings("unchecked")
	public T setTransformerClass(Class<? extends ViewPager.PageTransformer> c) {
		try {
			pager.setPageTransformer(true, c.newInstance());
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(e);
		}
		return (T) this;
	}

	public void setOnItemClickL(OnItemClickL l) {
		onItemClickL = l;
	}

	/** Shows the source and starts turning the pages. */
	public void startScroll() {
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mDatas.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				View v = onCreateItemView(position);
				v.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						if (onItemClickL != null) {
							onItemClickL.onItemClick(position);
						}
					}
				});
				container.addView(v);
				return v;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		dots.removeAllViews();
		for (int i = 0; i < mDatas.size(); i++) {
			View dot = new View(getContext());
			GradientDrawable d = new GradientDrawable();
			d.setShape(GradientDrawable.OVAL);
			d.setColor(Color.WHITE);
			dot.setBackground(d);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
			lp.leftMargin = lp.rightMargin = dp(3);
			dots.addView(dot, lp);
		}
		selectDot(0);
		handler.removeCallbacks(turn);
		scrolling = true;
		handler.postDelayed(turn, PERIOD);
	}

	private void selectDot(int position) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			View dot = dots.getChildAt(i);
			dot.setAlpha(i == position ? 1f : 0.4f);
			if (i == position && selectAnimClass != null) {
				try {
					selectAnimClass.getMethod("playOn", View.class).invoke(selectAnimClass.newInstance(), dot);
				} catch (ReflectiveOperationException e) {
					throw new IllegalArgumentException(e);
				}
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (scrolling) {
			handler.removeCallbacks(turn);
			handler.postDelayed(turn, PERIOD);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(turn);
		super.onDetachedFromWindow();
	}

	private int dp(int v) {
		return (int) (v * getResources().getDisplayMetrics().density);
	}
}
