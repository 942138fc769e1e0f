package com.melbetra.forest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.melbetra.forest.utils.PathMap;

import java.util.List;

/**
 * Base of the list adapters over PathMap rows. It keeps the caller's list, so changes the caller
 * makes to it show after notifyDataSetChanged().
 */
public abstract class VTBaseAdapter extends BaseAdapter {
    protected LayoutInflater layoutInflater;
    protected List<PathMap> datas;

    public VTBaseAdapter(Context context, List<PathMap> datas) {
        this.layoutInflater = LayoutInflater.from(context);
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // datas must not be null. Unlike CommonAdapter, this adapter has no empty fallback.
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
