/*
 * Holds one constant, the package's C2D_MESSAGE permission name string.
 */
package com.gallemex.droneblocks;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE="com.gallemex.droneblocks.permission.C2D_MESSAGE";
	}
}
