/*
 * Shows the server being connected to, with its flag, name, favorite box and disconnect button,
 * and reacts to connection state changes. server must be set before onCreateView, which reads it,
 * and disconnectListener is attached to the button there. updateVPNState writes to the views, so
 * it needs onCreateView to have run. On a connected, not-connected or auth-failed state, it stamps
 * the server's last-connected time and saves the server to Global.recentServerList and, through
 * DBHelper.insertOrUpdateServer, to the database.
 */
package com.valdevex.sipgetguru.Fragments.Home;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdevex.sipgetguru.Global;
import com.valdevex.sipgetguru.Model.ServerType;
import com.valdevex.sipgetguru.R;

import de.blinkt.openvpn.core.VpnStatus;

import java.util.Date;

public class ConnectFragment extends Fragment {
    /**
     * Backs getInstance. newInstance instead returns a separate object on every call.
     */
    static ConnectFragment fragment;

    private OnFragmentInteractionListener mListener;
    /**
     * Set in onAttach and used to resolve the flag drawable, so it is null before the fragment is
     * attached.
     */
    public Context mContext;

    View rootView;

    public View.OnClickListener disconnectListener;

    public ServerType server;

    private CheckBox chkFavorite;
    private Button btnDisconnect;

    private TextView txtConnectState;
    public ConnectFragment() {
        // Required empty public constructor
    }

    public static ConnectFragment newInstance() {
        return new ConnectFragment();
    }

    public static ConnectFragment getInstance() {
        if (fragment == null) {
            fragment = new ConnectFragment();
        }

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_connect, container, false);

        ImageView imvFlag = (ImageView) (rootView).findViewById(R.id.img_flag);
        // The flag is found by name: the lower-cased country code is looked up as a drawable in
        // this package, and getIdentifier returns 0 when no such drawable exists.
        String flagId = server.country.countryCode.toLowerCase();
        imvFlag.setImageResource(mContext.getResources().getIdentifier("drawable/" + flagId, null, mContext.getPackageName()));

        TextView txv= (TextView) (rootView).findViewById(R.id.txt_server_name);
        txv.setText(server.serverName);
        chkFavorite = (CheckBox) (rootView).findViewById(R.id.chk_favorite);
        // Sets only the initial checked state; this class attaches no listener to the box.
        chkFavorite.setChecked(server.isFavorite);
        btnDisconnect = (Button) (rootView).findViewById(R.id.btn_disconnect);
        btnDisconnect.setOnClickListener(disconnectListener);

        txtConnectState = (TextView) (rootView).findViewById(R.id.txt_connect_status);

        return rootView;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Uses the Activity overload of onAttach, so mContext holds the hosting activity.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Maps an OpenVPN connection level to the status text and button label, and records the server
     * on terminal states.
     */
    public void updateVPNState(VpnStatus.ConnectionStatus connectionState) {
        switch (connectionState) {
            case LEVEL_CONNECTED:
                txtConnectState.setText("Connected");
                btnDisconnect.setText("Disconnect");
                // Keying the recent map by server name makes a reconnect replace the old entry
                // rather than add another. DBHelper matches the row by IP.
                server.lastConnectedDate = new Date();
                Global.recentServerList.put(server.serverName, server);
                Global.dbHelper.insertOrUpdateServer(server);
                break;
            case LEVEL_NOTCONNECTED:
            case LEVEL_AUTH_FAILED:
                // The disconnect listener runs first, as if the button had been pressed. A null
                // server then ends the method before any stamping, and no text is updated in this
                // branch.
                if (disconnectListener != null) {
                    disconnectListener.onClick(rootView);
                }
                if (server == null) {
                    return;
                }
                server.lastConnectedDate = new Date();
                Global.recentServerList.put(server.serverName, server);
                Global.dbHelper.insertOrUpdateServer(server);
                break;
            default:
                // Every other level is shown as in progress, and the button then offers Cancel.
                txtConnectState.setText("Connecting...");
                btnDisconnect.setText("Cancel");
                break;
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
