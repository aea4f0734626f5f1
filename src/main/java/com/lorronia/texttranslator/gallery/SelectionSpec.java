package com.lorronia.texttranslator.gallery;

import android.provider.MediaStore;

import java.util.Set;

/**
 * What the picker lists. GalleryActivity sets mimeTypeSet before the first album load, and both
 * collections read it when they query MediaStore.
 */
public final class SelectionSpec {

    public static Set<MimeType> mimeTypeSet;

    private SelectionSpec() {
    }

    /**
     * "mime_type IN (?,?,…)" with one placeholder per type in mimeTypeSet.
     */
    static String mimeTypeSelection() {
        StringBuilder selection = new StringBuilder(MediaStore.MediaColumns.MIME_TYPE).append(" IN (");
        for (int i = 0; i < mimeTypeSet.size(); i++) {
            selection.append(i == 0 ? "?" : ",?");
        }
        return selection.append(")").toString();
    }

    /**
     * The values for mimeTypeSelection, in the set's order.
     */
    static String[] mimeTypeArgs() {
        String[] args = new String[mimeTypeSet.size()];
        int i = 0;
        for (MimeType mimeType : mimeTypeSet) {
            args[i++] = mimeType.toString();
        }
        return args;
    }
}
