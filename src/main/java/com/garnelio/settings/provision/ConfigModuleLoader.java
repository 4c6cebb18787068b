/*
 * Loads the key-to-section map that ConfigStore relies on. It parses the bundled cfgmodule raw
 * resource with a SAX reader, and ConfigModuleHandler writes into the store's values map as it
 * goes.
 */
package com.garnelio.settings.provision;

import com.garnelio.R;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

class ConfigModuleLoader implements Runnable {
    final ConfigStore store;

    ConfigModuleLoader(ConfigStore store) {
        this.store = store;
    }

    @Override
    public void run() {
        InputStream inputStream = null;
        SAXParserFactory factory = SAXParserFactory.newInstance();
        ConfigModuleHandler handler = new ConfigModuleHandler(store);
        try {
            SAXParser parser = factory.newSAXParser();
            XMLReader xmlReader = parser.getXMLReader();
            xmlReader.setContentHandler(handler);
            inputStream = store.context.getResources().openRawResource(R.raw.cfgmodule);
            xmlReader.parse(new InputSource(inputStream));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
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
