// Stand-in for Google Play services vision (play-services-vision is never operational without Google
// Play services, which this host lacks): recognised text at one level: TextBlock, Line or Element (word).
package com.google.android.gms.vision.text;

import java.util.List;

public interface Text {
    String getValue();

    /**
     * @return the parts one level down: a block's lines, a line's words, none for a word
     */
    List<? extends Text> getComponents();
}
