package com.lanvavel.app.files_sharing;

/**
 * A file found on Google Drive: its name and the web link that is stored as the attachment.
 */
public class GoogleDriveFileHolder {

    private final String name;
    private final String webLink;

    public GoogleDriveFileHolder(String name, String webLink) {
        this.name = name;
        this.webLink = webLink;
    }

    public String getName() {
        return name;
    }

    public String getWebLink() {
        return webLink;
    }
}
