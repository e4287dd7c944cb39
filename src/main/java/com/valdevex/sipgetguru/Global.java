/*
 * Holds process-wide state in static fields: the signed-in user, the trial expiry, and maps of
 * continents, countries and servers built from a bundled JSON resource. init must run first. It
 * sets the context, creates the maps through the constructor, opens the DBHelper and then loads
 * the server list. Loading takes a snapshot of the stored server rows and clears the table. It
 * then rebuilds every server from the JSON, restores each one's favorite flag and last-connected
 * date by name, and writes it back. getDiffDays turns a stored start date into elapsed whole days
 * for the trial check.
 */
package com.valdevex.sipgetguru;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valdevex.sipgetguru.DB.DBHelper;
import com.valdevex.sipgetguru.Model.ContinentType;
import com.valdevex.sipgetguru.Model.CountryType;
import com.valdevex.sipgetguru.Model.ServerDBModel;
import com.valdevex.sipgetguru.Model.ServerType;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Global {

    /**
     * Lazy and unsynchronized; note that creating any Global also replaces the four static maps
     * with empty ones.
     */
    public static Global instance = null;
    public static Global getInstance() {
        if(instance == null) {
            instance = new Global();
        }
        return instance;
    }

    /**
     * The maps are static yet created here, so they stay null until the first instance exists;
     * init guarantees one before loadServerList fills them.
     */
    public Global() {
        continentList = new HashMap<String, ContinentType>();
        countryList = new HashMap<String, CountryType>();
        serverList = new HashMap<String, ServerType>();
        recentServerList = new HashMap<String, ServerType>();
    }

    public static Context mContext = null;
    public static DBHelper dbHelper = null;
    public static MainActivity mainActivity = null;
    public static String g_connectedIp = "";
    public static HashMap<String, ContinentType> continentList;
    public static HashMap<String, CountryType> countryList;
    public static HashMap<String, ServerType> serverList;
    public static HashMap<String, ServerType> recentServerList;

    /**
     * Start non-null so activities can call equals on them before any preferences are read.
     */
    public static String userName = "";
    public static String userPwd = "";
    /**
     * Days since the trial start as last computed in FreeTrialActivity; 0 until that has happened.
     */
    public static long expiredDay = 0;

    public static final long freeTiralDays = 7;

    /**
     * Order matters: mContext must be set before DBHelper and loadServerList, which opens the raw
     * resource through it. A repeated call keeps the existing instance and maps, so entries are
     * overwritten by key rather than cleared, while a new DBHelper is made each time.
     */
    public static void init(Context context) {
        mContext = context;
        if(instance == null) {
            instance = new Global();
        }

        dbHelper = new DBHelper(mContext);
        loadServerList();

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Resets the log window preference to false on every start.
        editor.putBoolean("showlogwindow", false);
        editor.commit();
    }

    /**
     * Maps an upper-cased code to its display name; any other code, e.g. "OC", gives an empty
     * name.
     */
    private static String getContinentString(String continent)
    {
        switch(continent)
        {
            case "AS" : return "Asia";
            case "EU" : return "Europe";
            case "AM" : return "America";
            case "AF" : return "Africa, Middle East & India";
        }
        return "";
    }

    private static void loadServerList() {
        HashMap<String, ServerDBModel> dbServerList = new HashMap<String, ServerDBModel>();
        // Snapshot taken before clearTable: afterwards the saved favorite flags and dates exist
        // only in this map, keyed by server name, where a repeated name keeps the last row.
        List<ServerDBModel> list = dbHelper.getServer("");
        for(ServerDBModel dbModel : list) {
            dbServerList.put(dbModel.serverName, dbModel);
        }

        // The table is rebuilt purely from the JSON, so servers no longer listed there are dropped
        // along with their saved state. Any exception below ends the load with only the servers
        // handled so far re-inserted.
        dbHelper.clearTable();

        try {
            InputStream fis = mContext.getResources().openRawResource(R.raw.servers);
            Writer writer = new StringWriter();
            char[] buffer = new char[1024];
            // Reads the whole resource as UTF-8 text in 1024-char chunks before parsing.
            Reader reader = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
            fis.close();
            String content = writer.toString();

            JSONObject jObjServers = new JSONObject(content);
            JSONArray jArrContinents = jObjServers.getJSONArray("continents");
            if (jArrContinents != null) {
                for (int i = 0; i < jArrContinents.length(); i++) {
                    ContinentType continent = new ContinentType();
                    continent.code = jArrContinents.get(i).toString();
                    // Keys keep the JSON's case while the name lookup uses upper case, so "eu" and
                    // "EU" become two entries with the same name.
                    continent.name = getContinentString(continent.code.toUpperCase());
                    continentList.put(continent.code, continent);
                }
            }
            JSONArray jArrCountries = jObjServers.getJSONArray("countries");
            if (jArrCountries != null) {
                for (int i = 0; i < jArrCountries.length(); i++) {
                    CountryType country = new CountryType();
                    country.countryCode = jArrCountries.get(i).toString();
                    // A Locale with an empty language gives the country's name in the device's
                    // default locale, e.g. "DE" gives "Germany" on an English device.
                    country.countryName = new Locale("", country.countryCode).getDisplayCountry().trim();
                    countryList.put(country.countryCode, country);
                }
            }
            JSONArray jArrServers = jObjServers.getJSONArray("servers");
            if (jArrServers != null) {
                for (int i = 0; i < jArrServers.length(); i++) {
                    JSONObject jObjServer = (JSONObject) jArrServers.get(i);
                    String continentCode = jObjServer.getString("continent");
                    String countryCode = jObjServer.getString("country");
                    String serverName = jObjServer.getString("name");
                    String ipAddress = jObjServer.getString("ip");
                    String latitude = jObjServer.getString("lat");
                    String longitude = jObjServer.getString("lng");

                    // A server may name a continent or country absent from the top-level arrays;
                    // it is created here so every server ends up attached.
                    ContinentType continent = Global.continentList.get(continentCode);
                    if(continent == null) {
                        continent = new ContinentType();
                        continent.code = continentCode;
                        continent.name = getContinentString(continent.code.toUpperCase());
                        Global.continentList.put(continent.code, continent);
                    }

                    CountryType country = Global.countryList.get(countryCode);
                    if(country == null) {
                        country = new CountryType();
                        country.countryCode = countryCode;
                        country.countryName = new Locale("", country.countryCode).getDisplayCountry().trim();
                        Global.countryList.put(country.countryCode, country);
                    }

                    country.continent = continent;
                    // contains stops the same country being added once per server;
                    // country.continent is simply overwritten, so for a country listed under two
                    // continents the last server's continent wins.
                    if(continent.countries.contains(country) == false) {
                        continent.addCountry(country);
                    }

                    ServerType server = new ServerType();
                    server.serverName = serverName;
                    server.ipAddress = ipAddress;
                    server.latitude = Double.valueOf(latitude);
                    server.longitude = Double.valueOf(longitude);
                    server.isFavorite = false;
                    // Favorites default to false and are restored only when a snapshot row of this
                    // name exists and Boolean.valueOf reads its value as true.
                    if(!dbServerList.isEmpty() && dbServerList.get(server.serverName) != null && Boolean.valueOf(dbServerList.get(server.serverName).isFavorite)) {
                        server.isFavorite = true;
                    }

                    // get last connected date.
                    if(!dbServerList.isEmpty() && dbServerList.get(server.serverName) != null && dbServerList.get(server.serverName).lastConnectedDate != "") {
                        // An empty or unparsable stored date leaves lastConnectedDate null; a
                        // server with no snapshot row keeps whatever ServerType sets by default.
                        Date tempDate = null;
                        if(!dbServerList.get(serverName).lastConnectedDate.equals("")) {
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd:HHmmss");
                            try {
                                tempDate = dateFormat.parse(dbServerList.get(serverName).lastConnectedDate);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        server.lastConnectedDate = tempDate;
                    }

                    country.addServer(server);
                    // A later server with a repeated name replaces the earlier one in serverList,
                    // though both have been passed to addServer on their countries.
                    Global.serverList.put(serverName, server);

                    // Writes the merged state back into the cleared table, so the restored
                    // favorite and date survive the rebuild.
                    dbHelper.insertOrUpdateServer(server);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns whole days from date to now, truncated by integer division: 36 hours ago gives 1, 23
     * hours gives 0, and a future date gives zero or a negative count. A null date yields 10000.
     */
    public static long getDiffDays( Date date ) {
        if(date == null) {
            return 10000;
        }
        Calendar calender = Calendar.getInstance();
        calender.setTime(date);
        Calendar cal2 = Calendar.getInstance();
        long diff = cal2.getTimeInMillis() - calender.getTimeInMillis();
        long days = diff / (24 * 60 * 60 * 1000);

        return days;
    }
}
