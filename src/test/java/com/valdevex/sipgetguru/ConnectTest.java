/*
 * Runs the connect flow through the screens: launch, open a continent and a country in the ALL
 * tab, tap a server, then advance the clock by VpnStatus.CONNECT_MILLIS so the connection
 * completes. The checks cover the connect screen's texts, the server's date in Global and in the
 * database, the return to the tabs on disconnect or drop, and the trial refusal. VpnStatus is used
 * through static methods, so tearDown stops the VPN before finishing the activities, and no
 * connection carries into the next test.
 */
package com.valdevex.sipgetguru;

import static com.valdevex.sipgetguru.AppRun.openNode;
import static com.valdevex.sipgetguru.AppRun.row;
import static com.valdevex.sipgetguru.AppRun.rows;
import static com.valdevex.sipgetguru.AppRun.showTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.valdevex.sipgetguru.DB.DBHelper;
import com.valdevex.sipgetguru.Model.ServerDBModel;

import de.blinkt.openvpn.core.VpnStatus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
    private final AppRun app = new AppRun();

    @After
    public void tearDown() {
        VpnStatus.stopVpn();
        app.finish();
    }

    @Test
    public void tappingAServerConnectsAndRecordsTheDate() {
        MainActivity main = app.launch();
        tapServer(main, "ASIA", "Japan", "Tokyo 1");

        assertEquals("Tokyo 1", text(main, R.id.txt_server_name));
        // Before the clock moves the screen shows the connecting state and its button reads
        // Cancel.
        assertEquals("Connecting...", text(main, R.id.txt_connect_status));
        assertEquals("Cancel", text(main, R.id.btn_disconnect));
        waitForConnection();
        assertEquals("Connected", text(main, R.id.txt_connect_status));
        assertEquals("Disconnect", text(main, R.id.btn_disconnect));

        // Only the day is compared, because the time of the connection is not known.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        assertEquals(today, new SimpleDateFormat("yyyyMMdd").format(Global.serverList.get("Tokyo 1").lastConnectedDate));
        assertTrue(Global.recentServerList.containsKey("Tokyo 1"));
        ServerDBModel stored = null;
        // The loop leaves stored on the last row of the connect-date list; Tokyo 1 is the only
        // server connected in this test.
        for (ServerDBModel model : Global.dbHelper.getServer(DBHelper.ServerTable.COLUMN_CONNECT_DATE)) {
            stored = model;
        }
        assertEquals("Tokyo 1", stored.serverName);
        // The stored date is a string that begins with the yyyyMMdd day.
        assertTrue(stored.lastConnectedDate.startsWith(today));
    }

    @Test
    public void disconnectBringsTheTabsBackWithTheServerInRecent() {
        MainActivity main = app.launch();
        tapServer(main, "EUROPE", "Germany", "Berlin 1");
        waitForConnection();

        main.findViewById(R.id.btn_disconnect).performClick();
        AppRun.idle();

        assertNull(main.findViewById(R.id.txt_connect_status));
        // Berlin 1 is shown only if Europe and Germany are still open after the home fragment came
        // back.
        assertTrue(rows(main.findViewById(R.id.frame_all_server)).contains("Berlin 1"));
        // Tab 0 is RECENT, which lists just the server connected in this test.
        assertEquals(Arrays.asList("Berlin 1"), rows(showTab(main, 0, R.id.frame_recent)));
    }

    @Test
    public void aDroppedConnectionBringsTheTabsBack() {
        MainActivity main = app.launch();
        tapServer(main, "AMERICA", "Canada", "Toronto 1");
        waitForConnection();

        // A stop from outside the app's button; the reported state alone has to take the screen
        // back to the tabs.
        VpnStatus.stopVpn();
        AppRun.idle();

        assertNull(main.findViewById(R.id.txt_connect_status));
        assertNotNull(main.findViewById(R.id.viewpagertab));
    }

    @Test
    public void anExpiredTrialIsRefusedAndADayLessIsNot() throws Exception {
        // A trial file 7 days old together with the trial password in preferences makes launch
        // read 7 used days.
        SignInTest.writeTrialFile("user@mail.example", 7);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("User_Email", "user@mail.example")
                .putString("User_Password", FreeTrialActivity.FREE_TRIAL_PASSWORD).commit();
        MainActivity main = app.launch();
        tapServer(main, "ASIA", "Japan", "Tokyo 1");

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your free trial has ended.", shadowOf(alert).getMessage().toString());
        assertNull(main.findViewById(R.id.txt_connect_status));
        // The clock still moves, to show that no connection completes later and no date is
        // recorded.
        waitForConnection();
        assertNull(Global.serverList.get("Tokyo 1").lastConnectedDate);

        alert.dismiss();
        SignInTest.writeTrialFile("user@mail.example", 6);
        // restart resets Global and launches again, so the 6-day file is read afresh.
        main = app.restart();
        tapServer(main, "ASIA", "Japan", "Tokyo 1");
        assertEquals("Connecting...", text(main, R.id.txt_connect_status));
    }

    static void tapServer(MainActivity main, String continent, String country, String server) {
        // Tab 2 is ALL, whose tree holds every continent.
        android.view.View all = showTab(main, 2, R.id.frame_all_server);
        openNode(all, continent);
        openNode(all, country);
        row(all, server).performClick();
        AppRun.idle();
    }

    private static void waitForConnection() {
        // idleFor runs every task due within CONNECT_MILLIS, the time the VPN takes to report it
        // is connected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(VpnStatus.CONNECT_MILLIS));
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
