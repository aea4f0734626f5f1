package com.lorronia.texttranslator.advance.documents.creation;

/**
 * Outcome of loading an image into a Pix. The ordinal travels in the "status" extra of the
 * image-loaded broadcast, so the order of the constants must not change.
 */
public enum PixLoadStatus {
    SUCCESS,
    IMAGE_NOT_32_BIT,
    IMAGE_FORMAT_UNSUPPORTED,
    IMAGE_COULD_NOT_BE_READ,
    IMAGE_DOES_NOT_EXIST,
    IO_ERROR,
    CAMERA_APP_NOT_FOUND,
    MEDIA_STORE_RETURNED_NULL,
    CAMERA_APP_ERROR,
    CAMERA_NO_IMAGE_RETURNED
}
