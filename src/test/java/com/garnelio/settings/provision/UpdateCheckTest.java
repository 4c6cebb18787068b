/*
 * Checks the update check from HomeActivity. Once host providers are registered and Home has
 * started, no toast appears. Opening the About fragment and clicking its update button then shows
 * no_new_version as a toast.
 */
package com.garnelio.settings.provision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.garnelio.HomeActivity;
import com.garnelio.R;
import com.garnelio.common.CommonUtils;
import com.garnelio.settings.ui.AbountVersionFragment;
import com.garnelio.testutil.HostProviders;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Update check: Home's check at start is silent; About -> check for update gives the update
 * service stand-in's answer (no newer version) to the user.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
	@Test
	public void silentAtStartAnsweredWhenAsked() {
		HostProviders.register();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		assertNull(ShadowToast.getLatestToast());

		AbountVersionFragment about = new AbountVersionFragment();
		home.addFragment(about, true);
		ShadowLooper.idleMainLooper();
		// Clears the last click time that CommonUtils keeps, so this click is not dropped as a
		// repeat of an earlier one.
		CommonUtils.resetLastClickTime();
		about.getView().findViewById(R.id.update_version_button).performClick();
		// Idling the main looper delivers the update answer before the toast text is read.
		ShadowLooper.idleMainLooper();
		assertEquals(home.getString(R.string.no_new_version), ShadowToast.getTextOfLatestToast());
	}
}
