/*
 * Holds one country's servers and tracks which of them are favorites, with isFavorite following
 * whether all of them are. addServer links each server back to this country. The favorite methods
 * keep favoriteServers in step with servers and pass each changed server to
 * Global.dbHelper.insertOrUpdateServer. setFavorite and removeFavorite apply the choice to every
 * server in the country.
 */
package com.valdevex.sipgetguru.Model;

import com.valdevex.sipgetguru.Global;

import java.util.ArrayList;

public class CountryType {
    public ArrayList<ServerType> servers;
    public ArrayList<ServerType> favoriteServers;
    public ArrayList<ServerType> recentServers;
    public String countryName = "";
    public String countryCode = "";
    public ContinentType continent;
    public boolean isFavorite = false;

    public CountryType() {
        countryCode = "";
        countryName = "";
        continent = null;
        isFavorite = false;
        servers = new ArrayList<ServerType>();
        favoriteServers = new ArrayList<ServerType>();
        recentServers = new ArrayList<ServerType>();
    }

    /**
     * The country counts as favorite only while every server is favorite. For example, 3 servers
     * with 3 favorites gives true, and a fourth that is not favorite clears it.
     */
    public void addServer(ServerType _server) {
        servers.add(_server);
        _server.country = this;

        if (_server.isFavorite) {
            favoriteServers.add(_server);
        }

        isFavorite = servers.size() == favoriteServers.size();
    }

    /**
     * insertOrUpdateServer runs only when the server was not already in favoriteServers, so a
     * repeat call changes nothing but the flag check. isFavorite only turns on here, once the two
     * counts match.
     */
    public void setServerAsFavorite(ServerType _server) {
        if (!favoriteServers.contains(_server)) {
            favoriteServers.add(_server);
            Global.dbHelper.insertOrUpdateServer(_server);
        }

        if (favoriteServers.size() == servers.size()) {
            isFavorite = true;
        }
    }

    public void removeServerFromFavorite(ServerType _server) {
        if (favoriteServers.contains(_server)) {
            favoriteServers.remove(_server);
            Global.dbHelper.insertOrUpdateServer(_server);
        }

        // Any shortfall turns the country flag off; with 3 servers and 2 favorites left,
        // isFavorite becomes false.
        if (favoriteServers.size() < servers.size()) {
            isFavorite = false;
        }
    }

    public void setFavorite() {
        isFavorite = true;
        for (int i = 0; i < servers.size(); i++) {
            // The server flag is set before setServerAsFavorite, so the server passed to
            // insertOrUpdateServer already carries it.
            servers.get(i).isFavorite = true;
            setServerAsFavorite(servers.get(i));
        }
    }

    public void removeFavorite() {
        isFavorite = false;
        for (int i = 0; i < servers.size(); i++) {
            servers.get(i).isFavorite = false;
            removeServerFromFavorite(servers.get(i));
        }
    }

    public void addServer(String serverName, String ipAddress, Double longitude, Double latitude) {
        ServerType tempServer = new ServerType();
        tempServer.country = this;
        tempServer.ipAddress = ipAddress;
        tempServer.longitude = longitude;
        tempServer.latitude = latitude;

        // Unnamed servers get the country name plus their index
        if (serverName.equals("")) {
            // For example, a country named "Spain" that already has 2 servers gives "Spain2", the
            // index the new server takes.
            serverName = countryName + String.format("%d", servers.size());
            tempServer.serverName = serverName;
        } else {
            tempServer.serverName = serverName;
        }

        addServer(tempServer);
    }
}
