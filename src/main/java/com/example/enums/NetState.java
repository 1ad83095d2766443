/*
 * Declares six connection states: none, 2G, 3G, 4G, Wi‑Fi and unknown.
 */
package com.example.enums;

public enum NetState {
    NET_NO,NET_2G,NET_3G,NET_4G,NET_WIFI,NET_UNKNOWN;
}
