package com.garnelio.testutil;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.garnelio.HomeActivity;
import com.garnelio.R;
import com.garnelio.account.Account;
import com.garnelio.account.AccountManager;
import com.garnelio.common.view.SimpleOptionView;
import com.garnelio.connect.PhoneJNI;
import com.garnelio.phone.PhoneTestSupport;
import com.garnelio.settings.ui.NewSettingsFragment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/**
 * The settings jobs as the app opens them: HomeActivity (with the app's own PhoneApplication), its
 * settings tab, and taps on the rows of the shown page, which HomeActivity's own
 * onPreferenceStartFragment and addFragment push.
 */
public final class SettingsTestSupport {
	private SettingsTestSupport() {
	}

	/** Starts HomeActivity and opens its settings tab as a tap on the tab does. */
	public static HomeActivity home() {
		// The host providers must be in place before HomeActivity starts.
		HostProviders.register();
		com.garnelio.common.CommonUtils.resetLastClickTime();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.settings_layout).performClick();
		ShadowLooper.idleMainLooper();
		return home;
	}

	public static NewSettingsFragment settings(HomeActivity home) {
		return (NewSettingsFragment) home.getFragmentManager().findFragmentByTag("settings");
	}

	/** Singletons of one test's app must not serve the next test's app (PhoneTestSupport.reset and the BLF and call forward ones). */
	public static void reset() throws Exception {
		// Phone singletons are reset first, then the BLF and call forward statics that
		// PhoneTestSupport.reset does not touch.
		PhoneTestSupport.reset();
		Field blf = com.garnelio.blf.BLFManager.class.getDeclaredField("instance");
		blf.setAccessible(true);
		blf.set(null, null);
		// This static value survives between tests, so it is put back to -1 as well.
		com.garnelio.blf.BLFManager.currentAccountId = -1;
		Field forwards = com.garnelio.settings.CallForward.class.getDeclaredField("instances");
		forwards.setAccessible(true);
		// A fresh array of six empty entries replaces the previous test's array, instead of null.
		forwards.set(null, new com.garnelio.settings.CallForward[6]);
	}

	/** The page of this type that the screen shows. */
	public static <T extends Fragment> T shown(HomeActivity home, Class<T> type) {
		for (Fragment f : home.getFragmentManager().getFragments()) {
			// Pages that are hidden or detached on the back stack are skipped, and the first shown
			// match wins.
			if (type.isInstance(f) && f.isAdded() && !f.isHidden()) {
				return type.cast(f);
			}
		}
		throw new AssertionError("not shown: " + type.getSimpleName());
	}

	/** Taps the row and returns the page it opens. */
	public static <T extends Fragment> T open(HomeActivity home, PreferenceFragment from, String key, Class<T> type) {
		tap(from, key);
		return shown(home, type);
	}

	/** The back key pops the pushed page, as the platform's Activity.onBackPressed does (Robolectric's does not). */
	public static void back(HomeActivity home) {
		// When nothing is pushed, this pops nothing and no assertion fails.
		home.getFragmentManager().popBackStackImmediate();
		ShadowLooper.idleMainLooper();
	}

	/** Taps a preference row as the list does (PreferenceScreen.onItemClick). */
	public static void tap(PreferenceFragment fragment, String key) {
		tap(fragment, fragment.findPreference(key));
	}

	public static void tap(PreferenceFragment fragment, Preference p) {
		// taps less than 500 ms apart count as one; each tap here is a user's separate tap
		com.garnelio.common.CommonUtils.resetLastClickTime();
		ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Rows are matched by identity with the Preference object, not by key.
			if (adapter.getItem(i) == p) {
				// The click carries no row view, as the rows are not looked up.
				list.performItemClick(null, i, adapter.getItemId(i));
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError("no row " + p.getKey());
	}

	/** Taps the row, types the text in its dialog and confirms (the framework asks the listener, then keeps the text). */
	public static void enter(PreferenceFragment fragment, String key, String text) {
		tap(fragment, key);
		((EditTextPreference) fragment.findPreference(key)).getEditText().setText(text);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Taps the right option (save / add / OK) of the screen's title bar. */
	public static void tapRightOption(Fragment fragment) {
		SimpleOptionView option = (SimpleOptionView) fragment.getView().findViewById(R.id.settings_option);
		((View) option.getRightImageView().getParent()).performClick();
		ShadowLooper.idleMainLooper();
	}

	public static void addAccount(int slot, String name, String user) {
		Account account = new Account(slot, name);
		account.setScaEnabled(true);
		account.setSipServer("127.0.0.1");
		account.setUserId(user);
		AccountManager.getInstance().saveAccount(slot, account);
	}

	/** How many times the stack received the signal with these arguments (all of them when none given). */
	public static int sent(String signal, Object... args) {
		int n = 0;
		for (Object[] s : PhoneJNI.instance().sentSignals()) {
			// With no args, every signal of that name counts. With args, the count of arguments
			// must match exactly.
			boolean same = s[0].equals(signal) && (args.length == 0 || s.length == args.length + 1);
			for (int i = 0; same && i < args.length; i++) {
				// Both sides are compared as strings, so Integer 1 matches "1" and Boolean true
				// matches "true".
				same = String.valueOf(args[i]).equals(String.valueOf(s[i + 1]));
			}
			n += same ? 1 : 0;
		}
		return n;
	}
}
