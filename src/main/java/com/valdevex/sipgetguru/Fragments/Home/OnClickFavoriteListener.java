/*
 * Callback handed to tree row holders; the list fragments implement it by rebuilding their trees.
 */
package com.valdevex.sipgetguru.Fragments.Home;

import com.valdevex.sipgetguru.utils.TreeHolder;

public interface OnClickFavoriteListener {
    public void onClick(TreeHolder.IconTreeItem item);
}
