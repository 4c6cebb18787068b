/*
 * Holds the version and the settings of one config block.
 */
package com.garnelio.settings.provision;

import java.util.ArrayList;
import java.util.List;

public class ProvisionSection {
    private String version;
    private List<ProvisionItem> items;

    public String getVersion() {
        return version;
    }

    /**
     * The list is created on the first add, so getItems returns null until an item exists, and
     * ConfigFetchTask checks for that null.
     */
    public void addItem(ProvisionItem item) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(item);
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<ProvisionItem> getItems() {
        return items;
    }
}
