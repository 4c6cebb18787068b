/*
 * Runs config work on a cached thread pool and reports the outcome to an optional Handler as a
 * message with the caller's what code. Parsing picks AccountConfig or LDAPConfig by searching the
 * XML text for its root name. It then fills that instance under a type whitelist and sends the
 * object, or null, as the payload. Applying calls the config's apply with an account index and
 * sends the boolean result.
 */
package com.garnelio.settings.qrcodescan;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.garnelio.common.ThreadPools;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.util.ArrayList;

public class ConfigHelper {

    public static void doConfigApply(final Context context, final BaseConfig config, final Handler handler, final int what, final int accountIndex) {
        ThreadPools.executeCached(new Runnable() {

            @Override
            public void run() {
                boolean result = config.apply(context, accountIndex);
                if (handler != null) {
                    // obj carries the apply result boxed as a Boolean.
                    Message msg = new Message();
                    msg.what = what;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    public static void doConfigXmlParser(final Context context, final String xmlStr
            , final Handler handler, final int what) {
        ThreadPools.executeCached(new Runnable() {

            @Override
            public void run() {
                Object returnObj = null;
                BaseConfig config = null;
                // AccountConfig is checked first, so text containing both names is parsed as an
                // account config. Text with neither name sends a null payload.
                if (xmlStr.contains("AccountConfig")) {
                    config = new AccountConfig();
                } else if (xmlStr.contains("LdapConfig")) {
                    config = new LDAPConfig();
                }
                if (config != null) {
                    XStream xstream = new XStream(new DomDriver());
                    // Deny all types, then allow only null, primitives and the listed classes, so
                    // the XML can create no other objects.
                    xstream.addPermission(NoTypePermission.NONE);
                    xstream.addPermission(NullPermission.NULL);
                    xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
                    xstream.allowTypes(new Class[]{
                            AccountConfig.class, AccountEntity.class, LDAPConfig.class,
                            String.class, ArrayList.class
                    });
                    xstream.processAnnotations(config.getClass());
                    xstream.autodetectAnnotations(true);
                    xstream.ignoreUnknownElements();
                    try {
                        // Ampersands are escaped before parsing; a parse failure is printed and
                        // the handler gets null.
                        returnObj = xstream.fromXML(xmlStr.replace("&", "&amp;"), config);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (handler != null) {
                    Message msg = new Message();
                    msg.what = what;
                    msg.obj = returnObj;
                    handler.sendMessage(msg);
                }
            }
        });
    }
}
