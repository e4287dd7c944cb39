/*
 * Checks the home tabs through the screen and Global: the ALL tree keeps one continent and one
 * country open, favourite ticks on servers and countries, and the recent list. Favourite state is
 * read both from Global and from the database rows filtered by COLUMN_FAVORITE.
 */
package com.valdevex.sipgetguru;

import static com.valdevex.sipgetguru.AppRun.openNode;
import static com.valdevex.sipgetguru.AppRun.rows;
import static com.valdevex.sipgetguru.AppRun.showTab;
import static com.valdevex.sipgetguru.AppRun.tickFavourite;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.valdevex.sipgetguru.DB.DBHelper;
import com.valdevex.sipgetguru.Model.ServerDBModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * One day in milliseconds, 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final AppRun app = new AppRun();

    @After
    public void tearDown() {
        app.finish();
    }

    @Test
    public void allServersKeepOneContinentAndOneCountryOpenAcrossARebuild() {
        View all = showTab(app.launch(), 2, R.id.frame_all_server);

        openNode(all, "ASIA");
        assertTrue(rows(all).containsAll(Arrays.asList("Japan", "Singapore")));
        openNode(all, "EUROPE");
        // Opening Europe closes Asia, so Japan's row is no longer shown.
        assertFalse(rows(all).contains("Japan"));
        openNode(all, "Germany");
        assertTrue(rows(all).containsAll(Arrays.asList("Frankfurt 1", "Berlin 1")));

        // Ticking a favourite rebuilds the tree; Europe and Germany stay open.
        tickFavourite(all, "Berlin 1");
        // Netherlands is shown because Europe stayed open after the rebuild.
        assertTrue(rows(all).containsAll(Arrays.asList("Germany", "Frankfurt 1", "Netherlands")));

        openNode(all, "Netherlands");
        assertTrue(rows(all).contains("Amsterdam 1"));
        // Opening Netherlands closes Germany, so only one country is open at a time.
        assertFalse(rows(all).contains("Frankfurt 1"));
    }

    @Test
    public void favouritesFollowTheServerAndCountryTicks() {
        MainActivity main = app.launch();
        View all = showTab(main, 2, R.id.frame_all_server);
        openNode(all, "ASIA");
        openNode(all, "Japan");

        tickFavourite(all, "Tokyo 1");
        assertTrue(Global.serverList.get("Tokyo 1").isFavorite);
        // Japan also has Osaka 1, so one favourite server does not make the country a favourite.
        assertFalse(Global.countryList.get("JP").isFavorite);
        assertEquals(Arrays.asList("Tokyo 1"), favouriteRows());
        assertEquals(Arrays.asList("Tokyo 1"), rows(showTab(main, 1, R.id.frame_favorite)));

        all = showTab(main, 2, R.id.frame_all_server);
        tickFavourite(all, "Japan");
        assertTrue(Global.countryList.get("JP").isFavorite);
        // Ticking the country marks every server it holds, in the order the database returns them.
        assertEquals(Arrays.asList("Osaka 1", "Tokyo 1"), favouriteRows());
        View favourites = showTab(main, 1, R.id.frame_favorite);
        assertEquals(2, rows(favourites).size());

        tickFavourite(favourites, "Tokyo 1");
        // Unticking in the FAVOURITES tab removes the row there and clears the country, since not
        // all its servers are favourites now.
        assertEquals(Arrays.asList("Osaka 1"), rows(favourites));
        assertFalse(Global.countryList.get("JP").isFavorite);
        assertEquals(Arrays.asList("Osaka 1"), favouriteRows());

        all = showTab(main, 2, R.id.frame_all_server);
        tickFavourite(all, "Japan");
        // The first tick makes both of Japan's servers favourites and the second clears them all,
        // so nothing is left.
        tickFavourite(all, "Japan");
        assertEquals(new ArrayList<String>(), favouriteRows());
        assertEquals(new ArrayList<String>(), rows(showTab(main, 1, R.id.frame_favorite)));
    }

    @Test
    public void recentListsTheServersOfTheLastSevenDaysWhenItsTabIsChosen() {
        MainActivity main = app.launch();
        // RECENT is the tab shown first and is empty on a fresh launch.
        assertEquals(new ArrayList<String>(), rows(main.findViewById(R.id.frame_recent)));

        long now = System.currentTimeMillis();
        // One minute past seven days still counts as recent, while one minute past eight days does
        // not.
        Global.serverList.get("Tokyo 1").lastConnectedDate = new Date(now - 7 * DAY - 60000);
        Global.serverList.get("Dallas 1").lastConnectedDate = new Date(now - 8 * DAY - 60000);
        // Switching away and back makes RECENT the chosen tab again, which rebuilds its list from
        // the dates just set.
        showTab(main, 1, R.id.frame_favorite);
        View recent = showTab(main, 0, R.id.frame_recent);

        assertEquals(Arrays.asList("Tokyo 1"), rows(recent));
        // Choosing the tab also rebuilds Global.recentServerList with the same servers.
        assertEquals(Arrays.asList("Tokyo 1"), new ArrayList<>(Global.recentServerList.keySet()));
    }

    private static List<String> favouriteRows() {
        List<String> names = new ArrayList<>();
        for (ServerDBModel row : Global.dbHelper.getServer(DBHelper.ServerTable.COLUMN_FAVORITE)) {
            names.add(row.serverName);
        }
        return names;
    }
}
