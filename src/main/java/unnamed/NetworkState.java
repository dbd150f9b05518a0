package unnamed;

/**
 * "Is there a network" for the requests; the same answer as ConnectivityReceiver.isConnected.
 */
public class NetworkState {

    public static boolean isOnline() {
        return ConnectivityReceiver.isConnected();
    }
}
