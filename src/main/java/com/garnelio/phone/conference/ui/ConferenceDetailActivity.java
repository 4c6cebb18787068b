/*
 * Edits one conference passed in as the "conference" extra, laying out its members on six seat
 * views. Seat 0 is bound to "monitor", and members fill seats 1 to 5 in list order. Empty seats
 * open NewAddMemberActivity, and results from it bind members to seats and add them to the
 * conference. Delete clicks unbind members. The start button assigns seats through
 * ConferenceManager and then either adds the members to a running conference or creates a new one.
 * A busy flag blocks repeat actions until onResume or a failed check clears it.
 */
package com.garnelio.phone.conference.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garnelio.BaseActivity;
import com.garnelio.R;
import com.garnelio.account.AccountManager;
import com.garnelio.common.CommonUtils;
import com.garnelio.common.DrawableUtils;
import com.garnelio.common.Logger;
import com.garnelio.common.ThreadPools;
import com.garnelio.common.view.SimpleOptionView;
import com.garnelio.contacts.dialpad.ContactsHelper;
import com.garnelio.phone.conference.ConferenceManager;
import com.garnelio.phone.conference.b.ConferenceInfo;
import com.garnelio.phone.conference.b.ConferenceMember;
import com.garnelio.phone.manager.DialUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConferenceDetailActivity extends BaseActivity implements View.OnClickListener,MemberViewListener{
	/**
	 * Array index doubles as seat id; onCreate calls setSeatId(i) for each view.
	 */
	private int[] memberViewIds = new int[]{R.id.memberView0,R.id.memberView1,R.id.memberView2,R.id.memberView3,R.id.memberView4,R.id.memberView5};
	ConferenceInfo conference;
	private MemberView[] memberViews = new MemberView[memberViewIds.length];
	
	private Button delButton;
	private Button startButton;
	private SimpleOptionView optionView;

	static final int REQUEST_SELECT_MEMBERS = 1;
	static final int REQUEST_ADD_MEMBER = 2;
	private Toast toast;
	
	/**
	 * Set by onClick and by opening the add-member screen, cleared in onResume and when a start
	 * check fails.
	 */
	boolean busy = false;
	Handler handler = new ConferenceDetailHandler(this);

	private void setupTitleBar(){
		optionView.setTitle(conference.getConferenceName());
		Drawable drawable = getResources().getDrawable(R.drawable.edit);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		optionView.setTitleDrawables(null, null, drawable, null);
	}

	void showToast(int resId){
		toast.setText(resId);
		toast.show();
	}
	

	/**
	 * tag.name gets the contact name when one is found, and otherwise the number. contactId is
	 * -1 when the lookup has no photo id. The lookup map must not be null.
	 */
	private void bindMember(MemberView target,ConferenceMember member){
		// The tag marks the seat as taken; findEmptySeat treats a view as empty only while
		// getTag() is null.
		MemberItem tag = new MemberItem();
		tag.number = member.getNumber();
		tag.type = member.getSeat();
		tag.member = member;
		Map<String, Object> map = ContactsHelper.lookupContactByNumber(this, member.getNumber());
		String displayName = (String)map.get("contacts_name");
		String contactPhotoPath = (String) map.get("photo_uri");
		Long contactId = (Long)map.get("photo_id");
		tag.name = (displayName == null || displayName.trim().equals("")) ?  member.getNumber() : displayName;
		tag.contactId = contactId == null ? -1 : contactId;
		tag.photoPath = contactPhotoPath;
		target.bind(tag,MemberState.DELETE);
	}
	
	
	private void loadMembers(){
		List<ConferenceMember> lst = conference.getMembers();
		
		// Members beyond the five free seats stay in the conference but are not shown.
		for(ConferenceMember m : lst){
			MemberView target = findEmptySeat();
			if(target == null){
				break;
			}
			bindMember(target,m);
		}
	}
	
	// Seat 0 is reserved; members take the seats from 1 on.
	private MemberView findEmptySeat(){
		MemberView rt = null;
		for(int i=1;i<memberViewIds.length;i++){
			if(memberViews[i].getTag() == null){
				rt = memberViews[i];
				break;
			}
		}
		
		return rt;
	}
	
	

	@Override
	public void onMemberClick(MemberView target) {
		if(target.getTag() == null){
			// Taps within 1000 ms of the last one are ignored, and busy stops a second launch
			// until onResume clears it.
			if(!CommonUtils.isFastDoubleClickWithin(1000)){
				if(busy){
					Logger.d("ConferenceDetailActivity","lock Click");
					return;
				}
				busy = true;
				
				Intent intent = new Intent(this,NewAddMemberActivity.class);
				// The seat id is sent out and read back in onActivityResult to choose the view to
				// fill.
				intent.putExtra("seat_id", target.getSeatId());
				String title = conference.getConferenceName();
				title = title == null ? getString(R.string.new_conf) : title.trim();
				intent.putExtra("conference_name", title);
				startActivityForResult(intent, REQUEST_ADD_MEMBER);
			}
		}
	}
	@Override
	public void onMuteClick(MemberView targetView) {
		
	}
	
	@Override
	public void onDeleteClick(MemberView targetView) {
		// Only occupied seats offer delete, so the tag is expected to be a MemberItem here.
		MemberItem tag = (MemberItem) targetView.getTag();
		this.conference.removeMember(tag.member);
		targetView.bind(null, MemberState.DELETE);
	}
	
	@Override
	public void onMemberLongClick(MemberView target) {
		
	}

	@Override
	public void onRedialClick(MemberView target) {
		// Members here are only shown in delete mode, which offers no redial.
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUEST_SELECT_MEMBERS){
			if(resultCode == RESULT_OK){
				List<ConferenceMember> lst = (ArrayList<ConferenceMember>)data.getSerializableExtra("result");
				if(lst != null){
					// Members are added to the conference only when a seat is free, and the loop
					// stops at the first one that has none.
					for(ConferenceMember m : lst){
						MemberView target = findEmptySeat();
						if(target != null){
							bindMember(target, m);
							this.conference.addMember(m);
						}else{
							break;
						}
					}
				}
			}
		}
		
		if(requestCode == REQUEST_ADD_MEMBER){
			if(resultCode == RESULT_OK){
				List<ConferenceMember> lst = (ArrayList<ConferenceMember>)data.getSerializableExtra("result");
				int seatId = data.getIntExtra("seat_id", -1);
				// Exactly one member and a returned seat id are needed; anything else is ignored.
				if(lst != null && lst.size() == 1 && seatId != -1){
					bindMember(memberViews[seatId], lst.get(0));
					this.conference.addMember(lst.get(0));
				}
			}
		}
	}



	@Override
	public void onClick(View v) {
		Logger.d("ConferenceDetailActivity", "click v");
		if(busy){
			Logger.d("ConferenceDetailActivity", "Lock click");
			return;
		}
		busy = true;
		
		if(v == delButton){
			// busy is not cleared on this path.
			ThreadPools.executeCached(new ConferenceSaveRunnable(this));
		}
		
		if(v == startButton){
		    Logger.d("ConferenceDetailActivity", " click startConf");
            int accountId = AccountManager.getInstance().getDefaultAccountId(this, -1);
            if(accountId == -1){
                showToast(R.string.check_account_toast);
                busy = false;
                return;
            }
            // An empty member list is refused before any seat is assigned.
            if(conference.getMembers() == null || conference.getMembers().size() <= 0){
                showToast(R.string.conference_member_null_toast);
                busy = false;
                return;
            }
			
			// Only members shown in seats 1 to 5 get a seat assigned.
			for(int i=1;i<memberViewIds.length;i++){
				MemberItem tag = (MemberItem) memberViews[i].getTag();
				if(tag != null){
					ConferenceManager.getInstance().assignSeat(tag.member, memberViews[i].getSeatId());
				}
			}
			// A negative row id keeps _id out of later toContentValues output.
			conference.setRowId(-1);
			Logger.d("ConferenceDetailActivity", " add member Conf");
			// A running conference receives the members; otherwise a new one is created under this
			// conference's name.
			if(ConferenceManager.getInstance().getConference() != null){
				DialUtils.addMembersToConference(this, conference.getMembers(),-1, true,false,false);
			}else{
				DialUtils.createConference(this, conference.getMembers(), conference.getConferenceName(), false);
			}
			finish();
		}
	}
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		this.conference = (ConferenceInfo)getIntent().getSerializableExtra("conference");
		if(this.conference == null){
			// Without the extra there is nothing to edit, so the screen closes before any view is
			// set up.
			finish();
			return;
		}
		
		setContentView(R.layout.conference_detail_view);
		optionView = (SimpleOptionView) findViewById(R.id.simple_option);
		setupTitleBar();
		optionView.setTitleTextColor(Color.WHITE);
		LinearLayout barLayout = (LinearLayout) optionView.findViewById(R.id.top_bar);
		int bgColor = getResources().getColor(DrawableUtils.getThemeResourceId(this,R.attr.conference_bar_bg));
		barLayout.setBackgroundColor(bgColor);
		int dividerColor = getResources().getColor(DrawableUtils.getThemeResourceId(this,R.attr.conferenceview_divider));
		optionView.setBarDivider(dividerColor);
		optionView.setBackOption(true);
		optionView.setRightOptionEnabled(true);
		optionView.setModifyTitle(true);
		optionView.setOnTitleChangeListener(new ConferenceDetailCallback(this));
		optionView.setRightIcon(R.drawable.tab_add, new DetailAddMemberClickListener(this));
		for( int i =0; i< memberViewIds.length;i++){
			memberViews[i] = (MemberView) findViewById(memberViewIds[i]);
			memberViews[i].setSeatId(i);
			memberViews[i].setMemberViewClick(this);
		}
		
		delButton = (Button) findViewById(R.id.del_conf);
		startButton = (Button) findViewById(R.id.start_conf);
		
		delButton.setOnClickListener(this);
		startButton.setOnClickListener(this);

		// Seat 0 is filled here; findEmptySeat starts at seat 1.
		memberViews[0].bind("monitor", null);
		
		loadMembers();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Returning from the add-member screen or elsewhere unlocks clicks.
		busy =false;
	}


}
