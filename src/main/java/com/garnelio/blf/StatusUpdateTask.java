/*
 * Applies a change of BLF account. It runs only when BLF is enabled or the advanced settings
 * screen is loaded, and only when the new id differs from BLFManager.currentAccountId. It then
 * clears the cached statuses, broadcasts a status change, stores the new id and rebinds each
 * configured key to it.
 */
package com.garnelio.blf;

import android.content.Intent;
import android.text.TextUtils;

import com.garnelio.common.PrefsHelper;
import com.garnelio.connect.NvramJNI;
import com.garnelio.settings.ui.AdvanceSettingsFragment;

class StatusUpdateTask implements Runnable {

    final BLFManager manager;

    private final int status;

    StatusUpdateTask(BLFManager blfManager, int status) {
        this.manager = blfManager;
        this.status = status;
    }

    @Override
    public void run() {
        // The update is skipped only when both the saved switch and the loaded-settings flag are
        // off; either one alone lets it run.
        if (!PrefsHelper.getBlfSwitch(manager.context, false) && !AdvanceSettingsFragment.sLoaded) {
            return;
        }

        if (status == BLFManager.currentAccountId) {
            // 未变化
            return;
        }

        // 更新状态集合
        manager.clearStatusMap();
        // 触发BLF状态更新
        manager.context.sendBroadcast(new Intent("com.garnelio.app.blf_status_change"));
        BLFManager.currentAccountId = status;
        // Scans key slots 0 to 23. A slot counts as configured only when its ID, MODE and ACCT
        // entries are all non-empty, and only those slots get the new account and a per-key update
        // notice.
        for (int index = 0; index < 24; index++) {
            String id = NvramJNI.nvramGet(manager.nvramKey(index, 6601, "_ID"));
            String mode = NvramJNI.nvramGet(manager.nvramKey(index, 6001, "_MODE"));
            String config = NvramJNI.nvramGet(manager.nvramKey(index, 6201, "_ACCT"));
            // 已配置的按键改用新的账号
            if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(mode) && !TextUtils.isEmpty(config)) {
                NvramJNI.nvramSet(manager.nvramKey(index, 6201, "_ACCT"), String.valueOf(BLFManager.currentAccountId));
                manager.notifyBlfUpdated(index);
            }
        }
    }

}
