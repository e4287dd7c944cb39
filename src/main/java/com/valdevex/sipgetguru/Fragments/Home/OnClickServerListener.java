/*
 * Callback handed to server row holders; HomeFragment forwards it to its pager adapter.
 */
package com.valdevex.sipgetguru.Fragments.Home;

import com.valdevex.sipgetguru.utils.TreeHolder;

public interface OnClickServerListener {
    public void onClick(TreeHolder.IconTreeItem item);
}
