/*
 * Checks the model rules without any screen: a country is a favourite only while all its servers
 * are, and DBHelper upserts servers by address and filters them by favourite or recent date. Each
 * test resets Global and opens a DBHelper on the test application, and setUp builds one country
 * under one continent for the servers to join.
 */
package com.valdevex.sipgetguru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valdevex.sipgetguru.DB.DBHelper;
import com.valdevex.sipgetguru.Fragments.Home.Singletons;
import com.valdevex.sipgetguru.Model.ContinentType;
import com.valdevex.sipgetguru.Model.CountryType;
import com.valdevex.sipgetguru.Model.ServerDBModel;
import com.valdevex.sipgetguru.Model.ServerType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private static final long DAY = 24L * 60 * 60 * 1000;

    private CountryType country;

    @Before
    public void setUp() {
        Singletons.reset();
        Global.dbHelper = new DBHelper(RuntimeEnvironment.getApplication());
        ContinentType continent = new ContinentType();
        continent.code = "EU";
        country = new CountryType();
        country.countryCode = "DE";
        continent.addCountry(country);
    }

    @Test
    public void aCountryIsAFavouriteOnlyWhileAllItsServersAre() {
        country.addServer(server("Frankfurt 1", "198.51.100.10", true, null));
        assertTrue(country.isFavorite);
        ServerType berlin = server("Berlin 1", "198.51.100.11", false, null);
        country.addServer(berlin);
        // Adding a server that is not a favourite clears the country's flag.
        assertFalse(country.isFavorite);

        berlin.isFavorite = true;
        country.setServerAsFavorite(berlin);
        country.setServerAsFavorite(berlin);
        // A repeated call does not add the server twice.
        assertEquals(2, country.favoriteServers.size());
        assertTrue(country.isFavorite);

        country.removeFavorite();
        assertTrue(country.favoriteServers.isEmpty());
        // After removeFavorite the database holds no favourite rows.
        assertEquals(new ArrayList<String>(), names(Global.dbHelper.getServer(DBHelper.ServerTable.COLUMN_FAVORITE)));
    }

    @Test
    public void serversAreUpsertedByIpAndFilteredByFavouriteAndRecentDate() {
        long now = System.currentTimeMillis();
        ServerType renamed = server("Old name", "198.51.100.10", false, null);
        Global.dbHelper.insertOrUpdateServer(renamed);
        renamed.serverName = "Frankfurt 1";
        renamed.isFavorite = true;
        renamed.lastConnectedDate = new Date(now - 7 * DAY - 60000);
        // The same address a second time updates the row, so the new name and favourite flag
        // replace the old ones.
        Global.dbHelper.insertOrUpdateServer(renamed);
        Global.dbHelper.insertOrUpdateServer(server("Berlin 1", "198.51.100.11", false, new Date(now - 8 * DAY - 60000)));
        Global.dbHelper.insertOrUpdateServer(server("Munich 1", "198.51.100.12", false, null));

        // The renamed row keeps its first place; getServer with an empty column returns all three.
        assertEquals(Arrays.asList("Frankfurt 1", "Berlin 1", "Munich 1"), names(Global.dbHelper.getServer("")));
        assertEquals(Arrays.asList("Frankfurt 1"), names(Global.dbHelper.getServer(DBHelper.ServerTable.COLUMN_FAVORITE)));
        // The row seven days and a minute old is kept, eight days and a minute is dropped, and a
        // null date is never listed.
        assertEquals(Arrays.asList("Frankfurt 1"), names(Global.dbHelper.getServer(DBHelper.ServerTable.COLUMN_CONNECT_DATE)));
    }

    private ServerType server(String name, String ip, boolean favourite, Date connected) {
        ServerType server = new ServerType();
        server.serverName = name;
        server.ipAddress = ip;
        server.isFavorite = favourite;
        server.lastConnectedDate = connected;
        server.country = country;
        return server;
    }

    private static List<String> names(List<ServerDBModel> rows) {
        List<String> names = new ArrayList<>();
        for (ServerDBModel row : rows) {
            names.add(row.serverName);
        }
        return names;
    }
}
