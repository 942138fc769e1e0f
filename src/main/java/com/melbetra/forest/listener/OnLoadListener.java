package com.melbetra.forest.listener;

/**
 * Shows and hides a screen's progress overlay for work started by one of its parts.
 */
public interface OnLoadListener {
    /**
     * Called when a part's work starts. dismissLoadDialog is called when that work ends.
     */
    void showLoadDialog();

    void dismissLoadDialog();
}
