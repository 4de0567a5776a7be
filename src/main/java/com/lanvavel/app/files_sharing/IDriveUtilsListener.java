package com.lanvavel.app.files_sharing;

/**
 * Implemented by the screen that attaches a Drive document: it first gets the name and type of
 * the picked file, then the Drive file found for it.
 */
public interface IDriveUtilsListener {

    void setFileName(String fileName, String mimeType);

    void setGoogleDriveFileHolder(GoogleDriveFileHolder file);
}
