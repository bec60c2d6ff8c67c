/*
 * Callback that reports a tapped row by its position alone.
 */
package com.fenrolin.wifi.adapter;

public interface OnItemClickListener {
    void onItemClick(int position);
}
