/*
 * Reports the phone's connection as a NetWorkStatus, gives the Wi-Fi IPv4 address as dotted text,
 * and checks whether any network is connected. The ConnectivityManager is fetched from
 * LApplication's context once, when the class loads, and getWorkStatus reads only the active
 * network through it. getIP first calls getWorkStatus and returns null unless Wi-Fi is active.
 * isNetworkAvailable asks for a fresh manager and scans every network, not just the active one.
 */
package com.solroren.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.solroren.library.LApplication;
import com.solroren.library.NetWorkStatus;

/**
 * 获得手机连接的网络类型
 */
public class NetWorkUtil {
    /**
     * Initialised at class load, so LApplication.getContext() must already return a context before
     * any method here is first used.
     */
    private static ConnectivityManager manager = (ConnectivityManager) LApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

    /**
     * 获得当前的网络状态
     *
     * @return NetWorkStatus
     */
    public static NetWorkStatus getWorkStatus() {
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network at all counts as ALL_CLOSED.
        if (info == null)
            return NetWorkStatus.ALL_CLOSED;
        switch (info.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
                // Mobile subtypes not listed here fall through the break and are reported as
                // ALL_CLOSED.
                switch (info.getSubtype()) {
                    // These older mobile subtypes are reported as 2G.
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        return NetWorkStatus.G2_CONNECTED;
                    // These UMTS, HSPA and EVDO family subtypes are reported as 3G.
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        return NetWorkStatus.G3_CONNECTED;
                    // Only LTE is reported as 4G.
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return NetWorkStatus.G4_CONNECTED;
                }
                break;
            case ConnectivityManager.TYPE_WIFI:
                return NetWorkStatus.WIFI_CONNECTED;
            // Connection types not matched above, such as Ethernet, reach the final return and
            // count as ALL_CLOSED.
            case ConnectivityManager.TYPE_BLUETOOTH:
                return NetWorkStatus.BLUETOOTH_CONNECTED;

        }
        return NetWorkStatus.ALL_CLOSED;
    }

    /**
     * 当手机连接Wifi时获得Wifi的Ip
     *
     * @return IP地址
     */
    public static String getIP() {
        if (getWorkStatus() != NetWorkStatus.WIFI_CONNECTED)
            return null;
        WifiManager wifiManager = (WifiManager) LApplication.getContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiinfo = wifiManager.getConnectionInfo();
        // The address comes as an int with the first octet in the lowest byte; for example
        // 0x0100A8C0 becomes 192.168.0.1.
        int ip = wifiinfo.getIpAddress();
        StringBuffer sb = new StringBuffer();
        // Each >>= 8 reassigns ip, so every append reads the next byte up; the last shift, on the
        // twice-shifted value, reaches the top byte, and & 0xff drops sign bits.
        sb.append(ip & 0xff).append('.').append((ip >>= 8) & 0xff).append('.').append((ip >>= 8) & 0xff).append('.').append((ip >>> 8) & 0xff);
        return new String(sb);
    }

    /**
     * 判断是否有网络连接
     *
     * @return true if Network Available,false otherWise.
     */
    public static boolean isNetworkAvailable() {
        Context context = LApplication.getContext();
        boolean flag = false;
        ConnectivityManager cwjManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cwjManager != null) {
            // Returns true as soon as any listed network is CONNECTED, so this can be true while
            // getWorkStatus reports ALL_CLOSED.
            NetworkInfo[] info = cwjManager.getAllNetworkInfo();
            if (info != null) {
                for (NetworkInfo network : info) {
                    if (network.getState() == NetworkInfo.State.CONNECTED) {
                        flag = true;
                        break;
                    }
                }
            }
        }
        return flag;
    }

}
