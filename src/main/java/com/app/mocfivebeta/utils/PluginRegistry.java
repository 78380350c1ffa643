/*
 * Asks the package manager for every broadcast receiver that handles the action, along with its
 * meta-data, and stores each one under its package and class name.
 */
package com.app.mocfivebeta.utils;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

public class PluginRegistry {

    /** The receivers installed for action, by flattened component name. */
    public static Map<String, PluginHandler> getPlugins(Context context, String action) {
        Map<String, PluginHandler> plugins = new HashMap<String, PluginHandler>();
        for (ResolveInfo ri : context.getPackageManager().queryBroadcastReceivers(new Intent(action),
                PackageManager.GET_META_DATA)) {
            ActivityInfo ai = ri.activityInfo;
            // The key is "package/class" using the full class name, giving one entry per receiver.
            // A receiver with no meta-data makes PluginHandler return the defaults.
            plugins.put(ai.packageName + "/" + ai.name, new PluginHandler(ai.metaData));
        }
        return plugins;
    }
}
