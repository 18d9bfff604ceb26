/*
 * Base RecyclerView adapter that reads its rows from a Cursor with a BaseColumns._ID column;
 * subclasses bind each holder from the cursor already moved to that row. isDataValid and
 * rowIdColumn describe the current cursor and are reset together whenever swapCursor replaces it.
 * changeCursor swaps in a new cursor and closes the old one, while swapCursor hands the old cursor
 * back to the caller.
 */
package com.galnorio.accent.ui;

import android.database.Cursor;
import android.provider.BaseColumns;
import android.support.v7.widget.RecyclerView;

public abstract class CursorRecyclerViewAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    private Cursor cursor;
    private boolean isDataValid;
    private int rowIdColumn;

    public CursorRecyclerViewAdapter(Cursor cursor) {
        this.cursor = cursor;
        isDataValid = (cursor != null);
        // getColumnIndexOrThrow throws if the cursor has no _ID column, so every non-null cursor
        // must include it.
        rowIdColumn = isDataValid ? cursor.getColumnIndexOrThrow(BaseColumns._ID) : -1;
        // Item ids come from the _ID column, which is why stable ids can be declared.
        setHasStableIds(true);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Binding without a cursor, or at a row the cursor cannot reach, is treated as a
        // programming error rather than skipped.
        if (!isDataValid) {
            throw new IllegalStateException("cursor is invalid");
        } else if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("unable to move cursor to position " + position);
        }

        onBindViewHolder(holder, cursor);
    }

    @Override
    public int getItemCount() {
        return (isDataValid && cursor != null) ? cursor.getCount() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Returns the row's _ID, or -1 when there is no cursor or the position is out of range.
        if (isDataValid && cursor != null && cursor.moveToPosition(position))
            return cursor.getLong(rowIdColumn);
        return -1;
    }

    public Cursor getCursor() {
        return cursor;
    }

    public Cursor swapCursor(Cursor newCursor) {
        Cursor oldCursor = null;
        // Passing the same cursor returns null and notifies nothing, so changeCursor never closes
        // the cursor still in use.
        if (cursor == newCursor)
            return oldCursor;
        else {
            // Item count of the outgoing cursor, needed to report the removed range
            int oldItemCount = getItemCount();
            oldCursor = cursor;
            cursor = newCursor;
            if (cursor != null) {
                rowIdColumn = cursor.getColumnIndexOrThrow(BaseColumns._ID);
                isDataValid = true;
                notifyDataSetChanged();
            } else {
                rowIdColumn = -1;
                isDataValid = false;
                // Uses the count taken before the swap; for example, an old cursor of 5 rows
                // reports positions 0 to 4 as removed.
                notifyItemRangeRemoved(0, oldItemCount);
            }
        }
        return oldCursor;
    }

    public void changeCursor(Cursor newCursor) {
        Cursor oldCursor = swapCursor(newCursor);
        if (oldCursor != null)
            oldCursor.close();
    }

    public abstract void onBindViewHolder(VH holder, Cursor cursor);
}
