package com.melbetra.forest.listener;

/**
 * A history row's delete icon was tapped; tells which list (servers or users) and which row.
 */
public interface DeleteItemListener {
    /**
     * isServerListView is true for the server list and false for the user list. position is the
     * row index.
     */
    void onDeleteItem(boolean isServerListView, int position);
}
