/*
 * Callback from SortByHelper with the tapped row's index and its option.
 */
package com.galnorio.accent.ui.listing;

public interface SortOptionsClickListener {
    void onSortOptionClick(int index, SortOptions sortOption);
}
