/*
 * Holds a folder's display name and its path as two strings, each set after construction; nothing
 * ties one to the other, so callers fill both.
 */
package com.galnorio.accent.data.db.model;

/**
 * Plain holder for one folder that holds music files.
 */
public class Folder {

    private String folderName;
    private String folderPath;

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }
}
