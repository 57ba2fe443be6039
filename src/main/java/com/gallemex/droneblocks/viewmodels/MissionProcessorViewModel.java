/*
 * Runs a block mission given as a '|'-separated list of comma-separated commands.
 * parseCustomMission first validates the whole mission in preFlightChecks, which posts an alert
 * and stops at the first failure. It then splits the commands and dispatches the first one.
 * parseCommand turns each command into a drone command string or a photo event and highlights its
 * block id. The next command is parsed only when the caller invokes commandCompleted, which
 * advances the shared index and posts missionActive false after the last command. matrixLedState
 * carries the LED grid from one command to the next.
 */
package com.gallemex.droneblocks.viewmodels;

import android.net.Uri;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.gallemex.droneblocks.commands.CommandValidationResult;
import com.gallemex.droneblocks.commands.CurveCommand;
import com.gallemex.droneblocks.commands.DistanceCommand;
import com.gallemex.droneblocks.commands.XYZCommand;
import com.gallemex.droneblocks.commands.XYZCoord;
import com.gallemex.droneblocks.commands.YawCommand;
import com.gallemex.droneblocks.data.PhotoIntervalRequest;
import com.gallemex.droneblocks.livedata.Event;
import com.gallemex.droneblocks.model.vector.Vector3;

import java.util.regex.Pattern;

import timber.log.Timber;

public class MissionProcessorViewModel extends BaseViewModel {

    private final MutableLiveData<Event<Boolean>> missionActive = new MutableLiveData<>();

    private final MutableLiveData<Event<String>> blockId = new MutableLiveData<>();

    private final MutableLiveData<Event<String>> alertMessage = new MutableLiveData<>();
    public LiveData<Event<String>> getAlertMessage() { return alertMessage; }
    private void setAlertMessage(String message) { alertMessage.postValue(new Event<>(message));}

    private final MutableLiveData<Event<String>> currentCommand = new MutableLiveData<>();
    public LiveData<Event<String>> getCurrentCommand() { return currentCommand; }
    public LiveData<Event<Boolean>> isMissionActive() { return missionActive; }

    private final MutableLiveData<Event<String>> capturePhoto = new MutableLiveData<>();
    public LiveData<Event<String>> capturePhoto() { return capturePhoto; }
    private void setCapturePhoto(String s) { capturePhoto.postValue(new Event<>(s));}

    private final MutableLiveData<Event<PhotoIntervalRequest>> captureMultiplePhotos = new MutableLiveData<>();
    public LiveData<Event<PhotoIntervalRequest>> captureMultiplePhotos() { return captureMultiplePhotos; }
    private void setCaptureMultiplePhotos(PhotoIntervalRequest interval) { captureMultiplePhotos.postValue(new Event<>(interval));}


    /**
     * Filled by parseCustomMission; commandCompleted indexes it only while currentCommandIndex is
     * below totalCommandCount.
     */
    private String[] allCommands;

    public LiveData<Event<String>> getHighlightedBlockId() {
        return blockId;
    }

    private int currentCommandIndex;
    /**
     * Starts at 0, so a commandCompleted call before any mission only posts the mission as
     * inactive.
     */
    private int totalCommandCount = 0;
    /**
     * One character for each of the 64 LEDs of an 8x8 grid, row by row; full-grid commands replace
     * it and single-LED commands edit it in place.
     */
    private String matrixLedState = "0000000000000000000000000000000000000000000000000000000000000000";

    /**
     * Parses custom mission, breaks it into executable commands
     *
     * @param missionString - the mission to run
     */
    public void parseCustomMission(String missionString) {

        Timber.d("Mission String: %s", missionString);

        //If the missionString starts with a '|', remove it.
        if (missionString.charAt(0) == '|') {
            // Without this, split keeps a leading empty string as the first command, which matches
            // no branch and posts nothing.
            missionString = missionString.replaceFirst("\\|", "");
        }

        //If the mission does not pass the pre-flight checks,
        // set the mission alert and return
        if(!preFlightChecks(missionString)) {
            return;
        }

        missionActive.postValue(new Event<>(true));

        currentCommandIndex = 0;
        // Java's split drops trailing empty strings, so a trailing '|' adds no command.
        allCommands = missionString.split("\\|");
        totalCommandCount = allCommands.length;

        //Begin processing the commands by parsing the first command in the list
        parseCommand(allCommands[currentCommandIndex]);
    }

    /**
     * @param command - the current command to be parsed and executed
     */
    private void parseCommand(String command) {
        Timber.v("parseCommand: %s", command);

        // Branches are tested in order with contains, so "photo_interval" must come before "photo"
        // and "main_led_pulse_colors" before "main_led_pulse". A command that matches no branch
        // posts nothing.
        if (command.contains("takeoff")) {
            setBlockId(command.split(",")[1]);
            executeCommand("takeoff");
        } else if (command.contains("streamon")) {
            executeCommand("streamon");
        } else if (command.contains("photo_interval")) {
            // Layout is photo_interval,count,seconds,blockId; photo events are posted on their own
            // LiveData instead of currentCommand.
            setBlockId(command.split(",")[3]);
            int numPhotos = Integer.parseInt(command.split(",")[1]);
            int pauseTime = Integer.parseInt(command.split(",")[2]);
            Timber.d("Processing Multi Photo Capture Command. %d photos requested at a %d second interval.", numPhotos, pauseTime);
            setCaptureMultiplePhotos(new PhotoIntervalRequest(numPhotos, pauseTime));
        } else if (command.contains("photo")) {
            setBlockId(command.split(",")[1]);
            setCapturePhoto("0");
        } else if (command.contains("speed")) {
            setBlockId(command.split(",")[3]);
            // Any unit other than "cm" is multiplied by 2.54; the result is a double, so "50" in
            // cm is sent as "speed 50.0".
            double speed = Double.parseDouble(command.split(",")[1]);
            if (!command.split(",")[2].equalsIgnoreCase("cm")) {
                // Convert from inches to centimeters
                speed = speed * 2.54;
            }
            executeCommand(String.format("speed %s", speed));
        } else if (directionPattern.matcher(command).find()) {
            DistanceCommand distanceCommand = DistanceCommand.parseCommand(command);
            setBlockId(distanceCommand.blockId);
            executeCommand(distanceCommand.commandString());
        } else if (command.contains("fly_xyz")) {
            //Set speed to max speed
            XYZCommand xyzCommand = XYZCommand.parseCommand(command);
            setBlockId(xyzCommand.blockId);
            // The block's own speed is replaced with 100 here; curves below are set to 50.
            xyzCommand.setSpeed(100.0);
            executeCommand(xyzCommand.commandString());
        } else if (command.contains("curve")) {
            CurveCommand curveCommand = CurveCommand.parseCommand(command);
            setBlockId(curveCommand.blockId);
            curveCommand.setSpeed(50.0);
            executeCommand(curveCommand.commandString());
        } else if (yawPattern.matcher(command).find()) {
            YawCommand yawCommand = YawCommand.parseCommand(command);
            setBlockId(yawCommand.blockId);
            executeCommand(yawCommand.commandString());
        } else if (command.contains("hover")) {
            setBlockId(command.split(",")[2]);
            // The value is in seconds and is scaled to milliseconds for the sleep.
            long pauseTime = Long.parseLong(command.split(",")[1]);

            try {
                Timber.v("SLEEPING");
                // Sleeps on the calling thread, then completes the hover at once: the next command
                // runs, or the mission ends when the hover was the last.
                Thread.sleep(pauseTime * 1000);
                // If the sleep throws, the stack trace is printed and commandCompleted is not
                // reached, so the mission does not advance.
                commandCompleted();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (command.contains("flip_forward")) {
            setBlockId(command.split(",")[1]);
            executeCommand("flip f");

        } else if (command.contains("flip_backward")) {
            setBlockId(command.split(",")[1]);
            executeCommand("flip b");

        } else if (command.contains("flip_right")) {
            setBlockId(command.split(",")[1]);
            executeCommand("flip r");

        } else if (command.contains("flip_left")) {
            setBlockId(command.split(",")[1]);
            executeCommand("flip l");

        } else if (command.contains("land")) {
            setBlockId(command.split(",")[1]);
            executeCommand("land");
        } else if (command.contains("main_led_color")) {
            setBlockId(command.split(",")[4]);
            // Layout is main_led_color,v1,v2,v3,blockId, sent as "EXT led v1 v2 v3".
            executeCommand(String.format("EXT led %s %s %s",
                    command.split(",")[1],
                    command.split(",")[2],
                    command.split(",")[3]
            ));
        } else if (command.contains("main_led_pulse_colors")) {
            setBlockId(command.split(",")[8]);
            // Field 7 goes first, followed by fields 1 to 6; the block id is field 8.
            executeCommand(String.format("EXT led bl %s %s %s %s %s %s %s",
                    command.split(",")[7],
                    command.split(",")[1],
                    command.split(",")[2],
                    command.split(",")[3],
                    command.split(",")[4],
                    command.split(",")[5],
                    command.split(",")[6]
            ));
        } else if (command.contains("main_led_pulse")) {
            setBlockId(command.split(",")[5]);
            // Field 4 goes first, followed by fields 1 to 3; the block id is field 5.
            executeCommand(String.format("EXT led br %s %s %s %s",
                    command.split(",")[4],
                    command.split(",")[1],
                    command.split(",")[2],
                    command.split(",")[3]
            ));
        } else if (command.contains("matrix_scroll_text")) {
            setBlockId(command.split(",")[5]);
            // Percent-escapes in field 4 are decoded, so the sent text can hold characters such as
            // ',' or '|' that would otherwise split the mission.
            executeCommand(String.format("EXT mled %s %s %s %s",
                    command.split(",")[1],
                    command.split(",")[2],
                    command.split(",")[3],
                    Uri.decode(command.split(",")[4])
            ));
        } else if (command.contains("matrix_led_colors") || command.contains("matrix_clear")) {
            setBlockId(command.split(",")[2]);
            String commandString = command.split(",")[1];
            executeCommand(String.format("EXT mled g %s",
                    commandString
            ));
            // Storing the full grid lets later single-LED commands apply their change on top of
            // it.
            matrixLedState = commandString;

        } else if (command.contains("matrix_single_led")) {
            setBlockId(command.split(",")[4]);
            String ledColor = command.split(",")[1];
            int ledRow = Integer.parseInt(command.split(",")[2]);
            int ledColumn = Integer.parseInt(command.split(",")[3]);
            // Rows and columns count from 1, giving a 1-based position: row 2, column 3 gives 8 +
            // 3 = 11, which is array index 10.
            int selectedLight = ((ledRow - 1) * 8) + ledColumn;

            // Place the specified character into the specified light
            String[] ledStateCharacterArray = matrixLedState.split("");
            ledStateCharacterArray[selectedLight - 1] = ledColor;

            // Convert the character array back into the string
            StringBuilder updatedState = new StringBuilder();
            for (String s : ledStateCharacterArray) {
                updatedState.append(s);
            }
            matrixLedState = updatedState.toString();

            executeCommand(String.format("EXT mled g %s",
                    matrixLedState
            ));
        } else if (command.contains("motors_start")) {
            setBlockId(command.split(",")[1]);
            executeCommand("motoron");
        } else if (command.contains("motors_stop")) {
            setBlockId(command.split(",")[1]);
            executeCommand("motoroff");
        }
    }


    private void setBlockId(String blockId) {
        this.blockId.postValue(new Event<>(blockId));
    }

    /**
     * Validates every command before any is run. It returns false after posting one alert for the
     * first failure, and true when all commands pass or no command matches a check.
     */
    private boolean preFlightChecks(String missionString){

        //If the undefined word is in the mission, a block is missing, display error and return
        if (missionString.contains("undefined")) {
            setAlertMessage("Your DroneBlocks mission must include at least one block.");
            return false;
        }
        String[] commands = missionString.split("\\|");
        for(String command : commands) {
            Timber.d("Parsing command: %s", command);
            if (command.contains("speed")) {
                String speedString = command.split(",")[1];
                String units = command.split(",")[2];
                // Units are matched with contains; the inch limit of 39 is close to the 100 cm
                // limit (39 x 2.54 = 99.06).
                if(units.contains("in") && Float.parseFloat(speedString) > 39){
                    setAlertMessage("Tello's maximum speed is 39 in/s");
                    return false;
                }
                if(units.contains("cm") && Float.parseFloat(speedString) > 100){
                    setAlertMessage("Tello's maximum speed is 100 cm/s");
                    return false;
                }
            } else if (directionPattern.matcher(command).find()) {
                DistanceCommand distanceCommand = DistanceCommand.parseCommand(command);
                CommandValidationResult result = checkDistance(distanceCommand);
                if (!result.success) {
                    setAlertMessage(result.message);
                    return false;
                }
            } else if (command.contains("fly_xyz")) {
                XYZCommand xyzCommand = XYZCommand.parseCommand(command);
                CommandValidationResult result = checkFlyToCoordinates(xyzCommand.coord, xyzCommand.units);
                if (!result.success) {
                    setAlertMessage(String.format("Fly to XYZ: %s", result.message));
                    return false;
                }
            } else if (command.contains("curve")) {
                CurveCommand curveCommand = CurveCommand.parseCommand(command);
                CommandValidationResult result1 = checkFlyToCoordinates(curveCommand.firstCoordinate, curveCommand.units);
                if (!result1.success) {
                    setAlertMessage(String.format("Curve: %s", result1.message));
                    return false;
                }
                CommandValidationResult result2 = checkFlyToCoordinates(curveCommand.secondCoordinate, curveCommand.units);
                if (!result2.success) {
                    setAlertMessage(String.format("Curve: %s", result2.message));
                    return false;
                }
                // The radius is checked only after both coordinates pass their range checks.
                CommandValidationResult resultRadius = checkCurveRadius(curveCommand);
                if (!resultRadius.success) {
                    setAlertMessage(resultRadius.message);
                    return false;
                }
            } else if (yawPattern.matcher(command).find()) {
                YawCommand yawCommand = YawCommand.parseCommand(command);
                CommandValidationResult result = checkYaw(yawCommand);
                if (!result.success) {
                    setAlertMessage(result.message);
                    return false;
                }
            }
        }
        return true;
    }

    private CommandValidationResult checkYaw(YawCommand yawCommand) {
        // The inclusive range is 1 to 360; 0 and 361 both fail.
        if (yawCommand.degrees < 1 || yawCommand.degrees > 360) {
            String message = String.format("Yaw value %s is outside range of 1 - 360", yawCommand.degrees);
            return new CommandValidationResult(false, message);
        }
        return new CommandValidationResult(true, "");
    }

    private CommandValidationResult checkDistance(DistanceCommand distanceCommand) {
        // The bounds of 20 and 500 apply whatever the units; only the range text in the message
        // changes.
        if (distanceCommand.distance < 20 || distanceCommand.distance > 500) {
            String range = distanceCommand.units.equals("cm") ? "20 cm - 500 cm" : "8 in - 197 in";
            String message = String.format("A distance of %s is outside range of %s", distanceCommand.displayDistance, range);
            return new CommandValidationResult(false, message);
        }
        return new CommandValidationResult(true, "");
    }

    private CommandValidationResult checkCurveRadius(CurveCommand curveCommand) {
        double radius = findCurveRadius(curveCommand);
        // Centimetres, matching the 0.5 m to 10 m in the message.
        if (radius < 50 || radius > 1000) {
            String message = "Arc radius is not within 0.5m - 10m range";
            return new CommandValidationResult(false, message);
        }
        return new CommandValidationResult(true, "");
    }

    /**
     * Circumradius of the triangle through the drone's origin and the two points: |oa x ab| is
     * twice the triangle's area, so R = |oa||ab||bo| / (2 * that length). For A(100,0,0) and
     * B(100,100,0) the cross length is 10000, giving 0.5 * 100 * 100 * 141.42 / 10000 = 70.71 cm.
     * For distinct collinear points the area is 0, the radius is infinite, and the check above
     * rejects it.
     */
    private double findCurveRadius(CurveCommand curve) {
        // Use formula to find radius of circle formed by three 3d points
        Vector3 o = new Vector3(0, 0, 0); // tello
        Vector3 a = curve.firstCoordinate.toVector3(); // first point
        Vector3 b = curve.secondCoordinate.toVector3(); // second point
        Vector3 oa = o.sub(a);
        Vector3 ab = a.sub(b);
        Vector3 bo = b.sub(o);
        double area = oa.cross(ab).length();
        double radius = 0.5 * oa.length() * ab.length() * bo.length() / area; // In cm
        Timber.d("Radius calculated at %,.2f", radius);
        return radius;
    }

    private CommandValidationResult checkFlyToCoordinates(XYZCoord coord, String units) {

        // The bounds of -500 and 500 are applied whatever the units; only the message text
        // changes.
        String range = units.equals("cm") ? "-500cm - 500cm" : "-197in - 197in";

        //If the coordinate values are outside the acceptable range, set the alert message
        if (coord.x < -500 || coord.x > 500) {
            String message = String.format("Cannot have a value for X outside the range %s", range);
            return new CommandValidationResult(false, message);
        }
        if (coord.y < -500 || coord.y > 500) {
            String message =  String.format("Cannot have a value for Y outside the range %s", range);
            return new CommandValidationResult(false, message);
        }
        if (coord.z < -500 || coord.z > 500) {
            String message =  String.format("Cannot have a value for Z outside the range %s", range);
            return new CommandValidationResult(false, message);
        }

        //Determine if all coordinates are between -20 and 20.
        boolean allBetween20 = true;
        // At least one coordinate must lie outside -20 to 20, so (10, -5, 20) is rejected and (21,
        // 0, 0) is accepted.
        boolean isXbetween20 = coord.x >= -20 && coord.x <= 20;
        boolean isYbetween20 = coord.y >= -20 && coord.y <= 20;
        boolean isZbetween20 = coord.z >= -20 && coord.z <= 20;

        String range20 = units.equals("cm") ? "-20cm - 20cm" : "-7in - 7in";
        if (!isXbetween20 || !isYbetween20 || !isZbetween20) {
            allBetween20 = false;
        }
        if (allBetween20) {
            String message = String.format("Cannot have X,Y,Z values simultaneously set between %s", range20);
            return new CommandValidationResult(false, message);
        }
        return new CommandValidationResult(true, "");
    }

    /**
     * Used with find, so a match anywhere in the command counts.
     */
    private final Pattern directionPattern = Pattern.compile("fly_up|fly_down|fly_left|fly_right|fly_forward|fly_backward");
    private final Pattern yawPattern = Pattern.compile("yaw_left|yaw_right");

    /**
     * Observers send the command and must call commandCompleted once it has finished, or the
     * mission stops at this step.
     */
    private void executeCommand(String command) {
        currentCommand.postValue(new Event<>(command));
    }

    /**
     * Call exactly once per executed command. The hover branch calls it itself after sleeping, so
     * that step nests into the next parseCommand.
     */
    public void commandCompleted() {
        currentCommandIndex++;

        if (currentCommandIndex < totalCommandCount) {
            parseCommand(allCommands[currentCommandIndex]);
        } else {
            Timber.w("The mission is complete!!!");
            missionActive.postValue(new Event<>(false));
        }
    }
    /**
     * Leaves allCommands and matrixLedState as they were; a later commandCompleted then only posts
     * the mission as inactive.
     */
    public void resetMissionState() {
        currentCommandIndex = 0;
        totalCommandCount = 0;
    }
}
