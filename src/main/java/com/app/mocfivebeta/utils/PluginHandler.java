package com.app.mocfivebeta.utils;

import android.os.Bundle;

/**
 * A call plugin: a receiver of PluginRegistry's action, with its manifest meta-data.
 */
public class PluginHandler {
    private final Bundle metaData;

    public PluginHandler(Bundle metaData) {
        this.metaData = metaData;
    }

    public int getInt(String key, int defaultValue) {
        return metaData == null ? defaultValue : metaData.getInt(key, defaultValue);
    }
}
