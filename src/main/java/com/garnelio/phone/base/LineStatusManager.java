/*
 * Keeps one CallInfo per phone line in an array of lineCount entries, built once by the lazily
 * created singleton. Building it also registers a CallEventListener, so native "call" events flow
 * into updateLineState. That method stores the new integer state and adjusts number, name, flags
 * and conference seat according to the state and message partition. It saves call records through
 * LineStatusBinder, informs ConferenceManager and the optional LineStateListener, and wipes the
 * line with resetLine on states 0 and 7. Most other public methods scan the same array and
 * classify lines by their state values.
 */
package com.garnelio.phone.base;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.garnelio.account.AccountManager;
import com.garnelio.common.Logger;
import com.garnelio.connect.PhoneJNI;
import com.garnelio.phone.audio.CallEventSender;
import com.garnelio.phone.audio.LineStatusBinder;
import com.garnelio.phone.conference.ConferenceManager;
import com.garnelio.phone.conference.b.ConferenceMember;
import com.garnelio.phone.conference.ui.MemberItem;
import com.garnelio.phone.manager.CallState;

import java.util.ArrayList;
import java.util.List;

/**
 * 通道管理类<br/>
 * 用于保存所有通道的详细信息<br/>
 */
public class LineStatusManager {
    private final String tag = "LineStatusBase";
    /**
     * 线路数量
     */
    public static int lineCount = 6;

    public static int lineLimit = 5;

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static LineStatusManager instance = null;

    /**
     * 所有通话路数
     */
    private CallInfo[] lines;
    /**
     * 上一次通道全部都空闲的时间
     */
    private long lastCheckTime = -1;

    /**
     * 线路状态监听器
     */
    private LineStateListener statusListener = null;

    /**
     * The first call builds the manager, which registers the event listener with PhoneJNI, so line
     * events are only received once this has run.
     */
    public static LineStatusManager getInstance() {
        if (instance == null) {
            instance = new LineStatusManager();
        }
        return instance;
    }

    /**
     * lineCount is read here to size the array and again by every scan afterwards, so it must not
     * grow once the manager exists.
     */
    private LineStatusManager() {
        lines = new CallInfo[lineCount];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = new CallInfo();
            // Each line's code equals its array index. Code comparisons in findMatchingLines and
            // findOtherConnectedLine rely on this.
            lines[i].setCode(i);
        }
        // Registration comes after every slot is filled, so an early callback never finds a null
        // line.
        registerEventListener();
    }


    /**
     * 根据编码编号取出编码名称<br/>
     *
     * @param codeId 编码编号
     * @return 编码名称，无法识别时为空串
     */
    private String getCodecName(final String codeId) {
        // The empty string is what a caller receives when no name matches.
        String codecName = "";
        if ("0".equals(codeId)) {
            codecName = "PCMU";
        } else if ("1".equals(codeId)) {
            codecName = "PCMA";
        } else if ("2".equals(codeId)) {
            codecName = "G723";
        } else if ("3".equals(codeId)) {
            codecName = "G729";
        } else if ("4".equals(codeId)) {
            codecName = "G726_32";
        } else if ("5".equals(codeId)) {
            codecName = "GSM";
        } else if ("6".equals(codeId)) {
            codecName = "G722";
        } else if ("7".equals(codeId)) {
            codecName = "L16_256";
        } else if ("8".equals(codeId)) {
            codecName = "ILBC";
        } else if ("9".equals(codeId)) {
            codecName = "AMR";
        } else if ("10".equals(codeId)) {
            codecName = "SPEEX";
        } else if ("11".equals(codeId)) {
            codecName = "OPUS";
        } else {
            // An id outside 0 to 11 is read as a number and tested by bit. For example, "17" has
            // bit 0x10 set and gives H264, and "32" has bit 0x20 set and gives H263.
            try {
                int temp = Integer.parseInt(codeId);
                if ((temp & 0x10) != 0) {
                    codecName = "H264";
                } else if ((temp & 0x20) != 0) {
                    codecName = "H263";
                } else if ((temp & 0x30) != 0) {
                    codecName = "H263_PLUS";
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return codecName;
    }


    /**
     * 更新线路的状态信息
     *
     * @param state        线路事件状态
     * @param code         事件线路编号
     * @param account      账户ID
     * @param msgPartition 消息的范围
     * @param msgContain   具体包含的消息内容
     * @param callerName   主叫人名称
     * @return true updated
     */
    final boolean updateLineState(int state, int code, int account,
                                  int msgPartition, String msgContain, String callerName) {
        // Codes outside 0 to lineCount-1 return false before any array access, so no field changes
        // and no listener is told.
        if (code >= lineCount || code < 0) {
            return false;
        }

        // 先关闭该线路上原有的状态
        if (state == 2 && lines[code].state == 8) {
            // The recursive call with state 0 runs the whole end-of-line path first. That path
            // covers conference removal, the listener call with state 0 and resetLine, and only
            // then is the new state 2 applied to the wiped line.
            updateLineState(0, code, account, 0, "", "");
        }
        // kind keeps the previous state so case 3 can check where the line came from; it must be
        // set before state is overwritten.
        lines[code].kind = lines[code].state;
        lines[code].state = state;
        // mode holds the account id and level holds the message partition.
        lines[code].mode = account;
        lines[code].level = msgPartition;
        Logger.log(tag, "Line[" + code + "]===>>>state[" + state + "]");
        switch (state) {
            case 2:
                // Partition 255 leaves the number as it is. Otherwise a non-empty content becomes
                // the number, with "Anonymous" stored in lower case.
                if (msgPartition != 255) {
                    if (!msgContain.equals("")) {
                        if (msgContain.equals("Anonymous"))
                            lines[code].number = "anonymous";
                        else
                            lines[code].number = msgContain;
                    }
                }
                if (!callerName.equals("")) {
                    lines[code].displayName = callerName;
                    lines[code].name = callerName;
                }
                // The conference flag is set only when the partition is exactly 1.
                lines[code].conference = msgPartition == 1;
                lines[code].endTime = System.currentTimeMillis();
                // status is 1 here, 2 after case 3 and 0 after resetLine. saveCallRecord receives
                // whichever value is current.
                lines[code].status = 1;
                break;
            case 3:
                // 记录联系人号码
                String number = lines[code].number;
                // When the previous state was 3, only the part before '@' is compared. For
                // example, "1001@host" is compared as "1001", so content "1001" is not treated as
                // a new party.
                if (lines[code].kind == 3
                        && number.contains("@")) {
                    number = number.substring(0, number.indexOf("@"));
                }
                if (lines[code].kind == 4
                        || lines[code].kind == 3) {
                    // A record is saved only when the previous state was 3 or 4 and the event
                    // brings a different number. The line's timing then restarts and its number is
                    // replaced.
                    if (!msgContain.equals("") && !number.equals(msgContain)) {
                        // 保存本次通话记录
                        boolean isIncoming = lines[code].isOutgoing();
                        // For status 3, the conference flag is passed as the direction argument
                        // instead of the outgoing flag.
                        if (lines[code].getStatus() == 3) {
                            isIncoming = lines[code].isConference();
                        }
                        LineStatusBinder.getInstance().saveCallRecord(
                                state, lines[code].status, isIncoming,
                                lines[code].getMode(),
                                lines[code].getNameOrNumber(),
                                lines[code].getPreferredName(),
                                lines[code].getEndTime(),
                                lines[code].getElapsedSeconds(),
                                lines[code].isIncoming()
                        );
                        // Timing is restarted after the save so the next record measures from now.
                        lines[code].endTime = System.currentTimeMillis();
                        lines[code].startTime = 0;

                        // For a line with the missed flag set, replaceMember is handed a member
                        // for the new number and one for the old number, both under the line's
                        // account.
                        if (lines[code].isMissed()) {
                            ConferenceManager.getInstance().replaceMember(
                                    new ConferenceMember(msgContain, lines[code].mode),
                                    new ConferenceMember(lines[code].number, lines[code].mode)
                            );
                        }
                        // The full content is stored even when the comparison above used a number
                        // cut at '@'.
                        lines[code].number = msgContain;
                        lines[code].displayName = "";
                        if (!callerName.equals(""))
                            lines[code].displayName = callerName;
                    }
                }
                // Only partition 1 sets outgoing here; nothing but resetLine clears it.
                if (msgPartition == 1) {
                    lines[code].outgoing = true;
                }
                // participants counts case-3 events since the last reset or the last state 12,
                // which sets it back to 0.
                lines[code].participants++;
                // This runs for every previous state except 3, including 4. With 4, the block
                // above may already have switched the number, so the equals test holds and only
                // displayName can change.
                if (lines[code].kind != 3) {
                    if (!msgContain.equals("")) {
                        //联系人号码不同
                        if (!lines[code].number.equals(msgContain)) {
                            lines[code].number = msgContain;
                            lines[code].displayName = "";
                        }
                    }
                    if (!callerName.equals(""))
                        lines[code].displayName = callerName;
                }
                lines[code].endTime = System.currentTimeMillis();
                lines[code].status = 2;
                // memo holds the codec name from partition 251 and is cleared on each case-3
                // event.
                lines[code].memo = "";
                break;
            case 4:
                // Partition 254 does the same save-and-switch as case 3, but without the
                // previous-state check or the '@' cut, and it also sets name.
                if (msgPartition == 254) {
                    if (!msgContain.equals("") && !lines[code].number.equals(msgContain)) {
                        // 保存本次通话记录
                        boolean isIncoming = lines[code].isOutgoing();
                        if (lines[code].getStatus() == 3) {
                            isIncoming = lines[code].isConference();
                        }
                        LineStatusBinder.getInstance().saveCallRecord(
                                state, lines[code].status,
                                isIncoming,
                                lines[code].getMode(),
                                lines[code].getNameOrNumber(),
                                lines[code].getPreferredName(),
                                lines[code].getEndTime(),
                                lines[code].getElapsedSeconds(),
                                lines[code].isIncoming()
                        );
                        lines[code].endTime = System.currentTimeMillis();
                        lines[code].startTime = 0;

                        if (lines[code].isMissed()) {
                            ConferenceManager.getInstance().replaceMember(
                                    new ConferenceMember(msgContain, lines[code].mode),
                                    new ConferenceMember(lines[code].number, lines[code].mode)
                            );
                        }

                        lines[code].number = msgContain;
                        lines[code].displayName = "";
                    }
                    if (!callerName.equals("")) {
                        lines[code].displayName = callerName;
                        lines[code].name = callerName;
                    }
                } else if (msgPartition == 253) {
                    // The secure flag is true only for the exact content "s".
                    if (msgContain.equals("s")) {
                        lines[code].secure = true;
                    } else {
                        lines[code].secure = false;
                    }
                } else if (msgPartition == 251) {
                    // With partition 251 the content is a codec id. For example, "17" maps to
                    // H264, which sets both video and outgoing.
                    lines[code].memo = getCodecName(msgContain);
                    if ("H264".equals(lines[code].memo)
                            || "H263".equals(lines[code].memo)
                            || "H263_PLUS".equals(lines[code].memo)) {
                        lines[code].video = true;
                        lines[code].outgoing = true;
                    }
                } else {// message 为 "conference-uri" 时分配会议位置
                    // Any partition other than 251, 253, 254 or 255 clears video. Partition 255
                    // with other content changes nothing.
                    if (msgPartition == 255) {
                        if ("conference-uri".equals(msgContain)) {
                            // The first conference-uri marks the line as a conference member and
                            // gives it the lowest free seat from 1 to 5; a later one only assigns
                            // a seat if none is held yet. If all five are taken, the seat stays
                            // -1.
                            if (!lines[code].isMissed()) {
                                // markLineActive runs before the missed flag is set, so
                                // isAllLinesIdle does not yet count this line, which is in state
                                // 4.
                                markLineActive(code);
                                lines[code].setMissed(true);
                                // For example, with seats 1 and 3 held by other lines, this line
                                // takes seat 2.
                                for (int i = 1; i < 6; i++) {
                                    if (isLineIdUsed(i)) {
                                        continue;
                                    }
                                    lines[code].setSlot(i);
                                    break;
                                }
                            } else if (lines[code].getSlot() < 0) {
                                for (int i = 1; i < 6; i++) {
                                    if (isLineIdUsed(i)) {
                                        continue;
                                    }
                                    lines[code].setSlot(i);
                                    break;
                                }
                            }
                        }
                    } else {
                        lines[code].video = false;
                    }
                }
                lines[code].ifSessionInOrOut();
                break;
            case 5:
                // State 5 always clears the video flag.
                lines[code].video = false;
                lines[code].ifSessionInOrOut();
                break;
            case 7:
                lines[code].ifWinRememberSession();
                break;
            case 8:
                // State 8 clears the stored codec name.
                lines[code].memo = "";
                break;
            case 12:
                if (!msgContain.equals(""))
                    lines[code].number = msgContain;
                if (!callerName.equals(""))
                    lines[code].displayName = callerName;
                // State 12 may update number and display name, and zeroes the participant count.
                lines[code].participants = 0;
                break;
            default:
                break;
        }

        // This must run before resetLine below, because the seat is built from the line's name,
        // number, slot and other details, which resetLine wipes.
        if ((state == 0 || state == 7) && lines[code].isMissed()) {
            ConferenceManager.getInstance().removeMember(lines[code]);
            // The line is put back as a selected seat, keeping its slot index, if the conference
            // still has members or CallState.conferenceUpdated is set.
            if (!ConferenceManager.getInstance().isEmpty() || CallState.conferenceUpdated) {
                MemberItem member = new MemberItem();
                member.name = lines[code].getDisplayName();
                member.number = lines[code].getNumber();
                member.type = lines[code].getMode();
                member.member = new ConferenceMember(member.name, member.number, member.type);
                member.contactId = lines[code].getCreateTime();
                member.photoPath = lines[code].getLookupKey();
                member.index = lines[code].getSlot();
                member.selected = true;
                ConferenceManager.getInstance().putSeat(member);
            }
        }

        // For states 4 and 5 on a line with the missed flag set, the conference hold is released.
        if (lines[code].missed && (state == 4 || state == 5)) {
            ConferenceManager.getInstance().releaseHold();
        }

        // The listener is called after the fields are updated but before any reset. For states 0
        // and 7 it can still read the old line through getLine.
        if (statusListener != null) {
            statusListener.onLineStateChanged(state, code, account, msgPartition, msgContain, callerName);
        }

        // 一路通话结束后处理
        if (state == 0 || state == 7) {
            // resetLine comes last, after conference handling and the listener call.
            this.resetLine(code);
            this.hasAnyActiveLine();// 查找是否还存在已经使用的通道
        }
        // Returns true for every in-range code, even for state values without a case; those only
        // update kind, state, mode and level.
        return true;
    }

    private boolean resetLine(int code) {
        // An out-of-range code returns false and changes nothing.
        if (code >= lineCount || code < 0) {
            return false;
        }

        lines[code].recording = false;
        lines[code].outgoing = false;
        lines[code].conference = false;
        lines[code].video = false;
        lines[code].participants = 0;
        lines[code].muted = false;
        lines[code].onHold = false;
        lines[code].secure = false;
        lines[code].missed = false;
        lines[code].incoming = false;
        // Slot -1 frees the conference seat, so isLineIdUsed stops reporting it.
        lines[code].slot = -1;

        // status and state both return to 0. Scans treat state 0 as idle.
        lines[code].status = 0;// 设置默认空闲
        lines[code].endTime = 0;
        lines[code].state = 0;
        lines[code].mode = 0;
        lines[code].level = 0;
        lines[code].nickname = "";
        lines[code].name = "";
        lines[code].number = "";
        lines[code].displayName = "";
        lines[code].extra = "";
        lines[code].description = "";
        lines[code].startTime = 0;
        lines[code].ifWinRememberSession();
        lines[code].ended = false;
        lines[code].memo = "";
        lines[code].selected = false;
        lines[code].speaker = false;
        lines[code].lookupKey = null;
        // createTime -1 is the value later copied into a seat's contactId.
        lines[code].createTime = -1;
        lines[code].setAvatar((Bitmap) null);
        lines[code].setSubject(null);
        lines[code].dialable = false;
        return true;
    }

    /**
     * 检查会议位置编号是否已被某条线路占用
     *
     * @param id 会议位置编号
     * @return 已占用返回true
     */
    private boolean isLineIdUsed(int id) {
        // Scans every line, including the one being seated. Callers only ask about seats 1 to 5.
        for (int i = 0; i < lineCount; i++) {
            if (lines[i].getSlot() == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * 注册事件监听器
     */
    private void registerEventListener() {
        // The listener keeps a reference to this manager and calls updateLineState on it for each
        // accepted event.
        PhoneJNI.instance().addPhoneEventListenerUnBlock(new CallEventListener(this));
    }


    /**
     * 获取对比账号相同的电话线路，或者根据注册域名做比较，相同的域名也即相同的账户
     *
     * @param account 待比较的线路
     * @return 返回与待比较线路相同账户号的其他线路
     */
    public List<CallInfo> findMatchingLines(CallInfo account) {
        List<CallInfo> result = new ArrayList<CallInfo>();
        for (int i = 0; i < lineCount; i++) {
            // The argument's own line is skipped by matching its code against the index.
            if (account.getCode() == i) {
                continue;
            }
            // Only lines in state 4 or 5 without the missed flag can match.
            if (lines[i].state != 4
                    && lines[i].state != 5) {
                continue;
            }
            if (lines[i].missed) {
                continue;
            }
            // Lines on the same account match at once. Otherwise the SIP servers of both accounts
            // are compared after trimming, so a value with trailing spaces equals the same value
            // without them.
            if (account.getMode() == lines[i].getMode()) {
                result.add(lines[i]);
                continue;
            }
            String sipServer1 = AccountManager.getInstance().getAccountSipServer(account.getMode());
            String sipServer2 = AccountManager.getInstance().getAccountSipServer(lines[i].getMode());
            // A null or empty server on either side never matches.
            if (TextUtils.isEmpty(sipServer1) || TextUtils.isEmpty(sipServer2)) {
                continue;
            }
            sipServer1 = sipServer1.trim();
            sipServer2 = sipServer2.trim();
            if (sipServer1.equals(sipServer2)) {
                result.add(lines[i]);
            }
        }
        return result;
    }

    /**
     * 标记电话线路处于活跃状态
     *
     * @param code 待标记的线路代码
     */
    public void markLineActive(int code) {
        // lastCheckTime changes only when no line with the missed flag is in a state other than 0
        // or 7. Otherwise the earlier time is kept.
        if (this.isAllLinesIdle()) {//全部的线路都处于空闲的状态
            lastCheckTime = System.currentTimeMillis();
        }
        // There is no range check here, so code must be within 0 to lineCount-1. The line's muted
        // flag is set to whether any line with the missed flag is already muted.
        lines[code].muted = hasActiveTalkingLine();
    }


    /**
     * 设置线路状态监听器
     *
     * @param lsl listener
     */
    public void setStatusListener(LineStateListener lsl) {
        statusListener = lsl;
    }

    /**
     * 对符合条件的线路发送通知
     */
    public void notifyIncomingLines(boolean bCall) {
        // Event 2 is dispatched with the line code for each line in state 3 or 8. Lines with
        // speaker set are skipped unless bCall is true.
        for (int i = 0; i < lineCount; i++) {
            if (lines[i].state != 3 &&
                    lines[i].state != 8) {
                continue;
            }
            if (lines[i].speaker && !bCall) {
                continue;
            }
            CallEventSender.dispatch(2, lines[i].getCode());
        }
    }


    /**
     * 查找占用的线路<br/>
     *
     * @param exceptLine 需要排除的线路编号
     * @return 如果找到，返回被查找的线路的线路信息，否则返回null
     */
    public CallInfo findOtherActiveLine(int exceptLine) {
        // Returns the lowest-index line in state 3, 4, 5, 8 or 12 other than exceptLine. An
        // out-of-range exceptLine excludes nothing.
        for (int i = 0; i < lineCount; i++) {
            // 除自己占的线路外
            if (exceptLine == i) {
                continue;
            }
            // 查找是否有其他线路
            if ((lines[i].state == 4
                    || lines[i].state == 5
                    || lines[i].state == 12
                    || lines[i].state == 3
                    || lines[i].state == 8)) {
                return lines[i];
            }
        }
        return null;
    }

    public CallInfo findOtherConnectedLine(CallInfo call) {
        for (int i = 0; i < lineCount; i++) {
            // A null argument always returns null. Otherwise it returns the first line in state 2
            // whose code differs from the argument's.
            if (call != null) {
                if (lines[i].state == 2) {
                    if (lines[i].getCode() != call.getCode()) {
                        return lines[i];
                    }
                }
            }
        }
        return null;
    }

    /**
     * 是否有会议线路同时满足 isMuted 条件<br/>
     */
    public boolean hasActiveTalkingLine() {
        boolean result = false;
        for (int i = 0; i < lineCount; i++) {
            // Stops at the first line that has both the missed and muted flags.
            if (lines[i].isMissed() && lines[i].isMuted()) {
                result = true;
                break;
            }
        }
        return result;
    }


    /**
     * 获取某条线路通道的信息<br/>
     *
     * @param lineCode 需要操作的线路编号
     */
    public CallInfo getLine(int lineCode) {
        // Out-of-range codes give null. Otherwise it returns the array's own object, so callers
        // see later updates to it.
        if (lineCode >= lineCount || lineCode < 0) {
            return null;
        }
        return lines[lineCode];
    }


    /**
     * 会议线路是否全部空闲<br/>
     */
    public boolean isAllLinesIdle() {
        for (int i = 0; i < lineCount; i++) {
            // Lines without the missed flag are ignored. Six lines in state 4 with no missed flag
            // still return true.
            if (!lines[i].isMissed()
                    || lines[i].state == 0
                    || lines[i].state == 7) {
                continue;
            }
            return false;
        }
        return true;
    }


    /**
     * 返回空闲的线路数目<br/>
     */
    public int countIdleLines() {
        int count = 0;
        for (int i = 0; i < lineCount; i++) {
            // States 0 and 7 count as idle. For example, two lines in state 4 and four in state 0
            // give 4.
            if (lines[i].state == 0
                    || lines[i].state == 7) {
                count++;
            }
        }
        return (count);
    }

    /**
     * 正在通话且电话已经连接上了<br/>
     */
    public boolean hasCallAndConnected() {
        boolean hasCallLine = false;
        boolean hasTalkingLine = false;
        for (int i = 0; i < lineCount; i++) {
            if (lines[i].state == 4
                    || lines[i].state == 5
                    || lines[i].state == 12
                    || lines[i].state == 3
                    || lines[i].state == 8) {
                hasCallLine = true;
            }
            if (lines[i].state == 2) {
                hasTalkingLine = true;
            }
        }
        // True only when there is both a line in 3, 4, 5, 8 or 12 and a separate line in state 2.
        return hasCallLine & hasTalkingLine;
    }


    /**
     * 查找选择的线路<br/>
     *
     * @return 如果找到返回该路线路信息，否则为null
     */
    public CallInfo findSelectedActiveLine() {
        // Returns the first line with the missed flag set that is in state 3, 4, 5, 8 or 12.
        for (int i = 0; i < lineCount; i++) {
            if ((lines[i].state == 4
                    || lines[i].state == 5
                    || lines[i].state == 12
                    || lines[i].state == 3
                    || lines[i].state == 8) &&
                    lines[i].missed) {
                return lines[i];
            }
        }
        return null;
    }


    /**
     * 查找状态为4或5且非会议的线路<br/>
     *
     * @return 符合条件的线路信息列表
     */
    public List<CallInfo> getDialingLines() {
        // Builds a new list on each call, holding lines in state 4 or 5 without the missed flag.
        List<CallInfo> dialingLines = new ArrayList<CallInfo>();
        for (int i = 0; i < lineCount; i++) {
            if ((lines[i].state == 4
                    || lines[i].state == 5) &&
                    !lines[i].missed) {
                dialingLines.add(lines[i]);
            }
        }
        return dialingLines;
    }

    /**
     * 线路忙状态<br/>
     */
    public int countBusyLines() {
        // Counts states 2, 3, 4, 5, 8 and 12. States 6 and 9 are not counted here, although
        // hasOngoingCall counts them.
        int count = 0;
        for (int i = 0; i < lineCount; i++) {
            if (lines[i].state == 4
                    || lines[i].state == 5
                    || lines[i].state == 12
                    || lines[i].state == 3
                    || lines[i].state == 8
                    || lines[i].state == 2) {
                count++;
            }
        }
        return count;
    }

    /**
     * 查找任意一路繁忙线路，其实获取的是第一条繁忙线路！<br/>
     *
     * @return 如果找到返回该路的线路信息，否则为null
     */
    public CallInfo getFirstBusyLine() {
        // Uses the same state set as countBusyLines and returns the lowest-index match.
        for (int i = 0; i < lineCount; i++) {

            if (lines[i].state == 4
                    || lines[i].state == 5
                    || lines[i].state == 12
                    || lines[i].state == 3
                    || lines[i].state == 8
                    || lines[i].state == 2) {
                return lines[i];
            }

        }
        return null;
    }


    /**
     * 活动通话查询<br/>
     */
    public boolean hasOngoingCall() {
        for (int i = 0; i < lineCount; i++) {
            // Matches states 3, 4, 5, 6, 8, 9 and 12, but not state 2.
            if (lines[i].state == 4
                    || lines[i].state == 12
                    || lines[i].state == 3
                    || lines[i].state == 8
                    || lines[i].state == 5
                    || lines[i].state == 6
                    || lines[i].state == 9) {
                return true;
            }
        }
        return false;
    }


    /**
     * 通话是否存在<br/>
     *
     * @return 如果有就返回true，否则返回false
     */
    public boolean hasEstablishedCall() {
        for (int i = 0; i < lineCount; i++) {
            // The same set as hasOngoingCall without state 5.
            if (lines[i].state == 4
                    || lines[i].state == 12
                    || lines[i].state == 3
                    || lines[i].state == 8
                    || lines[i].state == 6
                    || lines[i].state == 9) {
                return true;
            }
        }
        return false;
    }


    /**
     * 查询所有线路,有一路线路在使用就返回true<br/>
     *
     * @return 查询到有的话返回true, 否则返回false
     */
    public boolean hasAnyActiveLine() {
        boolean active = false;
        for (int i = 0; i < lineCount; i++) {
            // Any state other than 0 and 7 counts as in use, including values no case handles,
            // such as 1.
            if (lines[i].state != 0
                    && lines[i].state != 7) {
                active = true;
                break;
            }
        }
        return active;
    }

    /**
     * 获取第一条状态为2的线路
     */
    public CallInfo getConnectedLine() {
        // Returns the lowest-index line in state 2, or null if there is none.
        for (int i = 0; i < lineCount; i++) {
            if (lines[i].state == 2) {
                return lines[i];
            }
        }
        return null;
    }

}
