/*
 * Callback interface with one no-argument method that implementers run when notified.
 */
package com.gallemex.droneblocks;

public interface CommandCompleted {
    public void commandCompleted();
}
