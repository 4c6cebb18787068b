/*
 * Maps numeric BLF statuses to states that each carry a priority. When several call ids feed one
 * key, getHighestStatus picks the state with the highest priority for display.
 */
package com.garnelio.blf.status;

import android.content.Context;

import com.garnelio.blf.BLFManager;

import java.util.List;

/**
 * 定义BLF状态
 * 当某个key对应了多个分机发生变化时，选择优先级高的显示
 */
public enum BlfState {
    // 优先级 xml对应值
    OFFLINE(0, 0),// 离线
    /**
     * ONLINE_BUSY and ONLINE_RINGING_INCOMING share priority 4, so neither outranks the other in
     * getHighestStatus.
     */
    ONLINE_BUSY(4, 1),// 在线，通话中
    ONLINE_IDLE(1, 2),// 在线，空闲
    ONLINE_RINGING_OUTGOING(2, 3),// 在线，呼出响铃
    ONLINE_RINGING_INCOMING(4, 4);// 在线，来电响铃

    private int priority;// 优先级
    private int value;// 状态数值

    BlfState(int priority, int value) {
        this.priority = priority;
        this.value = value;
    }


    public int getPriority() {
        return this.priority;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * 解析状态
     *
     * @param status 状态数字
     * @return BlfState
     */
    public static BlfState fromValue(int status) {
        BlfState blfState;
        // Each value from 0 to 4 maps to the constant whose value field is the same number;
        // anything else, such as 7 or -1, falls back to OFFLINE.
        switch (status) {
            case 0:
                blfState = OFFLINE;
                break;
            case 1:
                blfState = ONLINE_BUSY;
                break;
            case 2:
                blfState = ONLINE_IDLE;
                break;
            case 3:
                blfState = ONLINE_RINGING_OUTGOING;
                break;
            case 4:
                blfState = ONLINE_RINGING_INCOMING;
                break;
            default:
                blfState = OFFLINE;
                break;
        }
        return blfState;
    }


    /**
     * 获取最高的状态
     *
     * @param context Context
     * @param callIds 关联的呼叫id
     * @return 状态
     */
    public static BlfState getHighestStatus(Context context, List<String> callIds) {
        BlfState highStatus = OFFLINE;
        if (callIds != null) {
            for (String callid : callIds) {
                BlfState value = BLFManager.getInstance(context).getBlfStatus(callid);
                // Because the comparison is strictly greater-than, ties keep the earlier state:
                // ids reporting ONLINE_BUSY and then ONLINE_RINGING_INCOMING leave ONLINE_BUSY. A
                // null or empty list gives OFFLINE.
                if (value.getPriority() > highStatus.getPriority()) {
                    highStatus = value;
                }
            }
        }
        return highStatus;
    }

}
