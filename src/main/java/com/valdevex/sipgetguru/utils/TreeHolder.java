/*
 * Builds and updates the row views for AndroidTreeView nodes described by IconTreeItem. Level 0
 * rows are continent headers with an expand mark. Other rows show a flag, a favorite checkbox and
 * a name, and rows at level 2 or with isTree false are server rows that also report taps. Flag and
 * favorite state is looked up in Global.serverList or Global.countryList by the row text. A
 * checkbox change updates the model through CountryType and then calls the favorite listener.
 */
package com.valdevex.sipgetguru.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.unnamed.b.atv.model.TreeNode;
import com.valdevex.sipgetguru.Fragments.Home.OnClickFavoriteListener;
import com.valdevex.sipgetguru.Fragments.Home.OnClickServerListener;
import com.valdevex.sipgetguru.Global;
import com.valdevex.sipgetguru.Model.CountryType;
import com.valdevex.sipgetguru.Model.ServerType;
import com.valdevex.sipgetguru.R;

import java.util.Locale;

public class TreeHolder extends TreeNode.BaseNodeViewHolder<TreeHolder.IconTreeItem> {
    private Context mContext;
    private IconTreeItem item;

    private OnClickFavoriteListener listener;
    private OnClickServerListener serverClickListener;
    private View rowView;

    /**
     * text is the country code or server name used as the map key, level gives the depth, and
     * isTree false marks a flat server row outside the continent tree.
     */
    public static class IconTreeItem {
        public int icon;
        public String text;
        public int level;
        public boolean isTree = true;
    }

    public TreeHolder(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public View createNodeView(TreeNode node, final IconTreeItem value) {
        LayoutInflater inflater = LayoutInflater.from(mContext);

        // Kept so toggle can read the level later; item and rowView hold whatever the last
        // createNodeView call produced.
        item = value;

        if (value.level == 0) {
            rowView = inflater.inflate(R.layout.row_tree_view_continent, null, false);

            // An expanded node shows the collapsed drawable and a closed node shows expand, the
            // same mapping toggle uses.
            if (node.isExpanded()) {
                ImageView imgExpandMark = (ImageView) rowView.findViewById(R.id.imgExpandMark);
                imgExpandMark.setImageResource(R.drawable.collapsed);
            } else {
                ImageView imgExpandMark = (ImageView) rowView.findViewById(R.id.imgExpandMark);
                imgExpandMark.setImageResource(R.drawable.expand);
            }
        } else {
            rowView = inflater.inflate(R.layout.row_tree_view_country, null, false);

            // Flag drawable is named after the lower-case country code
            ImageView imageView = (ImageView) rowView.findViewById(R.id.tree_icon);
            String code = value.text.toLowerCase();
            // Server rows take the code from their country instead, because their text is a server
            // name; the server must exist in Global.serverList.
            if (!value.isTree) {
                ServerType server = Global.serverList.get(value.text);
                code = server.country.countryCode.toLowerCase();
            }
            // getIdentifier returns 0 when no drawable has that name, for example when a code has
            // no matching flag.
            int id = mContext.getResources().getIdentifier("drawable/" + code, null, mContext.getPackageName());
            imageView.setImageResource(id);

            boolean isFavorite = false;
            if (value.level == 1 && value.isTree) {
                CountryType country = Global.countryList.get(value.text);
                isFavorite = country.isFavorite;
            } else if (value.level == 2 || !value.isTree) {
                ServerType server = Global.serverList.get(value.text);
                isFavorite = server.isFavorite;
            }

            final CheckBox cb = (CheckBox) rowView.findViewById(R.id.tree_favorite);
            cb.setChecked(isFavorite);
            cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The checkbox has already flipped when this runs, so isChecked gives the new
                    // state.
                    Boolean isFavorite = ((CheckBox) view).isChecked();
                    if (value.level == 2 || !value.isTree) {
                        ServerType server = Global.serverList.get(value.text);
                        CountryType country = server.country;

                        // Setting the server flag before calling the country helper keeps the
                        // in-memory flag and favoriteServers in step.
                        server.isFavorite = isFavorite;
                        if (isFavorite) {
                            country.setServerAsFavorite(server);
                        } else {
                            country.removeServerFromFavorite(server);
                        }
                    } else if (value.level == 1 && value.isTree) {
                        CountryType country = Global.countryList.get(value.text);
                        if (isFavorite) {
                            country.setFavorite();
                        } else {
                            country.removeFavorite();
                        }
                    }
                    // Lets the owning fragment redraw; RecentFragment rebuilds its whole tree at
                    // this point.
                    if (listener != null) {
                        listener.onClick(value);
                    }
                }
            });
        }

        // Only server rows get a tap listener here; country and continent rows get none from this
        // method.
        if (value.level == 2 || !value.isTree) {
            rowView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (serverClickListener != null) {
                        serverClickListener.onClick(value);
                    }
                }
            });
        }

        TextView tvValue = (TextView) rowView.findViewById(R.id.tree_text);
        // Server rows show their name. Other rows' text is upper-cased and read as a region code,
        // so "jp" shows "Japan" in the default locale's language.
        String rowText = value.level == 2 || !value.isTree ? value.text : GetCountryDisplayName(value.text.toUpperCase());
        tvValue.setText(rowText);

        return rowView;
    }

    /**
     * Returns the display name of the region, trimmed of surrounding spaces.
     */
    private String GetCountryDisplayName(String iso2) {
        return new Locale("", iso2).getDisplayCountry().trim();
    }


    public void SetOnClickFavoriteListener(OnClickFavoriteListener listener) {
        this.listener = listener;
    }

    public void SetOnClickServerListener(OnClickServerListener serverListener) {
        this.serverClickListener = serverListener;
    }

    @Override
    public void toggle(boolean active) {
        super.toggle(active);
        // Only continent rows carry imgExpandMark, so the icon swap is limited to level 0. It
        // relies on createNodeView having set item and rowView.
        if (item.level == 0) {
            ImageView imgExpandMark = (ImageView) rowView.findViewById(R.id.imgExpandMark);
            imgExpandMark.setImageResource(active ? R.drawable.collapsed : R.drawable.expand);
        }

    }
}
