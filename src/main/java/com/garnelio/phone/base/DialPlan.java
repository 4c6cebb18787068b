/*
 * Checks the digits typed on one of six account lines against a per-account dial rule held in a
 * native engine from the dial_plan library. dialPlanCheck first calls loadEngines, which pushes
 * the account's rule text and enable flag into the engine only when mDialRuleChange marks that
 * account as stale, and onDialRuleChange sets that mark again. The engine's result key is mapped
 * to a DialPlanStateValue state. On a success or enter-more result, the dialed string is rewritten
 * through addPrefix with the line's number from PhoneSettings.
 */
package com.garnelio.phone.base;

import android.text.TextUtils;

import com.garnelio.account.Account;
import com.garnelio.account.AccountManager;
import com.garnelio.common.Logger;
import com.garnelio.settings.PhoneSettings;

public class DialPlan
{

    private final String TAG = "CallLog";

    private static final String STAR_CODE = "*01*02*16*17*18*19*67*82*83*84*30*31*70*71*72*73*74*90*91*92*93*47";

    private static DialPlan mInstance = null;

    /**
     * Holds one stale flag for each account index from 0 to 5. All start true, so the first
     * loadEngines call for each account loads its rule.
     */
    private boolean[] mDialRuleChange = new boolean[] { true, true, true, true, true, true };

    private DialPlan()
    {
    }

    /**
     * Builds the final dial string from the engine's replacement (target) and the raw input
     * (numberCache). Type 0 keeps the text as it is, type 1 splices the line's number after the
     * first three characters, and any other type puts the line's number in front. For example,
     * with type -1, an empty target and the input "5551234", the result is the line's number
     * followed by "5551234", trimmed.
     */
    private String addPrefix(String target, String numberCache, int lineNumbers, boolean blocked)
    {

        String result = "";
        String tempUp = "";
        String tempDown = "";
        int type = starCodeType(numberCache);

        // The split is made only for types 0 and 1. Otherwise tempUp and tempDown stay empty, so
        // the blocked branch below adds nothing before the line's number.
        if (type == 0 || type == 1)
        {

            String[] nums = getNormalNumber(numberCache);
            tempUp = nums[0];
            tempDown = nums[1];

        }

        if (target.equals(""))
        {

            result = numberCache;

            switch (type)
            {

            case 0:

                break;

            case 1:

                result = tempUp + PhoneSettings.getInstance().getNumber(lineNumbers) + tempDown;

                break;

            default:

                result = PhoneSettings.getInstance().getNumber(lineNumbers) + numberCache;

                break;

            }

        }
        else
        {

            type = starCodeType(target);

            switch (type)
            {

            case 0:

                result = target;

                break;

            case 1:

                result = tempUp + PhoneSettings.getInstance().getNumber(lineNumbers) + target;

                break;

            default:

                if (blocked)
                {

                    result = tempUp + PhoneSettings.getInstance().getNumber(lineNumbers) + target;

                }
                else
                {

                    result = PhoneSettings.getInstance().getNumber(lineNumbers) + target;

                }

                break;

            }

        }

        return result.trim();

    }

    private native Object dialPlanEngine(int jniIndex, String jniStr, int length, boolean bIsJniStar);

    private int starCodeType(String str)
    {
        // star codes are not classified; every number is handled as a plain one
        int rulePos = -1;
        return rulePos;
    }

    public DialPlanStateValue dialPlanCheck(int sipLine, String dtmf, int dtmfLen, boolean bIsStar)
    {
        DialPlanStateValue dpsv = null;
        Logger.i("usePound:" + bIsStar);
        Logger.i("number:" + dtmf);

        // The engine is consulted only when the line's caller-ID-blocked setting is on and digits
        // were entered. Otherwise the digits come back unchanged as ENTER_MORE_MATCH.
        if (PhoneSettings.getInstance().getCallerIdBlocked(sipLine) && !TextUtils.isEmpty(dtmf))
        {

            loadEngines(sipLine);
            boolean mIsPound = false;
            int type = starCodeType(dtmf);

            // A type 1 code of exactly four characters ending in # goes to the engine whole. A
            // longer type 1 code sends only the part after its first three characters, and it sets
            // mIsPound for addPrefix.
            if (type == 1 && dtmfLen == 4 && dtmf.endsWith("#"))
            {

                dpsv = (DialPlanStateValue)dialPlanEngine(sipLine, dtmf, dtmfLen, bIsStar);

            }
            else if (type == 1)
            {

                String[] nums = getNormalNumber(dtmf);
                mIsPound = true;
                dpsv = (DialPlanStateValue)dialPlanEngine(sipLine, nums[1], nums[1].length(), bIsStar);

            }
            else
            {

                dpsv = (DialPlanStateValue)dialPlanEngine(sipLine, dtmf, dtmfLen, bIsStar);

            }

            if (dpsv == null)
            {

                dpsv = null;

            }
            else
            {

                Logger
                        .i(this.TAG, "DialPlan  dtmf->" + dtmf + "--len->" + dtmfLen + "--state->" + dpsv.mKey + "---replace->" + dpsv.mDtmfReplaced);

                // Bits 0x10 or 0x02 also require bit 0x08, or the result is MATCH_ERROR. After
                // that, 0x01 means success, 0x04 means enter more, and anything else is partial.
                // For example, 0x0B gives success, 0x0A gives partial, 0x02 gives an error, and
                // 0x05 gives success. Partial and error results keep the engine's string
                // unprefixed.
                if ((dpsv.mKey & 0x10) == 0x10 || (dpsv.mKey & 0x02) == 0x02)
                {

                    if ((dpsv.mKey & 0x08) == 0x08)
                    {

                        if ((dpsv.mKey & 0x01) == 0x01)
                        {

                            dpsv.mState = DialPlanStateValue.STATE_DP_PM_SUCCESS_MATCH;

                            dpsv.mDtmfReplaced = addPrefix(dpsv.mDtmfReplaced, dtmf, sipLine, mIsPound);

                        }
                        else if ((dpsv.mKey & 0x04) == 0x04)
                        {

                            dpsv.mState = DialPlanStateValue.STATE_DP_ENTER_MORE_MATCH;

                            dpsv.mDtmfReplaced = addPrefix(dpsv.mDtmfReplaced, dtmf, sipLine, mIsPound);

                        }
                        else
                        {

                            dpsv.mState = DialPlanStateValue.STATE_DP_PARTIAL_MATCH;

                        }

                    }
                    else
                    {

                        dpsv.mState = DialPlanStateValue.STATE_DP_MATCH_ERROR;

                    }

                }
                else
                {

                    if ((dpsv.mKey & 0x01) == 0x01)
                    {

                        dpsv.mState = DialPlanStateValue.STATE_DP_PM_SUCCESS_MATCH;

                        dpsv.mDtmfReplaced = addPrefix(dpsv.mDtmfReplaced, dtmf, sipLine, mIsPound);

                    }
                    else if ((dpsv.mKey & 0x04) == 0x04)
                    {

                        dpsv.mState = DialPlanStateValue.STATE_DP_ENTER_MORE_MATCH;

                        dpsv.mDtmfReplaced = addPrefix(dpsv.mDtmfReplaced, dtmf, sipLine, mIsPound);

                    }
                    else
                    {

                        dpsv.mState = DialPlanStateValue.STATE_DP_PARTIAL_MATCH;

                    }

                }

            }

        }
        else
        {

            dpsv = new DialPlanStateValue(DialPlanStateValue.STATE_DP_ENTER_MORE_MATCH);
            dpsv.mDtmfReplaced = dtmf;

        }

        return dpsv;

    }

    /**
     * With caller ID blocked on the line, this keeps only digits, *, #, +, A to D in either case,
     * the dot and the colon, so "(555) 12-34#" becomes "5551234#". A null number gives "", and
     * other lines get an equal copy.
     */
    public String handleEnterNumber(int index, String number)
    {

        String numPeels;

        if (number == null)
        {

            numPeels = "";

        }
        else if (PhoneSettings.getInstance().getCallerIdBlocked(index))
        {

            char[] numArr = new char[number.length()];
            int numLen = 0;
            int i = 0;
            char c = 0;
            int len = number.length();

            while (i < len)
            {

                c = number.charAt(i);

                if ((c >= '0' && c <= '9') || (c == '*') || (c == '#') || (c == '+') || (c >= 'A' && c <= 'D') || (c >= 'a' && c <= 'd') || (c == '.') || (c == ':'))
                {

                    numArr[numLen++] = c;

                }

                i++;

            }

            numPeels = new String(numArr, 0, numLen);

        }
        else
        {

            numPeels = new String(number);

        }

        return numPeels;

    }

    private String[] getNormalNumber(String input_num)
    {

        // Splits off the first three characters, so "*671234" gives {"*67", "1234"}. Input of
        // three characters or fewer comes back whole, with an empty second part.
        String[] nums = new String[] { input_num, "" };

        if (input_num.length() > 3)
        {

            nums[0] = input_num.substring(0, 3);
            nums[1] = input_num.substring(3);

        }

        return nums;

    }

    private native int loadEnginesNative(int index, boolean dial_plan_enable, String dial_plan_file);

    public static DialPlan instance()
    {
        // On first creation, any of the six accounts with an empty dial plan has that plan reset
        // in PhoneSettings.
        if (mInstance == null)
        {

            mInstance = new DialPlan();
            for (int i = 0; i < 6; ++i)
            {


                if(TextUtils.isEmpty(PhoneSettings.getInstance().getDialPlan(i)))
                {
                    PhoneSettings.getInstance().resetDialPlan(i);
                }
            }

        }
        return mInstance;

    }

    public int loadEngines(int accountNumber)
    {
        if (accountNumber < 0 || accountNumber >= 6 || !mDialRuleChange[accountNumber])
        {

            return -1;

        }

        // The flag is cleared before the account check, so an unconfigured account is not retried
        // until onDialRuleChange marks it again.
        mDialRuleChange[accountNumber] = false;

        Account account = AccountManager.getInstance().getAccount(accountNumber);

        if (account == null || !account.isConfigured())
        {

            return -1;

        }

        // Returns 1 when the native engine accepts the rule. On any other result, a default
        // pattern replaces the stored rule and 0 is returned. A result of -1 means a bad index, no
        // pending change, or no configured account.
        if (loadEnginesNative(accountNumber, PhoneSettings.getInstance().getRuleEnabled(accountNumber), PhoneSettings.getInstance().getDialPlan(accountNumber)) != 1)
        {

            PhoneSettings.getInstance().setDialPlan(accountNumber, "{ x+ | \\+x+ | *x+ | *xx*x+ }");

        }
        else
        {

            return 1;

        }

        return 0;

    }

    public void onDialRuleChange(int accountNumber)
    {

        if (accountNumber >= 0 && accountNumber < 6)
        {

            mDialRuleChange[accountNumber] = true;

        }

    }

    static
    {
        // Loads the native library when the class is initialised, so it is in place before any
        // native method here runs.
        System.loadLibrary("dial_plan");
    }
}
