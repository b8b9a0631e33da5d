// Stand-in for flyco's banner: the selected dot's animation, a zoom in from half size.
package com.flyco.banner.anim.select;

import android.view.View;

public class ZoomInEnter {
	public void playOn(View view) {
		view.setScaleX(0.5f);
		view.setScaleY(0.5f);
		view.animate().scaleX(1.5f).scaleY(1.5f).setDuration(200).start();
	}
}
