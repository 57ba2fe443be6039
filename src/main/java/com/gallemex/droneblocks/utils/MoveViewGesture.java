/*
 * Lets a view be dragged by a finger, and reports a tap through the OnViewClick callback when the
 * finger lifts without dragging. ACTION_DOWN records the press time and the offset to the view's
 * bottom-right corner. ACTION_MOVE marks a drag once the finger passes the threshold, then moves
 * the view so that it keeps that offset. ACTION_UP fires the click for short presses that were not
 * dragged. The drag flag carries across events and is cleared on UP and on CANCEL.
 */
package com.gallemex.droneblocks.utils;

import android.view.MotionEvent;
import android.view.View;

public class MoveViewGesture implements View.OnTouchListener {

    private float dX = 0, dY = 0;
    private float downX;
    private float downY;
    private boolean isViewMoved = false;
    /**
     * Compared with view-local coordinates using ">", so a 15-unit shift on either axis still
     * counts as a tap and a 16-unit shift starts a drag.
     */
    private final int MOVE_THRESHOLD = 15;
    private OnViewClick onViewClick;
    private long downTime;
    private boolean isViewMovable = true;

    public MoveViewGesture(OnViewClick onViewClick) {
        this.onViewClick = onViewClick;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {

            //When user touches the view.
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();

                //Calculating touch position.
                dX = view.getX() + view.getWidth() - event.getRawX();
                dY = view.getY() + view.getHeight() - event.getRawY();

                downX = event.getX();
                downY = event.getY();
                break;

            //When user drags the view.
            case MotionEvent.ACTION_MOVE:
                if (isViewMovable) {
                    //Check is view moved. If it moved then do not perform click action.
                    if (Math.abs(downX - event.getX()) > MOVE_THRESHOLD || Math.abs(downY - event.getY()) > MOVE_THRESHOLD) {
                        isViewMoved = true;
                    }
                    // Once set, the flag stays true until the gesture ends, so the view then
                    // follows even small movements.
                    if (isViewMoved) {
                        animateRecordView(view, event.getRawX() + dX - view.getWidth(),
                                event.getRawY() + dY - view.getHeight());
                    }
                }
                break;
            //When user lifts his finger from the view.
            case MotionEvent.ACTION_UP:
                long upTime = System.currentTimeMillis();
                //Calculating press duration.
                long pressDuration = upTime - downTime;

                if (pressDuration < 1500 && !isViewMoved) {
                    onViewClick.performClick();
                }
                isViewMoved = false;
                break;
            // A cancelled gesture, e.g. one that the parent takes over, resets it too.
            case MotionEvent.ACTION_CANCEL:
                isViewMoved = false;
                break;
            default:
                break;
        }
        // Returning true consumes every event, ACTION_DOWN included, so the view goes on receiving
        // the rest of the gesture.
        return true;
    }

    private void animateRecordView(View view, Float x, Float y) {
        view.animate()
                .x(x)
                .y(y)
                .setDuration(0)
                .start();
    }

    /**
     * When false, moves neither reposition the view nor set the drag flag, so any release within
     * 1500 ms counts as a click.
     */
    public void setViewMovable(boolean viewMovable) {
        isViewMovable = viewMovable;
    }

    public interface OnViewClick {
        void performClick();
    }
}
