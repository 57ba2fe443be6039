/*
 * Commands render their own text. The helper multiplies values in "in" by 2.54 and returns other
 * units unchanged.
 */
package com.gallemex.droneblocks.commands;

public interface DroneCommand {
    String commandString();

    static double convertDistanceToMetric(double value, String units) {
        if(units.equalsIgnoreCase("in")) {
            value = value * 2.54d;
        }
        return value;
    }
}
