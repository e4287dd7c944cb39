/*
 * Clears Global's static values and each home fragment's cached instance, so no user, activity or
 * fragment outlives a test, as a new process would start without them.
 */
package com.valdevex.sipgetguru.Fragments.Home;

import com.valdevex.sipgetguru.Global;

/**
 * Drops the app's static state, as a new process would start without it.
 */
public class Singletons {
    public static void reset() {
        Global.instance = null;
        Global.mainActivity = null;
        Global.userName = "";
        Global.userPwd = "";
        Global.expiredDay = 0;
        HomeFragment.fragment = null;
        ConnectFragment.fragment = null;
        AllServerFragment.fragment = null;
        FavoriteFragment.fragment = null;
        RecentFragment.fragment = null;
    }
}
