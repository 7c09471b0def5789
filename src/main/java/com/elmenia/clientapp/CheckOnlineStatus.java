/*
 * Reports whether the device has, or is setting up, a mobile or Wi-Fi connection, using
 * ConnectivityManager's per-type NetworkInfo queries.
 */
package com.elmenia.clientapp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckOnlineStatus {


    Context context;

    public CheckOnlineStatus(Context context){
        this.context = context;
    }

    public boolean isOnLine() {
        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A device without a mobile radio (a wifi-only tablet) has no mobile network info.
        NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // True when either network is CONNECTED or CONNECTING. The null checks keep a missing
        // mobile network from throwing. Every other state, such as DISCONNECTED or SUSPENDED, ends
        // in false, so the else-if does not change the result.
        if (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED ||
                mobile != null && mobile.getState() == NetworkInfo.State.CONNECTING ||
                connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTING ||
                connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
            return true;
        }else if (mobile != null && mobile.getState() == NetworkInfo.State.DISCONNECTED || connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.DISCONNECTED ) {

            return false;
        }
        return false;
    }

}
