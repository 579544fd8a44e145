package com.quaviro.heihei.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Common base of the list adapters. It holds the context and the rows; subclasses only write
 * getView and read mList.get(position) there.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context mContext;
    /**
     * Starts empty, so a list shown before its first setList has no rows. Never null.
     */
    protected List<T> mList = new ArrayList<T>();

    public BaseListAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Takes the caller's list itself as the rows (it is neither copied nor cleared), so later
     * changes the caller makes to it show after the next notifyDataSetChanged. A null list is
     * treated as an empty one.
     */
    public void setList(List<T> list) {
        if (list == null) {
            this.mList = new ArrayList<T>();
        } else {
            this.mList = list;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
