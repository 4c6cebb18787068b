/*
 * Maps six SIP account slots, numbered 0 to 5, onto NVRAM keys read and written through NvramJNI,
 * and builds Account objects from them. Each slot has an eleven-key group in accountGroups, plus
 * per-setting key arrays indexed by slot. loadAccount reads the group, appends a few extra values
 * and the slot index, and hands the array to createAccount, which turns "1" strings into flags;
 * the list getters then filter those accounts. saveAccount, setAccountFlag, removeAccount and
 * updateAccount write keys and then call nvramCommit, while the single-key setters and
 * resetAccountSettings only write and leave committing to the caller.
 */
package com.garnelio.account;

import android.content.Context;
import android.text.TextUtils;

import com.garnelio.common.PrefsHelper;
import com.garnelio.connect.NvramJNI;
import com.garnelio.settings.CallForward;
import com.garnelio.settings.AudioCodecSettings;
import com.garnelio.settings.PhoneSettings;

import java.util.ArrayList;
import java.util.List;

public class AccountConstants {

    /**
     * Every key array in this class has six entries, one per slot; entry i here equals
     * accountGroups[i][0], the key that createAccount reads as the SCA flag.
     */
    public static final String[] accountKeys = {
            "271", "401", "501", "601", "1701", "1801"
    };

    // when set to "1", the display name is replaced by userIdOverrides
    public static final String[] overrideEnabledKeys = {
            "2341", "2441", "2541", "2641", "2741", "2841"
    };

    /**
     * loadAccount passes this value through as the ringtone, setAccountNumber writes it, and
     * resetAccountSettings clears it to "".
     */
    public static final String[] ringtoneKeys = {
            "104", "423", "523", "623", "1723", "1823"
    };

    /**
     * loadAccount places this value at objArr[11], and createAccount sets the barge-in flag only
     * when it is exactly "Registered".
     */
    public static final String[] outboundKeys = {
            ":4921", ":4922", ":4923", ":4924", ":4925", ":4926"
    };

    public static final String[] dialingPrefixKeys = {
            "66", "419", "519", "619", "1719", "1819"
    };

    public static final String[] agentKeys = {
            "72", "492", "592", "692", "1792", "1892"
    };

    public static final String[] dialplanKeys = {
            "290", "459", "559", "659", "1759", "1859"
    };

    // "#" sends the number ("dial key"); "1" on
    public static final String[] dialKeyKeys = {
            "dial_key_0", "dial_key_1", "dial_key_2", "dial_key_3", "dial_key_4", "dial_key_5"
    };

    // typed numbers go through the dial plan rule; "1" on
    public static final String[] dialPlanEnableKeys = {
            "dial_plan_enable_0", "dial_plan_enable_1", "dial_plan_enable_2", "dial_plan_enable_3",
            "dial_plan_enable_4", "dial_plan_enable_5"
    };

    /**
     * resetAccountSettings writes 5060 + 2*i here, so slot 0 gets 5060, slot 3 gets 5066 and slot
     * 5 gets 5070.
     */
    public static final String[] sipPortKeys = {
            "40", "413", "513", "613", "1713", "1813"
    };

    public static final String[] transportKeys = {
            "130", "448", "548", "648", "1748", "1848"
    };

    public static final String[] encryptionKeys = {
            "183", "443", "543", "643", "1743", "1843"
    };

    public static final String[] dtmfAudioKeys = {
            "2301", "2401", "2501", "2601", "2701", "2801"
    };

    public static final String[] dtmfRfc2833Keys = {
            "2302", "2402", "2502", "2602", "2702", "2802"
    };

    public static final String[] dtmfSipInfoKeys = {
            "2303", "2403", "2503", "2603", "2703", "2803"
    };

    // first key of a block of consecutive numeric keys
    public static final String[] audioKeys = {
            "57", "451", "551", "651", "1751", "1851"
    };

    /**
     * setAccountDisplay writes this key, and resetAccountSettings clears it to "".
     */
    public static final String[] secOutboundProxyKeys = {
            "48", "403", "503", "603", "1703", "1803"
    };

    /**
     * setAccountField writes this key; it is a different key from group key 3, which saveAccount
     * fills from getOutboundProxy.
     */
    public static final String[] outboundProxyKeys = {
            "2333", "2433", "2533", "2633", "2733", "2833"
    };

    public static final String[] NAT_TRAVERSAL = {
            "52", "414", "514", "614", "1714", "1814"
    };

    public static final String[] dnsModeKeys = {
            "103", "408", "508", "608", "1708", "1808"
    };

    public static final String[] unregisterKeys = {
            "81", "411", "511", "611", "1711", "1811"
    };

    public static final String[] proxyRequireKeys = {
            "197", "418", "518", "618", "1718", "1818"
    };

    public static final String[] autoAnswerKeys = {
            "90", "425", "525", "625", "1725", "1825"
    };

    public static final String[] registerExpirationKeys = {
            "32", "412", "512", "612", "1712", "1812"
    };

    public static final String[] sessionExpirationKeys = {
            "260", "434", "534", "634", "1734", "1834"
    };

    public static final String[] minSeKeys = {
            "261", "427", "527", "627", "1727", "1827"
    };

    public static final String[] uacSpecifyKeys = {
            "265", "431", "531", "631", "1731", "1831"
    };

    public static final String[] callerRequestTimerKeys = {
            "262", "428", "528", "628", "1728", "1828"
    };

    public static final String[] calleeRequestTimerKeys = {
            "263", "429", "529", "629", "1729", "1829"
    };

    public static final String[] forceTimerKeys = {
            "264", "430", "530", "630", "1730", "1830"
    };

    public static final String[] uasSpecifyKeys = {
            "266", "432", "532", "632", "1732", "1832"
    };

    public static final String[] forceInviteKeys = {
            "267", "433", "533", "633", "1733", "1833"
    };

    public static final String[] srtpLifeTimeKeys = {
            "2363", "2463", "2563", "2663", "2763", "2863"
    };

    public static final String[] sipOnlyAcceptKnownServerKeys = {
            "2347", "2447", "2547", "2647", "2747", "2847"
    };

    /**
     * Number of consecutive keys from audioKeys[i] that resetAccountSettings writes. 7 covers
     * the start key plus six more.
     */
    private int settingCount = 7; // We have 7 subgroup settings

    /**
     * Expects the layout loadAccount builds: 0..10 the group values, 11 the outboundKeys value, 12
     * the slot index as an Integer, 13 the ringtone and 14 the display flag. Any flag string other
     * than exactly "1", null included, gives false, so "true" or " 1" read as off.
     */
    private Account createAccount(Object[] objArr) {
        Account a1 = new Account();
        String s1 = (String) objArr[0];
        if ((s1 == null) || (!s1.equals("1"))) {
            a1.setScaEnabled(false);
        } else {
            a1.setScaEnabled(true);
        }

        a1.setName((String) objArr[1]);
        a1.setSipServer((String) objArr[2]);
        a1.setOutboundProxy((String) objArr[3]);
        a1.setUserId((String) objArr[4]);
        a1.setAuthId((String) objArr[5]);
        a1.setAuthPassword((String) objArr[6]);
        a1.setVoiceMailUserId((String) objArr[7]);
        a1.setDisplayName((String) objArr[8]);
        // The configured flag is true only when both objArr[2] and objArr[4] are non-empty.
        if(TextUtils.isEmpty((String) objArr[2]) || TextUtils.isEmpty((String) objArr[4])){
            a1.setConfigured(false);
        } else {
            a1.setConfigured(true);
        }

        // Entries 9 and 10 are the last two group keys, which saveAccount writes from isRegistered
        // and isAutoAnswer, so saved flags read back unchanged.
        s1 = (String) objArr[9];
        if ((s1 == null) || (!s1.equals("1"))) {
            a1.setRegistered(false);
        } else {
            a1.setRegistered(true);
        }
        s1 = (String) objArr[10];
        if ((s1 == null) || (!s1.equals("1"))) {
            a1.setAutoAnswer(false);
        } else {
            a1.setAutoAnswer(true);
        }
        //registered
        s1 = (String) objArr[11];
        // Compares against the word "Registered", not "1", so a stored "1" here leaves barge-in
        // off.
        if ((s1 == null) || (!s1.equals("Registered"))) {
            a1.setBargeinEnabled(false);
        } else {
            a1.setBargeinEnabled(true);
        }
        //account index
        a1.setAccountId(((Integer) objArr[12]).intValue());
        a1.setRingtone((String) objArr[13]);
        // objArr[14] comes from getDisplayFlag, which only returns "1" or "0".
        s1 = (String) objArr[14];
        if ((s1 == null) || (!s1.equals("1"))) {
            a1.setCallForwardEnabled(false);
        } else {
            a1.setCallForwardEnabled(true);
        }
        return a1;
    }

    /**
     * Matches createAccount's parsing: true becomes "1" and false becomes "0", so a flag saved
     * this way reads back as the same boolean.
     */
    private String toFlag(boolean flag) {
        return flag ? "1" : "0";
    }

    // Converts a List of Accounts to an array of Account[]
    private Account[] toArray(List<Account> list) {
        Account accounts[] = new Account[list.size()];
        accounts = list.toArray(accounts);
        return accounts;
    }

    //Private method used to load Account
    private Account loadAccount(int i) {
        // Out-of-range slots return null, which every list getter skips.
        if ((i >= 6) || (i < 0)) return null;
        // Only indices 0..14 are filled below; the remaining entries stay null.
        Object[] objArr = new Object[29];
        String[] strArr = accountGroups[i];
        // Every group has eleven keys, so length is 11 and the extra values land at 11..14, where
        // createAccount expects them.
        int length = strArr.length;
        for (int i2 = 0; i2 < strArr.length; i2++) {
            String str = NvramJNI.nvramGet(strArr[i2]);
            // Missing keys become "", so the group fields are never null and the empty checks in
            // createAccount see "" instead.
            if (str == null) str = "";
            objArr[i2] = str;
        }
        // The name entry objArr[1] is replaced only when the override key reads "1",
        // userIdOverrides[i] is neither null nor the literal "", and overrideFlags[i] is non-zero.
        if ("1".equals(NvramJNI.nvramGet(overrideEnabledKeys[i]))) {
            if ((userIdOverrides[i] != null) && userIdOverrides[i] != "" && (overrideFlags[i] != 0))
                objArr[1] = userIdOverrides[i];
        }
        // Unlike the group values, these reads are not mapped from null to "": createAccount
        // treats a null at 11 as false, and a null at 13 is passed on as the ringtone.
        objArr[length] = NvramJNI.nvramGet(outboundKeys[i]);
        // Autoboxed to Integer, and createAccount casts it back to set the account id.
        objArr[length + 1] = i;
        objArr[length + 2] = NvramJNI.nvramGet(ringtoneKeys[i]);
        objArr[length + 3] = getDisplayFlag(i);
        return createAccount(objArr);
    }

    /**
     * Reads the key "display_" + i; any non-empty value, even "0", yields "1". For example, slot 2
     * with display_2 = "0" returns "1", which turns on call forwarding in createAccount.
     */
    private String getDisplayFlag(int i) {
        String str = "display_" + i;
        String nvramGet = NvramJNI.nvramGet(str);
        if (nvramGet == null || nvramGet.isEmpty()) return "0";
        return "1";
    }

    /**
     * Reads NVRAM afresh on every call; no Account is cached.
     */
    public Account getAccount(int i) {
        return loadAccount(i);
    }

    /**
     * Reads the key at index i of any key array here; for example, getItem(sipPortKeys, 1) reads
     * key "413". There is no range check.
     */
    public String getItem(String[] strArr, int i) {
        return NvramJNI.nvramGet(strArr[i]);
    }

    //Saves account setting
    public void saveAccount(int i, Account account) {
        // Writes only the eleven group keys; the ringtone, outbound, display and per-setting keys
        // keep their values.
        if ((i < 0) || (i > 5)) return;
        String[] strArr = accountGroups[i];
        NvramJNI.nvramSet(strArr[0], toFlag(account.isScaEnabled()));
        NvramJNI.nvramSet(strArr[1], account.getName());
        NvramJNI.nvramSet(strArr[2], account.getSipServer());
        NvramJNI.nvramSet(strArr[3], account.getOutboundProxy());
        NvramJNI.nvramSet(strArr[4], account.getUserId());
        NvramJNI.nvramSet(strArr[5], account.getAuthId());
        NvramJNI.nvramSet(strArr[6], account.getAuthPassword());
        NvramJNI.nvramSet(strArr[7], account.getVoiceMailUserId());
        NvramJNI.nvramSet(strArr[8], account.getDisplayName());
        NvramJNI.nvramSet(strArr[9], toFlag(account.isRegistered()));
        NvramJNI.nvramSet(strArr[10], toFlag(account.isAutoAnswer()));

		/*recalculate flag just in case*/
        if(TextUtils.isEmpty(account.getUserId()) || TextUtils.isEmpty(account.getSipServer())){
            account.setConfigured(false);
        } else {
            account.setConfigured(true);
        }

        // The configured flag is set only on the passed object and no key stores it; loadAccount
        // derives it again from group keys 2 and 4.
        NvramJNI.nvramCommit();
        return;
    }

    /**
     * There is no range check or commit; i must be 0..5, or the array access throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setAccountNumber(int i, String s1) {
        NvramJNI.nvramSet(ringtoneKeys[i], s1);
    }

    /**
     * Writes group key 0, the key createAccount reads as the SCA flag, and commits at once.
     */
    public void setAccountFlag(int i, boolean flag) {
        if ((i < 0) || (i > 5)) return;
        String s1 = accountGroups[i][0];
        String s2 = toFlag(flag);
        NvramJNI.nvramSet(s1, s2);
        NvramJNI.nvramCommit();
    }

    /**
     * The single commit at the end also covers the nvramSet calls that resetAccountSettings makes
     * directly.
     */
    public void removeAccount(Context context, int i) {
        if ((i < 0) || (i > 5)) return;
        String[] strArr = accountGroups[i];
        // Afterwards the slot reads back with every flag false and configured false, because group
        // keys 2 and 4 are empty.
        NvramJNI.nvramSet(strArr[0], "0");
        NvramJNI.nvramSet(strArr[1], "");
        NvramJNI.nvramSet(strArr[2], "");
        NvramJNI.nvramSet(strArr[3], "");
        NvramJNI.nvramSet(strArr[4], "");
        NvramJNI.nvramSet(strArr[5], "");
        NvramJNI.nvramSet(strArr[6], "");
        NvramJNI.nvramSet(strArr[7], "");
        NvramJNI.nvramSet(strArr[8], "");
        NvramJNI.nvramSet(strArr[9], "0");
        NvramJNI.nvramSet(strArr[10], "0");
        resetAccountSettings(context, i);
        NvramJNI.nvramCommit();
    }

    /**
     * The group keys are cleared exactly as in resetAccount. Only the configured flag of the passed
     * account is touched, and it is set to false.
     */
    public void updateAccount(Context context, int i, Account account) {
        if ((i < 0) || (i > 5)) return;
        String[] strArr = accountGroups[i];
        NvramJNI.nvramSet(strArr[0], "0");
        NvramJNI.nvramSet(strArr[1], "");
        NvramJNI.nvramSet(strArr[2], "");
        NvramJNI.nvramSet(strArr[3], "");
        NvramJNI.nvramSet(strArr[4], "");
        NvramJNI.nvramSet(strArr[5], "");
        NvramJNI.nvramSet(strArr[6], "");
        NvramJNI.nvramSet(strArr[7], "");
        NvramJNI.nvramSet(strArr[8], "");
        NvramJNI.nvramSet(strArr[9], "0");
        NvramJNI.nvramSet(strArr[10], "0");
        resetAccountSettings(context, i);
        account.setConfigured(false);
        NvramJNI.nvramCommit();
    }

    /**
     * For i in 0..5 getAccount never returns null, so the result holds six accounts in slot order.
     */
    public Account[] getAccounts() {
        List<Account> list = new ArrayList<Account>();
        for (int i1 = 0; i1 < 6; i1++) {
            Account a1 = getAccount(i1);
            if (a1 != null) list.add(a1);
        }
        return toArray(list);
    }

    public Account getAccountAt(int i) {
        return getAccount(i);
    }

    /**
     * Writes outboundProxyKeys[i] without a range check or a commit.
     */
    public void setAccountField(int i, String s1) {
        NvramJNI.nvramSet(outboundProxyKeys[i], s1);
    }

    /**
     * This method has no range check and no commit of its own; removeAccount and updateAccount
     * check i first and commit after it returns.
     */
    public void resetAccountSettings(Context context, int i) {
        NvramJNI.nvramSet(ringtoneKeys[i], "");
        NvramJNI.nvramSet(dialingPrefixKeys[i], "");
        NvramJNI.nvramSet(sipPortKeys[i], String.valueOf((i * 2) + 5060));
        NvramJNI.nvramSet(transportKeys[i], "0");
        NvramJNI.nvramSet(secOutboundProxyKeys[i], "");
        NvramJNI.nvramSet(outboundProxyKeys[i], "");
        NvramJNI.nvramSet(NAT_TRAVERSAL[i], "2");
        NvramJNI.nvramSet(dnsModeKeys[i], "0");
        NvramJNI.nvramSet(proxyRequireKeys[i], "");
        NvramJNI.nvramSet(unregisterKeys[i], "2");
        // Resets registration expiry to "60", session expiry to "180" and the minimum session
        // expiry to "90".
        NvramJNI.nvramSet(registerExpirationKeys[i], "60");
        NvramJNI.nvramSet(srtpLifeTimeKeys[i], "1");
        NvramJNI.nvramSet(autoAnswerKeys[i], "0");
        NvramJNI.nvramSet(dtmfAudioKeys[i], "0");
        NvramJNI.nvramSet(dtmfRfc2833Keys[i], "1");
        NvramJNI.nvramSet(dtmfSipInfoKeys[i], "0");
        NvramJNI.nvramSet(sessionExpirationKeys[i], "180");
        NvramJNI.nvramSet(calleeRequestTimerKeys[i], "0");
        NvramJNI.nvramSet(callerRequestTimerKeys[i], "0");
        NvramJNI.nvramSet(uacSpecifyKeys[i], "0");
        NvramJNI.nvramSet(forceTimerKeys[i], "0");
        NvramJNI.nvramSet(minSeKeys[i], "90");
        NvramJNI.nvramSet(uasSpecifyKeys[i], "0");
        NvramJNI.nvramSet(forceInviteKeys[i], "1");
        NvramJNI.nvramSet(sipOnlyAcceptKnownServerKeys[i], "0");
        // Writes a run of settingCount keys starting at audioKeys[i]. Example for slot 1:
        // 451="0", 452="8", and 453..457 are cleared.
        int i2 = Integer.parseInt(audioKeys[i]);
        NvramJNI.nvramSet(String.valueOf(i2), "0");
        int i3 = i2 + 1;
        NvramJNI.nvramSet(String.valueOf(i3), "8");
        for (int i4 = 2; i4 < settingCount; i4++) {
            i3++;
            NvramJNI.nvramSet(String.valueOf(i3), "");
        }
        // Beyond NVRAM, this resets the codec, phone, call-forward and shared-preference state for
        // slot i, all keyed by the same index.
        AudioCodecSettings.initCodec(context, i);
        NvramJNI.nvramSet(encryptionKeys[i], "0");
        PhoneSettings.getInstance().setCallerIdBlocked(i, false);
        PhoneSettings.getInstance().resetDialPlan(i);
        PhoneSettings.getInstance().resetNumber(i);
        PhoneSettings.getInstance().setRuleEnabled(i, true);

        CallForward.getInstance(context, i).reset();

        // Removes the preference named SipSessionTimer followed by the slot, for example
        // SipSessionTimer2 for slot 2.
        PrefsHelper.removeDefaultKey(context, "SipSessionTimer" + i);
    }

    /**
     * Keeps only accounts whose group key 0 reads "1", whether or not a SIP server and user id are
     * set.
     */
    public Account[] getActiveAccounts() {
        List<Account> list = new ArrayList<Account>();
        for (int i = 0; i < 6; i++) {
            Account a1 = getAccount(i);
            if ((a1 != null) && (a1.isScaEnabled())) {
                list.add(a1);
            }
        }
        return toArray(list);
    }

    /**
     * Writes secOutboundProxyKeys[i] without a range check or a commit.
     */
    public void setAccountDisplay(int i, String s1) {
        NvramJNI.nvramSet(secOutboundProxyKeys[i], s1);
    }

    /**
     * Slots holding an account: SIP server and user id set.
     */
    public Account[] getSlots() {
        List<Account> list = new ArrayList<Account>();
        for (int i = 0; i < 6; i++) {
            Account a1 = getAccount(i);
            if ((a1 != null) && (a1.isConfigured())) {
                list.add(a1);
            }
        }
        return toArray(list);
    }

    /**
     * Slots whose group key 0 reads "1" and that hold an account.
     */
    public Account[] getRegisteredAccounts() {
        List<Account> list = new ArrayList<Account>();
        for (int i = 0; i < 6; i++) {
            Account a1 = getAccount(i);
            if ((a1 != null) && (a1.isScaEnabled()) && (a1.isConfigured())) {
                list.add(a1);
            }
        }
        return toArray(list);
    }

    static {
        // Static initializers run in textual order, so accountGroups is set here before any use;
        // its later declaration has no initializer and so does not overwrite it. Each row has
        // eleven keys, in the order createAccount reads them.
        accountGroups = new String[][]{{"271", "270", "47", "2312", "35", "36", "34", "33", "3", "1363", "2337"}, {"401", "417", "402", "2412", "404", "405", "406", "426", "407", "1365", "2437"}, {"501", "517", "502", "2512", "504", "505", "506", "526", "507", "1367", "2537"}, {"601", "617", "602", "2612", "604", "605", "606", "626", "607", "1369", "2637"}, {"1701", "1717", "1702", "2712", "1704", "1705", "1706", "1726", "1707", "1371", "2737"}, {"1801", "1817", "1802", "2812", "1804", "1805", "1806", "1826", "1807", "1373", "2837"}};
    }

    public static final String accountGroups[][];  // Account[INDEX]_* keys
    public static int sipPortValues[] = new int[6];
    public static String serverValues[] = new String[6];
    /**
     * loadAccount uses entry i as the replacement name for slot i under the conditions checked
     * there.
     */
    public static String userIdOverrides[] = new String[6];
    public static String authIdValues[] = new String[6];
    public static String authPasswordValues[] = new String[6];
    /**
     * A zero entry keeps loadAccount from applying userIdOverrides for that slot, even when the
     * override key reads "1".
     */
    public static int overrideFlags[] = new int[6];
    public static int retryCounts[] = new int[6];
    public static String[][] configTable = new String[6][20];
    public static String[][] defaultTable = new String[6][20];
    public static String[] cacheA = new String[6];
    public static String[] cacheB = new String[6];
    public static String[] cacheC = new String[6];
    public static String[] cacheD = new String[6];
    public static String[] cacheE = new String[6];

}
