/*
 * Adapter base whose subclasses can append a batch of items or clear them all.
 */
package com.quanotec.adapter;

import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseModelAdapter<T> extends BaseAdapter {
    public abstract void addItems(List<T> items);

    public abstract void removeAllItems();
}
