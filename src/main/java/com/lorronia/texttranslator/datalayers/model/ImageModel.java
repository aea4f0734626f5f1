/*
 * Data holder for one image: file path, name, owning document id, creation time and several text
 * fields (OCR text and language, hOCR text, QR code text). Four constructors fill different
 * subsets of these fields, and every other field keeps its default.
 */
package com.lorronia.texttranslator.datalayers.model;

public class ImageModel {

    private int id;
    /**
     * -1 is the value when no document id is given. Only the two constructors that take an int
     * docId change it.
     */
    private int docId = -1;
    /**
     * All string fields start as empty strings, so getters return "" rather than null unless a
     * constructor or setter passes null.
     */
    private String imagePath = "";
    private String name = "";
    private long createdTime;
    private String qrCodeText = "";
    private String ocrText = "";
    private String hocrText = "";
    private String ocrLang = "";


    public ImageModel() {
    }

    /**
     * Sets only path and name. id stays 0, docId stays -1 and the text fields stay empty.
     */
    public ImageModel(String imagePath, String name) {
        this.imagePath = imagePath;
        this.name = name;
    }

    public ImageModel(int id, int docId, String imagePath, String name) {
        this.id = id;
        this.docId = docId;
        this.imagePath = imagePath;
        this.name = name;
    }

    /**
     * Same as the two-string constructor, plus OCR text and OCR language. hocrText stays empty.
     */
    public ImageModel(String imagePath, String name, String ocrText, String ocrLang) {
        this.imagePath = imagePath;
        this.name = name;
        this.ocrText = ocrText;
        this.ocrLang = ocrLang;
    }

    /**
     * Fills every field except createdTime and qrCodeText, which no constructor sets. Those two
     * need their setters.
     */
    public ImageModel(int id, int docId, String imagePath, String name, String ocrText, String ocrLang, String hocrText) {
        this.id = id;
        this.docId = docId;
        this.imagePath = imagePath;
        this.name = name;
        this.ocrText = ocrText;
        this.ocrLang = ocrLang;
        this.hocrText = hocrText;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDocId() {
        return docId;
    }

    public void setDocId(int docId) {
        this.docId = docId;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQrCodeText() {
        return qrCodeText;
    }

    public void setQrCodeText(String qrCodeText) {
        this.qrCodeText = qrCodeText;
    }

    public String getOcrText() {
        return ocrText;
    }

    public void setOcrText(String ocrText) {
        this.ocrText = ocrText;
    }

    public String getOcrLang() {
        return ocrLang;
    }

    public void setOcrLang(String ocrLang) {
        this.ocrLang = ocrLang;
    }

    public String getHocrText() {
        return hocrText;
    }

    public void setHocrText(String hocrText) {
        this.hocrText = hocrText;
    }
}
