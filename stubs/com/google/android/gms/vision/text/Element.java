// Stand-in for Google Play services vision (play-services-vision is never operational without Google
// Play services, which this host lacks): one word (Tesseract's RIL_WORD).
package com.google.android.gms.vision.text;

import java.util.Collections;
import java.util.List;

public class Element implements Text {
    private final String value;

    Element(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public List<? extends Text> getComponents() {
        return Collections.emptyList();
    }
}
