/*
 * Callback interface whose single method receives a Telemetry object.
 */
package com.gallemex.droneblocks.interfaces;

import com.gallemex.droneblocks.data.Telemetry;

public interface TelemetryUpdateCompleted {
    void telemetryUpdateCompleted(Telemetry telemetry);
}
