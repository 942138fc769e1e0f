/*
 * Binds the nodes of a collapsible car tree, shown in a pull-to-refresh list, to rows with an
 * icon, a checkbox, a logo and a label. TreeListViewAdapter supplies tree building, checkNode and
 * the node click listener. This class supplies the row view and a way to reload the data. Each
 * bind wires the checkbox to the node the row now shows, and the label of every group node carries
 * two counts. Checkbox visibility depends on the node, and every row hides the checkbox when
 * GlobalDataUtils reports a single center server.
 */
package com.melbetra.forest.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melbetra.forest.base.entity.Node;
import com.melbetra.forest.redforest.R;
import com.melbetra.forest.utils.GlobalDataUtils;

import java.util.List;

public class CarListTreeAdapter<T> extends TreeListViewAdapter <T> {
    private static final String TAG = "CarListTreeAdapter";
    private PullToRefreshListView mTreeListView;
    private GlobalDataUtils globalDataUtils;

    public CarListTreeAdapter(PullToRefreshListView treeListView, Context context,List<Node> datas,
                              int defaultExpandLevel){
        super(treeListView,context,datas,defaultExpandLevel);
        mContext = context;
        mTreeListView = treeListView;
        globalDataUtils = GlobalDataUtils.getInstance();
    }

    /**
     * Rebuilds the tree from the new list with a default expand level of 10, then redraws the
     * list.
     */
    public void setDatas(List<Node> datas){
        initTreeDatas(mTreeListView,mContext,datas,10);
        this.notifyDataSetChanged();
    }

    @Override
    public View getConvertView(final Node node, final int position, View convertView,
                               ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.list_cars_item, parent,
                    false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }


        // The listener is set again on every bind, so a recycled row acts on the node it now
        // shows. The checkbox has already toggled when the click arrives, so its state is the new
        // value passed to checkNode.
        holder.carMark.setOnClickListener(v -> {
            boolean isChecked = ((CheckBox)v).isChecked();
            checkNode(node,isChecked);
            notifyDataSetChanged();
            if(onTreeNodeClickListener != null) {
                onTreeNodeClickListener.onClick(node, position,false);
            }
        });

        if(node != null){
            holder.carMark.setTag(node);
            holder.carMark.setChecked(node.isChecked());
            holder.carMark.setVisibility(node.hasCheckBox() ? View.VISIBLE : View.GONE);
            // An icon of -1 hides the expand icon but keeps its space, and shows the checkbox
            // whatever hasCheckBox returns.
            if(node.getIcon() == -1){
                holder.rootIcon.setVisibility(View.INVISIBLE);
                holder.carMark.setVisibility(View.VISIBLE);
            }else {
                holder.rootIcon.setVisibility(View.VISIBLE);
                holder.rootIcon.setImageResource(node.getIcon());
            }

            // This runs after the visibility lines above, so it overrides them and hides the
            // checkbox on every row.
            if(globalDataUtils.isSingleCenterServer()){
                holder.carMark.setVisibility(View.GONE);
            }

            holder.carLogo.setImageResource(node.getLogo());
            if(node.isLeaf() && node.getType() == 1){
                holder.carCodeName.setText(node.getName());
            }else if (!node.isLeaf()){
                // A group's label shows the two counts returned for it. A group named Fleet with
                // counts 3 and 5 reads "Fleet [3/5]".
                int [] onlineStatus = new TreeListViewAdapter.GetGroupCount().getGroupCount(node);
                holder.carCodeName.setText(node.getName()+" ["+onlineStatus[0]+"/"+onlineStatus[1]+"]");
            }else if(node.isLeaf() && node.getType() == 0){
                // A leaf of type 0 uses the group label format with fixed zero counts.
                holder.carCodeName.setText(node.getName()+" [0/0]");
            }else{
                holder.carCodeName.setText(node.getName());
            }
        }
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.treeview_item)
        public View mTreeView;
        @BindView(R.id.id_treenode_icon)
        public ImageView rootIcon;
        @BindView(R.id.car_mark)
        public CheckBox carMark;
        @BindView(R.id.id_treenode_logo)
        public ImageView carLogo;
        @BindView(R.id.id_treenode_label)
        public TextView carCodeName;

        public ViewHolder(View view){
            ButterKnife.bind(this,view);
        }
    }

}
