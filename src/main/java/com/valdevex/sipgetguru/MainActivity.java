/*
 * Shows the home tabs and swaps in the connect screen when a server row is tapped. onCreate stores
 * the activity in Global, gives HomeFragment's singleton a click listener, registers for VPN state
 * changes and then shows the home fragment. connectServer either refuses an expired trial or sets
 * up the ConnectFragment singleton, shows it and only then starts the VPN. State changes arrive
 * through updateState and go to that fragment only while it is on screen. The state listener
 * registered in onCreate is removed in onDestroy.
 */
package com.valdevex.sipgetguru;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.valdevex.sipgetguru.Fragments.Home.ConnectFragment;
import com.valdevex.sipgetguru.Fragments.Home.HomeFragment;
import com.valdevex.sipgetguru.Fragments.Home.OnClickServerListener;
import com.valdevex.sipgetguru.Model.ServerType;
import com.valdevex.sipgetguru.utils.TreeHolder;

import de.blinkt.openvpn.core.VpnStatus;

/**
 * Shows the home tabs; a chosen server gets the connect screen and the VPN, whose states go to
 * that screen until it is closed.
 */
public class MainActivity extends FragmentActivity implements VpnStatus.StateListener {
    /**
     * Item id that onCreateOptionsMenu gives the single intro entry and onOptionsItemSelected
     * matches on.
     */
    private static final int MENU_INTRO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Static reference to the running activity; Singletons.reset clears it between tests.
        Global.mainActivity = this;

        // Set before HomeFragment builds its view, which hands the listener to its tabs.
        HomeFragment.getInstance().SetOnClickServerListener(new OnClickServerListener() {
            @Override
            public void onClick(TreeHolder.IconTreeItem item) {
                // The row's text is used as the key into Global.serverList, so the tree's row text
                // must be exactly a server name held there.
                connectServer(Global.serverList.get(item.text));
            }
        });
        // Registered after the click listener and before any server can be tapped, so no state
        // change from a VPN started here is missed.
        VpnStatus.addStateListener(this);

        showFragment(HomeFragment.getInstance());
    }

    @Override
    protected void onDestroy() {
        VpnStatus.removeStateListener(this);
        super.onDestroy();
    }

    void showFragment(Fragment fragment) {
        // commitNow runs the replace synchronously, so the fragment's views exist in
        // main_container when this returns; nothing goes on the back stack, so Back does not
        // return to the previous fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commitNow();
    }

    /**
     * Checks the trial, then prepares and shows the connect screen and starts the VPN. ConnectTest
     * expects a trial file written 7 days ago to be refused and one written 6 days ago to connect.
     */
    void connectServer(ServerType server) {
        // A trial user whose days are used up gets no connection.
        if (Global.userPwd.equals(FreeTrialActivity.FREE_TRIAL_PASSWORD) && Global.expiredDay >= Global.freeTiralDays) {
            // The dialog has only an OK button with no handler, so dismissing it leaves the
            // current screen as it is.
            new AlertDialog.Builder(this)
                    .setTitle("Alert")
                    .setMessage("Your free trial has ended.")
                    .setPositiveButton(android.R.string.ok, null)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
            // Returning here means the ConnectFragment is not touched and no VPN is started, so no
            // connection date gets recorded for the server.
            return;
        }

        final ConnectFragment connectFragment = ConnectFragment.getInstance();
        // Set before showFragment so the fragment's view, built during commitNow, can read the
        // chosen server.
        connectFragment.server = server;
        // updateVPNState calls this again when the VPN reports it stopped: stopping a stopped VPN
        // reports nothing, and the tabs come back only once.
        connectFragment.disconnectListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VpnStatus.stopVpn();
                // After the first call the home fragment has replaced connectFragment, so isAdded
                // is false and the second call only stops the VPN.
                if (connectFragment.isAdded()) {
                    showFragment(HomeFragment.getInstance());
                }
            }
        };
        // Shown before startVpn so that updateState finds the fragment added with a view when the
        // first state arrives.
        showFragment(connectFragment);

        // Uses the credentials held in Global, which for a trial user include
        // FreeTrialActivity.FREE_TRIAL_PASSWORD.
        VpnStatus.startVpn(server.ipAddress, Global.userName, Global.userPwd);
    }

    @Override
    public void updateState(VpnStatus.ConnectionStatus level) {
        ConnectFragment connectFragment = ConnectFragment.getInstance();
        // States that arrive before the connect screen has a view, or after it was replaced by the
        // home tabs, are dropped.
        if (connectFragment.isAdded() && connectFragment.getView() != null) {
            connectFragment.updateVPNState(level);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_INTRO, Menu.NONE, "Intro");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_INTRO) {
            startActivity(new Intent(this, IntroActivity.class));
            return true;
        }
        // Any other item goes to the framework's default handling.
        return super.onOptionsItemSelected(item);
    }
}
