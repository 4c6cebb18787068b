/*
 * Holds the mutable state of one call as public fields with accessors: flags for direction, media
 * and audio, timestamps, and the name and number strings shown for the caller. Timing uses
 * SystemClock.elapsedRealtime. ifSessionInOrOut stamps startTime once, and getElapsedSeconds and
 * getStatus read it, so the stamp must come before they can report a running call. The name
 * getters fall back to the number when the preferred text is empty.
 */
package com.garnelio.phone.base;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;

public class CallInfo {

    public boolean recording;
    public Bitmap avatar;
    public String lookupKey;
    public boolean outgoing;
    public boolean conference;
    public boolean video;
    public boolean muted;
    public boolean onHold;
    public boolean secure;
    public boolean missed;
    public boolean incoming;
    public boolean speaker;
    public boolean ended;
    public int participants;
    public int slot;
    public int state;
    public int kind;
    public int mode;
    public int level;
    public long createTime;
    public long startTime;
    public long endTime;
    public int retries;
    public String nickname;
    public String name;
    public String number;
    public String displayName;
    public String extra;
    public String description;
    public String subject;
    public String memo;
    public int status;
    public int code;
    public boolean pending;
    public boolean selected;
    public boolean dialable;

    /**
     * Sets defaults that callers test against: slot and code start at -1, counts and times at
     * zero, and most strings at empty. lookupKey, memo, avatar and createTime keep the Java
     * defaults of null or zero.
     */
    public CallInfo() {
        this.recording = false;
        this.outgoing = false;
        this.conference = false;
        this.video = false;
        this.muted = false;
        this.onHold = false;
        this.secure = false;
        this.missed = false;
        this.incoming = false;
        this.speaker = false;
        this.ended = false;
        this.participants = 0;
        this.slot = -1;
        this.state = 0;
        this.kind = 0;
        this.mode = 0;
        this.level = 0;
        this.startTime = 0L;
        this.endTime = 0L;
        this.retries = 0;
        this.nickname = "";
        this.name = "";
        this.number = "";
        this.displayName = "";
        this.extra = "";
        this.description = "";
        this.subject = "";
        this.status = 0;
        this.code = -1;
        this.pending = false;
        this.selected = false;
        this.dialable = false;
    }

    public void ifSessionInOrOut() {
        // Records startTime only on the first call and later calls keep that first stamp, so a
        // zero startTime means the session was never started.
        if (startTime == 0L)
            startTime = SystemClock.elapsedRealtime();
    }

    public void ifWinRememberSession() {
    }

    public void setMissed(boolean missed) {
        this.missed = missed;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public int getElapsedSeconds() {
        int seconds = 0;

        // Rounds to the nearest second, with exactly half a second rounding down: 1500 ms gives 1
        // and 1501 ms gives 2. A zero startTime, or a clock not yet past it, yields 0.
        if (startTime != 0) {
            long milliseconds = SystemClock.elapsedRealtime() - startTime;
            if (milliseconds > 0L) {
                seconds = (int) (milliseconds / 1000L);
                if ((int) (milliseconds % 1000L) > 500)
                    seconds++;
            }
        }

        return seconds;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getSlot() {
        return slot;
    }

    public void setSpeaker(boolean speaker) {
        this.speaker = speaker;
    }

    public void setIncoming(boolean incoming) {
        this.incoming = incoming;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isMissed() {
        return missed;
    }

    public long getEndTime() {
        return endTime;
    }

    public void select(boolean selected) {
        this.selected = true;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDialable(boolean dialable) {
        this.dialable = dialable;
    }

    public int getKind() {
        return kind;
    }

    public int getState() {
        return state;
    }

    public String getMemo() {
        // The constructor never sets memo, so a null memo is reported as empty.
        return memo == null ? "" : memo;
    }

    public String getDescription() {
        return description;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public int getLevel() {
        return level;
    }

    public String getLookupKey() {
        return lookupKey;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setAvatar(Bitmap avatar) {
        this.avatar = avatar;
    }

    public void setLookupKey(String lookupKey) {
        this.lookupKey = lookupKey;
    }

    public void setDisplayName(String displayName) {
        // Html.fromHtml drops markup and decodes entities, so "A &amp; B" is stored as "A & B".
        this.displayName = Html.fromHtml(displayName).toString();
    }

    public String getDisplayName() {
        // TextUtils.isEmpty treats null and "" alike, so either one makes the number stand in for
        // the display name.
        return !TextUtils.isEmpty(displayName) ? displayName : number;
    }

    public boolean isConnected() {
        return state == 2;
    }

    public boolean isOutgoing() {
        return outgoing;
    }

    public int getMode() {
        return mode;
    }

    public boolean isMuted() {
        return muted;
    }

    public int getCode() {
        return code;
    }

    public String getNameOrNumber() {
        return !TextUtils.isEmpty(name) ? name : getNumber();
    }

    public boolean isVideo() {
        return video;
    }

    public String getPreferredName() {
        // Only an exactly empty nickname falls back to the number, unlike the TextUtils checks in
        // the other name getters.
        return !"".equals(nickname) ? nickname : getNumber();
    }

    public int getStatus() {
        // Reading this has a side effect: a status of 1 with no recorded startTime is overwritten
        // with 3, and it stays 3 even if startTime is set later.
        if (status == 1 && startTime == 0)
            status = 3;

        return status;
    }

    public String getNumber() {
        return number;
    }

    public boolean isDialable() {
        return dialable;
    }

    public Bitmap getAvatar() {
        return avatar;
    }

    public boolean isConference() {
        return conference;
    }

    public boolean isIncoming() {
        return incoming;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean isMultiParty() {
        return participants > 1;
    }

    public boolean isActive() {
        // Both 0, the constructor's default state, and 7 count as inactive, and every other state
        // value is active.
        return state != 7 && state != 0;
    }

    public long getCreateTime() {
        return createTime;
    }
}
