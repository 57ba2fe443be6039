/*
 * Draws a translucent round base with a smaller orange knob and turns touches into knob positions.
 * onTouchEvent scales each down or move point by the base radius and clamps it to the unit circle.
 * It then passes the point to report, which stores it for onDraw, invalidates and tells the
 * listener. Up or cancel reports the centre, so the knob springs back.
 */
package com.gallemex.droneblocks.ui.virtualsticks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A round on-screen joystick. While touched it reports the knob position to its listener as x and
 * y from -1 to 1, up being positive y; released, the knob springs back and (0, 0) is reported.
 */
public class OnScreenJoystick extends View {
    private final Paint basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnScreenJoystickListener joystickListener;
    private float knobX;
    private float knobY;

    public OnScreenJoystick(Context context, AttributeSet attrs) {
        super(context, attrs);
        basePaint.setColor(Color.argb(96, 255, 255, 255));
        knobPaint.setColor(Color.rgb(255, 143, 0));
    }

    /**
     * A null listener stops the reports.
     */
    public void setJoystickListener(OnScreenJoystickListener joystickListener) {
        this.joystickListener = joystickListener;
    }

    /**
     * Half the shorter side, so the base fits a non-square view; it is 0 before layout.
     */
    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = radius();
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, basePaint);
        // The knob centre moves at most 0.75 r from the middle and has radius r/4, so at full
        // deflection its edge just meets the base rim. Screen y grows downwards, hence the minus
        // that makes positive knobY point up.
        canvas.drawCircle(getWidth() / 2f + knobX * r * 0.75f, getHeight() / 2f - knobY * r * 0.75f,
                r / 4f, knobPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float r = radius();
                // Before layout the radius is 0; the event is still claimed, but nothing is
                // reported and no division by zero happens.
                if (r <= 0) {
                    return true;
                }
                // E.g. a 200×100 view has r = 50; a touch at (150, 50) gives (1, 0), and one at
                // (200, 0) gives (2, 1), length about 2.24, scaled below to about (0.89, 0.45).
                float x = (event.getX() - getWidth() / 2f) / r;
                float y = (getHeight() / 2f - event.getY()) / r;
                float length = (float) Math.hypot(x, y);
                // Outside the base the knob stays on its rim.
                if (length > 1) {
                    x /= length;
                    y /= length;
                }
                report(x, y);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                report(0, 0);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void report(float x, float y) {
        knobX = x;
        knobY = y;
        invalidate();
        if (joystickListener != null) {
            joystickListener.onTouch(this, x, y);
        }
    }
}
