package com.garnelio.settings.provision;

/**
 * The parsed provisioning document: the gs_provision version (name), the mac it is meant for
 * (value) and its config section.
 */
public class ProvisionConfig {
    /**
     * Null until setName is called.
     */
    private String name;
    private String value;
    /**
     * Null until setSection is called, so callers of getSection must allow for null.
     */
    private ProvisionSection section;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public ProvisionSection getSection() {
        return section;
    }

    public void setSection(ProvisionSection section) {
        this.section = section;
    }
}
