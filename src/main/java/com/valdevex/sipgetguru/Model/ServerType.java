/*
 * Describes one server: its name, favorite flag, owning country, coordinates, address and last
 * connection time. The time stays null until a connection is recorded.
 */
package com.valdevex.sipgetguru.Model;

import java.util.Date;

public class ServerType {
    public String serverName = "";
    public Boolean isFavorite = false;
    public CountryType country = null;
    public Double longitude = 0.0;
    public Double latitude = 0.0;
    public String ipAddress = "";
    public Date lastConnectedDate = null;

    public ServerType() {
        serverName = "";
        isFavorite = false;
        lastConnectedDate = null;
    }
}
