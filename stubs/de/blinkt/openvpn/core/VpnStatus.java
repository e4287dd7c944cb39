/*
 * Stand-in for the VPN library's VpnStatus, which no registry serves; the tunnel itself is a
 * device and is not rebuilt. startVpn opens no tunnel: it reports a connecting state at once and
 * LEVEL_CONNECTED a moment later; stopVpn reports LEVEL_NOTCONNECTED. Every report goes to the
 * listeners on the main thread.
 */
package de.blinkt.openvpn.core;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * State is static, so every caller shares it through one main-thread handler.
 */
public class VpnStatus {
    public enum ConnectionStatus {
        LEVEL_CONNECTING,
        LEVEL_CONNECTED,
        LEVEL_NOTCONNECTED,
        LEVEL_AUTH_FAILED
    }

    public interface StateListener {
        void updateState(ConnectionStatus level);
    }

    /** How long the stand-in takes to connect. */
    public static final long CONNECT_MILLIS = 1000;

    private static final List<StateListener> listeners = new ArrayList<StateListener>();
    private static Handler handler;
    private static boolean running = false;

    public static void addStateListener(StateListener listener) {
        // Duplicates are kept and no current state is replayed, unlike the library, which adds a
        // listener once and sends it the last state.
        listeners.add(listener);
    }

    public static void removeStateListener(StateListener listener) {
        listeners.remove(listener);
    }

    public static void startVpn(String serverIp, String userName, String password) {
        handler = new Handler(Looper.getMainLooper());
        running = true;
        report(ConnectionStatus.LEVEL_CONNECTING, 0);
        report(ConnectionStatus.LEVEL_CONNECTED, CONNECT_MILLIS);
    }

    /**
     * Stopping a VPN that is not running reports nothing.
     */
    public static void stopVpn() {
        if (!running) {
            return;
        }
        running = false;
        handler.removeCallbacksAndMessages(null);
        report(ConnectionStatus.LEVEL_NOTCONNECTED, 0);
    }

    private static void report(final ConnectionStatus level, long delayMillis) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (StateListener listener : new ArrayList<StateListener>(listeners)) {
                    listener.updateState(level);
                }
            }
        }, delayMillis);
    }
}
