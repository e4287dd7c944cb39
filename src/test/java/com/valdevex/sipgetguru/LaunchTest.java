/*
 * Checks what a first start shows without sign-in, and that favourites and connection dates stored
 * in the database come back after the app's static state is dropped and it launches again.
 */
package com.valdevex.sipgetguru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.valdevex.sipgetguru.Model.ServerType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private final AppRun app = new AppRun();

    @After
    public void tearDown() {
        app.finish();
    }

    @Test
    public void startWithoutSignInReachesTheTabs() {
        // With no stored credentials the launch still reaches MainActivity.
        MainActivity main = app.launch();

        List<String> tabs = Arrays.asList(titleOf(main, 0), titleOf(main, 1), titleOf(main, 2));
        assertEquals(Arrays.asList("RECENT", "FAVOURITES", "ALL"), tabs);

        List<String> continents = AppRun.rows(AppRun.showTab(main, 2, R.id.frame_all_server));
        assertEquals(new HashSet<>(Arrays.asList("ASIA", "EUROPE", "AMERICA", "AFRICA, MIDDLE EAST & INDIA")),
                new HashSet<>(continents));
        // Twelve servers are loaded in memory and twelve rows stored; getServer with an empty
        // column returns every row.
        assertEquals(12, Global.serverList.size());
        assertEquals(12, Global.dbHelper.getServer("").size());
    }

    @Test
    public void favouritesAndDatesComeBackAfterARestart() {
        app.launch();
        ServerType tokyo = Global.serverList.get("Tokyo 1");
        // 15:00:00.000 two days back, with no leftover milliseconds, so the restored Date can be
        // compared for exact equality.
        Calendar afternoon = Calendar.getInstance();
        afternoon.add(Calendar.DAY_OF_MONTH, -2);
        afternoon.set(Calendar.HOUR_OF_DAY, 15);
        afternoon.set(Calendar.MINUTE, 0);
        afternoon.set(Calendar.SECOND, 0);
        afternoon.set(Calendar.MILLISECOND, 0);
        tokyo.isFavorite = true;
        // Keeps the country's in-memory favourite list in step with the server's flag.
        tokyo.country.setServerAsFavorite(tokyo);
        tokyo.lastConnectedDate = afternoon.getTime();
        Global.dbHelper.insertOrUpdateServer(tokyo);

        app.restart();

        ServerType restored = Global.serverList.get("Tokyo 1");
        // The restored server is a new object built from the database, not the one changed above.
        assertTrue(restored != tokyo && restored.isFavorite);
        assertEquals(afternoon.getTime(), restored.lastConnectedDate);
        assertFalse(Global.serverList.get("Osaka 1").isFavorite);
        // One of Japan's two servers is a favourite: the country is not.
        assertFalse(restored.country.isFavorite);
    }

    private static String titleOf(MainActivity main, int index) {
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.viewpagertab);
        return ((TextView) tabs.getChildAt(index)).getText().toString();
    }
}
