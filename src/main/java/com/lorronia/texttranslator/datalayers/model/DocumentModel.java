/*
 * Plain holder for one document record: an id, title, thumbnail path, creation and update times, a
 * protection flag and an optional ImageModel.
 */
package com.lorronia.texttranslator.datalayers.model;

public class DocumentModel {
    private int docAccessid;
    /**
     * Title and thumbnail path default to empty strings, so a model from the no-arg constructor
     * returns "" rather than null from their getters.
     */
    private String docTitle = "";
    private String thumbnailPath = "";
    private long createdTime;
    /**
     * No constructor sets this field, so it is null until setImageModel is called.
     */
    private ImageModel imageModel;
    private long updatedTime;
    private boolean isProtected;

    public DocumentModel() {
    }

    /**
     * Sets every field except thumbnailPath and imageModel, which keep their defaults of an empty
     * string and null until their setters are called.
     */
    public DocumentModel(int docAccessid, String docTitle, long createdTime, long updatedTime, boolean isProtected) {
        this.docAccessid = docAccessid;
        this.docTitle = docTitle;
        this.createdTime = createdTime;
        this.updatedTime = updatedTime;
        this.isProtected = isProtected;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public boolean isProtected() {
        return isProtected;
    }

    public void setProtected(boolean aProtected) {
        isProtected = aProtected;
    }

    public int getDocAccessid() {
        return docAccessid;
    }

    public void setDocAccessid(int docAccessid) {
        this.docAccessid = docAccessid;
    }


    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public String getDocTitle() {
        return docTitle;
    }

    public void setDocTitle(String docTitle) {
        this.docTitle = docTitle;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public ImageModel getImageModel() {
        return imageModel;
    }

    public void setImageModel(ImageModel imageModel) {
        this.imageModel = imageModel;
    }
}
