package com.garnelio.testutil;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.garnelio.R;
import com.garnelio.account.Account;
import com.garnelio.account.AccountManager;
import com.garnelio.common.view.SimpleOptionView;
import com.garnelio.connect.NvramJNI;
import com.garnelio.connect.PhoneJNI;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Test set-up for the settings jobs: the settings store and stack stand-ins as the app's start sets
 * them up, and a host activity that pushes and pops screens the way HomeActivity.addFragment and
 * the back key do (hide the shown page, add the new one on the back stack).
 */
public final class SettingsTestSupport {
	public static final int CONTAINER = 0x7f7f0001;

	private SettingsTestSupport() {
	}

	public static Application start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Field f = PhoneJNI.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
		Field forwards = com.garnelio.settings.CallForward.class.getDeclaredField("instances");
		forwards.setAccessible(true);
		forwards.set(null, new com.garnelio.settings.CallForward[6]);
		NvramJNI.init(app.getPackageName());
		com.garnelio.common.CommonUtils.resetLastClickTime();
		return app;
	}

	/** The back key pops a pushed page, as the platform's Activity.onBackPressed does (Robolectric's does not). */
	public static class HostActivity extends Activity {
		@Override
		public void onBackPressed() {
			if (!getFragmentManager().popBackStackImmediate()) {
				finish();
			}
		}
	}

	public static Activity host() {
		Activity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
		FrameLayout content = new FrameLayout(activity);
		content.setId(CONTAINER);
		activity.setContentView(content);
		return activity;
	}

	/** Shows the fragment over the current page, as HomeActivity.addFragment(fragment, true). */
	public static <T extends Fragment> T open(Activity activity, T fragment) {
		FragmentManager manager = activity.getFragmentManager();
		FragmentTransaction t = manager.beginTransaction();
		for (Fragment shown : shown(manager)) {
			t.hide(shown);
		}
		t.addToBackStack(null);
		t.add(CONTAINER, fragment);
		t.show(fragment);
		t.commit();
		manager.executePendingTransactions();
		ShadowLooper.idleMainLooper();
		return fragment;
	}

	private static List<Fragment> shown(FragmentManager manager) {
		List<Fragment> list = new ArrayList<Fragment>();
		for (Fragment f : manager.getFragments()) {
			if (!f.isHidden()) {
				list.add(f);
			}
		}
		return list;
	}

	/** Opens the screen a preference links to (android:fragment), as HomeActivity.onPreferenceStartFragment. */
	public static Fragment link(Activity activity, PreferenceFragment fragment, String key) {
		return openRow(activity, fragment.findPreference(key));
	}

	public static Fragment openRow(Activity activity, Preference p) {
		return open(activity, Fragment.instantiate(activity, p.getFragment(), p.getExtras()));
	}

	/** Enters a value in a preference's editor and confirms it (the framework asks the listener first). */
	public static boolean enter(Preference p, Object value) {
		return p.getOnPreferenceChangeListener().onPreferenceChange(p, value);
	}

	/** The back key: the page is hidden and removed, the one below shown again. */
	public static void back(Activity activity) {
		activity.onBackPressed();
		ShadowLooper.idleMainLooper();
	}

	/** Taps a preference row as the list does (PreferenceScreen.onItemClick). */
	public static void tap(PreferenceFragment fragment, String key) {
		// taps less than 500 ms apart count as one; each tap here is a user's separate tap
		com.garnelio.common.CommonUtils.resetLastClickTime();
		Preference p = fragment.findPreference(key);
		ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == p) {
				list.performItemClick(null, i, adapter.getItemId(i));
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError("no row " + key);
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

	public static boolean sent(String signal, Object... args) {
		for (Object[] s : PhoneJNI.instance().sentSignals()) {
			if (s[0].equals(signal) && s.length == args.length + 1) {
				boolean same = true;
				for (int i = 0; i < args.length; i++) {
					same &= String.valueOf(args[i]).equals(String.valueOf(s[i + 1]));
				}
				if (same) {
					return true;
				}
			}
		}
		return false;
	}
}
