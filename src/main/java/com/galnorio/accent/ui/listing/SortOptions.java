/*
 * Pairs a label shown in the sort dialog with a sort value. AlbumListingActivity uses values made
 * of a column name plus ASC or DESC.
 */
package com.galnorio.accent.ui.listing;

public class SortOptions {

    private String sortByLabel, sortByValue;

    public String getSortByLabel() {
        return sortByLabel;
    }

    public void setSortByLabel(String sortByLabel) {
        this.sortByLabel = sortByLabel;
    }

    public String getSortByValue() {
        return sortByValue;
    }

    public void setSortByValue(String sortByValue) {
        this.sortByValue = sortByValue;
    }
}
