/*
 * Shows one conference seat as an inflated tile with a background, photo, name, status, mute
 * marker, media-type icon and operator button. bind stores a tag and then setMode rebuilds the
 * whole tile from that tag and a MemberState, deciding which operator button is visible and
 * clickable. Clicks on the background or the operator button arrive in onClick and go to the
 * MemberViewListener given to setMemberViewClick. For the operator button, the current mode picks
 * the listener method. Member photos are loaded by a runnable on a cached thread pool.
 */
package com.garnelio.phone.conference.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnelio.R;
import com.garnelio.common.ThreadPools;
import com.garnelio.common.image.ImageLoader;
import com.garnelio.phone.conference.ConferenceManager;

/**
 * Tile for one conference seat. The tag set through bind decides the look: a MemberItem shows
 * a call, the string "monitor" shows the local monitor, and null shows an empty "add" slot.
 */
public class MemberView extends LinearLayout implements View.OnClickListener {

	public MemberView(Context context) {
		super(context);
		initView(context);
	}

	public MemberView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MemberView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Every constructor calls this, so the child views are found before any setter can run. A
	 * fresh tile starts as an add slot whose background is clickable.
	 */
	private void initView(Context aContext) {
		LayoutInflater li = (LayoutInflater) aContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.conference_memberview, this, true);

		bgView = (ImageView) findViewById(R.id.bgview);
		photoView = (ImageView) findViewById(R.id.photoview);
		muteView = (ImageView) findViewById(R.id.muteview);
		nameView = (TextView) findViewById(R.id.nameview);
		statusView = (TextView) findViewById(R.id.statusview);
		mediaTypeView = (ImageView) findViewById(R.id.media_view);
		bglayout = (RelativeLayout) findViewById(R.id.bglayout);
		operatorView = (ImageView) findViewById(R.id.operator_view);

		setBackground(R.drawable.conf_add_user);
		bgView.setOnClickListener(this);
	}

	/**
	 * Bound to the Looper of the thread that constructs this view. It is package-private and is
	 * not used inside this class.
	 */
	Handler handler = new Handler();

	private void loadMemberInfo(MemberItem aMember) {
		// Runs off the UI thread. PhotoLoadRunnable gets this view so it can fill in the result
		// later.
		ThreadPools.executeCached(new PhotoLoadRunnable(this, aMember));
	}

	/**
	 * A color of -1 keeps the current text color. Color.WHITE has the int value -1, so passing
	 * white also leaves the color unchanged.
	 */
	public void setStatus(int resId, int color) {
		if (color != -1) {
			statusView.setTextColor(color);
		}
		statusView.setText(resId);
	}

	public void setStatus(CharSequence show, int color) {
		if (color != -1) {
			statusView.setTextColor(color);
		}
		statusView.setText(show);
	}

	/**
	 * The tag has to be set before setMode, because setMode reads it back through getTag to choose
	 * what to show.
	 */
	public void bind(Object tag, MemberState mode) {
		super.setTag(tag);
		setMode(mode);
	}

	public ImageView getBgView() {
		return bgView;
	}

	public RelativeLayout getBglayout() {
		return bglayout;
	}

	public Side getMenuDirection() {
		return menuDirection;
	}

	public ImageView getPhotoView() {
		return photoView;
	}

	public int getSeatId() {
		return seatId;
	}

	/**
	 * setMode wires the operator button only for the delete, mute and redial cases, so the current
	 * mode decides which callback a click on it means. With no listener set, every click is
	 * ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bgview:
			if (clickListener != null) {
				clickListener.onMemberClick(this);
			}
			break;
		case R.id.operator_view:
			if (clickListener != null) {
				if (mode == MemberState.DELETE) {
					clickListener.onDeleteClick(this);
				} else if (mode == MemberState.MUTE) {
					clickListener.onMuteClick(this);
				} else if (mode == MemberState.NORMAL) {
					clickListener.onRedialClick(this);
				}
			}
			break;
		}
	}

	public void setBackground(int resId) {
		bgView.setBackgroundResource(resId);
	}

	@Override
	public void setBackground(Drawable drawable) {
		// This sets the background of bgView through ImageLoader, not the background of this
		// layout itself.
		ImageLoader.getInstance().setBackground(bgView, drawable);
	}

	public void setMediaTypeView(int resId) {
		mediaTypeView.setVisibility(View.VISIBLE);
		mediaTypeView.setImageResource(resId);
	}

	/**
	 * A null bitmap hides the icon but keeps its space, because it uses INVISIBLE rather than
	 * GONE.
	 */
	public void setMediaTypeView(Bitmap bmp) {
		if (bmp == null) {
			mediaTypeView.setVisibility(View.INVISIBLE);
		} else {
			mediaTypeView.setVisibility(VISIBLE);
			mediaTypeView.setImageBitmap(bmp);
		}
	}

	public void setMemberViewClick(MemberViewListener aMemberViewListener) {
		clickListener = aMemberViewListener;
	}

	public void setMenuDirection(Side aMenuDirection) {
		menuDirection = aMenuDirection;
	}

	/**
	 * The operator button is first reset to hidden, empty and unwired, so each branch below only
	 * turns on what its case needs. A tag that is neither a MemberItem nor "monitor" leaves the
	 * button reset and changes nothing else.
	 */
	public void setMode(MemberState aMode) {
		mode = aMode;
		Object tag = getTag();
		operatorView.setVisibility(View.INVISIBLE);
		operatorView.setImageBitmap(null);
		operatorView.setOnClickListener(null);
		operatorView.setOnClickListener(null);
		if (tag != null) {
			if (tag instanceof MemberItem) {
				MemberItem cm = (MemberItem) getTag();
				loadMemberInfo(cm);
				setName(cm.name);				
				if(cm.account!=null){
					// The account's avatar is cleared each time the tile is rebound.
					cm.account.setAvatar((Bitmap) null);
					
					// The mute toggle appears only in MUTE mode and only when the account state
					// equals 4. It shows the unmute image when the account is already muted.
					if (aMode == MemberState.MUTE
							&& cm.account.getState() == 4) {
						operatorView.setVisibility(View.VISIBLE);
						if (cm.account.isMuted()) {
							operatorView
									.setImageResource(R.drawable.conf_btn_unmute);
							setMuteView(true);
						} else {
							operatorView
									.setImageResource(R.drawable.conf_btn_mute);
							setMuteView(false);
						}
						operatorView.setOnClickListener(this);
					}
					
					
					// This runs in every mode, so the mute marker follows the account even when no
					// toggle is shown.
					if (cm.account.isMuted()) {						
						setMuteView(true);						
					} else {
						setMuteView(false);
					}
					if (cm.account.isVideo()) {
						setBackground(R.drawable.conf_video_call_user);
						setMediaTypeView(R.drawable.conf_video_call_icon);
					} else {
						setBackground(R.drawable.conf_audio_call_user);
						setMediaTypeView(R.drawable.conf_audio_call_icon);
					}					
				}else{
					// disconnect
					setStatus(R.string.endcall, Color.GRAY);
					setMuteView(false);
					setBackground(R.drawable.conf_audio_call_user);
					setMediaTypeView(R.drawable.conf_audio_call_icon);
				}
				
				// DELETE mode shows the delete button whatever the account is. NORMAL mode shows
				// redial only when there is no account or the account state equals 8.
				if (aMode == MemberState.DELETE) {
					operatorView.setVisibility(View.VISIBLE);
					operatorView.setImageResource(R.drawable.conf_btn_delete);
					operatorView.setOnClickListener(this);
				} else if (aMode == MemberState.NORMAL && (cm.account == null || (cm.account!= null && cm.account.getState()==8))) {
					operatorView.setVisibility(View.VISIBLE);
					operatorView.setImageResource(R.drawable.conf_menu_redial);
					operatorView.setOnClickListener(this);
				}
				
				// Member tiles drop the background click listener, and only the null-tag branch
				// sets it again.
				bgView.setOnClickListener(null);
			} else if (tag instanceof String && "monitor".equals(tag)) {
				setBackground(R.drawable.conf_audio_call_user);				
				// For the monitor, both the marker and the button follow isActive: when it is
				// active, the marker shows and the button offers unmute.
				setMuteView(ConferenceManager.getInstance().isActive());
				setName(R.string.monitor);
				if (aMode == MemberState.MUTE) {
					operatorView.setVisibility(View.VISIBLE);
					if (ConferenceManager.getInstance().isActive()) {
						operatorView
								.setImageResource(R.drawable.conf_btn_unmute);
					} else {
						operatorView.setImageResource(R.drawable.conf_btn_mute);
					}
					operatorView.setOnClickListener(this);
				} else {
					operatorView.setVisibility(View.INVISIBLE);
					operatorView.setOnClickListener(null);
				}
			}
		} else {
			// This is the empty slot: text, photo and icon are cleared, the add background
			// returns, and background clicks again raise onMemberClick.
			setStatus("", -1);
			setName("");
			setPhoto(null);
			setBackground(R.drawable.conf_add_user);
			setMediaTypeView(null);
			setMuteView(false);
			bgView.setOnClickListener(this);
		}
	}

	public void setMuteView(boolean aIsMute) {
		if (aIsMute) {
			muteView.setVisibility(View.VISIBLE);
		} else {
			muteView.setVisibility(View.GONE);
		}
	}

	public void setName(int resId) {
		nameView.setText(resId);
	}

	public void setName(CharSequence name) {
		nameView.setText(name);
	}

	public void setPhoto(int resId) {
		photoView.setImageResource(resId);
	}

	public void setPhoto(Bitmap bmp) {
		photoView.setImageBitmap(bmp);
	}

	public void setSeatId(int aSeatId) {
		seatId = aSeatId;
	}

	private ImageView bgView;
	private ImageView photoView;
	private ImageView muteView;
	private ImageView operatorView;
	private TextView nameView;
	private TextView statusView;
	private ImageView mediaTypeView;
	private RelativeLayout bglayout;

	private MemberState mode = MemberState.NORMAL;

	private int seatId;

	private MemberViewListener clickListener;

	private Side menuDirection;
}
