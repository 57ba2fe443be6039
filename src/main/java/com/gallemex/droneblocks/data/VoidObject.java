/*
 * Empty package-private type that serves as the payload of VoidEvent.
 */
package com.gallemex.droneblocks.data;

final class VoidObject {
    VoidObject() {}
}
