package com.lorronia.texttranslator.gallery.interfaces;

/**
 * Click callbacks for gallery items; an image is addressed by bucket position and then by
 * position.
 */
public interface GalleryClicks {
    void directoryItemClickListener(int position);

    void setOnImageItemClickListener(int bucketPosition, int position);

    void setOnRemoveItemClick(int position);
}
