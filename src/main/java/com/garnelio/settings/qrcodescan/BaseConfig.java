/*
 * Base apply hooks: the indexed form delegates to the plain one, which returns false.
 */
package com.garnelio.settings.qrcodescan;

import android.content.Context;

public abstract class BaseConfig {

    public boolean apply(Context context) {
        return false;
    }

    public boolean apply(Context context, int accountIndex) {
        return apply(context);
    }
}
