/*
 * Empty class, with no fields or methods and so no data or behaviour.
 */
package com.gallemex.droneblocks;

public class DataBindingInfo {
}
