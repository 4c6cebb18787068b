/*
 * Carries the result of one dial-plan check. The two-argument constructor sets the raw key and the
 * replacement string. The one-argument constructor sets only the state, and DialPlan derives
 * mState from the bits of mKey.
 */
package com.garnelio.phone.base;

public class DialPlanStateValue {
    public int mKey;           //jni正常调用时的处理状态
    public static final int STATE_DP_ENTER_MORE_MATCH    = 1;  //  继续输入更多
    public static final int STATE_DP_PARTIAL_MATCH       = 0;  // 必配匹配，继续输入
    public static final int STATE_DP_PM_SUCCESS_MATCH    = 2;  // 成功匹配，需要符合条件
    public static final int STATE_DP_MATCH_ERROR         = -1; // 匹配错误

    public String mDtmfReplaced;//每个号码的最后dtmf
    public int mState;          //jni正常调用时的处理状态

    public DialPlanStateValue(int _key, String _replaced) {
        mKey = _key;
        mDtmfReplaced = _replaced;
    }

    public DialPlanStateValue(int state) {
        mState = state;
    }
}
