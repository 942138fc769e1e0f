/*
 * Lists saved login records, each either a ServerEntity or a UserEntity, with a delete icon on
 * every row. The row label comes from getServerName or getUserName; an item of any other type
 * shows an empty label. A delete tap tells DeleteItemListener whether the record is a server
 * record, along with its position. setAdapterlist only swaps the backing list, so rows change only
 * after the caller calls notifyDataSetChanged.
 */
package com.melbetra.forest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melbetra.forest.listener.DeleteItemListener;
import com.melbetra.forest.login.model.ServerEntity;
import com.melbetra.forest.login.model.UserEntity;
import com.melbetra.forest.redforest.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginListAdapter<T> extends BaseAdapter {

    private static final String TAG = "LoginListAdapter";

    private Context context;
    private List<T> mAdapterlist;
    private DeleteItemListener mDeleteItemListener;
    public LoginListAdapter(Context context, List<T> mAdapterlist) {
        this.context = context;
        this.mAdapterlist = mAdapterlist;
    }

    public void setDeleteItemListener(DeleteItemListener deleteItemListener) {
        this.mDeleteItemListener = deleteItemListener;
    }

    @Override
    public int getCount() {
        return mAdapterlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mAdapterlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids change whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.login_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        T item = mAdapterlist.get(position);
        // The empty default covers items that are neither entity type.
        String name = "";
        if (item instanceof ServerEntity) {
            name = ((ServerEntity) item).getServerName();
        } else if (item instanceof UserEntity) {
            name = ((UserEntity) item).getUserName();
        }
        viewHolder.recordName.setText(name);
        // The listener is set again on every call so a reused row deletes its current item.
        viewHolder.delRecord.setOnClickListener(view -> onDeleteClick(position, view));
        Map<String, Integer> map = new HashMap<>();
        // The delete icon is also tagged with a map holding the position under the key "position".
        map.put("position", position);
        viewHolder.delRecord.setTag(map);
        return convertView;
    }

    final void onDeleteClick(int position, View v){
        if(mDeleteItemListener == null){
            return;
        }
        // getItem reads the current list at tap time, so the position is resolved against the list
        // set most recently.
        mDeleteItemListener.onDeleteItem(getItem(position) instanceof ServerEntity, position);
    }

    public void setAdapterlist(List<T> mAdapterlist) {
        this.mAdapterlist = mAdapterlist;
    }

    /**
     * ButterKnife.bind fills both fields from the row view by the ids in their BindView
     * annotations.
     */
    static class ViewHolder {
        @BindView(R.id.login_record_name)
        public TextView recordName;
        @BindView(R.id.login_delete_record)
        public ImageView delRecord;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
