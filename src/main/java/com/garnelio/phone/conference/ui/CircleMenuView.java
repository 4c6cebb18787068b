/*
 * Overlay menu with redial, mute and trash items for one conference member view. The host sets the
 * target with setCurrentMember and a listener with setOnMenuItemClickListener. A click on an item
 * passes the member and the clicked view to the listener, then hides the overlay. A click on the
 * background view, or a touch-down on the root layout, hides the overlay without calling the
 * listener. Hiding also clears the current member.
 */
package com.garnelio.phone.conference.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garnelio.R;
import com.garnelio.common.CommonUtils;

import java.lang.reflect.Field;

public class CircleMenuView extends LinearLayout implements View.OnClickListener,View.OnTouchListener {
	private int radius;
	private int[] itemIds = new int[]{R.id.redial,R.id.mute,R.id.trash};
	private int statusBarHeight = 0;
	/**
	 * Filled in order from itemIds during initViews.
	 */
	private ImageView[] itemViews = new ImageView[itemIds.length];
	
	private double angle;
	private OnViewPairClickListener menuListener;
	boolean menuOpen = false;
	private RelativeLayout bgLayout;
	private ImageView photoView;
	private RelativeLayout rootLayout;
    private ImageView bgView;

	private ImageView muteButton;
	private ImageView muteView;
	private MemberView currentMember;
	
	public CircleMenuView(Context context) {
		super(context);
		initViews(context);
	}

	public CircleMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}
	
	public CircleMenuView(Context context, AttributeSet attrs,int defStyle){
		super(context, attrs,defStyle);
		initViews(context);
	}
	
	private void hideMenu(){
		for(View view : itemViews){
			view.setVisibility(View.INVISIBLE);
		}
		
		bgLayout.setVisibility(View.INVISIBLE);
		
		this.setVisibility(View.GONE);
		menuOpen = false;
		// Runs after the listener call in onClick, so a listener must read the member during the
		// callback.
		setCurrentMember(null);
	}
	
	private void initViews(Context context){
		radius = CommonUtils.dpToPx(context, 90);
		angle = 45;
		
		// The view must be created with an Activity context; any other context fails this cast.
		Activity activity = (Activity)getContext();
		boolean full = (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN)==WindowManager.LayoutParams.FLAG_FULLSCREEN;
		// A fullscreen window has no status bar, so its height counts as 0.
		if(full){
			statusBarHeight = 0;
		}else{
			statusBarHeight = getStatusBarHeight();
		}
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // Attaches the layout to this view, so the findViewById calls below search it.
	    inflater.inflate(R.layout.circlemenuview, this, true);
	    
	    rootLayout = (RelativeLayout) findViewById(R.id.rootlayout);
	    rootLayout.setOnTouchListener(this);
	    bgLayout = (RelativeLayout) findViewById(R.id.bglayout);

	    bgView = (ImageView) findViewById(R.id.bgview);
	    photoView = (ImageView)findViewById(R.id.photoview);
	    bgView.setOnClickListener(this);
	    
	    for(int i =0;i< itemIds.length;i++){
	    	itemViews[i] = (ImageView)findViewById(itemIds[i]);
	    	itemViews[i].setOnClickListener(this);
	    }
	    
	    // Same view as the mute entry already in itemViews.
	    muteButton = (ImageView) findViewById(R.id.mute);
	    muteView = (ImageView) findViewById(R.id.muteview);
	}
	
	// Reads the internal status_bar_height dimension through reflection.
	private int getStatusBarHeight(){
	  // Any failure in the lookup leaves the result at 0.
	  int result = 0;
      try {
              Class<?> c = Class.forName("com.android.internal.R$dimen");
              Object obj = c.newInstance();
              Field field = c.getField("status_bar_height");
              int x = Integer.parseInt(field.get(obj).toString());
              result = getResources().getDimensionPixelSize(x);
      } catch (Exception e) {
              e.printStackTrace();
      }
      return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mute:
			if(this.menuListener != null){
				menuListener.onViewPairClick(currentMember, v);
			}
			hideMenu();
			break;
		
		// Redial and trash are handled the same way as mute: notify the listener, then hide.
		case R.id.redial:
		case R.id.trash:
			if(this.menuListener != null){
				menuListener.onViewPairClick(currentMember, v);
			}
			hideMenu();
			break;
		case R.id.bgview:
			hideMenu();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			hideMenu();
		}
		// Returns true so the root layout consumes every touch, not just the touch-down that hides
		// the menu.
		return true;
	}
	
	public void setBlurbg(int resId){
		if(rootLayout != null){
			rootLayout.setBackgroundResource(resId);
		}
	}
	
	public void setCurrentMember(MemberView member){
		this.currentMember = member;
	}
	
	public void setOnMenuItemClickListener(OnViewPairClickListener l){
		this.menuListener = l;
	}

}
