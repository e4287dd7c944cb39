/*
 * Keeps every server field as a string, coordinates, favorite flag and date included, each
 * defaulting to empty.
 */
package com.valdevex.sipgetguru.Model;

public class ServerDBModel {
    public String country = "";
    public String continent = "";
    public String longitude = "";
    public String latitude = "";
    public String ipAddress = "";
    public String serverName = "";
    public String isFavorite = "";
    public String lastConnectedDate = "";
}
