/*
 * Parses a yaw block into a rotation command. "yaw_right" maps to cw and "yaw_left" maps to ccw,
 * and the degrees and block id follow. commandString joins the direction with the degrees.
 */
package com.gallemex.droneblocks.commands;

public class YawCommand implements DroneCommand {
    public final String direction;
    public final double degrees;
    public final String blockId;

    public YawCommand(String direction, double degrees, String blockId) {
        this.direction = direction;
        this.degrees = degrees;
        this.blockId = blockId;
    }

    @Override
    public String commandString() {
        // The int cast truncates toward zero, so 90.9 becomes 90.
        return String.format("%s %s", direction, (int)degrees);
    }

    public static YawCommand parseCommand(String commandString) {
        String[] parts = commandString.split(",");
        String inDirection = parts[0];
        // Any other block type leaves the direction empty, so the output starts with a space.
        String direction = "";
        if(inDirection.equalsIgnoreCase("yaw_right")) {
            direction = "cw";
        }

        if(inDirection.equalsIgnoreCase("yaw_left")) {
            direction = "ccw";
        }

        double degrees = Double.parseDouble(parts[1]) ;
        String blockId = parts[2];
        return new YawCommand(direction, degrees, blockId);
    }
}
