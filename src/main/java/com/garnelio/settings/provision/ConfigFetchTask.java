/*
 * Fetches the remote provisioning file, writes each changed value to NVRAM, and then signals the
 * parts affected by those changes. The run works in three steps. First it downloads and parses the
 * file into a ProvisionConfig through ProvisionCache and ProvisionLoader. Next it compares each
 * item with its stored value and groups the changed items by the section that ConfigStore maps
 * their names to. Last it sends one event or restart for each section that changed. A failed
 * attempt is retried once against the path built without the device id.
 */
package com.garnelio.settings.provision;

import android.content.Context;
import android.text.TextUtils;

import com.garnelio.common.HttpResponse;
import com.garnelio.common.HttpUtils;
import com.garnelio.connect.NvramJNI;
import com.garnelio.connect.PhoneJNI;
import com.garnelio.device.UpdateHelper;
import com.garnelio.ldap.LdapManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 配置文件拉取线程。
 */
class ConfigFetchTask implements Runnable {
    private final Context context;
    private final String deviceId;

    ConfigFetchTask(Context context, String deviceId) {
        this.context = context;
        this.deviceId = deviceId;
    }

    @Override
    public void run() {
        String url;
        // If this URL is empty, the loop never runs and nothing is fetched.
        url = ProvisionLoader.buildConfigUrl(context, deviceId);
        // 剩余重试次数
        int count = 1;
        // The loop makes at most two passes: a success returns, and a second failure returns from
        // the catch block.
        while (!TextUtils.isEmpty(url)) {
            InputStream inputStream = null;
            try {
                Map<String, String> headers = new HashMap<>();
                // The User-Agent is built from the app version name and the device id, so every
                // request carries both.
                String xua = "Grandstream Model HW GS Wave SW "
                    + UpdateHelper.getVersionName(context) + " DevId " + deviceId;
                headers.put("User-Agent", xua);
                HttpResponse httpResponse = HttpUtils.fetchWithHeaders(url, headers);
                // A non-200 code throws only after the stream is kept, so the finally block can
                // still close it.
                if (httpResponse != null) {
                    inputStream = httpResponse.getStream();
                    if (httpResponse.getResponseCode() != 200) {
                        throw new IOException("ResponseCode error: " + httpResponse.getResponseCode());
                    }
                }
                ProvisionCache cache = new ProvisionCache(context, inputStream);
                ProvisionConfig remoteConfig = ProvisionLoader.parseCache(cache);
                Map<String, List<ProvisionItem>> changeMap = new HashMap<>();
                if (remoteConfig != null && remoteConfig.getSection() != null && remoteConfig.getSection().getItems() != null) {
                    for (ProvisionItem item : remoteConfig.getSection().getItems()) {
                        String localValue = NvramJNI.nvramGet(item.getName());
                        // Only values that differ from the stored ones are written, so an
                        // unchanged file causes no writes and no events.
                        if (!TextUtils.equals(item.getValue(), localValue)) {
                            String type = ConfigStore.getInstance(context).get(item.getName());
                            // Items whose name has no section in ConfigStore are still written to
                            // NVRAM, but they never trigger a restart or reload.
                            if (!TextUtils.isEmpty(type)) {
                                List<ProvisionItem> items = changeMap.get(type);
                                if (items == null) {
                                    items = new ArrayList<>();
                                    changeMap.put(type, items);
                                }
                                items.add(item);
                            }
                            NvramJNI.nvramSet(item.getName(), item.getValue());
                        }
                    }
                    // One commit follows all the sets, and it happens only when the file had a
                    // section with items.
                    NvramJNI.nvramCommit();
                }
                if (!changeMap.isEmpty()) {
                    PhoneJNI.instance().handleGuiEvent("cfupdated");
                    for (String section : changeMap.keySet()) {
                        // For example, the section "accounts_setting_2" strips to "2" and restarts
                        // stack 2. A suffix that is not numeric throws NumberFormatException,
                        // which is printed, and that section is skipped.
                        if (section.startsWith("accounts_setting")) {
                            String index = section.replace("accounts_setting_", "");
                            if (!TextUtils.isEmpty(index)) {
                                try {
                                    int i = Integer.parseInt(index);
                                    PhoneJNI.instance().handleGuiEvent("restart_stack", i);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if ("net_setting".equals(section)) {
                            PhoneJNI.instance().restartPhoneService();
                        } else if ("ldap_setting".equals(section)) {
                            LdapManager.getInstance(context).loadSettings();
                        }
                    }
                }
                // A successful pass ends the task, even when nothing changed.
                return;
            } catch (Exception e) {
                e.printStackTrace();
                // 失败时改用不带设备ID的配置路径重试一次
                if (count-- == 1) {
                    url = ProvisionLoader.buildConfigUrl(context, "");
                } else {
                    return;
                }
            } finally {
                // 关闭流
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
