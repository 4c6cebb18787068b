/*
 * Shows the device's contacts as a sorted, sectioned list with a letter bar, and adds three tabs,
 * a search bar, per-contact context actions, multi-select and BLF presence labels. Loads run
 * through ThreadPools tasks. loadContactList reads SIP addresses into firstIds, allSipIds and
 * sipNumbers, then reads the contacts table, builds ContactItems with section letters and a
 * section-to-position map, and posts them to messageHandler. loadingSip and preloadPending merge
 * overlapping reload requests into at most one extra full load. applySearchMode drives a
 * three-state search UI. onCreate builds every view and registers an observer, a receiver and
 * listeners, and onDestroy removes them.
 */
package com.garnelio.contacts.ui;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.SipAddress;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garnelio.HomeActivity;
import com.garnelio.R;
import com.garnelio.blf.status.BlfState;
import com.garnelio.common.CommonUtils;
import com.garnelio.common.DrawableUtils;
import com.garnelio.common.Logger;
import com.garnelio.common.PrefsHelper;
import com.garnelio.common.ThreadPools;
import com.garnelio.common.image.ImageLoader;
import com.garnelio.common.view.OptionMenuItem;
import com.garnelio.common.view.SimpleOptionView;
import com.garnelio.common.view.TabClickListener;
import com.garnelio.common.view.TabView;
import com.garnelio.ldap.ContactEditLauncher;
import com.garnelio.ldap.LdapContact;
import com.garnelio.settings.theme.BlfManager;
import com.garnelio.settings.theme.SettingsListener;
import com.garnelio.settings.theme.ThemeSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ScheduledFuture;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * Receives tab callbacks from its TabView, theme callbacks through BlfManager, and clicks from the
 * clear and cancel buttons of the search bar.
 */
public class ContactsListFragment extends Fragment implements
		TabClickListener, SettingsListener, View.OnClickListener
{
	boolean blfFilter;// when true only contacts with a SIP address are listed

	/**
	 * Tracks whether the clear button is shown, so applySearchMode changes its visibility and
	 * listener only when the state actually flips.
	 */
	boolean clearVisible = false;

	private ImageView clearButton;

	private View contentView;

	private View darkOverlay;

	private AlertDialog dialog;

	/**
	 * Ids of starred contacts. Each loadContactList run clears and rebuilds it. It decides the
	 * favourite/unfavourite menu label and the direction of toggleFavourite.
	 */
	private Set<Long> favouriteIds = new HashSet<Long>();

	/**
	 * Ids of contacts that have at least one SIP address row. Only full loads rebuild it. When
	 * blfFilter is set it becomes the IN-list of the contacts query. onCreate makes it a
	 * synchronized set because worker threads fill it.
	 */
	Set<Long> firstIds;

	/**
	 * Filled with the SIP contact ids on a full load. When blfFilter is off, that full load also
	 * adds every listed contact id.
	 */
	Set<Long> allSipIds;

	String searchText = "";

	private TextView searchHint;

	private TextView searchCancel;

	private EditText searchEdit;

	private TabView tabView;

	/**
	 * Created on the thread that constructs the fragment and passed to the contacts observer so
	 * change callbacks are posted through it.
	 */
	Handler mainHandler = new Handler();

	private ContentObserver contactsObserver = new ContactsChangeObserver(this, mainHandler);

	private Toast toast;

	int pendingTab = 0;

	ListView searchList;

	private BroadcastReceiver blfReceiver = new BlfStatusReceiver(this);

	private ContextMenu contextMenu;

	TextView emptyView;

	LinearLayout progressContainer;

	/**
	 * Only ever cleared here, when the search list is hidden.
	 */
	boolean reloadPending;

	boolean inSearchMode;

	String searchKeyword;

	Set<String> blfNumbers;

	/**
	 * Volatile because loadContacts reads it on the main thread while loadContactList clears it on
	 * a worker thread.
	 */
	volatile boolean loadingSip = false;

	/**
	 * Set when a full load is requested while another is running. loadContactList then performs
	 * exactly one more full load after posting its result.
	 */
	private boolean preloadPending = false;

	/**
	 * True between onResume and onPause. handleBackPressed only leaves search mode while this is
	 * set.
	 */
	boolean resumed = false;

	// select mode
	boolean selectionMode = false;

	List<Long> selectedIds = new ArrayList<Long>();

	/**
	 * Static, so it is shared by every instance of this fragment.
	 */
	static ScheduledFuture<?> refreshTask;

	/**
	 * Maps a contact id to each SIP address found for it. It is a Hashtable created in onCreate,
	 * filled only on full loads, and read by bindBlfStatus and isBlfContact.
	 */
	private Map<Long, List<String>> sipNumbers;

	/**
	 * Receives the loaded list from loadContactList and the empty messages posted by the left and
	 * middle tab callbacks.
	 */
	Handler messageHandler = new ResultHandler(this);

	String pendingKeyword;

	// fast search
	LettersSelectionBar letterBar;

	Map<String, Integer> sectionIndex = new HashMap<String, Integer>();

	LdapResultAdapter ldapAdapter;

	/**
	 * Section letter of the previous non-Latin name. It persists across toSectionLetter calls, so
	 * the letter picked for a character with several readings depends on the order names are
	 * processed.
	 */
	private char lastSectionChar = '\0';

    ContactsSearchAdapter searchAdapter;

	Context context;

    ContactsListAdapter contactAdapter;

    ContentResolver contentResolver;

    ProgressDialog progressDialog;

    ListView contactList;

    boolean loaded = false;

	SimpleOptionView optionView;

    boolean showingLdap = false;

	boolean scrollActive = false;

	/**
	 * Section header pushed to the letter bar by refreshLetterBar. It starts at "#".
	 */
	String currentSection = "#";

	int blfChangeCount = 0;

	/**
	 * The null check covers calls made before onCreate has looked up the letter bar.
	 */
	final void refreshLetterBar()
	{
		if (letterBar != null)
		{
			letterBar.setCurrentSectionHeader(currentSection);
		}
	}

	/** LDAP mode searches the directory, otherwise the local contacts. */
	final void startSearch()
	{
		if (showingLdap)
		{
			ThreadPools.executeSingle(new SearchTask(this));
		} else
		{
			ThreadPools.executeCached(new ContactQueryTask(this));
		}
	}

	/**
	 * Returns an upper-case section letter, or 0 for digits and characters with no usable reading.
	 * For other characters it walks the pinyin readings; the first reading is always taken, and
	 * each later one replaces it only if its initial is not before lastSectionChar and lies
	 * strictly closer to it. Example: lastSectionChar 'C', readings "zhong" then "chong" gives 'Z'
	 * first; 'C' is then 0 away against 23, so the result is 'C'.
	 */
	private char toSectionLetter(char letter)
	{
		String source = String.valueOf(letter);
		char result = 0;
		if (source.matches("^[A-Z,a-z]$"))
		{
			result = source.toUpperCase().charAt(0);
		} else if (source.matches("^[0-9]$"))
		{
			result = 0;
		} else
		{
			// pinyin4j returns null for characters it has no reading for, which leaves the result
			// at 0.
			String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(letter);
			if (pinyins != null)
			{
				for (String py : pinyins)
				{
					if (!TextUtils.isEmpty(py))
					{
						char c = py.toUpperCase().charAt(0);
						if (String.valueOf(c).matches("^[A-Z]$"))
						{
							c = result != 0
									&& ((c - lastSectionChar < 0) || (c
											- lastSectionChar >= result
											- lastSectionChar)) ? result : c;
							result = c;
						} else
						{
							// A reading that does not start with A–Z ends the scan at once with
							// the letter found so far, and lastSectionChar is then left unchanged.
							return result;
						}
					}
				}
			}
			// Stored even when it is 0, so a name with no reading resets the tie-break for the
			// next name.
			lastSectionChar = result;
		}
		return result;
	}

	/**
	 * Sets both the string and char section of the item and returns the same item so it can be
	 * added inline. An empty or null sort key yields "#".
	 */
	private ContactItem assignSection(String key, ContactItem ci)
	{
		String extra = "#";
		if (!TextUtils.isEmpty(key))
		{
			// Above API 17 the pinyin-aware toSectionLetter is used; on older versions only the
			// first character of the sort key is upper-cased.
			if (Build.VERSION.SDK_INT > 17)
			{
				char sec = toSectionLetter(key.charAt(0));
				if (sec == 0)
				{
					extra = "#";
				} else
				{
					extra = String.valueOf(sec);
				}
			} else
			{
				extra = key.substring(0, 1).toUpperCase();
			}
			// Whatever branch ran, any result other than a single A–Z letter falls back to "#", so
			// section keys are always "#" or A–Z.
			if (TextUtils.isEmpty(extra) || !extra.matches("^[A-Z]$"))
			{
				extra = "#";
			}
		}
		ci.setExtra(extra);
		ci.setSectionLetter(extra.charAt(0));
		return ci;
	}

	/**
	 * Flips the starred state: a starred id sends 0, any other id sends 1. The non-cancellable
	 * dialog is kept in progressDialog so dismissProgressDialog can close it once the task is
	 * done.
	 */
	private void toggleFavourite(final long id)
	{
		final boolean isStarred = favouriteIds.contains(id);
		final int newStatus = isStarred ? 0 : 1;
		progressDialog = createProgressDialog(
				getString(isStarred ? R.string.unfavourite
						: R.string.favourite), getString(R.string.whileprocess));
		progressDialog.show();

		ThreadPools.executeCached(new ContactActionTask(this, newStatus, id));
	}

	/**
	 * A non-null object is cast to LdapContact and opens the LDAP detail view. Otherwise a real
	 * contact id opens the local detail view, passing along whether it is starred. An id of -1 is
	 * only logged. Nothing happens unless the host is a HomeActivity.
	 */
	void openContactDetail(long contactId, Object object)
	{
		if (getActivity() instanceof HomeActivity)
		{
			this.hideKeyboard();
			if (object != null)
			{
				LdapContactDetailFragment detailFragment = new LdapContactDetailFragment();
				Bundle args = new Bundle();
				args.putSerializable("contact", (LdapContact) object);
				detailFragment.setArguments(args);
				((HomeActivity) getActivity()).addFragment(detailFragment, true);
			} else if (contactId != -1)
			{
				ContactDetailFragment detailFragment = new ContactDetailFragment();
				Bundle args = new Bundle();
				args.putLong("contactId", contactId);
				args.putBoolean("starred", this.favouriteIds.contains(contactId));
				detailFragment.setArguments(args);
				((HomeActivity) getActivity()).addFragment(detailFragment, true);
			} else
			{
				Logger.debug("contactid == -1");
			}
		}
	}

	/**
	 * Maps the highest BLF state of the contact's SIP numbers to a label and icon. 2 is shown as
	 * online; 1, 3 and 4 as busy; 0 and any other value as offline. The number list is null for
	 * contacts without SIP rows and is passed on as is.
	 */
	void bindBlfStatus(TextView statusTextView, ImageView statusImageView, long id)
	{
		List<String> numbers = sipNumbers.get(id);
		switch (BlfState.getHighestStatus(getActivity(), numbers).getValue())
		{
		case 0:
			statusTextView.setText(R.string.status_offline);
			statusImageView.setImageResource(R.drawable.offline);
			break;
		case 2:
			statusTextView.setText(R.string.status_online);
			statusImageView.setImageResource(R.drawable.online);
			break;
		case 1:
		case 3:
		case 4:
			statusTextView.setText(R.string.status_busy);
			statusImageView.setImageResource(R.drawable.error_line);
			break;
		default:
			statusTextView.setText(R.string.status_offline);
			statusImageView.setImageResource(R.drawable.offline);
			break;
		}
	}

	/**
	 * WITHOUT_KEYWORD means the search field is active but empty. On first entry it activates the
	 * bar, shows the keyboard and closes any open context menu. It then hides the clear button and
	 * dims the contact list with the overlay. WITH_KEYWORD shows the clear button and the result
	 * list. OUT_OF_SEARCH_MODE restores the bars, clears the search field and returns to the
	 * contact list.
	 */
	void applySearchMode(SearchMode mode)
	{
		if (SearchMode.SEARCH_MODE_WITHOUT_KEYWORD.equals(mode))
		{
			if (!inSearchMode)
			{
				this.setSearchBarActive(true);
				showKeyboard(searchEdit);
				if (contextMenu != null)
				{
					contextMenu.close();
				}
			}
			if (clearVisible)
			{
				clearButton.setVisibility(View.GONE);
				clearButton.setOnClickListener(null);
				clearVisible = false;
			}
			updateSearchState(true);
			showSearchList(false);
			this.setDarkOverlay(true);
		} else if (SearchMode.SEARCH_MODE_WITH_KEYWORD.equals(mode))
		{
			if (!clearVisible)
			{
				clearButton.setVisibility(View.VISIBLE);
				clearButton.setOnClickListener(this);
				clearVisible = true;
			}
			updateSearchState(true);
			showSearchList(true);
			this.setDarkOverlay(false);
		} else if (SearchMode.OUT_OF_SEARCH_MODE.equals(mode))
		{
			updateSearchState(false);
			this.setDarkOverlay(false);
			this.exitSearchBar();
			showSearchList(false);
		}
	}

	/**
	 * This form always clears the selection. startMultiSelect uses the two-argument form with
	 * reset false to keep its preselected row.
	 */
	void setSelectionMode(boolean enabled)
	{
		setSelectionMode(enabled, true);
	}

	private void setSelectionMode(boolean enabled, boolean reset)
	{
		selectionMode = enabled;
		if (reset)
		{
			selectedIds.clear();
		}
		// Long clicks are off during selection, so the context menu cannot open over the selection
		// UI.
		contactList.setLongClickable(!enabled);
		View middleLayouts = contentView.findViewById(R.id.middlelayout);
		if (middleLayouts != null)
		{
			// Hides the search area and makes the search field unfocusable while selecting, so
			// search mode cannot start alongside selection.
			middleLayouts.setVisibility(enabled ? View.GONE : View.VISIBLE);
			searchEdit.setEnabled(!enabled);
			searchEdit.setFocusable(!enabled);
			searchEdit.setFocusableInTouchMode(!enabled);
		}
		if (contactAdapter != null)
		{
			contactAdapter.refresh();
		}
		if (enabled)
		{
			// The option bar receives the current selection count and a select-all or unselect-all
			// item built from the same list.
			optionView.setSelectModeOptions(enabled,
					new SecondaryClickListener(this),
					new ActionClickListener(this), buildSelectMenu(),
					new FilterItemClickListener(this), selectedIds.size());
		} else
		{
			optionView.setSelectedMode(enabled);
		}

	}

	/**
	 * Performs blocking provider queries and hands its result to the UI only through a message to
	 * messageHandler. fulllod rebuilds the SIP data first. increment and filter only choose arg1.
	 * loadingSip is cleared in the finally block even if a query throws.
	 */
	void loadContactList(boolean fulllod, boolean increment, int filter)
	{
		loadingSip = true;
		favouriteIds.clear();
		try
		{
			// load sip
			if (fulllod)
			{
				firstIds.clear();
				allSipIds.clear();
				sipNumbers.clear();
				Cursor c = null;
				try
				{
					// Reads every SIP address row with non-null data. A contact with two SIP
					// addresses appears twice in the cursor: the sets keep its id once, and
					// sipNumbers gets both addresses.
					c = contentResolver.query(
							Data.CONTENT_URI,
							new String[] { Data.CONTACT_ID, Data.DATA1 },
							Data.MIMETYPE
									+ " =? AND " + Data.DATA1 + " IS NOT NULL",
							new String[] { SipAddress.CONTENT_ITEM_TYPE },
							Contacts.DISPLAY_NAME + " COLLATE NOCASE ");
					if (c != null && c.moveToFirst())
					{
						do
						{
							long contactId = c.getLong(0);
							firstIds.add(contactId);
							allSipIds.add(contactId);

							String sipNumber = c.getString(1);
							if (!TextUtils.isEmpty(sipNumber))
							{
								List<String> numbers = sipNumbers
										.get(contactId);
								if (numbers == null)
								{
									numbers = new ArrayList<String>();
									sipNumbers.put(contactId, numbers);
								}
								numbers.add(sipNumber);
							}
						} while (!c.isClosed() && c.moveToNext());
					}
				} catch (Exception w)
				{
					w.printStackTrace();
				} finally
				{
					if (c != null)
					{
						c.close();
					}
				}
			}

			String selection = null;
			if (blfFilter)
			{
				// An empty set becomes "in(-1)", which matches no contact instead of forming an
				// empty IN list. For example, ids {5, 9} give "_id in(5,9)", in the set's
				// iteration order.
				selection = firstIds.isEmpty() ? Contacts._ID + " in(-1)"
						: Contacts._ID + " in("
								+ CommonUtils.join(firstIds, ",") + ")";
			}

			HashMap<String, Integer> index = new HashMap<String, Integer>();
			List<ContactItem> names = new ArrayList<ContactItem>();
			Cursor cur = null;
			try
			{
				cur = getActivity().getContentResolver().query(Contacts.CONTENT_URI,
						new String[] { Contacts._ID, Contacts.DISPLAY_NAME,
								Contacts.STARRED, Contacts.SORT_KEY_PRIMARY },
						selection, null,
						Contacts.SORT_KEY_PRIMARY);
				if (cur != null && cur.moveToFirst())
				{
					int position = 0;
					Set<ContactItem> cachedNames = new TreeSet<ContactItem>(
							new ContactComparator(this));
					do
					{
						long id = cur.getLong(cur
								.getColumnIndex(Contacts._ID));
						int status = cur.getInt(cur
								.getColumnIndex(Contacts.STARRED));
						String name = cur.getString(cur
								.getColumnIndex(Contacts.DISPLAY_NAME));
						String sort = cur.getString(cur.getColumnIndex(Contacts.SORT_KEY_PRIMARY));
						if (!blfFilter && fulllod)
						{
							allSipIds.add(id);
						}
						// Starred contacts go straight into names in sort-key order and get no
						// section letter, so they lead the list. Every other contact goes into a
						// TreeSet ordered by ContactComparator, which keeps only one of any items
						// the comparator reports as equal.
						if (status != 1)
						{
							cachedNames.add(assignSection(sort,
									new ContactItem(this, id, name, false)));
						} else
						{
							names.add(new ContactItem(this, id, name, true));
							favouriteIds.add(Long.valueOf(id));
						}
					} while (!cur.isClosed() && cur.moveToNext());
					names.addAll(cachedNames);
					// Records the first list position of each section, counting every item but
					// indexing only those whose isSip() is false. Example: two starred items, then
					// A-names at 2–4 and B-names from 5, gives {"A":2, "B":5}.
					for (ContactItem ci : names)
					{
						if (!ci.isSip() && index.get(ci.getExtra()) == null)
						{
							index.put(ci.getExtra(), position);
						}
						position++;
					}
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			} finally
			{
				if (cur != null)
				{
					cur.close();
				}
			}

			Message info = new Message();
			info.what = 7;
			Bundle data = new Bundle();
			data.putSerializable("section_map", index);
			info.setData(data);
			info.obj = names;
			// arg1 tells the handler what kind of load this was: 1 after a delete (increment), 2 for
			// filter 0, 3 for filter 1, and 0 otherwise.
			if (increment)
			{
				info.arg1 = 1;
			} else if (filter == 0)
			{
				info.arg1 = 2;
			} else if (filter == 1)
			{
				info.arg1 = 3;
			} else
			{
				info.arg1 = 0;
			}
			messageHandler.sendMessage(info);
			// Runs the queued full load on this same thread while loadingSip is still true, so
			// requests arriving meanwhile keep being merged.
			if (preloadPending)
			{
				Logger.debug("preload");
				preloadPending = false;
				loadContactList(true, false, -1);
			}
		} finally
		{
			loadingSip = false;
		}
	}

	/**
	 * A single Toast is reused, so quick successive calls replace its text instead of stacking
	 * messages.
	 */
	void showToast(int resId)
	{
		toast.setText(resId);
		toast.show();
	}

	/**
	 * The dialog is kept in a field so onHiddenChanged can dismiss it when the fragment is hidden.
	 */
	private void confirmDelete(long contactId)
	{
		dialog = new AlertDialog.Builder(getActivity())
				.setTitle(R.string.delete_contact)
				.setMessage(R.string.delete_contact_message)
				.setPositiveButton(R.string.yes,
						new DeleteByIdListener(this, contactId))
				.setNegativeButton(R.string.no, new CancelClickListener(this))
				.create();
		dialog.show();
	}

	/**
	 * The LDAP record is read from the row view's tag under R.id.ldap_tag. A missing menu info,
	 * view or tag makes this return without doing anything.
	 */
	private void addLdapContact(MenuItem item)
	{
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item
				.getMenuInfo();
		if (info == null)
			return;
		if (info.targetView != null)
		{
			LdapContact lc = (LdapContact) info.targetView
					.getTag(R.id.ldap_tag);
			if (lc != null)
			{
				ContactEditLauncher.launchContactEdit(context, lc);
			}
		}
	}

	/**
	 * Moves the empty view and context menu registration to whichever list is visible. Hiding the
	 * search list also drops its items. The letter bar stays hidden while LDAP results are shown.
	 */
	private void showSearchList(boolean isShow)
	{
		if (isShow)
		{
			contactList.setEmptyView(null);
			contactList.setVisibility(View.GONE);
			letterBar.setVisibility(View.GONE);
			searchList.setVisibility(View.VISIBLE);
			searchList.setEmptyView(this.emptyView);
			registerForContextMenu(searchList);
		} else
		{
			contactList.setVisibility(View.VISIBLE);
			letterBar.setVisibility(View.VISIBLE);
			contactList.setEmptyView(emptyView);
			if (showingLdap)
			{
				letterBar.setVisibility(View.GONE);
			}else{
				letterBar.setVisibility(View.VISIBLE);
			}
			if (reloadPending)
			{
				reloadPending = false;
			}
			registerForContextMenu(contactList);
			searchList.setEmptyView(null);
			searchAdapter.setItems(null);
			searchList.setVisibility(View.GONE);
		}
	}

	/**
	 * Offers unselect-all (item 1235) only when the selected count equals the adapter's row count,
	 * otherwise select-all (item 1234). contactAdapter must already exist.
	 */
	final List<OptionMenuItem> buildSelectMenu()
	{
		List<OptionMenuItem> menu = new ArrayList<OptionMenuItem>();
		if (contactAdapter.getCount() == selectedIds.size())
		{
			menu.add(new OptionMenuItem(1235, getResources().getString(
					R.string.unselect_all)));
		} else
		{
			menu.add(new OptionMenuItem(1234, getResources().getString(
					R.string.select_all)));
		}
		return menu;
	}

	private void setupOptionView()
	{
		optionView.setCustomeView(tabView);
		optionView.setBackOption(false);
		optionView.setRightOption(R.drawable.tab_add, "add Icon",
				new NetworkCheckClickListener(this));
	}

	/**
	 * The dialog cannot be cancelled by the user and stays until code dismisses it.
	 */
	public ProgressDialog createProgressDialog(String title, String msg)
	{
		ProgressDialog progressDlg = new ProgressDialog(context);
		progressDlg.setTitle(title);
		progressDlg.setMessage(msg);
		progressDlg.setCancelable(false);
		return progressDlg;
	}

	/**
	 * Restores the local adapter and letter bar, then leaves the rest to messageHandler through
	 * empty message 2. The middle tab does the same with message 1.
	 */
	@Override
	public void onLeftTabSelected()
	{
		searchList.setAdapter(null);
		showingLdap = false;
		contactList.setAdapter(contactAdapter);
		letterBar.setVisibility(View.VISIBLE);
		messageHandler.sendEmptyMessage(2);

	}

	@Override
	public void onColorChanged(int themeType)
	{
		if (0 == themeType)
		{
			this.refreshTheme();
			if (tabView != null)
			{
				tabView.applyThreeTabStyle(context);
			}
		} else if (1 == themeType)
		{
			if (searchCancel != null)
			{
				searchCancel.setTextColor(ThemeSettings.getSelectedThemeColor(context));
			}
		}
	}

	/**
	 * The LDAP adapter is created on first use and reused afterwards. The directory listing is
	 * fetched through the single-thread pool.
	 */
	@Override
	public void onRightTabSelected()
	{
		searchList.setAdapter(null);
		letterBar.setVisibility(View.GONE);
		showingLdap = true;
		if (ldapAdapter == null)
		{
			ldapAdapter = new LdapResultAdapter(getActivity());
		}
		contactList.setAdapter(ldapAdapter);
		ThreadPools.executeSingle(new AllContactsTask(this));
	}

	@Override
	public void onMiddleTabSelected()
	{
		searchList.setAdapter(null);
		showingLdap = false;
		contactList.setAdapter(contactAdapter);
		letterBar.setVisibility(View.VISIBLE);
		messageHandler.sendEmptyMessage(1);
	}

	/**
	 * Returns true when the back press was consumed. Leaving selection mode takes priority over
	 * leaving search, and search is only left while resumed.
	 */
	public boolean handleBackPressed()
	{
		if (selectionMode)
		{
			setSelectionMode(false);
			return true;
		} else if (inSearchMode && resumed)
		{
			applySearchMode(SearchMode.OUT_OF_SEARCH_MODE);
			return true;
		}
		return false;
	}
	
	/**
	 * Takes the same path as a change reported by the contacts provider.
	 */
	public void notifyContactsChanged(){
		contactsObserver.onChange(true);
	}

	/**
	 * If a load is already running, a full request is remembered through preloadPending and a
	 * partial one is dropped. The flag is set on the caller's thread before the task is submitted,
	 * so a second call made before the task starts is caught as well.
	 */
	final void loadContacts(boolean fulllod)
	{
		if (loadingSip)
		{
			Logger.debug("ContactsListFragment", "loadContacts already loadSip:" + fulllod);
			if (fulllod)
			{
				preloadPending = true;
			}
			return;
		} else
		{
			loadingSip = true;
			ThreadPools.executeCached(new ReloadTask(this, fulllod));
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		Logger.debug("ContactsListFragment", "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.clear_search_text:
			searchEdit.setText("");
			break;
		case R.id.btn_search_cancel:
			applySearchMode(SearchMode.OUT_OF_SEARCH_MODE);
			break;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		// Ids 0–2 are the contact actions, 3 starts multi-select and 4 adds an LDAP entry,
		// matching the ids used in onCreateContextMenu.
		case (0):
		case (1):
		case (2):
			handleContextItem(item);
			break;
		case (3):
			startMultiSelect(item);
			break;
		case (4):
			this.addLdapContact(item);
			break;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Builds the whole view tree here rather than in onCreateView, which only returns this same
	 * view. So every view already exists when the first full load at the end is started.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Logger.debug("ContactsListFragment", "onCreate " + this);
		super.onCreate(savedInstanceState);
		context = this.getActivity();
		toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		contentResolver = getActivity().getContentResolver();
		blfNumbers = PrefsHelper.getStringSet(getActivity(),
				"blf_numbers", new HashSet<String>());
		setHasOptionsMenu(true);
		contentView = LayoutInflater.from(context).inflate(
				R.layout.contacts_list_fragment, null);

		optionView = (SimpleOptionView) contentView
				.findViewById(R.id.simple_option);
		tabView = new TabView(context, 1);
		tabView.setLeftText(R.string.all);
		tabView.setMiddleText(R.string.sip);
		tabView.setRightText(R.string.ldap);
		tabView.setOnTabClickListener(this);
		this.setupOptionView();
		searchEdit = (EditText) contentView.findViewById(R.id.search);
		searchCancel = (TextView) contentView
				.findViewById(R.id.btn_search_cancel);
		searchCancel.setTextColor(ThemeSettings.getThemeColor(context));
		searchHint = (TextView) contentView.findViewById(R.id.search_hinit);
		clearButton = (ImageView) contentView
				.findViewById(R.id.clear_search_text);
		ImageLoader.getInstance().setImage(clearButton,
				DrawableUtils.createResourcePressedDrawable(context, R.attr.search_text_delete,
				R.drawable.search_delete_pressed, ThemeSettings.getThemeColor(context)));

		emptyView = (TextView) contentView.findViewById(R.id.empty);
		progressContainer = (LinearLayout) contentView
				.findViewById(R.id.progressContainer);
		emptyView.setText("");
		progressContainer.setVisibility(View.VISIBLE);

		contactList = (ListView) contentView.findViewById(R.id.expandlist);
		letterBar = (LettersSelectionBar) contentView
				.findViewById(R.id.letterListView);
		letterBar.setOnTouchingLetterChangedListener(new LetterSelectedListener(
				this));
		contactList.setEmptyView(emptyView);
		searchList = (ListView) contentView.findViewById(R.id.list);
		darkOverlay = contentView.findViewById(R.id.viewdark);
		// Synchronized set and Hashtable, because the load methods fill them on worker threads
		// while the UI reads them.
		firstIds = Collections.synchronizedSet(new HashSet<Long>());
		allSipIds = Collections.synchronizedSet(new HashSet<Long>());
		sipNumbers = new Hashtable<Long, List<String>>();
		contactAdapter = new ContactsListAdapter(this,
				getActivity());
		contactList.setAdapter(contactAdapter);
		contactList.setOnItemClickListener(new ContactItemClickListener(this));
		contactList.setOnScrollListener(new SectionScrollListener(this));
		registerForContextMenu(contactList);
		searchAdapter = new ContactsSearchAdapter(this, context);
		searchList.setAdapter(searchAdapter);
		searchList.setOnItemClickListener(new SearchItemClickListener(this));
		searchEdit.setOnFocusChangeListener(new SearchFocusListener(this));
		searchEdit.addTextChangedListener(new ListSearchTextWatcher(this));

		// register content observer
		this.getActivity().getContentResolver().registerContentObserver(Contacts.CONTENT_URI,
				true, contactsObserver);

		// register blf broadcast
		IntentFilter blfFilter = new IntentFilter(
				"com.garnelio.app.blf_status_change");
		getActivity().registerReceiver(blfReceiver, blfFilter);

		// register the listeners
		this.registerListeners();

		this.loadContacts(true);
	}

	/**
	 * Falls back to id -1 when the menu info is not an AdapterContextMenuInfo. That -1 is still
	 * passed to the chosen action.
	 */
	private void handleContextItem(MenuItem item)
	{
		long contactId = -1;
		try
		{
			AdapterContextMenuInfo info = (AdapterContextMenuInfo) item
					.getMenuInfo();
			contactId = info.id;
			Logger.debug("ContactsListFragment", "delete id:" + contactId);
		} catch (ClassCastException e)
		{
			Logger.error("ContactsListFragment", "bad menuInfo", e);
		}
		switch (item.getItemId())
		{
		case 0:
			openEditor(contactId);
			break;
		case 1:
			confirmDelete(contactId);
			break;
		case 2:
			toggleFavourite(contactId);
			break;
		default:
			break;
		}
	}

	/**
	 * Leaves search mode first, so the search bar is reset before the editor is pushed.
	 */
	private void openEditor(long contactId)
	{
		if (this.getActivity() instanceof HomeActivity)
		{
			if (inSearchMode)
			{
				applySearchMode(SearchMode.OUT_OF_SEARCH_MODE);
			}
			ContactsEditFragment editFramgent = new ContactsEditFragment();
			Bundle args = new Bundle();
			args.putLong("contactId", contactId);
			editFramgent.setArguments(args);
			((HomeActivity) this.getActivity()).addFragment(editFramgent,
					true);
		}
	}

	/**
	 * The menu is rebuilt every time. While the fragment is hidden it stays empty but is still
	 * remembered. In LDAP mode only item 4 is offered. Local rows get edit, delete, a favourite
	 * label matching the contact's starred state and, outside search mode, multi-delete.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo)
	{
		menu.clear();
		if (this.isHidden())
		{
			Logger.debug("ContactsListFragment", "not creat menu for ContactlistFragment hidden");
		} else
		{
			menu.setHeaderTitle(R.string.option);
			if (showingLdap)
			{
				menu.add(0, 4, 0, R.string.addtocontact);
			} else
			{
				long contactId = ((AdapterContextMenuInfo) menuInfo).id;
				menu.add(0, 0, 0, R.string.edit);
				menu.add(0, 1, 1, R.string.delete);
				if (favouriteIds.contains(contactId))
				{
					menu.add(0, 2, 2, R.string.unfavourite);
				} else
				{
					menu.add(0, 2, 2, R.string.favourite);
				}

				if (!inSearchMode)
				{
					menu.add(0, 3, 3, R.string.multy_delete);
				}
			}
		}
		contextMenu = menu;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		Logger.debug("ContactsListFragment", "onCreateView");
		return contentView;
	}

	@Override
	public void onDestroy()
	{
		Logger.debug("ContactsListFragment", "onDestroy");
		this.unregisterListeners();
		this.getActivity().getContentResolver().unregisterContentObserver(
				contactsObserver);

		this.getActivity().unregisterReceiver(blfReceiver);
		super.onDestroy();
	}

	/**
	 * In LDAP mode the directory is fetched again; otherwise a full local reload is requested.
	 */
	public final void onAppResumed()
	{
		if (showingLdap)
		{
			searchList.setAdapter(null);
			ThreadPools.executeSingle(new AllContactsTask(this));
		}else{
			this.loadContacts(true);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		Logger.debug("ContactsListFragment", "hidden:" + hidden);
		// Hiding closes the context menu, any open confirmation dialog and selection mode. Showing
		// again re-enables openNewContact.
		if (hidden)
		{
			if (contextMenu != null)
			{
				contextMenu.close();
			}
			if (dialog != null && dialog.isShowing())
			{
				dialog.dismiss();
			}

			if (selectionMode)
			{
				setSelectionMode(false);
			}
		}else{
			editOpened = false;
		}
	}

	/**
	 * Any exception thrown while dismissing is ignored.
	 */
	final void dismissProgressDialog()
	{
		Logger.debug("ContactsListFragment", "dimissProgressDialog");
		try
		{
			if (progressDialog != null && progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
		} catch (Exception e)
		{
		}
	}

	@Override
	public void onPause()
	{
		Logger.debug("ContactsListFragment", "onPause");
		super.onPause();
		// Leaves search mode on pause, so the fragment comes back showing the normal list.
		if (inSearchMode)
		{
			applySearchMode(SearchMode.OUT_OF_SEARCH_MODE);
		}
		resumed = false;
	}

	@Override
	public void onResume()
	{
		Logger.debug("ContactsListFragment", "onResume");
		super.onResume();
		resumed = true;
	}

	@Override
	public void onStart()
	{
		Logger.debug("ContactsListFragment", "onStart");
		super.onStart();
	}

	@Override
	public void onStop()
	{
		Logger.debug("ContactsListFragment", "onStop");
		super.onStop();
		this.hideKeyboard();
	}

	/**
	 * The long-pressed row becomes the only selected id, and selection mode starts without
	 * clearing it. A row whose id cannot be read does not start selection.
	 */
	private void startMultiSelect(MenuItem item)
	{
		long selectId = -1;
		try
		{
			AdapterContextMenuInfo info = (AdapterContextMenuInfo) item
					.getMenuInfo();
			selectId = info.id;
			Logger.debug("ContactsListFragment", "delete id:" + selectId);
		} catch (ClassCastException e)
		{
			Logger.error("ContactsListFragment", "bad menuInfo", e);
		}
		if (selectId != -1)
		{
			selectedIds.clear();
			selectedIds.add(Long.valueOf(selectId));
			this.setSelectionMode(true, false);
		}
	}

	/**
	 * With nothing selected, only a toast is shown and no dialog is built.
	 */
	final void confirmMultiDelete()
	{
		if (selectedIds.size() > 0)
		{
			dialog = new AlertDialog.Builder(getActivity())
					.setTitle(R.string.delete_contact)
					.setMessage(R.string.multy_delete_message)
					.setPositiveButton(R.string.yes,
							new DeleteConfirmListener(this))
					.setNegativeButton(R.string.no,
							new DismissClickListener(this)).create();
			dialog.show();
		} else
		{
			showToast(R.string.noitem_selected);
		}
	}

	private void showKeyboard(View view)
	{
		InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		try
		{
			imm.showSoftInput(view, 0);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Guards against opening two new-contact editors. onHiddenChanged clears it when the fragment
	 * is shown again.
	 */
	boolean editOpened = false;
	final void openNewContact()
	{
		if (!editOpened && this.getActivity() instanceof HomeActivity)
		{
			editOpened = true;
			ContactsEditFragment editFramgent = new ContactsEditFragment();
			((HomeActivity) this.getActivity()).addFragment(editFramgent,
					true);
		}
	}

	private void registerListeners()
	{
		BlfManager.addListener(this);
		if(optionView != null){
			optionView.registerListener();
		}
	}

	private void unregisterListeners()
	{
		BlfManager.removeListener(this);
		if(optionView!=null){
			optionView.unregisterListener();
		}
	}

	private void refreshTheme()
	{
		if (contactAdapter != null)
		{
			contactAdapter.refreshTheme();
		}
	}

	/**
	 * Only when the BLF switch preference is on: returns true if any SIP number of the contact
	 * exactly equals an entry of blfNumbers. For example, numbers ["101","102"] with blfNumbers
	 * {"102"} give true. A contact without SIP rows gives false.
	 */
	boolean isBlfContact(long theId)
	{
		if (PrefsHelper.getBlfSwitch(this
				.getActivity(), false))
		{
			List<String> numbers = sipNumbers.get(theId);
			if (numbers != null && this.blfNumbers != null)
			{
				for (String blf : blfNumbers)
				{
					for (String number : numbers)
					{
						if (TextUtils.equals(blf, number))
						{
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	@SuppressWarnings("deprecation")
	private void setSearchBarActive(boolean active)
	{
		if (active)
		{
			Drawable search_img = this.getActivity().getResources()
					.getDrawable(R.drawable.search_icon_wh);
			// setCompoundDrawables draws nothing unless bounds are set, so the icon is sized to
			// its intrinsic dimensions first.
			search_img.setBounds(0, 0, search_img.getIntrinsicWidth(),
					search_img.getIntrinsicHeight());
			searchEdit.setCompoundDrawables(search_img, null, null, null);
			searchHint.setVisibility(View.GONE);
			searchEdit.setHint(R.string.searchhinit);
			searchCancel.setVisibility(View.VISIBLE);
			searchCancel.setOnClickListener(this);
		} else
		{
			searchEdit.setCompoundDrawables(null, null, null, null);
			searchHint.setVisibility(View.VISIBLE);
			searchEdit.setHint("");
			// Clearing the text here also fires the text watcher added in onCreate.
			searchEdit.setText("");
			searchEdit.clearFocus();
			searchCancel.setOnClickListener(null);
			searchCancel.setVisibility(View.GONE);
			clearButton.setOnClickListener(null);
			clearButton.setVisibility(View.GONE);
		}
	}

	private void exitSearchBar()
	{
		// The keyboard is hidden before setSearchBarActive clears focus, because hideKeyboard uses
		// the window token of the currently focused view.
		this.hideKeyboard();
		this.setSearchBarActive(false);
	}

	private void hideKeyboard()
	{
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		try
		{
			// A null focused view or any other failure is ignored, leaving the keyboard as it was.
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
					.getWindowToken(), 0);
		} catch (Exception e)
		{
		}
	}

	private void updateSearchState(boolean inSearch)
	{
		// Acts only on a real change, so repeated calls in the same state leave the option bar and
		// the activity's table_bar alone.
		if (inSearchMode != inSearch)
		{
			inSearchMode = inSearch;
			if (inSearch)
			{
				optionView.setVisibility(View.GONE);
			} else
			{
				optionView.setVisibility(View.VISIBLE);
			}
			getActivity().findViewById(R.id.table_bar)
					.setVisibility(inSearch ? View.GONE : View.VISIBLE);
		}
	}

	private void setDarkOverlay(boolean active)
	{
		if (active)
		{
			darkOverlay.setVisibility(View.VISIBLE);
			// A touch listener is attached only while the overlay is visible and removed with it.
			darkOverlay.setOnTouchListener(new SearchTouchListener(this));
		} else
		{
			darkOverlay.setVisibility(View.GONE);
			darkOverlay.setOnTouchListener(null);
		}
	}

}
