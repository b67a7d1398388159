package com.mivorio.dev518376.app530765;

/**
 * Told which adapter position was clicked.
 */
public interface ItemClickListener {
    void onItemClick(int position);
}
