package com.solroren.library;

/**
 * The kinds of connection NetWorkUtil.getWorkStatus reports.
 */
public enum NetWorkStatus {
    ALL_CLOSED,
    G2_CONNECTED,
    G3_CONNECTED,
    G4_CONNECTED,
    WIFI_CONNECTED,
    BLUETOOTH_CONNECTED
}
