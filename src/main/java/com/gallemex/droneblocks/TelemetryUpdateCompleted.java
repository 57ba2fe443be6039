package com.gallemex.droneblocks;

/**
 * A callback for sending parsed telemetry data to the MainActivity
 */

public interface TelemetryUpdateCompleted {
    /**
     * All values are passed as the raw strings taken from the telemetry packet.
     */
    void telemetryUpdateCompleted(String aircraftType, String pitch, String roll, String yaw, String tof, String height);
}
