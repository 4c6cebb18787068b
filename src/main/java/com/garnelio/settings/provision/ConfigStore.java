/*
 * A lazily created single instance that maps config keys to their section names. Its constructor
 * starts ConfigModuleLoader on the cached pool, so get returns null for unknown keys, and also for
 * any key not yet loaded.
 */
package com.garnelio.settings.provision;

import android.content.Context;

import com.garnelio.common.ThreadPools;

import java.util.HashMap;
import java.util.Map;

/**
 * 配置项分类持有者
 */
public class ConfigStore {
    Context context;
    Map<String, String> values;

    private static ConfigStore instance;
    static String accountTag = "account";

    private ConfigStore(Context context) {
        this.context = context;
        values = new HashMap<>();
        ThreadPools.executeCached(new ConfigModuleLoader(this));
    }

    public static ConfigStore getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigStore(context);
        }
        return instance;
    }

    public String get(String key) {
        return values.get(key);
    }
}
