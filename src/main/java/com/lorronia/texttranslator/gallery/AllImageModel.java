/*
 * Holds one gallery entry, either a single image (id, path, dates, name) or a folder (bucket id,
 * names, cover file), together with selection state, banner and font strings and view references
 * used by the gallery screens. It implements Parcelable so lists of entries can travel in an
 * Intent; writeToParcel and the Parcel constructor read and write the same fields in the same
 * order, and that order must stay matched. The view, childView and file fields are not parceled,
 * so a copy rebuilt from a parcel has them null.
 */
package com.lorronia.texttranslator.gallery;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.io.File;

public class AllImageModel implements Parcelable {
    /**
     * Android finds this static field by name to rebuild entries; it hands each Parcel to the
     * protected constructor and sizes arrays for typed array reads.
     */
    public static final Creator<AllImageModel> CREATOR = new Creator<AllImageModel>() {
        @Override
        public AllImageModel createFromParcel(Parcel in) {
            return new AllImageModel(in);
        }

        @Override
        public AllImageModel[] newArray(int size) {
            return new AllImageModel[size];
        }
    };
    private String imagePath;
    private int id;

    /**
     * The image constructor stores these as given; the gallery screen passes 0 for each of the
     * three.
     */
    private long addedDate, modifiedDate, dateTaken;
    private String name, title, folderName;
    private int folderId;
    private String albumName;

    private boolean isVideo, isPhoto;

    /**
     * selectionCount counts how many times this entry's id sits in the caller's selected list,
     * because one image can be chosen more than once; the gallery screen recounts it with
     * Collections.frequency. For images, position is the index in the photo list; for folders it
     * is the row in the album cursor.
     */
    private boolean isSelected;
    private int selectionCount, position, globalImageCount, globalVideoCount, viewPosition;
    /**
     * view and childView are kept only in memory and are never written to the parcel.
     */
    private ConstraintLayout view;
    private View childView;
    private boolean isSameSelection;
    private File file;

    /**
     * bannerText starts null while the other five start as empty strings. writeString and
     * readString carry null through, so a parceled copy keeps whichever value was set.
     */
    private String bannerText, bannerX = "", bannerY = "", fontName = "", fontColor = "", fontSize = "";

    public AllImageModel() {
    }

    /**
     * Builds an image entry; the folder fields keep their defaults (null names, 0 id) and file
     * stays null.
     */
    public AllImageModel(int imageid, String imagepath, long dateadded, long datemodify, long datetaken,
                         String filename, String title, boolean isPhotoClicked, boolean isVideoClicked) {

        this.id = imageid;
        this.imagePath = imagepath;
        this.addedDate = dateadded;
        this.modifiedDate = datemodify;
        this.dateTaken = datetaken;
        this.name = filename;
        this.title = title;
        this.isPhoto = isPhotoClicked;
        this.isVideo = isVideoClicked;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A field added to one side must
     * go in the same place on the other, or every later value is read from the wrong bytes. Each
     * boolean travels as one byte, and any non-zero byte reads back as true.
     */
    protected AllImageModel(Parcel in) {
        imagePath = in.readString();
        id = in.readInt();
        addedDate = in.readLong();
        modifiedDate = in.readLong();
        dateTaken = in.readLong();
        name = in.readString();
        title = in.readString();
        folderName = in.readString();
        folderId = in.readInt();
        albumName = in.readString();
        isVideo = in.readByte() != 0;
        isPhoto = in.readByte() != 0;
        isSelected = in.readByte() != 0;
        selectionCount = in.readInt();
        position = in.readInt();
        globalImageCount = in.readInt();
        globalVideoCount = in.readInt();
        viewPosition = in.readInt();
        isSameSelection = in.readByte() != 0;
        bannerText = in.readString();
        bannerX = in.readString();
        bannerY = in.readString();
        fontName = in.readString();
        fontColor = in.readString();
        fontSize = in.readString();
    }

    /**
     * Builds a folder entry; image id, path, dates and selection fields keep their defaults. The
     * gallery screen passes the bucket name as both bucketname and albumName.
     */
    public AllImageModel(String bucketname, int bucketid, String albumName, boolean isVideoClicked, boolean isPhotoClicked, File file) {
        this.folderId = bucketid;
        this.folderName = bucketname;
        this.albumName = albumName;
        this.isVideo = isVideoClicked;
        this.isPhoto = isPhotoClicked;
        this.file = file;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imagePath);
        dest.writeInt(id);
        dest.writeLong(addedDate);
        dest.writeLong(modifiedDate);
        dest.writeLong(dateTaken);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(folderName);
        dest.writeInt(folderId);
        dest.writeString(albumName);
        dest.writeByte((byte) (isVideo ? 1 : 0));
        dest.writeByte((byte) (isPhoto ? 1 : 0));
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeInt(selectionCount);
        dest.writeInt(position);
        dest.writeInt(globalImageCount);
        dest.writeInt(globalVideoCount);
        dest.writeInt(viewPosition);
        dest.writeByte((byte) (isSameSelection ? 1 : 0));
        dest.writeString(bannerText);
        dest.writeString(bannerX);
        dest.writeString(bannerY);
        dest.writeString(fontName);
        dest.writeString(fontColor);
        dest.writeString(fontSize);
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public String getFontSize() {
        return fontSize;
    }

    public void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }

    public String getBannerX() {
        return bannerX;
    }

    public void setBannerX(String bannerX) {
        this.bannerX = bannerX;
    }

    public String getBannerY() {
        return bannerY;
    }

    public void setBannerY(String bannerY) {
        this.bannerY = bannerY;
    }

    public String getBannerText() {
        return bannerText;
    }

    public void setBannerText(String bannerText) {
        this.bannerText = bannerText;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public long getAddedDate() {
        return addedDate;
    }

    public void setAddedDate(long addedDate) {
        this.addedDate = addedDate;
    }

    public long getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(long modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public boolean isPhoto() {
        return isPhoto;
    }

    public void setPhoto(boolean photo) {
        isPhoto = photo;
    }

    public String getFolderName() {
        return folderName;
    }

    /**
     * folderId, folderName and albumName have getters only, so they can be set only through the
     * folder constructor or a parcel.
     */
    public int getFolderId() {
        return folderId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSelectionCount() {
        return selectionCount;
    }

    public void setSelectionCount(int selectionCount) {
        this.selectionCount = selectionCount;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getGlobalImageCount() {
        return globalImageCount;
    }

    public void setGlobalImageCount(int globalImageCount) {
        this.globalImageCount = globalImageCount;
    }

    public int getGlobalVideoCount() {
        return globalVideoCount;
    }

    public void setGlobalVideoCount(int globalVideoCount) {
        this.globalVideoCount = globalVideoCount;
    }

    public ConstraintLayout getView() {
        return view;
    }

    public void setView(ConstraintLayout view) {
        this.view = view;
    }

    public int getViewPosition() {
        return viewPosition;
    }

    public void setViewPosition(int viewPosition) {
        this.viewPosition = viewPosition;
    }

    public View getChildView() {
        return childView;
    }

    public void setChildView(View childView) {
        this.childView = childView;
    }

    public boolean isSameSelection() {
        return isSameSelection;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setSameSelection(boolean sameSelection) {
        isSameSelection = sameSelection;
    }
}
