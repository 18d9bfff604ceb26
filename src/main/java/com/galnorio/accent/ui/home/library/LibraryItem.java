/*
 * Holds the title and the drawable resource id for one library tile, and HomeLibraryAdapter reads
 * both when binding a row.
 */
package com.galnorio.accent.ui.home.library;

public class LibraryItem {

    private String libraryItemTitle;
    private int libraryItemImageId;

    public String getLibraryItemTitle() {
        return libraryItemTitle;
    }

    public void setLibraryItemTitle(String libraryItemTitle) {
        this.libraryItemTitle = libraryItemTitle;
    }

    public int getLibraryItemImageId() {
        return libraryItemImageId;
    }

    public void setLibraryItemImageId(int libraryItemImageId) {
        this.libraryItemImageId = libraryItemImageId;
    }
}
