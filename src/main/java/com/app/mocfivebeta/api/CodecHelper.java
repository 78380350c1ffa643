package com.app.mocfivebeta.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.app.mocfivebeta.utils.PreferenceStore;

/**
 * Preference keys of the codec settings.
 */
public class CodecHelper {

    /**
     * The key whose value ("nb" or "wb") is the codec band for this kind of network.
     */
    public static String getBandTypeKey(int netType, int subType) {
        if (netType == ConnectivityManager.TYPE_WIFI) {
            return "band_for_wifi";
        }
        if (netType == ConnectivityManager.TYPE_MOBILE) {
            switch (subType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return "band_for_gprs";
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return "band_for_edge";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return "band_for_3g";
            default:
                break;
            }
        }
        return "band_for_other";
    }

    /**
     * The key of one setting (a band such as "nb", or "fpp") of one codec.
     */
    public static String getCodecKey(String codec, String type) {
        return "codec_" + codec + "_" + type;
    }

    /**
     * The stored value as an Integer, or null when it is unset or not a number.
     */
    public static Integer getPreferenceInt(Context ctx, String key) {
        try {
            return Integer.valueOf(new PreferenceStore(ctx).getString(key, null));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
