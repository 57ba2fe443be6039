/*
 * Parses a go-to-point block with fields 1 to 3 as coordinates, 4 as units and 5 as block id. It
 * converts inch coordinates by 2.54 and prints them with %s, followed by a rounded speed. The
 * speed is 50 unless setSpeed is called.
 */
package com.gallemex.droneblocks.commands;

public class XYZCommand implements DroneCommand {
    public final XYZCoord coord;
    public String blockId;
    public String units;
    private double speed;

    public XYZCommand(XYZCoord coord, String units, String blockId) {
        this.coord = coord;
        this.units = units;
        this.blockId = blockId;
        this.speed = 50;
    }

    @Override
    public String commandString() {
        // Speed is sent as a whole number, as in the curve command.
        return String.format("go %s %s %s %d",
                coord.x,
                coord.y,
                coord.z,
                Math.round(speed));
    }

    public static XYZCommand parseCommand(String commandString) {
        // Too few fields throw ArrayIndexOutOfBoundsException. A non-numeric coordinate throws
        // NumberFormatException.
        String[] parts = commandString.split(",");
        String blockId = parts[5];
        double xValue = Double.parseDouble(parts[1]);
        double yValue = Double.parseDouble(parts[2]);
        double zValue = Double.parseDouble(parts[3]);
        String units = parts[4];

        // All three axes share one unit, so "go,10,0,5,in,b2" gives x 25.4 and z 12.7.
        double x = DroneCommand.convertDistanceToMetric(xValue, units);
        double y = DroneCommand.convertDistanceToMetric(yValue, units);
        double z = DroneCommand.convertDistanceToMetric(zValue, units);

        return new XYZCommand(new XYZCoord(x,y,z), units, blockId);
    }

    public void setSpeed(double value) {
        speed = value;
    }
}
