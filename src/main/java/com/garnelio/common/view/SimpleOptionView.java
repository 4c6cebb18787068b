/*
 * A themed top action bar with two layouts: a normal bar (left icon, title, input field or custom
 * view, right icon or overflow menu) and a select-mode bar (back icon, selected-count label,
 * delete icon). The constructor inflates both, fills them from three styled attributes and wires
 * the select-mode click listeners. Each icon stores its source in its view tag: a resource id, a
 * Drawable or a Bitmap. onColorChanged rebuilds the state drawables from those tags and rereads
 * the bar color from ThemeSettings. setSelectModeOptions switches between the two bars by
 * visibility. Both popup builders store their new adapter in the shared menuAdapter field.
 */
package com.garnelio.common.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnelio.AttrIds;
import com.garnelio.R;
import com.garnelio.common.DrawableUtils;
import com.garnelio.common.Logger;
import com.garnelio.common.StateDrawables;
import com.garnelio.settings.theme.BlfManager;
import com.garnelio.settings.theme.SettingsListener;
import com.garnelio.settings.theme.ThemeSettings;

import java.util.List;

public class SimpleOptionView extends LinearLayout implements SettingsListener {

	/**
	 * Replaced by each createMenuPopup or createSelectPopup call, so setMenuItems only reaches the
	 * list of the popup built last; null until one is built.
	 */
	MenuItemAdapter menuAdapter;
	private EditText inputView;
	private View customView;
	private ImageView leftImageView;
	private LinearLayout leftParent;
	private LinearLayout rightParent;
	private ImageView rightImageView;
	List<OptionMenuItem> menuItems;
	boolean modifyTitle = false;
	PopupWindow popupWindow;
	View.OnClickListener selectModeLeftListener;
	View.OnClickListener selectModeRightListener;
	TextView titleText;
	private TextView barDivider;
	private LinearLayout topBar;

	private RelativeLayout selectModeLayout;
	ImageView selectLeftImage;
	ImageView selectRightImage;
	private LinearLayout selectLeftParent;
	private LinearLayout selectRightParent;
	private TextView selectText;
	private boolean backOptionEnabled = false;
	private boolean rightOptionEnabled = false;
	/**
	 * Count shown in the select-mode label; set when select mode starts and reset to 0 when it
	 * ends.
	 */
	private int selectCount = 0;
	OnTitleChangeListener titleChangeListener;
	AlertDialog dialog;
	Handler handler = new Handler();


	public SimpleOptionView(Context context) {
		this(context, null);
	}
	
	public SimpleOptionView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public SimpleOptionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Indices 0, 1 and 2 give the initial input text, input hint and title; each is null when
		// its attribute is not set.
		TypedArray ta = context.obtainStyledAttributes(attrs, AttrIds.SimpleOptionView);
		String inputText = ta.getString(0);
		String inputHint = ta.getString(1);
		String title = ta.getString(2);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the bar's views become children of this LinearLayout, which the
		// findViewById calls below depend on.
		inflater.inflate(R.layout.simple_action_bar, this, true);

		int barColor = ThemeSettings.getBarColor(getContext());

		setLeftImageView((ImageView)findViewById(R.id.option_imageview_left));
		setRightImageView((ImageView)findViewById(R.id.option_imageview_right));
		titleText = (TextView)findViewById(R.id.option_textview_title);
		inputView = (EditText)findViewById(R.id.option_edittext_input);
		leftParent = (LinearLayout)findViewById(R.id.left_parent);
		rightParent = (LinearLayout)findViewById(R.id.right_parent);
		barDivider = (TextView)findViewById(R.id.bar_divider);
		topBar = (LinearLayout)findViewById(R.id.top_bar);
		topBar.setBackgroundColor(barColor);

		selectModeLayout = (RelativeLayout) findViewById(R.id.select_mode);
		selectModeLayout.setBackgroundColor(barColor);
		selectLeftImage = (ImageView) findViewById(R.id.select_imageview_left);
		selectRightImage = (ImageView) findViewById(R.id.select_imageview_right);
		selectLeftParent = (LinearLayout) findViewById(R.id.left_selsect_parent);
		selectRightParent = (LinearLayout)findViewById(R.id.right_select_parent);
		selectText = (TextView) findViewById(R.id.select_text);
		// The resource id kept as the tag lets refreshIcon rebuild the themed drawable after a
		// color change; every icon set in this class follows this pattern.
		selectLeftImage.setTag(R.drawable.tab_up);
		selectLeftImage.setImageDrawable(StateDrawables.createThemeStateDrawable(getContext(), R.drawable.tab_up));
		selectLeftParent.setContentDescription("back Icon");
		selectLeftParent.setOnClickListener(new LeftSelectClickListener(this));
		selectRightImage.setTag(R.drawable.tab_trash);
		selectRightImage.setImageDrawable(StateDrawables.createThemeStateDrawable(getContext(), R.drawable.tab_trash));
		selectRightParent.setContentDescription("delete Icon");
		selectRightParent.setOnClickListener(new RightSelectClickListener(this));




		titleText.setText(title);
		inputView.setText(inputText);
		inputView.setHint(inputHint);
		refreshTopBarColor();

		titleText.setOnClickListener(new TitleClickListener(this));
	}

	/**
	 * Builds a full-screen, focusable popup that lists the items, using the theme color as the row
	 * selector. The popup is returned without being shown or stored.
	 */
	PopupWindow createMenuPopup(List<OptionMenuItem> items,
			AdapterView.OnItemClickListener listener) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.menu_popup_window, null);
		PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

		ListView menuListView = (ListView) popupView.findViewById(R.id.menu_listview_popup);
		menuListView.setSelector(DrawableUtils.createColorDrawable(getContext(), ThemeSettings.getThemeColor(getContext())));
		menuAdapter = new MenuItemAdapter(this, getContext(), items, R.layout.menuitem);
		menuListView.setAdapter(menuAdapter);

		menuListView.setOnItemClickListener(listener);

		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		// The 0x99-alpha black background dims the screen behind the menu; with outside touches
		// enabled, a tap there dismisses the popup.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(0x99, 0, 0, 0)));
		return popupWindow;
	}
	
	void showKeyboard(EditText input) {
		InputMethodManager keyboard = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		try {
			// Any exception from the input method service is swallowed, so a failed request just
			// leaves the keyboard hidden.
			keyboard.showSoftInput(input, 0);
		} catch (Exception ignored) {
		}
	}

	/**
	 * Rebuilds the state drawable from the source stored in the tag: a Drawable, a Bitmap, or
	 * otherwise an Integer resource id. A view with no tag keeps its image. A tag of any other
	 * type fails the Integer cast with a ClassCastException.
	 */
	private void refreshIcon( ImageView view )
	{
		Object tag = view.getTag();
		if(tag != null)
		{

			if(tag instanceof Drawable)
			{
				view.setImageDrawable(StateDrawables.createDrawableStateDrawable(getContext(), (Drawable) tag));
			}
			else if(tag instanceof Bitmap)
			{
				view.setImageDrawable(StateDrawables.createBitmapStateDrawable(getContext(), (Bitmap) tag));
			}
			else
				view.setImageDrawable( StateDrawables.createThemeStateDrawable(getContext(), (Integer)tag) );
		}

	}

	/**
	 * Like createMenuPopup, but the window wraps its content and the rows use the select-mode item
	 * layout; it also replaces menuAdapter.
	 */
	PopupWindow createSelectPopup(List<OptionMenuItem> items,
										AdapterView.OnItemClickListener listener) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.select_popup, null);
		PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

		ListView menuListView = (ListView) popupView.findViewById(R.id.menu_listview_popup);
		menuListView.setSelector(DrawableUtils.createColorDrawable(getContext(), ThemeSettings.getThemeColor(getContext())));
		menuAdapter = new MenuItemAdapter(this, getContext(), items, R.layout.select_mode_menu_item);
		menuListView.setAdapter(menuAdapter);

		menuListView.setOnItemClickListener(listener);

		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(0x99, 0, 0, 0)));
		return popupWindow;
	}
	
	/**
	 * Rereads the bar color so both bars follow a theme change; the null check covers a call made
	 * before selectModeLayout is assigned.
	 */
	private void refreshTopBarColor() {
		int color = ThemeSettings.getBarColor(getContext());
		findViewById(R.id.top_bar).setBackgroundColor(color);
		if (selectModeLayout != null) {
			selectModeLayout.setBackgroundColor(color);
		}
	}

	public void dismissDialog() {
		// Only a dialog that is showing is dismissed; an exception from dismiss is printed and not
		// passed on.
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 1 redraws the themed icons, 4 recolors the bars
	@Override
	public void onColorChanged(int id) {
		if (id == 1)
		{
			// All four icons are rebuilt, including the select-mode ones while their bar is
			// hidden.
			refreshIcon(leftImageView);
			refreshIcon(rightImageView);
			refreshIcon( selectLeftImage);
			refreshIcon( selectRightImage );
			return;
		}
		if(id == 4)
		{
			refreshTopBarColor();
		}
	}

	/**
	 * Resetting backOptionEnabled to false makes a later setBackOption(true) reinstall the back
	 * icon and listener rather than treat them as already set.
	 */
	public void setLeftOption(int src, OnClickListener listener) {
		leftImageView.setTag(src);
		leftImageView.setVisibility(View.VISIBLE);
		leftImageView.setImageDrawable(StateDrawables.createThemeStateDrawable(getContext(), src));
		leftParent.setOnClickListener(listener);
		backOptionEnabled = false;
	}


	/**
	 * Clearing rightParent and adding rightImageView back undoes any setRightCustomeView.
	 * Resetting rightOptionEnabled makes a later setRightMenu(true, ...) install the overflow icon
	 * and listener again.
	 */
	public void setRightOption(int src, String contentDescription, OnClickListener listener) {
		Logger.log("setRightOption -");
		rightImageView.setTag(src);
		rightImageView.setVisibility(VISIBLE);
		rightImageView.setImageDrawable( StateDrawables.createThemeStateDrawable(getContext(), src) );
		rightParent.setOnClickListener(listener);
		rightParent.removeAllViews();
		rightParent.addView(rightImageView);
		rightParent.setContentDescription(contentDescription);
		rightOptionEnabled = false;
	}

	public void setTitleDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
		titleText.setCompoundDrawables(left, top, right, bottom);
	}

	/**
	 * Does nothing until a popup has built menuAdapter.
	 */
	public void setMenuItems(List<OptionMenuItem> items) {
		if(menuAdapter != null) {
			menuAdapter.setItems(items);
		}
	}

	/**
	 * Stores the items and rewrites the count label without changing the mode.
	 */
	public void setMenuItemsWithCount(List<OptionMenuItem> items, int selectedCount){
		menuItems = items;
		setSelectedCount(selectedCount);
	}

	/**
	 * Passes no items, so no menu listener is ever attached to the count label through this path.
	 */
	public void setSelectMode(boolean flag, OnClickListener left, OnClickListener right)
	{
		setSelectModeOptions(flag, left, right, null, null, 0);
	}

	/**
	 * Entering select mode shows the select bar, hides the top bar and writes the count. Leaving
	 * it dismisses any showing popup and sets the count to zero. Both branches replace the
	 * listeners and items. selectText gets a new menu listener only when items is non-empty;
	 * otherwise any earlier listener stays attached.
	 */
	public void setSelectModeOptions(boolean flag, OnClickListener left, OnClickListener right, List<OptionMenuItem> items, AdapterView.OnItemClickListener listener, int selectedCount){
		if(flag) {
			this.selectCount = selectedCount;
			selectModeLayout.setVisibility(VISIBLE);
			topBar.setVisibility(GONE);
			setSelectedCount(selectCount);
		} else{
			dismissPopup();
			this.selectCount = 0;
			selectModeLayout.setVisibility(GONE);
			topBar.setVisibility(VISIBLE);
		}
		selectModeLeftListener = left;
		selectModeRightListener = right;
		menuItems = items;
		if(menuItems!= null && menuItems.size() > 0)
			setSelectModeOption(listener);
	}

	public void setRightMenu(boolean enabled, List<OptionMenuItem> menuItems, AdapterView.OnItemClickListener listener) {
		// Disabling always proceeds. A request to enable without a non-empty item list and a
		// listener returns without changing anything.
		if (!enabled || (menuItems != null && menuItems.size() != 0 && listener != null)) {
			if (rightOptionEnabled != enabled) {
				if (enabled) {
					rightImageView.setTag(R.drawable.tab_more);
					rightImageView.setImageDrawable( StateDrawables.createThemeStateDrawable(getContext(), R.drawable.tab_more) );
					rightParent.setOnClickListener( new RightMenuClickListener( this, menuItems, listener) );
				}
				else
					rightParent.setOnClickListener( null );
			}
			// INVISIBLE rather than GONE keeps the icon's layout space.
			if(enabled) rightImageView.setVisibility(VISIBLE);
			else rightImageView.setVisibility(INVISIBLE);
		}
	}

	public void dismissPopup() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Same as setRightOption with a null content description.
	 */
	public void setRightIcon(int resId, OnClickListener listener) {
		setRightOption(resId, null, listener);
	}
	
	/**
	 * Adds this view to BlfManager's listeners; each call should be matched by unregisterListener.
	 */
	public void registerListener() {
		BlfManager.addListener( this );
	}
	
	public void unregisterListener() {
		BlfManager.removeListener( this );
	}
	
	// == Getter Methods ==
	
	public CharSequence getInputHint() {
		return inputView.getHint();
	}

	public String getInputText() {
		return inputView.getText().toString();
	}

	public EditText getInputView() {
		return inputView;
	}

	public ImageView getLeftImageView() {
		return leftImageView;
	}
	
	public OnTitleChangeListener getOnTitleChangeListener() {
		return titleChangeListener;
	}
	
	public ImageView getRightImageView() {
		return rightImageView;
	}

	public int getSelectCount() {
		return selectCount;
	}


	public CharSequence getTitle() {
		return titleText.getText();
	}

	public TextView getTitleText() {
		return titleText;
	}
	
	// == Setter Methods ==
	
	public void setBackOption(boolean show) {
		Logger.log("setBackOption -" + show);
		// The icon and listener are rebuilt only when the state changes, so repeated
		// setBackOption(true) calls keep the existing BackClickListener. Visibility is applied on
		// every call.
		if (backOptionEnabled != show) {
			backOptionEnabled = show;
			if (show) {
				leftImageView.setTag(R.drawable.tab_up);
				leftImageView.setImageDrawable((StateDrawables.createThemeStateDrawable(getContext(), R.drawable.tab_up)));
				leftParent.setOnClickListener(new BackClickListener(this));
				leftImageView.setContentDescription("back Icon");
			}
			else
				leftParent.setOnClickListener( null );
		}
		// INVISIBLE keeps the left slot's space when the back icon is hidden.
		if(show) leftImageView.setVisibility(VISIBLE);
		else leftImageView.setVisibility(INVISIBLE);
	}
	
	public void setBarDivider(int color) {
		barDivider.setBackgroundColor(color);
	}
	
	/**
	 * Hides the title and the input and appends the view to the title's parent. Passing the view
	 * already set does nothing, and setTitle removes it again.
	 */
	public void setCustomeView(View view) {
		if (customView != view) {
			customView = view;
			ViewGroup parent = (ViewGroup)titleText.getParent();
			titleText.setVisibility(View.GONE);
			inputView.setVisibility(View.GONE);
			parent.addView(view);
		}
	}
	
	public void setInputHint(String hint) {
		inputView.setHint(hint);
	}

	public void setInputText(String text) {
		inputView.setText(text);
	}

	/**
	 * Replaces only the reference; the new view is not added to the layout, and the text, hint and
	 * listeners of the inflated one are not carried over.
	 */
	public void setInputView(EditText inputView) {
		this.inputView = inputView;
	}

	public void setLeftImageView(ImageView imageView) {
		leftImageView = imageView;
	}

	public void setModifyTitle(boolean flag) {
		this.modifyTitle = flag;
	}

	public void setOnSelectModeLeftClickListener(OnClickListener listener)
	{
		this.selectModeLeftListener = listener;
	}
	
	public void setOnSelectModeRightClickListener(OnClickListener listener)
	{
		this.selectModeRightListener = listener;
	}
	
	public void setOnTitleChangeListener(OnTitleChangeListener titleChangeListener) {
		this.titleChangeListener = titleChangeListener;
	}
	
	/**
	 * Removes the right icon and adds v only when v has no parent, since addView throws
	 * IllegalStateException for a view that already has one. setRightOption restores the icon.
	 */
	public void setRightCustomeView(View v) {
		if (rightParent != null) {
			rightParent.removeView(rightImageView);

			if(v.getParent() == null)
				rightParent.addView(v);
		}
	}
	
	public void setRightImageView(ImageView rightImageView) {
		this.rightImageView = rightImageView;
	}
	
	/**
	 * Enables or disables the whole right click area, not just the icon.
	 */
	public void setRightOptionEnabled(boolean flag) {
		rightParent.setEnabled( flag );
	}


	/**
	 * Hiding also drops the click listener, so showing the icon again leaves it unclickable until
	 * a listener is set, for example through setRightOption.
	 */
	public void setRightOptionVisible(boolean visible) {
		Logger.log("setRightOptionVisible -" + visible);
		if(visible) rightImageView.setVisibility(VISIBLE);
		else {
			rightParent.setOnClickListener(null);
			rightImageView.setVisibility(INVISIBLE);
		}
	}
	
	public void setSelectModeOption(AdapterView.OnItemClickListener listener)
	{
		selectText.setOnClickListener( new SelectModeMenuListener( this, listener) );
	}
	
	/**
	 * Does nothing when selectText is absent, leaving selectCount unchanged. For example, a count
	 * of 3 gives "3 " followed by the selected string resource.
	 */
	public void setSelectedCount(int count) {
		if (selectText != null) {
			selectCount = count;
			String text = count + " " + getResources().getString(R.string.selected);
			selectText.setText(text);
		}
	}

	/**
	 * Goes through setSelectMode, so both select-mode listeners are cleared in either direction.
	 */
	public void setSelectedMode(boolean selected) {
		setSelectMode(selected, null, null);
	}


	/**
	 * Returns to a text title: shows the title, hides the input, and removes and forgets any
	 * custom view, so a later setCustomeView call with that same view adds it again.
	 */
	public void setTitle(int resId) {
		titleText.setText(resId);
		titleText.setVisibility(View.VISIBLE);
		inputView.setVisibility(View.GONE);
		if (customView != null) {
			ViewGroup parent = (ViewGroup)titleText.getParent();
			parent.removeView(customView);
			customView = null;
		}
	}

	/**
	 * Same steps as the resource-id overload, for literal text.
	 */
	public void setTitle(CharSequence title) {
		titleText.setText(title);
		titleText.setVisibility(View.VISIBLE);
		inputView.setVisibility(View.GONE);
		
		if (customView != null) {
			ViewGroup parent = (ViewGroup)titleText.getParent();
			parent.removeView(customView);
			customView = null;
		}
	}

	public void setTitleText(TextView title) {
		this.titleText = title;
	}

	public void setTitleTextColor(int color) {
		titleText.setTextColor(color);
	}

}
