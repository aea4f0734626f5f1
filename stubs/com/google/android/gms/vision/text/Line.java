// Stand-in for Google Play services vision (play-services-vision is never operational without Google
// Play services, which this host lacks): a line of text (Tesseract's RIL_TEXTLINE), made of words.
package com.google.android.gms.vision.text;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class Line implements Text {
    private final List<Element> words = new ArrayList<>();

    Line() {
    }

    void add(Element word) {
        words.add(word);
    }

    /**
     * @return the line's words joined with single spaces
     */
    @Override
    public String getValue() {
        List<String> values = new ArrayList<>();
        for (Element word : words) {
            values.add(word.getValue());
        }
        return TextUtils.join(" ", values);
    }

    @Override
    public List<? extends Text> getComponents() {
        return words;
    }
}
