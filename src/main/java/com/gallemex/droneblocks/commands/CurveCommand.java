/*
 * Turns a comma-separated curve block into a drone curve instruction through two points.
 * parseCommand reads both points, converts inch values by 2.54 and keeps the units and block id.
 * commandString prints the points and the speed, which stays 50 until setSpeed changes it.
 */
package com.gallemex.droneblocks.commands;

public class CurveCommand implements DroneCommand {
    public String blockId;
    public String units;
    public XYZCoord firstCoordinate;
    public XYZCoord secondCoordinate;
    private double speed;

    public CurveCommand(XYZCoord firstCoordinate, XYZCoord secondCoordinate, String units, String blockId) {
        this.firstCoordinate = firstCoordinate;
        this.secondCoordinate = secondCoordinate;
        this.units = units;
        this.blockId = blockId;
        this.speed = 50;
    }

    @Override
    public String commandString() {
        // Math.round rounds half up, so 47.5 becomes 48 before the cast to int.
        int formattedSpeed = (int) Math.round(speed);
        // Coordinates use %s, so doubles keep their decimals, for example 25.4 or 50.0.
        return String.format("curve %s %s %s %s %s %s %d",
                firstCoordinate.x,
                firstCoordinate.y,
                firstCoordinate.z,
                secondCoordinate.x,
                secondCoordinate.y,
                secondCoordinate.z,
                formattedSpeed);
    }

    public static CurveCommand parseCommand(String commandString) {
        // Expected layout: field 0 is the block type and is ignored, fields 1 to 6 hold the two
        // points, 7 holds the units and 8 the block id. Fewer fields throw
        // ArrayIndexOutOfBoundsException. A non-numeric coordinate throws NumberFormatException.
        // Example: "curve,10,0,0,20,20,0,in,b1" gives a first x of 25.4.
        String[] parts = commandString.split(",");
        double x1Value = Double.parseDouble(parts[1]);
        double y1Value = Double.parseDouble(parts[2]);
        double z1Value = Double.parseDouble(parts[3]);
        double x2Value = Double.parseDouble(parts[4]);
        double y2Value = Double.parseDouble(parts[5]);
        double z2Value = Double.parseDouble(parts[6]);
        // Units are kept as written; only the coordinates are converted below.
        String units   = parts[7];
        String blockId = parts[8];

        double firstX = DroneCommand.convertDistanceToMetric(x1Value, units);
        double firstY = DroneCommand.convertDistanceToMetric(y1Value, units);
        double firstZ = DroneCommand.convertDistanceToMetric(z1Value, units);
        double secondX = DroneCommand.convertDistanceToMetric(x2Value, units);
        double secondY = DroneCommand.convertDistanceToMetric(y2Value, units);
        double secondZ = DroneCommand.convertDistanceToMetric(z2Value, units);

        return new CurveCommand(new XYZCoord(firstX, firstY, firstZ), new XYZCoord(secondX, secondY, secondZ), units, blockId);
    }

    public void setSpeed(double value) {
        speed = value;
    }
}
