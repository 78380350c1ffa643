package com.app.mocfivebeta.ui.incall;

import com.app.mocfivebeta.utils.ProximityHelper;

/**
 * The in-call screen as the proximity sensor's director: told when the phone comes near or leaves
 * the ear, and asked whether the sensor should be used.
 */
public interface InCallProximityDirector extends ProximityHelper.ProximityDirector {
}
