/*
 * Lists a tree of group and vehicle nodes. mAllNodes holds every node, sorted for display from the
 * given data, and mNodes holds the subset currently visible, recomputed on every
 * notifyDataSetChanged(). A row click toggles that node's expansion, and getView() indents each
 * row by its level. Ticking a node spreads down to its children and up through TreeHelper.
 * GetGroupCount tallies the online and total vehicles beneath a group.
 */
package com.melbetra.forest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melbetra.forest.base.entity.Node;
import com.melbetra.forest.utils.TreeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a group/vehicle tree: shows the visible nodes, indented by level; tapping a group
 * row expands or collapses it.
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {
    /**
     * Indent per tree level in dp; getView() converts it to pixels with the screen density.
     */
    private static final int INDENT_DP = 16;

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected OnTreeNodeClickListener onTreeNodeClickListener;
    protected List<Node> mAllNodes = new ArrayList<>();
    protected List<Node> mNodes = new ArrayList<>();

    /** A node's box was ticked or cleared. */
    public interface OnTreeNodeClickListener {
        void onClick(Node node, int position, boolean flag);
    }

    public TreeListViewAdapter(PullToRefreshListView tree, Context context, List<Node> datas,
                               int defaultExpandLevel) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        initTreeDatas(tree, context, datas, defaultExpandLevel);
        // The click position is looked up in mNodes, the visible list, not in mAllNodes.
        tree.getRefreshableView().setOnItemClickListener(
                (parent, view, position, id) -> expandOrCollapse(mNodes.get(position)));
    }

    public void initTreeDatas(PullToRefreshListView tree, Context context, List<Node> datas, int expandLevel) {
        mAllNodes = TreeHelper.getSortedNodes(datas, expandLevel);
        mNodes = TreeHelper.filterVisibleNode(mAllNodes);
    }

    public void setOnTreeNodeClickListener(OnTreeNodeClickListener listener) {
        onTreeNodeClickListener = listener;
    }

    /** Every node of the tree, in display order. */
    public List<Node> getAllNodes() {
        return mAllNodes;
    }

    public void expandOrCollapse(Node node) {
        // Leaves have nothing to expand, so clicks on them change nothing.
        if (node.isLeaf()) {
            return;
        }
        node.setExpand(!node.isExpand());
        // The override below rebuilds mNodes, so the new expansion state changes which rows show.
        notifyDataSetChanged();
    }

    /** Ticks or clears the node and everything under it, and updates its parents' boxes. */
    public void checkNode(Node node, boolean checked) {
        setChecked(node, checked);
        TreeHelper.setParentNodeCheckedStatus(checked, node);
    }

    private void setChecked(Node node, boolean checked) {
        node.setChecked(checked);
        // This recurses through every descendant, so the whole subtree takes the same state.
        for (Node child : node.getChildren()) {
            setChecked(child, checked);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Without this refilter, getCount() and getView() would keep serving the old visible list.
        mNodes = TreeHelper.filterVisibleNode(mAllNodes);
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return mNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Node node = mNodes.get(position);
        View view = getConvertView(node, position, convertView, parent);
        // Example: a level-2 node at density 2.0 gets 2 * 16 * 2 = 64 px of left padding, and a
        // level-0 node gets none. Only the left padding is replaced.
        int indent = (int) (node.getLevel() * INDENT_DP * mContext.getResources().getDisplayMetrics().density);
        view.setPadding(indent, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
        return view;
    }

    public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);

    /** Counts a group's vehicles: {online, all}. */
    public static class GetGroupCount {
        public int[] getGroupCount(Node group) {
            int[] counts = new int[2];
            count(group, counts);
            return counts;
        }

        private void count(Node node, int[] counts) {
            for (Node child : node.getChildren()) {
                // Vehicles always count toward the total, and toward online unless their state is
                // OFFLINE. Any other child is treated as a group and searched recursively.
                // Example: one online vehicle plus a subgroup holding one online and one offline
                // vehicle yields {2, 3}.
                if (child.getType() == Node.VHICLE) {
                    counts[1]++;
                    if (child.getOnline() != Node.OFFLINE) {
                        counts[0]++;
                    }
                } else {
                    count(child, counts);
                }
            }
        }
    }
}
