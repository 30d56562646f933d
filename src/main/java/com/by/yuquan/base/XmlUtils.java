/*
 * Flattens an XML string into a map from element name to text, using a pull parser that remembers
 * the name of the last opened element.
 */
package com.by.yuquan.base;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.HashMap;

public class XmlUtils {
    /**
     * Reads each element's text under its name, e.g. "<a><version>2</version></a>" gives
     * {version=2}. Returns null when the text is not well-formed XML.
     */
    public static HashMap<String, Object> parseXMLWithPull(String xml) {
        HashMap<String, Object> result = new HashMap<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            String name = null;
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    name = parser.getName();
                } else if (eventType == XmlPullParser.TEXT && name != null && !parser.isWhitespace()) {
                    // A repeated name keeps its last text: <a><v>1</v><v>2</v></a> gives {v=2}.
                    result.put(name, parser.getText().trim());
                } else if (eventType == XmlPullParser.END_TAG) {
                    // Without this reset, text after a closing tag, as in <a><b>1</b>x</a>, would
                    // be stored under b.
                    name = null;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            // A null string or a parse error yields null, never a partial map.
            return null;
        }
        return result;
    }
}
