package com.gallemex.droneblocks;

/**
 * Marker holding Hilt's component tree data; it has no members.
 */
public final class DroneBlocksApplication_ComponentTreeDeps {
}
