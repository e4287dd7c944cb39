/*
 * Holds login data: the user's start date, end date and enable flag, all kept as unparsed strings,
 * plus a nested InfoServer, each with a plain getter and setter.
 */
package com.valdevex.sipgetguru.Model;

public class InfoLoginData {
    String user_start_date;
    String user_end_date;
    String user_enable;

    public String getUser_start_date() {
        return user_start_date;
    }

    public void setUser_start_date(String user_start_date) {
        this.user_start_date = user_start_date;
    }

    public String getUser_end_date() {
        return user_end_date;
    }

    public void setUser_end_date(String user_end_date) {
        this.user_end_date = user_end_date;
    }

    public String getUser_enable() {
        return user_enable;
    }

    public void setUser_enable(String user_enable) {
        this.user_enable = user_enable;
    }

    /**
     * Nothing in this class fills serverlist, so it stays null until setServerlist is called.
     */
    InfoServer serverlist;


    public InfoServer getServerlist() {
        return serverlist;
    }

    public void setServerlist(InfoServer serverlist) {
        this.serverlist = serverlist;
    }
}
