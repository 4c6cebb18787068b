package com.garnelio.settings.provision;

import android.content.Context;
import android.text.TextUtils;

import com.garnelio.common.DeviceIds;
import com.garnelio.common.ThreadPools;
import com.garnelio.connect.NvramJNI;

import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Provisioning: fetches cfg&lt;device id&gt;.xml from the config server path (P237) and applies it
 * (ConfigFetchTask).
 */
public class ProvisionLoader {

    /**
     * Starts a fetch in the background when a config server path is set.
     */
    public static void fetchIfEnabled(Context context) {
        // Passing an empty id only tests whether a path is set, and null counts as unset. The real
        // URL carries the device id.
        if (!TextUtils.isEmpty(buildConfigUrl(context, ""))) {
            // The application context keeps the background task from holding an activity.
            ThreadPools.executeCached(new ConfigFetchTask(context.getApplicationContext(),
                    DeviceIds.getUniqueId(context)));
        }
    }

    /**
     * The config server path plus "cfg" + id + ".xml" (http:// added when the path has no scheme);
     * null when no path is set.
     */
    static String buildConfigUrl(Context context, String id) {
        String path = NvramJNI.nvramGet("237");
        // A path of only whitespace counts as unset.
        if (path == null || TextUtils.isEmpty(path.trim())) {
            return null;
        }
        path = path.trim();
        if (!path.contains("://")) {
            path = "http://" + path;
        }
        if (!path.endsWith("/")) {
            path += "/";
        }
        return path + "cfg" + id + ".xml";
    }

    static ProvisionConfig parseCache(ProvisionCache cache) throws Exception {
        InputStream in = cache.open();
        try {
            ProvisionXmlHandler handler = new ProvisionXmlHandler();
            XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            reader.setContentHandler(handler);
            reader.parse(new InputSource(in));
            return handler.getDocument();
        } finally {
            // Closed even when parsing fails. Parse errors reach the caller.
            in.close();
        }
    }
}
