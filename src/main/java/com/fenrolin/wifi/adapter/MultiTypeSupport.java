package com.fenrolin.wifi.adapter;

/**
 * Picks the row layout for an item; the layout id doubles as the view type.
 */
public interface MultiTypeSupport<T> {
    /**
     * The returned id is inflated as is, so it must be a layout resource.
     */
    int getLayoutId(T item);
}
