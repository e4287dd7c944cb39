/*
 * Holds a single server name string with a plain getter and setter.
 */
package com.valdevex.sipgetguru.Model;

public class InfoServer {

    String server_name;

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }
}
