/*
 * Static helpers that turn a number, or a list of members, into outgoing calls or conference
 * lines. A single number goes through dialNumber, where it is checked, optionally stripped, cut to
 * 32 characters and run through the dial plan. It then reaches placeCall, which checks for idle
 * lines and a usable account before dispatching a call event; numbers the plan does not accept
 * open HomeActivity's dialer instead. Conference helpers claim seats from ConferenceManager, hold
 * the active line, send GUI events to PhoneJNI and save the conference through ConferenceDao. Most
 * entry points first refuse while PhoneAudioManager reports a local call.
 */
package com.garnelio.phone.manager;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.garnelio.HomeActivity;
import com.garnelio.R;
import com.garnelio.account.Account;
import com.garnelio.account.AccountManager;
import com.garnelio.common.LocaleHelper;
import com.garnelio.common.Logger;
import com.garnelio.common.PhoneNumberFormatter;
import com.garnelio.common.PrefsHelper;
import com.garnelio.connect.PhoneJNI;
import com.garnelio.phone.audio.CallEventSender;
import com.garnelio.phone.audio.LineStatusBinder;
import com.garnelio.phone.audio.PhoneAudioManager;
import com.garnelio.phone.base.CallInfo;
import com.garnelio.phone.base.DialPlan;
import com.garnelio.phone.base.DialPlanStateValue;
import com.garnelio.phone.base.LineStatusManager;
import com.garnelio.phone.conference.ConferenceManager;
import com.garnelio.phone.conference.b.ConferenceInfo;
import com.garnelio.phone.conference.b.ConferenceMember;
import com.garnelio.phone.conference.data.ConferenceDao;
import com.garnelio.settings.PhoneSettings;

import java.util.ArrayList;
import java.util.List;

public class DialUtils {

	/**
	 * Returns the number to dial, or null when the number is empty or the plan does not accept it.
	 * States 1 and 2 accept it, states 0 and -1 yield null, and state 0 also shows a "need more"
	 * toast. For example, "1234" in state 2 with no replacement returns "1234", while a non-empty
	 * mDtmfReplaced is returned in its place.
	 */
	private static String applyDialPlan(Context context, String number, int accountid) {
		if (!TextUtils.isEmpty(number)) {
			String numberDialPlanResult = null;
			
			// An account id below 0 or above 6 is replaced by the default account before the plan
			// is checked against it.
			if (accountid < 0 || accountid > 6) accountid = AccountManager.getInstance().getDefaultAccountId(context, -1);
			DialPlanStateValue dpsv = DialPlan.instance().dialPlanCheck(accountid, 
																						 number, 
																						 number.length(),
																						 PhoneSettings.getInstance().getRuleEnabled(accountid));
			if (dpsv != null) {
				if (dpsv.mState == 2
					|| dpsv.mState == 1) {
					// accepted: dial the number itself unless the plan replaced it
					numberDialPlanResult = number;
					if (!TextUtils.isEmpty(dpsv.mDtmfReplaced)) {
						numberDialPlanResult = dpsv.mDtmfReplaced;
						Logger.d("CallLog", "--------DialPlan replace-string-->>" 
								+ dpsv.mDtmfReplaced);
					}
				} else if (dpsv.mState == -1) {
					// do nothing
				} else if (dpsv.mState == 0) {
					Toast.makeText(context, R.string.dialplan_neadmore, Toast.LENGTH_SHORT).show();
				}
			}
			return numberDialPlanResult;
		}
		return null;
	}
	
	/**
	 * Dials on the default account (-1) with the dial plan on, as a voice call, with formatting
	 * stripped.
	 */
	public static void dialNumber(Context context, String number) {
		dialNumber(context, number, -1, true, false, true);
	}
	
	/**
	 * Always called after the call was added to ConferenceManager, so a member count of one means
	 * this call is the only member. Its mute state then moves to the conference through setActive.
	 * Otherwise a muted call is sent an unmute through PhoneAudioManager, and its flag is cleared.
	 */
	private static void detachFromConference(CallInfo call) {
		if (ConferenceManager.getInstance().getMemberCount() == 1) {
			ConferenceManager.getInstance().setActive(call.isMuted());
			call.setMuted(false);
		} else {
			if (call.isMuted()) {
				PhoneAudioManager.getInstance().sendMute(false, call);
				call.setMuted(false);
			}
		}
	}

	/**
	 * Shows a toast and returns true while a local call is in progress; every caller aborts on
	 * true.
	 */
	private static boolean checkLocalCallInUse(Context context) {
		if (PhoneAudioManager.getInstance().isInCall()) {
			Toast.makeText(context, R.string.local_call_inuse, Toast.LENGTH_SHORT).show();
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Moves an existing call into the conference and returns true only when it was added. Calls in
	 * state 7 or 0 are refused. A call without a slot gets a seat from autoAddSeat, and the
	 * conference is then marked to be saved.
	 */
	public static boolean addLineToConference(Context context, CallInfo call) {
		if (checkLocalCallInUse(context)) return false;
		if (call.getState() == 7 || call.getState() == 0) {
			return false;
		} else {
			int seat = call.getSlot();
			boolean doSaveConference = false;
			if (seat == -1) {
				seat = ConferenceManager.getInstance().autoAddSeat(new ConferenceMember(call));
				Logger.log(DialUtils.class.getSimpleName(), "autoAddSeat seat:"+seat);
				doSaveConference = true;
				
			}
			Logger.log(DialUtils.class.getSimpleName(), "seat:"+seat);
			if (seat != -1) {
				// The missed flag works as a once-only marker here: a call that already has it set
				// returns false, so the same call is not joined twice.
				if(!call.isMissed()) {
					call.setMissed(true);
				} else {
					return false;
				}
				if(doSaveConference){
					// Only a call that had no slot is given a new one here; a call that already
					// had a slot keeps it.
					call.setSlot(ConferenceManager.getInstance().takeSeat(new ConferenceMember(call)));
				}
				ConferenceInfo conference = ConferenceManager.getInstance().getConference();
				// When no conference exists yet, one is created with the new_conf name and the
				// current time as its start.
				if (conference == null) {
					conference = new ConferenceInfo();
					conference.setConferenceName(context.getString(R.string.new_conf));
					ConferenceManager.getInstance().setConferenceInfo(conference);
					conference.setStartTime(System.currentTimeMillis());
				}
				ConferenceManager.getInstance().addMember(call);
				if(doSaveConference) {
					conference.addMember(
							new ConferenceMember(call.getDisplayName(), call.getNumber(), call.getMode()));
					// A conference that has no row yet, such as one created above, is inserted.
					if (conference.getRowId() > 0) {
						ConferenceDao.updateConference(context, conference);
					} else {
						ConferenceDao.insertConference(context, conference);
					}
				}
				// Order matters: the mute state is settled first, then the lines are held and
				// released, and only then is the native layer told to add the line by its call
				// code.
				detachFromConference(call);
				CallState.conferenceUpdated = true;
				LineStatusBinder.getInstance().holdActiveLine();
				LineStatusBinder.getInstance().releaseConferenceLines(call);
				PhoneJNI.instance().handleGuiEvent("conf_add_line", call.getCode());
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * The dialplan flag is only passed on to the call event, and no stripping or 32-character cut
	 * is done, unlike the six-argument overload.
	 */
	public static boolean dialNumber(Context context, String number, int accountid, boolean dialplan) {
		return dialNumber(context, number, accountid, dialplan, false);
	}
	
	/**
	 * An account id of -1 is resolved to the default account here, before placeCall checks it.
	 */
	public static boolean dialNumber(Context context, String number, int accountid, boolean dialplan, boolean videoCall) {
		return placeCall(context, number,
				accountid == -1 ? AccountManager.getInstance().getDefaultAccountId(context, -1) : accountid, dialplan,
				videoCall);
	}

	/**
	 * The main entry point. When the dial-edit setting is on, the raw number goes to the dialer
	 * for editing. Otherwise, empty numbers and the special numbers are rejected with a toast.
	 */
	public static boolean dialNumber(Context context,
																	 String number,
																	 int accountid,
																	 boolean dialplan,
																	 boolean videoCall,
																	 boolean strip)
	{
		Logger.log("call phoneNumber:" + number);

		if (PrefsHelper.isDialEditSettings(context)) {
			return openDialer(context, number, accountid, dialplan, videoCall);
		}
		else {
			if (TextUtils.isEmpty(number) || isSpecialNumber(number)) {
				Toast.makeText(context, R.string.invalid_number, Toast.LENGTH_SHORT).show();
				return false;
			}

			String phoneNumber = number;
			// Stripping may leave an empty string, for example when the input held only
			// formatting; that case falls to the invalid-number toast below.
			if (strip) {
                phoneNumber = PhoneNumberFormatter.stripFormatting(phoneNumber);
				Logger.log("call phoneNumber－－:" + phoneNumber);
			}
			boolean result = false;
			if(!TextUtils.isEmpty(phoneNumber)){
				if(phoneNumber.length()>32){
					// Numbers are capped at 32 characters, so a 40-digit input is checked by the
					// plan as its first 32 digits.
					phoneNumber = phoneNumber.substring(0, 32);
				}

				String numberDialPlanResult = applyDialPlan(context, phoneNumber, accountid);
				Logger.log("call numberDialPlanResult:" + numberDialPlanResult);

				// A plan result, which may be a replacement string, is dialed through the
				// five-argument overload. A null result, from no match or a need for more digits,
				// opens the dialer with the stripped number so the user can finish it.
				if (!TextUtils.isEmpty(numberDialPlanResult)) {
					result = dialNumber(context, numberDialPlanResult, accountid, dialplan, videoCall);
				}
				else {
					result = openDialer(context,
							phoneNumber,
							accountid,
							dialplan,
							videoCall);
				}
			}else{
				Toast.makeText(context, R.string.invalid_number, Toast.LENGTH_SHORT).show();
			}
			return result;
		}
	}

	/**
	 * Adds each member as a new outgoing line, or joins its existing call, and returns true if any
	 * member got a seat. A seat above -1 is tried only for the first member that is seated; after
	 * that, seat is reset to -1, so the rest use autoAddSeat. Only members actually dialed or
	 * joined are collected in finalmembers, and only they are saved.
	 */
	public static boolean addMembersToConference(Context context, List<ConferenceMember> members, int seat, boolean doSaveConference, boolean needResetConference, boolean resetCurrentIndex) {
		if (checkLocalCallInUse(context)) return false;
		boolean rv = false;
		if(members==null||members.isEmpty()){
			Logger.log(DialUtils.class.getSimpleName(), "members empty");
			return false;
		}
		final List<ConferenceMember> finalmembers = new ArrayList<ConferenceMember>();
		LineStatusBinder.getInstance().releaseConferenceLines(null);
		boolean needHoldLine = true;
		// The idle-line count is read once, before the loop. With 2 idle lines and 3 members who
		// have no call, the third member's seat is released and that member is not dialed.
		int maxLineCount = LineStatusManager.getInstance().countIdleLines();
		int count = 0;
		for (ConferenceMember member : members) {
			String phoneNumber = member.getNumber();
			// The member's seat field holds its account id here, which is separate from the
			// conference seat in the seat variable.
			int accountid = member.getSeat();

			//新的帐号纠错机制，如果保存的accountid是default则把其更新为真实的defaultid
			if(accountid==-1){
				accountid = AccountManager.getInstance().getDefaultAccountId(context, -1);
				member.setSeat(accountid);

				doSaveConference = true; //update conference since account changed

			}else{
				Account phoneAccount = AccountManager.getInstance().getAccount(accountid);

				// Any account that is not configured with SCA enabled is replaced by the default
				// account.
				if(!phoneAccount.isConfigured() || !phoneAccount.isScaEnabled()){
					accountid = AccountManager.getInstance().getDefaultAccountId(context, -1);
					member.setSeat(accountid);
					doSaveConference = true;
				}
			}

			// Only ids 0 to 5 are usable. Any other id stops the whole loop with a toast and
			// returns false, before the save step.
			if(accountid<0||accountid>=6){
				Toast.makeText(context, R.string.check_account_toast, Toast.LENGTH_SHORT).show();
				return false;
			}
			if (!TextUtils.isEmpty(phoneNumber)) {
				if (seat != -1) {
					Logger.log("add to seat:"+ seat);
					seat = ConferenceManager.getInstance().useSeat(seat);
					Logger.log("add to seat:"+ seat);
				} else {
					seat = ConferenceManager.getInstance().autoAddSeat(member);
					Logger.log("autoAddSeat:"+ seat);
				}
				if (seat > -1) {
					rv = true;
					CallInfo call = member.getAccount();
					// A member without a call is dialed with conf_add_user. A member with a call
					// joins only if the call is in state 5 or 4; calls in other states keep their
					// seat but are not joined.
					if (call == null) {
						if (count >= maxLineCount) {
							ConferenceManager.getInstance().releaseSeat(seat);
						} else {
							finalmembers.add(member);
							// The active line is held once, before the first member is dialed or
							// joined, not once for each member.
							if (needHoldLine) {
								needHoldLine = false;
								LineStatusBinder.getInstance().holdActiveLine();
							}
							PhoneJNI.instance().handleGuiEvent("conf_add_user", member.getSeat(), phoneNumber);
							count++;
						}
					} else {
						if (call.getState() == 5 || call.getState() == 4) {
							call.setMissed(true);
							call.setSlot(ConferenceManager.getInstance().takeSeat(new ConferenceMember(call)));
							ConferenceManager.getInstance().addMember(call);
							detachFromConference(call);
							finalmembers.add(member);
							if (needHoldLine) {
								needHoldLine = false;
								LineStatusBinder.getInstance().holdActiveLine();
							}
							PhoneJNI.instance().handleGuiEvent("conf_add_line", call.getCode());
						}
					}
					seat = -1;
				}
			}
		}
		
		if(doSaveConference){
			ConferenceInfo conference = ConferenceManager.getInstance().getConference();
			if(conference!=null){
				// A reset, or a conference that has no start time, replaces the member list and
				// inserts a new row. Otherwise the new members are appended and the existing row
				// is updated. Nothing is saved when there is no current conference.
				if (needResetConference || conference.getStartTime() <= 0) {
					conference.setMembers(finalmembers);
					conference.setStartTime(System.currentTimeMillis());
					ConferenceDao.insertConference(context, conference);
				} else {
					ConferenceManager.getInstance().getConference().addMembers(finalmembers);
					ConferenceDao.updateConference(context, conference);
				}
			}
		}
		// The update flag is set even when no member was added.
		CallState.conferenceUpdated = true;
		return rv;
	}
	
	/**
	 * Builds a new conference from the members, named confName or the default name when that is
	 * empty, and makes it current. It then seats the members through addMembersToConference with
	 * save and reset on, so the stored member list becomes the members actually dialed.
	 */
	public static boolean createConference(Context context, List<ConferenceMember> members, String confName, boolean resetCurrentIndex) {
		if (checkLocalCallInUse(context)) return false;
		boolean rv = false;
		if(members != null && !members.isEmpty()) {
			ConferenceInfo conference = new ConferenceInfo();
			conference.setMembers(members);
			conference.setStartTime(System.currentTimeMillis());
			
			conference.setConferenceName(TextUtils.isEmpty(confName) ? context
					.getResources().getString(R.string.confrence_defaultname)
					: confName);
			
			ConferenceManager.getInstance().setConferenceInfo(conference);
			
			List<ConferenceMember> finalmembers = new ArrayList<ConferenceMember>();
			// The members are passed on as a separate list built from the conference's own list.
			finalmembers.addAll(conference.getMembers());
			
			rv = addMembersToConference(context, finalmembers, -1, true, true, resetCurrentIndex);
		}
		
		return rv;
	}

	/**
	 * "-1" and "-2" are rejected by every dialing path in this class.
	 */
	public static boolean isSpecialNumber(String number) {
		return "-1".equals(number) || "-2".equals(number);
	}

	private static Uri toTelUri(String number) {
		return Uri.fromParts("tel", number, null);
	}

	/**
	 * Hands the number to the system phone app with ACTION_CALL. It returns false when
	 * LocaleHelper reports a missing device id or no activity takes the intent. On SDK 19 and
	 * below, the intent targets the phone app's OutgoingCallBroadcaster; on 20 to 22, it targets
	 * the telecom CallActivity; from 23 on, the system resolves it.
	 */
	public static boolean dialWithIntent(final Context context,
			final String numberToCall) {
		if ( LocaleHelper.isDeviceIdMissing( context ) ) {
			return false;
		}
		boolean returnvalue = true;
		Intent intent = new Intent(Intent.ACTION_CALL, toTelUri(numberToCall));

		if (Build.VERSION.SDK_INT <= 19) {
			intent.setClassName("com.android.phone", "com.android.phone.OutgoingCallBroadcaster");
		}
		else if (Build.VERSION.SDK_INT < 23) {
			intent.setClassName("com.android.server.telecom", "com.android.server.telecom.CallActivity");
		}

		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			returnvalue = false;
		}
		return returnvalue;
	}

	/**
	 * Opens HomeActivity's dialer with the number, account, dial-plan flag and video flag as
	 * extras. FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity.
	 */
	private static boolean openDialer(Context context, String number, int accountid, boolean dialplan, boolean videoCall) {
		if (isSpecialNumber(number) || checkLocalCallInUse(context)) return false;
		
		Intent intent = new Intent(context,HomeActivity.class);
		intent.putExtra("dial", true);
		intent.putExtra("needdialplan", dialplan);
		intent.putExtra("dialnumber", number);
		intent.putExtra("accountid", accountid);
		intent.putExtra("isVideo", videoCall);
		
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}
	
	/**
	 * Needs at least one idle line; otherwise it shows the all-lines-busy toast. An account in 0
	 * to 5 that is unconfigured or lacks SCA falls back to the default, so account 3 with default
	 * 0 is dialed on 0. A holdable line is found first, then event 12 (video) or 11 (voice) is
	 * dispatched with the trimmed number.
	 */
	private static boolean placeCall(Context context,
			String number, int accountid, boolean dialplan, boolean isVideo) {
		if (isSpecialNumber(number)) return false;
		Logger.log("----accountId-" + accountid);

		if (LineStatusManager.getInstance().countIdleLines() > 0) {

			if (checkLocalCallInUse(context)) return false;
			
			// Like addMembersToConference, an unconfigured or non-SCA account falls back to the
			// default account.
			if(accountid>=0 && accountid<6){
				Account phoneAccount = AccountManager.getInstance().getAccount(accountid);
				if(!phoneAccount.isConfigured() || !phoneAccount.isScaEnabled()){
					accountid = AccountManager.getInstance().getDefaultAccountId(context, -1);
					Logger.log("----accountId--" + accountid);
				}
			}

			// An id still outside 0 to 5, for example -1 when no default account exists, fails
			// here with the check-account toast.
			if ((!TextUtils.isEmpty(number)) && accountid >= 0 && accountid < 6) {
				LineStatusBinder.getInstance().findHoldableLine();
				CallEventSender.dispatch(isVideo ? 12 : 11, accountid, number.trim(), dialplan, false, "");
				return true;
			} else {
				Logger.log(DialUtils.class.getSimpleName(),
						"not available accountid:" + accountid + " or number empty :" + number);
				Toast.makeText(context, R.string.check_account_toast, Toast.LENGTH_SHORT).show();
				return false;
			}
		} else {
			Toast.makeText(context, R.string.all_lines_busy, Toast.LENGTH_SHORT)
					.show();
		}
		return false;
	}
}
