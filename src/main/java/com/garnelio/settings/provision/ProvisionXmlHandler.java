/*
 * A SAX handler that turns a provisioning XML document into a ProvisionConfig. A gs_provision
 * start tag creates the document and uses its version attribute as the name. A config start tag
 * creates a section and attaches it to that document. When a mac element closes, its text becomes
 * the document value. Each element whose tag starts with "P" becomes an item in the current
 * section.
 */
package com.garnelio.settings.provision;

import com.garnelio.common.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class ProvisionXmlHandler extends DefaultHandler {
    private StringBuffer text = new StringBuffer();

    private ProvisionConfig document;

    private ProvisionSection config;

    public ProvisionConfig getDocument() {
        return document;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Chunks are trimmed one by one, so the text of a multi-chunk value loses the whitespace
        // between chunks.
        text.append(new String(ch, start, length).trim());
        super.characters(ch, start, length);
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if ("mac".equals(qName)) {
            document.setValue(text.toString());
            Logger.log("ProvisionHelper", "mac:" + text.toString());
        } else if (qName.startsWith("P")) {
            ProvisionItem item = new ProvisionItem();
            String key = qName.substring(1);
            item.setName(key);
            item.setValue(text.toString());
            config.addItem(item);
            Logger.log("ProvisionHelper", key + ":" + text.toString());
        }
        // The buffer is cleared after every end tag, so each value holds only text read since the
        // previous tag closed.
        text.setLength(0);
        super.endElement(uri, localName, qName);
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if ("gs_provision".equals(qName)) {
            document = new ProvisionConfig();
            document.setName(attributes.getValue("version"));
            Logger.log("ProvisionHelper", "gs_provision version:" + document.getName());
        } else if ("config".equals(qName)) {
            config = new ProvisionSection();
            config.setVersion(attributes.getValue("version"));
            // A second config element replaces the section on the document, and later items go
            // into the new section.
            document.setSection(config);
            Logger.log("ProvisionHelper", "config version:" + config.getVersion());
        }
        super.startElement(uri, localName, qName, attributes);
    }
}
