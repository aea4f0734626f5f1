package com.lorronia.texttranslator.advance.documents.creation;

/**
 * Where an image for advanced OCR came from, so a retake goes back to the same place.
 */
public enum ImageSource {
    CAMERA, PICK
}
