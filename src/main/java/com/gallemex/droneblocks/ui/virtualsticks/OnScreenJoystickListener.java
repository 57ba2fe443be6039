/*
 * Callback that receives a joystick and its current x and y position on each touch.
 */
package com.gallemex.droneblocks.ui.virtualsticks;

public interface OnScreenJoystickListener {
    void onTouch(OnScreenJoystick joystick, float x, float y);
}
