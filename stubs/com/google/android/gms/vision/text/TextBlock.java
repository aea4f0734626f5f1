// Stand-in for Google Play services vision (play-services-vision is never operational without Google
// Play services, which this host lacks): a block of text (Tesseract's RIL_BLOCK), made of lines.
package com.google.android.gms.vision.text;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class TextBlock implements Text {
    private final List<Line> lines = new ArrayList<>();

    TextBlock() {
    }

    void add(Line line) {
        lines.add(line);
    }

    /**
     * @return the block's lines joined with "\n"
     */
    @Override
    public String getValue() {
        List<String> values = new ArrayList<>();
        for (Line line : lines) {
            values.add(line.getValue());
        }
        return TextUtils.join("\n", values);
    }

    @Override
    public List<? extends Text> getComponents() {
        return lines;
    }
}
