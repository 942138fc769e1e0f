/*
 * Turns a flat list of vehicle and group nodes into a tree and keeps it ready for display. Nodes
 * are linked to their parents by id and parent id, roots are found, and each root is flattened
 * depth-first so a group is followed by its subtree. Visibility, icons, online status, name
 * search, checked state and child sorting are then applied to the same Node objects in place, so
 * every returned list shares its nodes with the input.
 */
package com.melbetra.forest.utils;

import com.ceiba.common.VehicleStatusInfo;
import com.melbetra.forest.base.entity.Node;
import com.melbetra.forest.redforest.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class TreeHelper {
	
	private static final String TAG = "TreeHelper";
	
	/**
	 * Levels count from 1 at the roots, so expandLevel 1 expands only the roots and 0 expands
	 * nothing.
	 */
	public static CopyOnWriteArrayList<Node> getSortedNodes(final List<Node> nodes, int expandLevel) {
		CopyOnWriteArrayList<Node> result = new CopyOnWriteArrayList<Node>();
		CopyOnWriteArrayList<Node> rootNodes = getRootNodes(convetData2Node(nodes));
		for (Node node : rootNodes) {
			addNode(result, node, expandLevel, 1);
		}
		return result;
	}

	
	/**
	 * 对树进行排序
	 * 
	 * @param list
	 * @return
	 */
	public static CopyOnWriteArrayList<Node> sortTree(CopyOnWriteArrayList<Node> list) {
		TreeHelper.sortChildren(list);
		CopyOnWriteArrayList<Node> rootNodes = getRootNodes(list);
		CopyOnWriteArrayList<Node> result = new CopyOnWriteArrayList<Node>();
		for (Node node : rootNodes) {
			// A level limit of 0 is below every currentLevel, so the expand flags stay as they
			// were.
			addNode(result, node, 0, 1);
		}
		return result;
	}
	

	
	/**
	 * Returns the same nodes in the same order after copying each known online status onto them; a
	 * null argument gives an empty list.
	 */
	public static CopyOnWriteArrayList<Node> setOlStatues(ConcurrentHashMap<String, VehicleStatusInfo> statusHashMap,
			CopyOnWriteArrayList<Node> corvertList) {
		CopyOnWriteArrayList<Node> nodes = new CopyOnWriteArrayList<Node>();
		if (corvertList == null || statusHashMap == null)
			return nodes;
		for (int i = 0; i < corvertList.size(); i++) {
			Node node = corvertList.get(i);
			if (statusHashMap.containsKey(node.getId())) {
				// 如果存在
				VehicleStatusInfo lastStatus = statusHashMap.get(node.getId());
				// 在线状态为1并且有报警
				if (lastStatus.onlineStatus == Node.ONLINE && node.isHasAlarm()) {
					//如果30秒之内
					if (System.currentTimeMillis() - node.getAlarmTime() <= GlobalDataUtils.ALARAM_DELAY_TIME) {
						// A node with an alarm inside the delay window keeps its current online
						// value when the status only reports online.
						nodes.add(node);
						continue;
					}
				}
				node.setOnline(lastStatus.onlineStatus);
			}
			nodes.add(node);
		}

		return nodes;
	}

	/**
	 * 过滤出可见的Node
	 * 
	 * @param nodes
	 * @return
	 */
	public static List<Node> filterVisibleNode(List<Node> nodes) {
		// Logos are refreshed on every node, but only nodes that are roots or have an expanded
		// parent are kept, in input order, and given the expand icon.
		List<Node> result = new ArrayList<Node>();
		for (int i = 0; i < nodes.size(); i++) {
			setNodeCarIcon(nodes.get(i));
			if (nodes.get(i).isRoot() || nodes.get(i).isParentExpand()) {
				setNodeIcon(nodes.get(i));
				result.add(nodes.get(i));
			}
		}
		return result;
	}

	/**
	 * 把一个节点上的所有的内容都挂上去
	 */
	private static CopyOnWriteArrayList<Node> convetData2Node(final List<Node> nodes) {
		// The copy holds the caller's Node references, so the links below are written into those
		// nodes.
		CopyOnWriteArrayList<Node> nodes2 = new CopyOnWriteArrayList<Node>();
		nodes2.addAll(nodes);
		Node node = null;
		// Each pair with i < j is checked in both directions, so a parent may come before or after
		// its children in the input; only CARGROUP nodes receive children.
		for (int i = 0; i < nodes2.size(); i++) {
			node = nodes2.get(i);
			for (int j = i + 1; j < nodes2.size(); j++) {
				Node n = nodes2.get(j);
				if (n.getpId().equals(node.getId())) {
					if (node.getType() == Node.CARGROUP) {
						node.getChildren().add(n);
						n.setParent(node);
					}
				} else if (n.getId().equals(node.getpId())) {
					if (n.getType() == Node.CARGROUP) {
						n.getChildren().add(node);
						node.setParent(n);
					}
				}
			}

		}
		for (Node n : nodes2) {
			setNodeIcon(n);
		}
		return nodes2;
	}

	/**
	 * 获取当前列表的根节点
	 * 
	 * @param nodes
	 * @return
	 */
	private static CopyOnWriteArrayList<Node> getRootNodes(List<Node> nodes) {
		CopyOnWriteArrayList<Node> rootNodes = new CopyOnWriteArrayList<Node>();
		for (Node node : nodes) {
			if (node.isRoot())
				rootNodes.add(node);
		}
		return rootNodes;
	}

	/**
	 * 把节点设置到列表中去
	 * 
	 * @param result
	 * @param node
	 * @param defaultExpandLevel
	 * @param currentLevel
	 */
	private static void addNode(List<Node> result, Node node, int defaultExpandLevel, int currentLevel) {
		// Pre-order: a node is appended before its children, and nodes past the level limit keep
		// their existing expand flag.
		result.add(node);
		if (defaultExpandLevel >= currentLevel) {
			node.setExpand(true);
		}
		if (node.isLeaf())
			return;
		for (int i = 0; i < node.getChildren().size(); i++) {
			addNode(result, node.getChildren().get(i), defaultExpandLevel, currentLevel + 1);

		}
	}

	/**
	 * 设置每个节点的ICon的状态
	 * 
	 * @param n
	 */
	private static void setNodeIcon(Node n) {
		if (n.getChildren().size() > 0 && n.isExpand()) {
			n.setIcon(R.mipmap.expand_icon_normal);
		} else if (n.getChildren().size() > 0 && !n.isExpand()) {
			n.setIcon(R.mipmap.collapse_icon_normal);
		} else {
			// -1 means no icon, for nodes without children.
			n.setIcon(-1);
		}
	}

	/**
	 * 设置在线的状态信息
	 * 
	 * @param olStatues
	 * @param nodes
	 */
	public static void setNodeOnline(Map<Integer, Integer> olStatues, List<Node> nodes) {
		if (olStatues == null || olStatues.isEmpty())
			return;
		for (Map.Entry<Integer, Integer> m : olStatues.entrySet()) {
			for (Node node : nodes) {
				// Integer keys are compared by their decimal text with the String ids, and only
				// the first node with a matching id is updated.
				if (String.valueOf(m.getKey()).equals(node.getId())) {
					node.setOnline(m.getValue());
					setNodeCarIcon(node);
					break;
				}
			}
		}

	}

	/**
	 * 设置在线的状态
	 * 
	 * @param node
	 */
	private static void setNodeCarIcon(Node node) {
		// Online values other than the three known states fall back to the offline logo; non-leaf
		// vehicles and types other than CARGROUP keep their logo.
		if (node.isLeaf() && node.getType() == Node.VHICLE) {
			// 判断是什么车
			if (node.getOnline() == Node.OFFLINE) {
				node.setLogo(R.mipmap.car_offline_icon);
			} else if (node.getOnline() == Node.ONLINE) {
				node.setLogo(R.mipmap.car_icon);
			} else if (node.getOnline() == Node.ONALARM) {
				node.setLogo(R.mipmap.car_warning_icon);
			} else {
				node.setLogo(R.mipmap.car_offline_icon);
			}

		} else if (node.getType() == Node.CARGROUP) {
			node.setLogo(R.mipmap.car_folder_icon);
		}

	}

	/**
	 * 对A列表进行过滤，键值是输入的Key
	 * 
	 * @param mAllNodes
	 * @param key
	 * @return
	 */

	public static List<Node> filterNodeByKey(List<Node> mAllNodes, String key) {
		List<Node> mVisibleNodes = new ArrayList<Node>();
		boolean flag = false;
		for (Node node : mAllNodes) {
			flag = false;
			// This is a case-insensitive substring match, so an empty key matches every node. A
			// match is listed after its ancestors and before its descendants.
			if (node.getName().toLowerCase().contains(key.toLowerCase())) {
				checkParentNode(node, mVisibleNodes);
				// A group counts as listed when its id is present, but a leaf only when its id and
				// parent id both match, so one leaf id under two parents appears twice.
				if (!node.isLeaf()) {
					node.setExpand(true);
					for (Node n : mVisibleNodes) {
						if (n.getId().equals(node.getId())) {
							flag = true;
							break;
						}
					}
				} else {
					for (Node n : mVisibleNodes) {
						if (n.getId().equals(node.getId())) {
							if (n.getpId().equals(node.getpId())) {
								flag = true;
								break;
							}
						}
					}
				}
				if (!flag) {
					mVisibleNodes.add(node);
				}
				checkChildrenNode(node, mVisibleNodes);
				
			}
		}
		
		return mVisibleNodes;
	}

	/**
	 * 检查父节点
	 * 
	 * @param n
	 * @param mVisibleNodes
	 */
	private static void checkParentNode(Node n, List<Node> mVisibleNodes) {
		if (n.getParent() == null)
			return;
		// Recursing first appends the ancestors top-down, root before group. Each ancestor is
		// expanded, and duplicates are detected by id alone.
		checkParentNode(n.getParent(), mVisibleNodes);
		boolean flag = false;
		n.getParent().setExpand(true);
		for (Node node : mVisibleNodes) {
			if (node.getId().equals(n.getParent().getId())) {
				flag = true;
				break;
			}
		}
		if (!flag) {
			mVisibleNodes.add(n.getParent());
		}
	}

	/**
	 * 检查孩子节点，遇到已在列表中的孩子节点时结束检查
	 * 
	 * @param n
	 * @param mVisibleNodes
	 */
	private static void checkChildrenNode(Node n, List<Node> mVisibleNodes) {
		if (n.getChildren() == null)
			return;
		for (Node node : n.getChildren()) {
			if (!node.isLeaf()) {
				node.setExpand(true);
				for (Node n_c : mVisibleNodes) {
					if (n_c.getId().equals(node.getId())) {
						// Returning here also skips this child's remaining siblings, not just the
						// child.
						return;
					}
				}
			} else {
				for (Node n_c : mVisibleNodes) {
					if (n_c.getId().equals(node.getId())) {
						if (n_c.getpId().equals(node.getpId())) {
							return;
						}
					}
				}
			}
			mVisibleNodes.add(node);
			checkChildrenNode(node, mVisibleNodes);
		}
	}
	
	/**
	 * 编辑树的检查状态
	 * @param isChecked
	 * @param n
	 */
	public static void setParentNodeCheckedStatus(boolean isChecked,Node n) {
		// Walks up to the root. Checking sets each parent only if all its children are checked, n
		// included, so n's own flag must be set first; unchecking clears every ancestor. Example:
		// with children a, b and c, where a and b are checked, checking c and calling this with
		// true checks the parent.
		if (n.getParent() != null 
				&& n.getParent().getChildren() != null
				&& n.getParent().getChildren().size() > 0) {
			if (isChecked) {
				boolean flag = true;
				for (Node child : n.getParent().getChildren()) {
					if (!child.isChecked()) {
						flag = false;
						break;
					}
				}
				if (flag) {
					n.getParent().setChecked(isChecked);
				} else {
					n.getParent().setChecked(!isChecked);
				}
				
			} else {
				n.getParent().setChecked(isChecked);
			}
			setParentNodeCheckedStatus(isChecked, n.getParent());
		}
	}
	
	
	/**
	 * 对每个非叶子节点的孩子节点按名称和在线状态排序
	 * 
	 * @param nodes
	 */
	public static void sortChildren(CopyOnWriteArrayList<Node> nodes) {
		// Only the child order changes: each group's children list is rewritten in place, and the
		// outer list is refilled with the same nodes in the same order.
		List<Node> nodeList = new ArrayList<Node>(nodes);
		for (int i = 0; i < nodeList.size(); i++) {
			if(!nodeList.get(i).isLeaf()){
				List<Node> node_Children = new ArrayList<Node>(nodeList.get(i).getChildren());
				// Collections.sort is stable, so sorting by name and then by online state orders
				// leaves by state descending (2, 1, 0) with names ascending within each state.
				// Sub-folders come before vehicles and keep their order among themselves.
				Collections.sort(node_Children,new NameComparator());
				Collections.sort(node_Children,new OLStateComparator());
				nodeList.get(i).getChildren().clear();
				nodeList.get(i).getChildren().addAll(node_Children);
			}
		}
		nodes.clear();
		nodes.addAll(nodeList);
	}
	
	/**
	 * Leaves compare by name ignoring case, groups sort before leaves, and two groups tie so the
	 * stable sort keeps their order.
	 */
	static class NameComparator implements Comparator<Object> {
		public int compare(Object object1, Object object2) {// 实现接口中的方法
			Node p1 = (Node) object1; // 强制转换
			Node p2 = (Node) object2;
			int result = 0;
			if(p1.isLeaf() && p2.isLeaf())
				result =  p1.getName().compareToIgnoreCase(p2.getName());
			else if (p1.isLeaf() != p2.isLeaf())
				result = p1.isLeaf() ? 1 : -1;
			return result;
		}
	}
	
	static class OLStateComparator implements Comparator<Object> {
		public int compare(Object object1, Object object2) {// 实现接口中的方法
			Node p1 = (Node) object1; // 强制转换
			Node p2 = (Node) object2;
			int result = 0;
			if(p1.isLeaf() && p2.isLeaf()){
				// Integer.compare yields only -1, 0 or 1, so negating it cannot overflow.
				result = -Integer.compare(p1.getOnline(), p2.getOnline());
			} else if (p1.isLeaf() != p2.isLeaf()) {
				result = p1.isLeaf() ? 1 : -1;
			}
			return result;
		}
	}

	

}
