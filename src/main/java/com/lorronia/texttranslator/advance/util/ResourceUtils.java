/*
 * Reads a compiled XML resource made of a map tag with entry children into a string map, walking
 * the parser events one at a time. A linked attribute on the map tag chooses insertion order with
 * a LinkedHashMap over a plain HashMap. Each entry's key attribute and its text content are stored
 * when the entry's end tag is reached.
 */
package com.lorronia.texttranslator.advance.util;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ResourceUtils {
    public static Map<String, String> getHashMapResource(Context context, int hashMapResId) {
        Map<String, String> map = null;
        XmlResourceParser parser = context.getResources().getXml(hashMapResId);
        try {
            String key = null, value = null;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_DOCUMENT) {
                    Log.d("utils", "Start document");
                } else if (event == XmlPullParser.START_TAG && parser.getName().equals("map")) {
                    // When the attribute is absent, this defaults to false.
                    Boolean linkedMap = parser.getAttributeBooleanValue(null, "linked", false);
                    map = linkedMap ? new LinkedHashMap<>() : new HashMap<>();
                } else if (event == XmlPullParser.START_TAG && parser.getName().equals("entry")) {
                    key = parser.getAttributeValue(null, "key");
                    // An entry without a key ends the whole read and returns an empty map,
                    // discarding entries already read.
                    if (null == key) {
                        parser.close();
                        return new HashMap<>();
                    }
                } else if (event == XmlPullParser.END_TAG && parser.getName().equals("entry")) {
                    map.put(key, value);
                    key = null;
                    value = null;
                } else if (event == XmlPullParser.TEXT) {
                    // Text is kept only inside an entry that has a key, so whitespace between tags
                    // elsewhere is ignored. An entry with no text stores a null value.
                    if (key != null) {
                        value = parser.getText();
                    }
                }
                event = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new HashMap<>();
        } finally {
            parser.close();
        }
        // This can be null when the document has no map tag.
        return map;
    }
}
