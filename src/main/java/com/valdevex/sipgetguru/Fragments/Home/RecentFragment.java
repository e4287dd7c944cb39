/*
 * Lists recently used servers as a flat tree in the recent tab, with one shared instance handed
 * out by getInstance. onCreateView inflates the layout and calls refreshTreeView, which builds a
 * fresh root through configTree, reuses or creates the AndroidTreeView and puts its view into the
 * frame. configTree reads Global.serverList and replaces Global.recentServerList with the servers
 * it kept. Toggling a favorite in any row calls refreshTreeView again, so a checkbox change
 * redraws the whole list.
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
import com.valdevex.sipgetguru.Model.ServerType;
import com.valdevex.sipgetguru.R;
import com.valdevex.sipgetguru.utils.TreeHolder;

import java.util.HashMap;
import java.util.Map;

public class RecentFragment extends Fragment {
    private View rootView;
    private FrameLayout layout;
    AndroidTreeView tView;
    TreeNode root;

    /**
     * Assigned from outside; configTree hands the current value to each row holder, so a later
     * change reaches rows only after the next refresh.
     */
    public OnClickServerListener serverListener;
    OnClickFavoriteListener favoriteListener = new OnClickFavoriteListener() {
        @Override
        public void onClick(TreeHolder.IconTreeItem item) {
            refreshTreeView();
        }

    };

    static RecentFragment fragment;

    public static RecentFragment getInstance() {

        if (fragment == null)
            fragment = new RecentFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recent, container, false);
        layout = (FrameLayout) rootView.findViewById(R.id.frame_recent);
        return refreshTreeView();
    }

    public View refreshTreeView() {
        root = TreeNode.root();

        configTree();

        if (tView == null) {
            tView = new AndroidTreeView(Global.mainActivity, root);
        } else {
            tView.setRoot(root);
        }

        // refreshTreeView must run only after onCreateView has set layout. Removing the old views
        // first keeps a single tree view in the frame.
        layout.removeAllViews();
        layout.addView(tView.getView());
        return rootView;
    }

    private void configTree() {

        // Only servers connected to within the last 7 days are listed
        HashMap<String, ServerType> tempServers = new HashMap<String, ServerType>();
        for (Map.Entry<String, ServerType> entry : Global.serverList.entrySet()) {
            ServerType server = entry.getValue();
            // Servers that were never connected have a null date and are skipped before any day
            // difference is computed.
            if (server.lastConnectedDate != null) {
                if (Global.getDiffDays(server.lastConnectedDate) <= 7) {
                    tempServers.put(server.serverName, server);

                    TreeHolder.IconTreeItem item = new TreeHolder.IconTreeItem();
                    item.text = server.serverName;
                    item.icon = -1;
                    item.level = 1;
                    // Level 1 with isTree false makes TreeHolder treat this as a server row: it is
                    // clickable, its flag comes from its country code, and it shows the plain
                    // name.
                    item.isTree = false;

                    TreeHolder serverItemHolder = new TreeHolder(Global.mainActivity);
                    serverItemHolder.SetOnClickFavoriteListener(favoriteListener);
                    serverItemHolder.SetOnClickServerListener(serverListener);

                    TreeNode itemNode = new TreeNode(item).setViewHolder(serverItemHolder);

                    root.addChildren(itemNode);
                }
            }
        }

        // Clearing first also empties the old map for any code still holding a reference to it,
        // before the new map takes its place.
        Global.recentServerList.clear();
        Global.recentServerList = tempServers;
    }
}
