/*
 * Callback receiving a clicked list item's view and its position.
 */
package com.galnorio.accent;

import android.view.View;

public interface IRecyclerViewItemClickListener {

    void onRecyclerViewItemClick(View view, int position);

}
