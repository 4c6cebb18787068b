/*
 * A SAX handler that fills ConfigStore with a map from each setting key to the name of the section
 * that contains it. Section tags and indexed account tags set the current section. The trimmed
 * text of each element that closes while a section is open becomes a key for that section. Closing
 * a section tag clears the current section.
 */
package com.garnelio.settings.provision;

import android.text.TextUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class ConfigModuleHandler extends DefaultHandler {
    final ConfigStore store;
    private StringBuffer text = new StringBuffer();
    private String currentSection;

    ConfigModuleHandler(ConfigStore store) {
        this.store = store;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Each chunk is trimmed on its own, so whitespace between chunks of the same text is
        // dropped as well.
        text.append(new String(ch, start, length).trim());
        super.characters(ch, start, length);
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        String key = text.toString().trim();
        // For example, text "abc" closing inside <account index="1"> is stored as abc →
        // "accounts_setting_1".
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(currentSection)) {
            store.values.put(key, currentSection);
        }
        // Closing an account tag does not clear the section. Keys after it stay mapped to that
        // account until the enclosing section tag closes.
        if ("accounts_setting".equals(qName) ||
            "call_setting".equals(qName) ||
            "net_setting".equals(qName) ||
            "ldap_setting".equals(qName) ||
            "configServerPath".equals(qName)) {
            currentSection = null;
        }
        // The buffer is cleared after every end tag, so the next key holds only the text read
        // since then.
        text.setLength(0);
        super.endElement(uri, localName, qName);
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if ("accounts_setting".equals(qName) ||
            "call_setting".equals(qName) ||
            "net_setting".equals(qName) ||
            "configServerPath".equals(qName) ||
            "ldap_setting".equals(qName)) {
            currentSection = qName;
        } else if (ConfigStore.accountTag.equals(qName)) {
            currentSection = "accounts_setting_" + attributes.getValue("index");
        }
        super.startElement(uri, localName, qName, attributes);
    }
}
