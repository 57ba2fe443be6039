/*
 * Parses a straight-line fly block such as "fly_up,12.4,in,b1" into a direction, a converted
 * distance and a display label. commandString then prints the direction with the distance rounded
 * to a whole number.
 */
package com.gallemex.droneblocks.commands;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

public class DistanceCommand implements DroneCommand {
    public String direction;
    public double distance;
    public String blockId;
    public String displayDistance;
    public String units;

    public DistanceCommand(String direction, double distance, String units, String blockId, String displayDistance) {
        this.direction = direction;
        this.distance = distance;
        this.blockId = blockId;
        this.units = units;
        this.displayDistance = displayDistance;
    }

    @Override
    public String commandString() {
        int formattedDistance = (int) Math.round(distance);
        return String.format("%s %s", direction, formattedDistance);
    }

    public static DistanceCommand parseCommand(String commandString) {
        String[] parts = commandString.split(",");
        String direction = parseDirection(parts[0]);
        double distance = Double.parseDouble(parts[1]);
        String units = parts[2];
        String blockId = parts[3];
        // The label uses the value before unit conversion: 12.4 in gives "12 in".
        int formattedDistance = (int) Math.round(distance);
        String displayDistance = String.format("%s %s", formattedDistance, units);

        // Conversion comes after the label is built. For example, 12.4 in becomes 31.496, which
        // commandString prints as 31.
        distance = DroneCommand.convertDistanceToMetric(distance, units);

        return new DistanceCommand(direction, distance, units, blockId, displayDistance);
    }

    private static String parseDirection(String type) {
        String direction = "";

        // parse block name
        Pattern p = Pattern.compile("fly_(\\w+)", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(type);
        if (m.find()) {
            Timber.d("Full match: %s", m.group(0));
            direction = m.group(1);
        }

        // The block name "backward" is sent as the command word "back".
        if(direction.equalsIgnoreCase("backward")) {
            direction = "back";
        }

        Timber.d("Parsed Direction: %s", direction);
        return direction;
    }
}
