/*
 * Lists the ways to add an account in a two-section list. The first section holds three fixed
 * rows: scan a QR code with the camera, read one from a picture, or enter a plain SIP account. The
 * second section holds one row per provider in voipData, or a single loading or failed row while
 * there are none. onCreate creates the image fetcher and submits a VoipDataLoadTask for this
 * fragment to a cached thread pool. The manual row and the provider rows open
 * NewAddAccountFragment, a provider going under "voipaccount"; the QR rows start QRCodeActivity,
 * and a successful result pops the back stack.
 */
package com.garnelio.settings.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenletro.app.zxing.ui.QRCodeActivity;
import com.garnelio.HomeActivity;
import com.garnelio.R;
import com.garnelio.common.DrawableUtils;
import com.garnelio.common.ThreadPools;
import com.garnelio.common.image.ImageFetcher;
import com.garnelio.common.image.ImageLoader;
import com.garnelio.settings.theme.ThemeSettings;
import com.garnelio.settings.preference.BasePreference;
import com.garnelio.voip.entity.VoipAccount;
import com.garnelio.voip.entity.VoipAccountHelper;
import com.garnelio.voip.entity.VoipData;

import java.util.List;

public class NewAddAccountTypeFragment extends BaseHeaderFragment {

	/**
	 * Null until provider data is set; getAccountAt and getSectionItemCount treat null as no
	 * providers.
	 */
	VoipData voipData;

	Handler handler;
	/**
	 * Decides whether the placeholder provider row reads failed or loading.
	 */
	boolean loadFinished = false;

	private ImageFetcher imageFetcher;

	public NewAddAccountTypeFragment() {

		handler = new VoipDataHandler(this);
	}

	/**
	 * Copies the preference's title and summary into the row, hiding empty ones, hides the icon,
	 * disables the row and applies the theme's list background.
	 */
	private void styleItem(View item, Preference pref) {
		// Set title

		TextView title = (TextView) item.findViewById(android.R.id.title);
		if (title != null) {
			CharSequence text = pref.getTitle();
			if (!TextUtils.isEmpty(text)) {
				title.setText(text);
				title.setVisibility(View.VISIBLE);
			} else {
				title.setVisibility(View.GONE);
			}
		}

		// Set summary
		TextView summary = (TextView) item.findViewById(android.R.id.summary);
		if (summary != null) {

			CharSequence text = pref.getSummary();
			if (!TextUtils.isEmpty(text)) {
				summary.setText(text);
				summary.setVisibility(View.VISIBLE);
			} else {
				summary.setVisibility(View.GONE);
			}
		}

		ImageView icon = (ImageView) item.findViewById(android.R.id.icon);
		icon.setVisibility(View.GONE);

		item.setEnabled(false);

		int theme_index = ThemeSettings.getThemeIndex(getActivity());

		int color = getActivity().getResources().getColor(
				DrawableUtils.getThemeResourceId(getActivity(),
						R.attr.list_item_bg));

		Drawable drawable = DrawableUtils
				.createColorStateDrawable(getActivity(), theme_index, color);

		item.setBackgroundDrawable(drawable);

		if (title != null)
			title.setSingleLine(false);
	}

	/**
	 * With a null account the new fragment gets no arguments, so its getVoipAccountArgument
	 * returns null and the form starts blank.
	 */
	private void openAccountPage(VoipAccount voipAccount) {
		Fragment fragment = new NewAddAccountFragment();
		if (voipAccount != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("voipaccount", voipAccount);
			fragment.setArguments(bundle);
		}
		HomeActivity activity = (HomeActivity) getActivity();
		activity.switchFragment(this, fragment);
	}

	/**
	 * The target size is taken from the ImageView's current width and height.
	 */
	private void loadLogo(String icon_url, ImageView logo_icon) {
		imageFetcher.setImageSize(logo_icon.getWidth(), logo_icon.getHeight());

		imageFetcher.loadImage(icon_url, logo_icon);
	}

	/**
	 * Returns null when data or the list is missing or the position is past the list's end.
	 */
	private VoipAccount getAccountAt(int position) {

		if (voipData != null) {
			List<VoipAccount> list = voipData.getVoipAccountList();

			if (list != null && position < list.size()) {
				return list.get(position);
			}
		}

		return null;

	}

	@Override
	public int getSectionItemCount(int section) {
		// Section 0 always has three rows; section 1 has one placeholder row when there is no
		// list.
		if (section == 0) {
			return 3;
		} else {
			if (voipData != null && voipData.getVoipAccountList() != null) {
				return voipData.getVoipAccountList().size();
			} else {
				return 1;
			}
		}
	}

	@Override
	public int onChildClick(AdapterView<?> parent, int section, int childPosition) {
		if (section == 0) {
			if (childPosition == 0) {
				// scan a QR code with the camera
				Intent intent = new Intent(getActivity(), QRCodeActivity.class);
				intent.putExtra("direct_scan", true);
				intent.putExtra("scan_account", true);
				startActivityForResult(intent, 101235);
			} else if (childPosition == 1) {
				// read a QR code from a picture
				Intent intent = new Intent(getActivity(), QRCodeActivity.class);
				intent.putExtra("direct_scan", false);
				intent.putExtra("scan_account", true);
				startActivityForResult(intent, 101235);
			} else {
				openAccountPage((VoipAccount) null);
			}
		} else {
			VoipAccount voipAccount = getAccountAt(childPosition);
			if (voipAccount != null) {
				openAccountPage(voipAccount);
			}
		}
		return 0;
	}

	@Override
	public View getSectionView(int section, List<Object> sections,
			int sectionPosition, View toReuse, ViewGroup parent) {
		// Rows are tagged "0" or "1" by getChildView, and a reused view is kept only when its tag
		// matches the section.
		if (toReuse == null) {
			toReuse = getChildView(section, sectionPosition);
		} else {
			String tag = (String) toReuse.getTag();
			if (section == 0) {

				if (!TextUtils.equals(tag, "0")) {
					toReuse = getChildView(section, sectionPosition);
				}

			} else {

				if (!TextUtils.equals(tag, "1")) {
					toReuse = getChildView(section, sectionPosition);
				}

			}
		}

		return toReuse;
	}

	@Override
	public View getChildView(int section, int childPosition) {

		View item = null;
		// Fixed rows are built from a BasePreference with an arrow widget and styled by styleItem.
		if (section == 0) {
			BasePreference accountVx = new BasePreference(getActivity());
			accountVx.setWidgetLayoutResource(R.layout.settings_arrow);
			if (childPosition == 0) {

				accountVx.setTitle(R.string.ucm_qr_code_scan);
			} else if (childPosition == 1) {
				accountVx.setTitle(R.string.ucm_account_qr_code_picture);

			} else {
				accountVx.setTitle(R.string.normal_sip_account);
			}

			item = accountVx.onCreateView(null);

			styleItem(item, accountVx);
			item.setTag("0");
		} else {
			// Provider rows are inflated only while attached to an activity; otherwise null is
			// returned.
			if (getActivity() != null) {
				item = LayoutInflater.from(getActivity()).inflate(
						R.layout.voip_item, null);

				int theme_index = ThemeSettings.getThemeIndex(getActivity());

				int color = getActivity().getResources().getColor(
						DrawableUtils.getThemeResourceId(getActivity(),
								R.attr.list_item_bg));
				Drawable bg = DrawableUtils.createColorStateDrawable(
						getActivity(), theme_index, color);
				ImageLoader.getInstance().setBackground(item, bg);
				item.setTag("1");
			}
		}
		return item;
	}

	@Override
	protected String getTitle() {
		return getResources().getString(R.string.add_account);
	}

	@Override
	public void bindSectionHeader(View view, int section) {
		TextView title = (TextView) view.findViewById(android.R.id.title);
		if (title != null) {
			if (section == 0) {
				title.setText(R.string.generic_account);
			} else {
				title.setText(R.string.voip_provider);
			}
		}
	}

	@Override
	public void bindChildView(View view, int section, int childPosition) {

		// Clears the logo and name first, so a reused row never shows an earlier provider.
		if (section != 0) {

			ImageView logo_icon = (ImageView) view
					.findViewById(R.id.logo_icon);

			TextView name = (TextView) view.findViewById(R.id.title);

			logo_icon.setImageBitmap(null);

			name.setText("");

			VoipAccount voipAccount = getAccountAt(childPosition);
			if (voipAccount != null) {
				name.setText(voipAccount.getProviderName());
				loadLogo(voipAccount.getIconUrl(), logo_icon);
			} else {
				if (loadFinished) {
					name.setText(R.string.load_failed);
				} else {
					name.setText(R.string.loading);
				}
			}
		}
	}

	@Override
	public int getSectionCount() {

		// Two sections: the fixed rows and the provider list.
		return 2;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Exceptions from popping the back stack are caught and printed.
		if (101235 == requestCode
				&& Activity.RESULT_OK == resultCode) {
			FragmentManager fragmentManager = getFragmentManager();
			try {
				fragmentManager.popBackStackImmediate();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		imageFetcher = VoipAccountHelper.instanceImageFetcher(getActivity());

		ThreadPools.executeCached(new VoipDataLoadTask(this));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Tells the fetcher to end its tasks early and flushes its cache while the fragment is
		// paused.
		imageFetcher.setPauseWork(false);
		imageFetcher.setExitTasksEarly(true);
		imageFetcher.flushCache();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Lets image tasks run again and redraws the sections, so the provider rows show the
		// current data.
		imageFetcher.setExitTasksEarly(false);
		refreshSections();
	}
}
