package com.actionbarsherlock.internal.utils;

import java.lang.reflect.Method;

/**
 * Stand-in for ActionBarSherlock's internal UtilityWrapper (in no served version of the
 * library): calls a method found by reflection, ignoring any failure.
 */
public class UtilityWrapper {
    public static Object safelyInvokeMethod(Method method, Object receiver, Object... args) {
        try {
            return method.invoke(receiver, args);
        } catch (Exception e) {
            return null;
        }
    }
}
