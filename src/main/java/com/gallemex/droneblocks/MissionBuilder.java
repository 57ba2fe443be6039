/*
 * Runs a drone mission given as a pipe-delimited list of comma-delimited commands, one step at a
 * time. parseCustomMission validates the whole string with preFlightChecks, stores the steps in
 * allCommands and runs the first one through parseCommand. Flight steps become text commands,
 * converted to centimetres where given in inches, and go out through sendMessage, which highlights
 * the step's block and hands the text to UDPHandler. The mission then advances only when
 * commandCompleted is called. Photo and hover steps call commandCompleted themselves, and after
 * the last step the highlight is cleared and the abort button hidden.
 */
package com.gallemex.droneblocks;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * A singleton class that parses and executes flight/image capture commands
 */
public class MissionBuilder implements CommandCompleted {

    /**
     * Single shared instance, created on the first getInstance call and never replaced, so later
     * calls keep the first MainActivity and TakePictureListener.
     */
    private static MissionBuilder missionBuilder = null;
    /**
     * Overwritten on every getInstance call, even when the instance already exists; used only for
     * the Toast messages in preFlightChecks.
     */
    private static Context mContext;
    private MainActivity mainActivity;
    private String[] allCommands;
    /**
     * Index into allCommands of the step now running; reset to 0 for each new mission and advanced
     * only by commandCompleted.
     */
    int currentCommandIndex = 0;
    int totalCommandCount = 0;
    private TakePictureListener takePictureListener;
    /**
     * Block of the step being run; sendMessage highlights it, so each branch sets it before
     * sending, while the streamon branch leaves the previous step's block in place.
     */
    private String blockId;

    private MissionBuilder(MainActivity mainActivity, TakePictureListener takePictureListener){
        this.mainActivity = mainActivity;
        this.takePictureListener = takePictureListener;
        // The check runs after the fields are set, and since getInstance only constructs while
        // missionBuilder is null, it never throws through getInstance.
        if(missionBuilder != null){
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    public static MissionBuilder getInstance(MainActivity mainActivity, TakePictureListener takePictureListener){
        mContext = mainActivity.getApplicationContext();
        if(missionBuilder == null){
            missionBuilder = new MissionBuilder(mainActivity, takePictureListener);
        }
        return missionBuilder;
    }

    /*
     * Parses a pipe delimited string of flight/image capture commands and executes them in sequence
     * @param command
     */
    public void parseCustomMission(String command){

        // The command must be non-empty; one leading pipe is removed so the split yields no empty
        // first step, e.g. "|takeoff,a|land,b" becomes "takeoff,a|land,b".
        if(command.charAt(0) == '|'){
            command = command.replaceFirst("\\|","");
        }

        // Checks cover the whole string before any step is sent, so one invalid speed anywhere
        // keeps the mission from starting.
        boolean isCommandValid = preFlightChecks(command);
        if(!isCommandValid){return;}

        currentCommandIndex = 0;
        allCommands = command.split("\\|");
        totalCommandCount = allCommands.length;
        // Only the first step runs here; each later one is started from commandCompleted.
        parseCommand(allCommands[currentCommandIndex]);
    }

    /*
     * Parses a comma delimited string of parameters for a single flight/image capture command
     * and executes command
     * @param command
     */
    private void parseCommand(String command){
        Log.v("MissionBuilder", "parseCommand: " + command);
        // Branches match by substring in this order, so "photo_interval" must be tested before
        // "photo" or it would take the single-photo branch. A step matching no branch sends
        // nothing and does not call commandCompleted.
        if(command.contains("takeoff")){
            // Fields are name,blockId; the block id is always the last field, so its index depends
            // on the command.
            blockId = command.split(",")[1];
            sendMessage("takeoff");
        }else if(command.contains("streamon")) {
            sendMessage("streamon");
        }else if(command.contains("photo_interval")) {
            // Fields are photo_interval,count,interval,blockId; capture is handed to the listener
            // and the mission advances at once, without waiting for a drone reply.
            blockId = command.split(",")[3];
            mainActivity.highlightBlock(blockId);
            int totalCount = Integer.parseInt(command.split(",")[1]);
            int interval = Integer.parseInt(command.split(",")[2]);
            takePictureListener.multiplePhotoCapture(totalCount, interval);
            commandCompleted();
        }else if(command.contains("photo")) {
            blockId = command.split(",")[1];
            mainActivity.highlightBlock(blockId);
            takePictureListener.photoCapture("0");
            commandCompleted();
        }else if(command.contains("speed")) {
            blockId = command.split(",")[3];
            // Fields are speed,value,units,blockId; e.g. speed,10,in,b1 sends "speed 25.4".
            double value = Double.parseDouble(command.split(",")[1]);
            String units = command.split(",")[2];

            //convert to cm/s before setting speed value
            if(units.contains("cm")){
                sendMessage("speed " + value);
            }else{
                sendMessage("speed " + (value * 2.54));
            }
        }else if(command.contains("fly_forward")) {
            // Fields are name,distance,units,blockId; e.g. fly_forward,50,in,b2 sends "forward
            // 127.0".
            blockId = command.split(",")[3];
            double forward = Double.parseDouble(command.split(",")[1]);
            String units = command.split(",")[2];
            sendMessage("forward " + convertDistance(forward, units));
        }else if(command.contains("fly_backward")) {
            blockId = command.split(",")[3];
            double backward = Double.parseDouble(command.split(",")[1]);
            String units = command.split(",")[2];
            sendMessage("back " + convertDistance(backward, units));
        }else if(command.contains("fly_left")) {
            blockId = command.split(",")[3];
            double left = Double.parseDouble(command.split(",")[1]);
            String units = command.split(",")[2];
            sendMessage("left " + convertDistance(left, units));
        }else if(command.contains("fly_right")) {
            blockId = command.split(",")[3];
            double right = Double.parseDouble(command.split(",")[1]);
            String units = command.split(",")[2];
            sendMessage("right " + convertDistance(right, units));
        }else if(command.contains("fly_up")) {
            blockId = command.split(",")[3];
            double up = Double.parseDouble(command.split(",")[1]);
            String units = command.split(",")[2];
            sendMessage("up " + convertDistance(up, units));
        }else if(command.contains("fly_down")) {
            blockId = command.split(",")[3];
            double down = Double.parseDouble(command.split(",")[1]);
            String units = command.split(",")[2];
            sendMessage("down " + convertDistance(down, units));
        }else if(command.contains("fly_xyz")) {
            // Fields are fly_xyz,x,y,z,units,blockId; all three coordinates use the same units and
            // the speed part of the go command is fixed at 100.0.
            blockId = command.split(",")[5];
            double x = Double.parseDouble(command.split(",")[1]);
            double y = Double.parseDouble(command.split(",")[2]);
            double z = Double.parseDouble(command.split(",")[3]);
            String units = command.split(",")[4];
            double speed = 100.0;
            sendMessage("go " + convertDistance(x, units) + " " + convertDistance(y, units) + " " + convertDistance(z, units) + " " + speed);
        }else if(command.contains("curve")) {
            // Fields are curve,x1,y1,z1,x2,y2,z2,units,blockId; every coordinate is converted with
            // the same units and the trailing speed is fixed at 50.
            blockId = command.split(",")[8];
            double x1 = Double.parseDouble(command.split(",")[1]);
            double y1 = Double.parseDouble(command.split(",")[2]);
            double z1 = Double.parseDouble(command.split(",")[3]);
            double x2 = Double.parseDouble(command.split(",")[4]);
            double y2 = Double.parseDouble(command.split(",")[5]);
            double z2 = Double.parseDouble(command.split(",")[6]);
            String units = command.split(",")[7];
            sendMessage("curve " + convertDistance(x1,units) + " " + convertDistance(y1,units) + " " + convertDistance(z1,units) + " " +
                    convertDistance(x2,units) + " " + convertDistance(y2,units) + " " + convertDistance(z2,units) + " " + 50);
        }else if(command.contains("yaw_right")) {
            // Fields are yaw_right,degrees,blockId; the angle is sent without conversion.
            blockId = command.split(",")[2];
            double right = Double.parseDouble(command.split(",")[1]);
            sendMessage("cw " + right);
        }else if(command.contains("yaw_left")) {
            blockId = command.split(",")[2];
            double left = Double.parseDouble(command.split(",")[1]);
            sendMessage("ccw " + left);
        }else if(command.contains("hover")) {
            // Hover waits on the calling thread and not on the drone: e.g. hover,3,b4 sleeps 3000
            // ms and then advances. If the sleep throws, the exception is only printed and
            // commandCompleted is not called.
            blockId = command.split(",")[2];
            mainActivity.highlightBlock(blockId);
            long delay = Long.parseLong(command.split(",")[1]);

            try {
                Log.v("MissionBuilder", "SLEEPING");
                Thread.sleep(delay * 1000);
                commandCompleted();

        } catch (Exception e) {
                e.printStackTrace();
            }

        }else if(command.contains("flip_forward")) {
            blockId = command.split(",")[1];
            sendMessage("flip f");
        }else if(command.contains("flip_backward")) {
            blockId = command.split(",")[1];
            sendMessage("flip b");
        }else if(command.contains("flip_right")) {
            blockId = command.split(",")[1];
            sendMessage("flip r");
        }else if(command.contains("flip_left")) {
            blockId = command.split(",")[1];
            sendMessage("flip l");
        }else if(command.contains("land")){
            blockId = command.split(",")[1];
            sendMessage("land");
        }
    }

    // Verifies if the command string passed contains valid mission commands.
    // No flight commands will be executed if this method returns false.
    private boolean preFlightChecks(String command) {
        // The text "undefined" anywhere in the string rejects the whole mission.
        if(command.contains("undefined")){
            Toast.makeText(mContext, "Your DroneBlocks mission must include at least one block.", Toast.LENGTH_LONG).show();
            return false;
        }

        String[] allCommands = command.split("\\|");
        for(int i=0; i<allCommands.length; i++){
            String commandString = allCommands[i];
            if(commandString.contains("speed")){
                String speedValue = commandString.split(",")[1];
                String speedUnit = commandString.split(",")[2];
                // Limits are checked per unit: e.g. speed,40,in,b1 is refused because 40 > 39,
                // while speed,39,in,b1 passes and is later sent as 99.06 cm/s.
                if(speedUnit.contains("in")){
                    if(Float.parseFloat(speedValue) > 39.0f){
                        Toast.makeText(mContext, "Tello's maximum speed is 39 in/s", Toast.LENGTH_LONG).show();
                        return false;
                    }
                }
                if(speedUnit.contains("cm")){
                    if(Float.parseFloat(speedValue) > 100.0f){
                        Toast.makeText(mContext, "Tello's maximum speed is 100 cm/s", Toast.LENGTH_LONG).show();
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /*
     * Sends the given message to Tello through a UDP socket
     * @param message
     * */
    public void sendMessage(String message){
        Log.v("MissionBuilder", message);
        // The current blockId is highlighted before the send, so callers must set blockId first.
        mainActivity.highlightBlock(blockId);
        UDPHandler.sendMessage(message);
    }

    /*
     * Converts inches to centimeters if necessary
     * @param distance
     * @param units
     * */
    private double convertDistance(double distance, String units){
        // Any units text containing "in" counts as inches, so 20 becomes 50.8; every other unit
        // passes through unchanged.
        if(units.contains("in")){
            return distance * 2.54;
        }
        return distance;
    }

    /*
     * Implements @CommandCompleted.commandCompleted()
     * */
    @Override
    public void commandCompleted() {
        // Called once per finished step. When a photo or hover step calls it from inside
        // parseCommand, the next step runs within that call, so a run of such steps nests deeper
        // on the stack.
        currentCommandIndex++;
        if(currentCommandIndex < totalCommandCount) {
            parseCommand(allCommands[currentCommandIndex]);
        }else{//all commands have been executed
            Log.v("MissionBuilder", "The mission is complete!!!");
            // Passing null clears the highlight, and hiding the abort button marks the mission as
            // finished.
            mainActivity.highlightBlock(null);
            mainActivity.showAbortButton(false);
        }
    }


}
