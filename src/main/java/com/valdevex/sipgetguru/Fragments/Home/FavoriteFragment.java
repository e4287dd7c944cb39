/*
 * Shows favorite servers as a flat list directly under the tree root, one row per entry in each
 * country's favoriteServers across Global.countryList. refreshTreeView rebuilds the rows from
 * scratch and is called on view creation, when this tab is selected in HomeFragment, and when a
 * favorite toggles in any row. getInstance hands out a single shared instance.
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
import com.valdevex.sipgetguru.Model.CountryType;
import com.valdevex.sipgetguru.Model.ServerType;
import com.valdevex.sipgetguru.R;
import com.valdevex.sipgetguru.utils.TreeHolder;

import java.util.Map;

public class FavoriteFragment extends Fragment {
    static FavoriteFragment fragment;

    private View rootView;
    private FrameLayout layout;

    /**
     * Copied into each row's holder while the rows are built, so it must be set before
     * refreshTreeView for server taps to be delivered.
     */
    public OnClickServerListener serverListener;

    TreeNode root;
    AndroidTreeView tView;

    public static FavoriteFragment getInstance(){
        if (fragment==null){
            fragment = new FavoriteFragment();
        }

        return fragment;
    }

    public FavoriteFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_favorite, container, false);

        layout = (FrameLayout)rootView.findViewById(R.id.frame_favorite);
        return refreshTreeView();
    }

    /**
     * Needs layout from onCreateView. It reuses the tree view after the first call and returns
     * rootView so that onCreateView can return it.
     */
    public View refreshTreeView() {
        root = TreeNode.root();

        configTree();

        if (tView == null) {
            tView = new AndroidTreeView(Global.mainActivity, root);
        }
        else {
            tView.setRoot(root);
        }

        layout.removeAllViews();
        layout.addView(tView.getView());

        return rootView;
    }

    OnClickFavoriteListener favoriteListener = new OnClickFavoriteListener() {
        @Override
        public void onClick(TreeHolder.IconTreeItem item) {
            refreshTreeView();
        }
    };

    /**
     * Only appends, so root must be fresh before this runs. Rows follow countryList iteration
     * order, then list order within each country. Unlike the All tab's items, isTree is set to
     * false here.
     */
    private void configTree() {
        for (Map.Entry<String, CountryType> entry : Global.countryList.entrySet()) {
            CountryType countryType = entry.getValue();
            for (int i = 0; i < countryType.favoriteServers.size(); i++) {
                ServerType serverType = countryType.favoriteServers.get(i);
                TreeHolder.IconTreeItem item = new TreeHolder.IconTreeItem();
                item.text = serverType.serverName;
                item.icon = -1;
                item.level = 1;
                item.isTree = false;
                TreeHolder holder = new TreeHolder(Global.mainActivity);
                holder.SetOnClickFavoriteListener(favoriteListener);
                holder.SetOnClickServerListener(serverListener);
                TreeNode node1 = new TreeNode(item).setViewHolder(holder);

                root.addChildren(node1);
            }
        }
    }
}
