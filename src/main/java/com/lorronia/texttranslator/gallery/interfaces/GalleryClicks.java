package com.lorronia.texttranslator.gallery.interfaces;

/**
 * Click callbacks for gallery items; an image is addressed by its position and its id.
 */
public interface GalleryClicks {
    void directoryItemClickListener(int position);

    void setOnImageItemClickListener(int position, int imageId);

    void setOnRemoveItemClick(int position);
}
