package com.sellenex.lfgj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellenex.lfgj.activity.MainActivity;
import com.sellenex.lfgj.activity.PatrolActivity;
import com.sellenex.lfgj.fragment.ProwleContentFragment;
import com.sellenex.lfgj.fragment.ProwledMapFragment;

import org.junit.Test;

public class PatrolTest extends AppTestBase {
	/** The patrol screen as the home tab's 巡查 tile opens it. */
	private PatrolActivity patrol() {
		MainActivity main = loggedIn("13800000002", "worker123");
		return (PatrolActivity) open(main, new Intent(main, PatrolActivity.class));
	}

	private static Fragment tab(PatrolActivity screen, Class<? extends Fragment> c) {
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (c.isInstance(f)) {
				return f;
			}
		}
		return null;
	}

	static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** The pager steps through the five points (no further), the map tab marks the current one, and the tabs swap. */
	@Test
	public void theTabsSwitchBetweenContentAndMap() {
		PatrolActivity screen = patrol();
		Fragment content = tab(screen, ProwleContentFragment.class);
		for (int i = 0; i < 6; i++) {
			tap(screen, R.id.iv_next_pager);
		}
		tap(screen, R.id.iv_last_pager);
		assertEquals("巡查4/5", text(screen.header.findViewById(R.id.headerview_middle_textview)));
		assertEquals("4单元", text(screen.findViewById(R.id.tv_unit)));

		tap(screen, R.id.patrol_main_rel2);
		Fragment map = tab(screen, ProwledMapFragment.class);
		assertTrue(content.isHidden() && map.isVisible());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.patrol_main_rel2_tv2).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.patrol_main_rel1_tv2).getVisibility());
		assertEquals("巡查点4：4单元（正在巡查）", text(((ViewGroup) map.getView()).getChildAt(3)));

		tap(screen, R.id.patrol_main_rel1);
		assertTrue(content.isVisible() && map.isHidden());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.patrol_main_rel1_tv2).getVisibility());
	}
}
