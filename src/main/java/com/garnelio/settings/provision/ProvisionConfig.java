package com.garnelio.settings.provision;

/**
 * The parsed provisioning document: the gs_provision version (name), the mac it is meant for
 * (value) and its config section.
 */
public class ProvisionConfig {
    private String name;
    private String value;
    private ProvisionConfig2 section;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public ProvisionConfig2 getSection() {
        return section;
    }

    public void setSection(ProvisionConfig2 section) {
        this.section = section;
    }
}
