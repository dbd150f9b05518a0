package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import hombre.tech.zvet.zApplication;

/**
 * Follows the connectivity broadcasts. isConnected asks the system each time it can (the requests
 * ask it before they start); the last known state covers the time before there is an application
 * context.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    private static boolean connected;

    public static IntentFilter intentFilter() {
        return new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    public static boolean isConnected() {
        Context context = zApplication.getAppContext();
        if (context != null) {
            connected = query(context);
        }
        return connected;
    }

    private static boolean query(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Takes the current state before the receiver is registered.
     */
    public void readState(Context context) {
        connected = query(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        connected = query(context);
    }
}
