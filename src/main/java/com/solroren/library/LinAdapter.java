/*
 * Base for ListView adapters over a plain bean list: count, item and id come from the list, and
 * getView hands row building to LgetView. The nested ViewHolders keeps each row's child lookups in
 * the row's tag, so a recycled row skips findViewById.
 */
package com.solroren.library;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over a list of beans; subclasses build each row in LgetView.
 */
public abstract class LinAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> beans;

    public LinAdapter(Context context, List<T> beans) {
        this.context = context;
        this.beans = beans;
    }

    @Override
    public int getCount() {
        // A null list reads as empty; getItem has no such guard.
        return beans == null ? 0 : beans.size();
    }

    @Override
    public T getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids move when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return LgetView(position, convertView, parent);
    }

    protected abstract View LgetView(int position, View convertView, ViewGroup parent);

    /**
     * Finds a row's child views once and keeps them in the row's tag for the next bind.
     */
    public static class ViewHolders {
        @SuppressWarnings("unchecked")
        public static <V extends View> V get(View view, int id) {
            Object tag = view.getTag();
            SparseArray<View> holder;
            // Any other tag is replaced by the cache, so a row that uses ViewHolders cannot keep
            // its own tag.
            if (tag instanceof SparseArray) {
                holder = (SparseArray<View>) tag;
            } else {
                holder = new SparseArray<View>();
                view.setTag(holder);
            }
            View child = holder.get(id);
            // A miss runs findViewById; if the row lacks the id, null is stored and looked up
            // again next time.
            if (child == null) {
                child = view.findViewById(id);
                holder.put(id, child);
            }
            return (V) child;
        }
    }
}
