/*
 * Holds two store URLs for this app's listing: a market-scheme link and an HTTP web link.
 */
package com.tallevel.voicechanger;

public final class AppStoreLinks {
    public static final String[] STORE_LINKS = {
            "market://details?id=com.tallevel.voicechanger",
            "http://play.google.com/store/apps/details?id=com.tallevel.voicechanger"
    };
}
