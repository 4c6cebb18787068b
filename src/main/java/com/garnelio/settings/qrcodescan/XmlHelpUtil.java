/*
 * Thin wrapper over one XStream instance that turns objects into XML strings or streams and reads
 * XML back into a given object. The default constructor turns on annotation autodetection; the
 * other adopts a caller-configured instance, which getXStream exposes for further setup.
 */
package com.garnelio.settings.qrcodescan;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.InputStream;
import java.io.OutputStream;

public class XmlHelpUtil {

    private XStream mXstream;

    public XmlHelpUtil() {
        mXstream = new XStream(new DomDriver());
        mXstream.autodetectAnnotations(true);
    }

    public XmlHelpUtil(XStream xstream) {
        mXstream = xstream;
    }

    public String JavaObjToXml(Object javaObj) {
        return mXstream.toXML(javaObj);
    }

    public void JavaObjToXml(Object javaObj, OutputStream os) {
        mXstream.toXML(javaObj, os);
    }

    public Object XmlToObj(InputStream inputStream, Object obj) {
        return mXstream.fromXML(inputStream, obj);
    }

    public Object XmlToObj(String xmlStr, Object obj) {
        return mXstream.fromXML(xmlStr, obj);
    }

    public XStream getXStream() {
        return mXstream;
    }
}
