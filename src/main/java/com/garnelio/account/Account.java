package com.garnelio.account;

import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;

/*******************************************************************************
 *         Configuration data of a sip account
 ******************************************************************************/
public class Account implements Parcelable {
	private int accountId; // Unique identifier per sip account
	private String name;
	private String sipServer; // Server name of the sip account
	private String outboundProxy; // Outbound proxy
	private String userId; // User id
	private String authId; // Authentication id
	private String authPassword; // Authentication password
	private String voiceMailUserId; // Voice mail user id
	private String displayName; // Display name
	private boolean scaEnabled;
	private boolean bargeinEnabled;
	private boolean registered; // true if the account successfully registered
								// with the server
	private boolean autoAnswer;
	private boolean callForwardEnabled;
	private String ringtone;

	private boolean configured;// set when both the SIP server and the user id are filled in

	public Account() {

	}

	public Account(int accountId, String name) {
		this.accountId = accountId;
		this.name = name;
	}

	/**
	 * Fields must be read in exactly the order writeToParcel writes them; ringtone comes before
	 * callForwardEnabled on both sides. autoAnswer and configured are not written, so after a
	 * round trip configured is always false.
	 */
	public Account(Parcel in) {
		accountId = in.readInt();
		name = in.readString();
		sipServer = in.readString();
		outboundProxy = in.readString();
		userId = in.readString();
		authId = in.readString();
		authPassword = in.readString();
		voiceMailUserId = in.readString();
		displayName = in.readString();
		// Booleans travel as single bytes, and only 1 reads back as true.
		scaEnabled = in.readByte() == 1;
		bargeinEnabled = in.readByte() == 1;
		registered = in.readByte() == 1;
		autoAnswer = in.readByte() == 1;
		ringtone = in.readString();
		callForwardEnabled = in.readByte() == 1;
	}

	/**
	 * @return the accountId
	 */
	public int getAccountId() {
		return accountId;
	}

	/**
	 * @param accountId
	 *            the accountId to set
	 */
	public void setAccountId(int accountId) {
		this.accountId = accountId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setScaEnabled(boolean scaEnabled) {
		this.scaEnabled = scaEnabled;
	}

	/**
	 * An empty or null name falls back to userId and is stored, so later calls keep returning that
	 * userId even if userId changes afterwards.
	 */
	public String getName() {
		if (TextUtils.isEmpty(name)) {
			name = userId;
		}
		return name;
	}

	public void setSipServer(String sipServer) {
		this.sipServer = sipServer;
	}

	public void setBargeinEnabled(boolean bargeinEnabled) {
		this.bargeinEnabled = bargeinEnabled;
	}

	public String getSipServer() {
		return sipServer;
	}

	/**
	 * @param outboundProxy
	 *            the outboundProxy to set
	 */
	public void setOutboundProxy(String outboundProxy) {
		this.outboundProxy = outboundProxy;
	}

	public void setRegistered(boolean registered) {
		this.registered = registered;
	}

	/**
	 * @return the outboundProxy
	 */
	public String getOutboundProxy() {
		return outboundProxy;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setAutoAnswer(boolean autoAnswer) {
		this.autoAnswer = autoAnswer;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * @return the userId
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * @param authId
	 *            the authId to set
	 */
	public void setAuthId(String authId) {
		this.authId = authId;
	}

	public void setCallForwardEnabled(boolean callForwardEnabled) {
		this.callForwardEnabled = callForwardEnabled;
	}

	/**
	 * @return the authId
	 */
	public String getAuthId() {
		return authId;
	}

	/**
	 * @param authPassword
	 *            the authPassword to set
	 */
	public void setAuthPassword(String authPassword) {
		this.authPassword = authPassword;
	}

	public void setConfigured(boolean configured) {
		this.configured = configured;
	}

	/**
	 * @return the authPassword
	 */
	public String getAuthPassword() {
		return authPassword;
	}

	public void setVoiceMailUserId(String voiceMailUserId) {
		this.voiceMailUserId = voiceMailUserId;
	}

	/**
	 * @return the voiceMailUserId
	 */
	public String getVoiceMailUserId() {
		return voiceMailUserId;
	}

	/**
	 * @param display
	 *            the display to set
	 */
	public void setDisplayName(String display) {
		this.displayName = display;
	}

	/**
	 * @return the display
	 */
	public String getDisplayName() {
		return displayName;
	}

	public void setRingtone(String ringtone) {
		this.ringtone = ringtone;
	}

	public boolean isScaEnabled() {
		return scaEnabled;
	}

	public boolean isBargeinEnabled() {
		return bargeinEnabled;
	}

	public boolean isRegistered() {
		return registered;
	}

	public boolean isAutoAnswer() {
		return autoAnswer;
	}

	/**
	 * A null ringtone is replaced by the system default ringtone URI and kept, so this getter
	 * never returns null and a later writeToParcel sends the default rather than null.
	 */
	public String getRingtone() {
		if (ringtone == null) {
			ringtone = Settings.System.DEFAULT_RINGTONE_URI.toString();
		}
		return ringtone;
	}

	public boolean isConfigured() {
		return configured;
	}

	/**
	 * Lists and adapters show an account by its name, which may be the user id fallback.
	 */
	@Override
	public String toString() {
		return getName();
	}

	/**
	 * Any field added here must be read at the same position in the Parcel constructor, or every
	 * later field is misread.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(accountId);
		dest.writeString(name);
		dest.writeString(sipServer);
		dest.writeString(outboundProxy);
		dest.writeString(userId);
		dest.writeString(authId);
		dest.writeString(authPassword);
		dest.writeString(voiceMailUserId);
		dest.writeString(displayName);
		dest.writeByte((byte) (scaEnabled ? 1 : 0));
		dest.writeByte((byte) (bargeinEnabled ? 1 : 0));
		dest.writeByte((byte) (registered ? 1 : 0));
		dest.writeByte((byte) (autoAnswer ? 1 : 0));
		dest.writeString(ringtone);
		dest.writeByte((byte) (callForwardEnabled ? 1 : 0));
	}

	/**
	 * Android requires this public static CREATOR field to rebuild an Account from a Parcel.
	 */
	public static final Parcelable.Creator<Account> CREATOR = new AccountParcelCreator();

}
