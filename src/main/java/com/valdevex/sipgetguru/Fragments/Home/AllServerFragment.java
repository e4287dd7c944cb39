/*
 * Shows every server as a three-level tree of continent, country code and server, rebuilt from
 * Global.continentList each time refreshTreeView runs. refreshTreeView is called when the view is
 * first created, when a favorite toggles in a row, and by HomeFragment when this tab is selected.
 * Because each rebuild throws the old nodes away, the fragment saves the last tapped node's path
 * string and re-expands that node after rebuilding. On taps it collapses the previously opened
 * continent or country, so at most one of each is open. getInstance hands out a single shared
 * instance.
 */
package com.valdevex.sipgetguru.Fragments.Home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;
import com.valdevex.sipgetguru.Global;
import com.valdevex.sipgetguru.Model.ContinentType;
import com.valdevex.sipgetguru.Model.CountryType;
import com.valdevex.sipgetguru.Model.ServerType;
import com.valdevex.sipgetguru.R;
import com.valdevex.sipgetguru.utils.TreeHolder;

import java.util.List;
import java.util.Map;

public class AllServerFragment extends Fragment {
    /**
     * Created lazily by getInstance and reused on every later call.
     */
    static AllServerFragment fragment;

    private View rootView;

    private FrameLayout layout;
    TreeNode root;

    /**
     * Copied into each server row's holder in configTree, so it must be set before the tree is
     * built for server taps to reach it.
     */
    public OnClickServerListener serverListener;
    /**
     * Rebuilds the whole tree after a favorite toggle in any country or server row.
     */
    OnClickFavoriteListener favoriteListener = new OnClickFavoriteListener() {
        @Override
        public void onClick(TreeHolder.IconTreeItem item) {
            refreshTreeView();
        }
    };

    AndroidTreeView tView;

    /**
     * Let the next tap on a different continent or country collapse the one opened before. They
     * point into the current tree and are reassigned when a saved path is restored.
     */
    private TreeNode currentExpandedContinentNode;
    private TreeNode currentExpandedCountryNode;
    /**
     * Holds the TreeNode.getPath() of the last tapped node at any level. While it is empty, a
     * rebuild restores nothing.
     */
    private String currentExpandedNodePath = "";

    public static AllServerFragment getInstance(){
        if (fragment==null){
            fragment = new AllServerFragment();
        }

        return fragment;
    }

    public AllServerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_all_server, container, false);
        layout = (FrameLayout)rootView.findViewById(R.id.frame_all_server);

        return refreshTreeView();
    }

    /**
     * Builds a new root, reuses the AndroidTreeView when one exists, swaps its view into the
     * frame, then restores the expansion state. onCreateView must have run first, because layout
     * and rootView are set there. Returning rootView lets onCreateView return this call directly.
     */
    public View refreshTreeView() {
        root = TreeNode.root();

        configTree();

        // The tree view is created on the first call only; later calls just give it the new root.
        if (tView == null) {
            tView = new AndroidTreeView(Global.mainActivity, root);
        } else {
            tView.setRoot(root);
        }

        // Removing the old view first keeps exactly one tree view inside the frame.
        layout.removeAllViews();
        layout.addView(tView.getView());

        // The listener is set again on every refresh. It records the open continent and country
        // and the tapped node's path for the next rebuild.
        tView.setDefaultNodeClickListener(new TreeNode.TreeNodeClickListener() {
            @Override
            public void onClick(TreeNode treeNode, Object treeHolder) {
                // The node tapped itself is left to the tree's auto-toggle, which closes it if open.
                if (treeNode.getLevel() == 1 && currentExpandedContinentNode != null && currentExpandedContinentNode != treeNode) {
                    tView.collapseNode(currentExpandedContinentNode);
                } else if (treeNode.getLevel() == 2 && currentExpandedCountryNode != null && currentExpandedCountryNode != treeNode) {
                    tView.collapseNode(currentExpandedCountryNode);
                }

                // These are TreeNode levels, counted from the root at 0, so continents are 1 and
                // countries 2. That is one higher than the item.level values set in configTree.
                // Server rows, at level 3, only update the path.
                if (treeNode.getLevel() == 1) {
                    currentExpandedContinentNode = treeNode;
                } else if (treeNode.getLevel() == 2) {
                    currentExpandedCountryNode = treeNode;
                }

                currentExpandedNodePath = treeNode.getPath();
            }
        });

        // Ids in the saved path are used as 1-based child positions, so this finds the node at the
        // same positions in the freshly built tree.
        if (currentExpandedNodePath != "") {
            TreeNode expandedNode = getNodeFromPath(root, currentExpandedNodePath);
            int level = expandedNode.getLevel();

            // For a country, its continent is expanded first so that the country is visible once
            // opened.
            if (level == 2) {
                TreeNode node = expandedNode.getParent();
                tView.expandNode(node);
            }

            tView.expandNode(expandedNode);

            // The trackers are pointed at nodes of the new tree, because the previous root and its
            // nodes were discarded.
            if (level == 2) {
                currentExpandedContinentNode = expandedNode.getParent();
                currentExpandedCountryNode = expandedNode;
            } else {
                currentExpandedContinentNode = expandedNode;
            }
        }

        return rootView;
    }

    /**
     * Appends one node per continent in the map's iteration order, each holding its countries and
     * their servers in list order. Continent rows get no listeners, country rows get the favorite
     * listener, and server rows get both the favorite and server listeners. It only appends, so
     * root must be fresh before this runs.
     */
    private void configTree() {
        for (Map.Entry<String, ContinentType> entry : Global.continentList.entrySet()) {
            ContinentType continent = entry.getValue();
            TreeHolder.IconTreeItem item1 = new TreeHolder.IconTreeItem();
            item1.text = continent.name;
            item1.icon = -1;
            item1.level = 0;

            TreeHolder holder1 = new TreeHolder(Global.mainActivity);
            TreeNode node1 = new TreeNode(item1).setViewHolder(holder1);
            for (int j = 0; j < continent.countries.size(); j++) {
                CountryType countryType = continent.countries.get(j);

                TreeHolder.IconTreeItem item2 = new TreeHolder.IconTreeItem();
                // Country rows show the country code as their text.
                item2.text = countryType.countryCode;
                item2.icon = -1;
                item2.level = 1;

                TreeHolder holder2 = new TreeHolder(Global.mainActivity);
                holder2.SetOnClickFavoriteListener(favoriteListener);
                TreeNode node2 = new TreeNode(item2).setViewHolder(holder2);
                for (int i = 0; i < countryType.servers.size(); i++) {
                    ServerType serverType = countryType.servers.get(i);
                    TreeHolder.IconTreeItem item3 = new TreeHolder.IconTreeItem();
                    item3.text = serverType.serverName;
                    item3.icon = -1;
                    item3.level = 2;
                    TreeHolder holder3 = new TreeHolder(Global.mainActivity);
                    holder3.SetOnClickFavoriteListener(favoriteListener);
                    holder3.SetOnClickServerListener(serverListener);
                    TreeNode node3 = new TreeNode(item3).setViewHolder(holder3);
                    node2.addChildren(node3);
                }

                node1.addChildren(node2);
            }


            root.addChildren(node1);
        }

    }

    // The path lists node ids from the node itself up to the top level, so it is resolved from its last segment.
    TreeNode getNodeFromPath(TreeNode treeNode, String path) {
        List<TreeNode> levelChilds = treeNode.getChildren();

        // For example, path "2:3" peels off 3 and takes the third top-level child, a continent. It
        // then resolves "2" under that continent, giving its second child, a country. An id of 0,
        // or one beyond the child count, makes get throw.
        int lastColonIndex = path.lastIndexOf(':');
        if (lastColonIndex != -1) {
            String lastIndexString = path.substring(lastColonIndex + 1);
            String restPath = path.substring(0, lastColonIndex);

            int lastIndex = Integer.valueOf(lastIndexString);
            TreeNode lastLevelNode = levelChilds.get(lastIndex - 1);

            return getNodeFromPath(lastLevelNode, restPath);
        }

        int lastIndex = Integer.valueOf(path);
        TreeNode lastLevelNode = levelChilds.get(lastIndex - 1);
        return lastLevelNode;
    }
}
