/*
 * Immutable pair of a pass or fail flag and an explanatory message for a command check.
 */
package com.gallemex.droneblocks.commands;

public class CommandValidationResult {
    public final boolean success;
    public final String message;

    public CommandValidationResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }
}
