/*
 * Callback interface whose single method receives a completion message string.
 */
package com.gallemex.droneblocks.interfaces;

public interface CommandCompleted {
    void commandCompleted(String message);
}
