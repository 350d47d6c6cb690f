/*
 * Passes each broadcast it receives to the one static listener, while isConnected() asks
 * Utilities.isNetworkConnected using the kept application context.
 */
package com.obrelia.raseed.model.Utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells whether the device has a network connection, and passes connection changes on to the
 * listener when registered for android.net.conn.CONNECTIVITY_CHANGE. isConnected() takes no
 * context: it uses the application context kept from the first Utilities or receiver built.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * Public and static: a new assignment replaces the previous listener, and a listener left here
     * stays reachable until it is set to null.
     */
    public static ConnectivityReceiverListener connectivityReceiverListener;

    private static Context appContext;

    public ConnectivityReceiver() {
        super();
    }

    /** Keeps the application context of the first caller. */
    static void init(Context context) {
        // Only the first non-null context is kept, and later calls change nothing; if
        // getApplicationContext() returns null, the given context is kept instead.
        if (appContext == null && context != null)
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Keeps the broadcast's context first, so the isConnected() call below checks the network
        // instead of answering true by default.
        init(context);
        if (connectivityReceiverListener != null)
            connectivityReceiverListener.onNetworkConnectionChanged(isConnected());
    }

    /**
     * True when a network is connected. Before any context was kept the state is unknown and this
     * answers true, leaving a failed request to report the missing network.
     */
    public static boolean isConnected() {
        return appContext == null || Utilities.isNetworkConnected(appContext);
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
