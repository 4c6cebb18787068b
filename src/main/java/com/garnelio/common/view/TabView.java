/*
 * A tab strip with two or three tabs, one of them selected, that tells a TabClickListener when the
 * selection changes and can show a missed-call badge. onClick selects through selectLeftTab,
 * selectRightTab or selectMiddleTab and notifies only when they report a change. With monitoring
 * on, the badge shows CallHistoryDao's missed count. It is refreshed when the view is attached and
 * on every broadcast sent by notifyUnreadChanged, which reaches TabUnreadReceiver while it is
 * registered.
 */
package com.garnelio.common.view;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnelio.R;
import com.garnelio.callhistory.db.CallHistoryDao;
import com.garnelio.common.DrawableUtils;
import com.garnelio.common.image.ImageLoader;
import com.garnelio.phone.manager.PhoneService;
import com.garnelio.settings.theme.ThemeSettings;

public class TabView extends LinearLayout implements View.OnClickListener {

	private TextView leftText;
	private TextView rightText;
	private TextView middleText;
	private TextView unreadTag;
	private TabClickListener tabClickListener;
	private BroadcastReceiver unreadReceiver;
	/**
	 * Tracks whether the right tab is selected; refreshTab decides from it whether to simulate a
	 * right-tab click.
	 */
	private boolean rightSelected;

	/**
	 * Read by initViews, so it must be set before initViews runs.
	 */
	private boolean middleMode = false;
	/**
	 * Assigned only in a constructor, so the register and unregister checks in the attach and
	 * detach callbacks always agree.
	 */
	private boolean monitorUnread; 

	public TabView(Context context) {
		super(context);
		initViews(context);
	}
	
	public TabView(Context context, int threeTabs) {
		super(context);
		// Only the value 1 enables three tabs. middleMode is set before initViews because
		// initViews picks the styles and the middle-tab listener from it.
		middleMode = (threeTabs == 1);
		initViews(context);
	}
	
	public TabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}
	
	public TabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public TabView(Context context, boolean monitorUnreadCount) {
		super(context);
		initViews(context);
		// Set after initViews, which does not read it; monitoring takes effect at
		// onAttachedToWindow.
		monitorUnread = monitorUnreadCount;
	}
	
	/**
	 * The action matches the filter registered in onAttachedToWindow, so every attached,
	 * monitoring TabView refreshes its badge. A null context sends nothing.
	 */
	public static void notifyUnreadChanged( Context context )
	{
		if(context != null)
		{
			Intent intent = new Intent("com.app.softphone.callhistory_misscall_unread");
			context.sendBroadcast(intent);
		}
	}
	
	private void initViews( Context context ) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.tab_layout, this, true);

		leftText = (TextView)findViewById(R.id.tab_left);
		rightText = (TextView)findViewById(R.id.tab_right);
		middleText = (TextView)findViewById(R.id.tab_middle);
		unreadTag = (TextView)findViewById(R.id.unread_tag);
		// In two-tab mode the middle tab gets no style or click listener, so no click can select
		// it.
		if (middleMode) {
			middleText.setVisibility(View.VISIBLE);
			applyThreeTabStyle(context);
			middleText.setSelected(false);
			middleText.setOnClickListener( this );
		} else {
			applyTwoTabStyle(context);
		}
		// The left tab starts selected, which the select methods need, since each one acts only
		// when another tab is already selected.
		leftText.setSelected( true );
		rightText.setSelected( false );

		leftText.setOnClickListener( this );
		rightText.setOnClickListener( this );

		// Created here but registered only while the view is attached and monitoring is on.
		unreadReceiver = new TabUnreadReceiver( this );
	}
	
	/**
	 * A positive count shows the badge with the number, e.g. 2 shows "2". A count of zero or less
	 * hides it and cancels the missed-call notification when PhoneService is running.
	 */
	final void refreshUnreadBadge()
	{
		int count = CallHistoryDao.getMissedCallCount( getContext() );
		if(count > 0)
		{
			unreadTag.setVisibility(View.VISIBLE);
			unreadTag.setText( String.valueOf(count) );
		}
		else 
		{
			if(PhoneService.isRunning()) {
				PhoneService.getRunning().cancelMissCallNotification();
			}
			unreadTag.setVisibility(View.GONE);
		}
	}

	/**
	 * Marks every call read, then rereads the count, so the badge normally hides.
	 */
	private void clearUnreadAndRefresh() {
		CallHistoryDao.markAllRead( getContext() );
		refreshUnreadBadge();
	}
	
	/**
	 * Each tab background is a three-state drawable built from normal, pressed and selected
	 * resources and tinted with the theme color, then set through ImageLoader.
	 */
	public void applyTwoTabStyle( Context context ) {

		Drawable leftDrawable = DrawableUtils.createTriStateDrawable(context, 
                R.drawable.tab_left_normal, R.drawable.tab_left_normal_pressed,
                R.drawable.tab_left_selected, ThemeSettings.getThemeColor(context));
		ImageLoader.getInstance().display( leftText, leftDrawable );
		
		Drawable rightDrawable = DrawableUtils.createTriStateDrawable(context, 
                R.drawable.tab_right_normal, R.drawable.tab_right_normal_pressed,
                R.drawable.tab_right_selected, ThemeSettings.getThemeColor(context));
		ImageLoader.getInstance().display( rightText, rightDrawable );
	}

	public boolean isRightSelected() {
		return rightSelected;
	}
	
	public void applyThreeTabStyle( Context context ) {

		Drawable leftDrawable = DrawableUtils.createTriStateDrawable(context, 
                R.drawable.tab_left_normal_3, R.drawable.tab_left_normal_pressed_3,
                R.drawable.tab_left_selected_3, ThemeSettings.getThemeColor(context));
		ImageLoader.getInstance().display( leftText, leftDrawable );
		
		Drawable middleDrawable = DrawableUtils.createTriStateDrawable(context, 
                R.drawable.tab_mid_normal_3, R.drawable.tab_mid_normal_pressed_3,
                R.drawable.tab_mid_selected_3, ThemeSettings.getThemeColor(context));
		ImageLoader.getInstance().display( middleText, middleDrawable );
		
		Drawable rightDrawable = DrawableUtils.createTriStateDrawable(context, 
                R.drawable.tab_right_normal_3, R.drawable.tab_right_normal_pressed_3,
                R.drawable.tab_right_selected_3, ThemeSettings.getThemeColor(context));
		ImageLoader.getInstance().display( rightText, rightDrawable );
	} 
	
	/**
	 * Returns false without changes if the left tab is already selected or no other tab is.
	 * Otherwise it selects only the left tab and returns true, so onClick notifies only on a real
	 * change.
	 */
	public boolean selectLeftTab() {
		if(!leftText.isSelected() && (rightText.isSelected() || middleText.isSelected())) {
			rightText.setSelected(false);
			middleText.setSelected(false);
			leftText.setSelected(true);
			rightSelected = false;
			return true;
		}
		return false;
	}
	
	public boolean selectRightTab() {
		if(!rightText.isSelected() && (leftText.isSelected() || middleText.isSelected())) {
			leftText.setSelected(false);
			middleText.setSelected(false);
			rightText.setSelected(true);
			rightSelected = true;
			return true;
		}
		return false;
	}
	
	public boolean selectMiddleTab() {
		if(!middleText.isSelected() && (leftText.isSelected() || rightText.isSelected())) {
			leftText.setSelected(false);
			rightText.setSelected(false);
			middleText.setSelected(true);
			rightSelected = false;
			return true;
		}
		return false;
	}

	/**
	 * If the right tab is not selected, a simulated click runs the full onClick path: select,
	 * clear unread when monitoring, notify. If it is selected, only the unread state is cleared.
	 */
	public void refreshTab() {
		if(!rightSelected) {
			rightText.performClick();
		} else {
			clearUnreadAndRefresh();
		}
	}
		
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if(monitorUnread) {
			refreshUnreadBadge();
			IntentFilter filter = new IntentFilter("com.app.softphone.callhistory_misscall_unread");
			getContext().registerReceiver( unreadReceiver, filter );
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tab_left:
				// The left tab clears unread calls on every click, even when it is already
				// selected; the right tab does so only when its selection changes.
				if(monitorUnread) 
					clearUnreadAndRefresh();
				if(selectLeftTab() && tabClickListener != null) {
					tabClickListener.onLeftTabSelected();
				}
				break;
			case R.id.tab_right:
				if(selectRightTab()) {
					if(monitorUnread) 
						clearUnreadAndRefresh();
					if(tabClickListener != null) {
						tabClickListener.onRightTabSelected();
					}
				}
				break;
			case R.id.tab_middle:
				if(selectMiddleTab()) {
					if(tabClickListener != null) {
						tabClickListener.onMiddleTabSelected();
					}
				}
				break;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Mirrors the condition in onAttachedToWindow, so the receiver is unregistered only if it
		// was registered.
		if(monitorUnread)
			getContext().unregisterReceiver( unreadReceiver );
	}

	public void setFragment(Fragment f) {
	}

	public void setLeftText(int textId) {
		leftText.setText(textId);
	}

	public void setLeftText(CharSequence text) {
		leftText.setText(text);
	}

	public void setMiddleText(int textId) {
		middleText.setText(textId);
	}

	public void setMiddleText(CharSequence text) {
		middleText.setText(text);
	}
	
	public void setOnTabClickListener(TabClickListener listener) {
		this.tabClickListener = listener;
	}

	public void setRightText(int textId) {
		rightText.setText(textId);
	}

	public void setRightText(CharSequence text) {
		rightText.setText(text);
	}

}
