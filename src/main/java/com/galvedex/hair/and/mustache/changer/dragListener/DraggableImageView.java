/*
 * Draws a list of DraggableBitmap overlays over the ImageView's own image, each placed by its own
 * matrix. Adding or replacing an overlay first resets its matrix so it sits centred in the view at
 * its own size, using the view's size at that moment. On ACTION_DOWN, onTouchEvent picks the
 * topmost overlay under the finger. Each later move changes that overlay's matrix by the
 * difference from the pointer position, span and angle that remember saved at the previous event.
 * removeAll and disableTouchListener also clear the active overlay, so a gesture already under way
 * stops moving it.
 */
package com.galvedex.hair.and.mustache.changer.dragListener;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws its own image and over it the overlays, first to last. With touch on, one finger drags
 * the topmost overlay under it, and two fingers scale and turn it.
 */
public class DraggableImageView extends ImageView {
    /**
     * The list order is the drawing order, so the last overlay shows on top and is the first one
     * checked when a finger goes down.
     */
    private final List<DraggableBitmap> overlays = new ArrayList<>();
    private boolean touchEnabled = true;
    /**
     * The overlay the current gesture moves; null makes every move be ignored until the next
     * ACTION_DOWN finds a hit.
     */
    private DraggableBitmap active;
    /**
     * The first pointer's position at the previous event, plus the distance and the angle between
     * the first two pointers when two were down.
     */
    private float lastX, lastY, lastSpan, lastAngle;

    public DraggableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOverlayBitmap(DraggableBitmap overlay) {
        centre(overlay);
        overlays.add(overlay);
        invalidate();
    }

    public void replaceOverlayBitmap(DraggableBitmap overlay, int position) {
        centre(overlay);
        // List.set replaces the overlay in place, so it keeps its drawing order; a position
        // outside the list throws IndexOutOfBoundsException.
        overlays.set(position, overlay);
        invalidate();
    }

    public void removeAll() {
        overlays.clear();
        active = null;
        invalidate();
    }

    public void enableTouchListener() {
        touchEnabled = true;
    }

    public void disableTouchListener() {
        touchEnabled = false;
        active = null;
    }

    private void centre(DraggableBitmap overlay) {
        // Example: in a 1080x1500 view, a 200x100 overlay is translated to (440, 700). This call
        // replaces the whole matrix, so any earlier scale or turn is dropped.
        overlay.matrix.setTranslate((getWidth() - overlay.bitmap.getWidth()) / 2f, (getHeight() - overlay.bitmap.getHeight()) / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (DraggableBitmap overlay : overlays) {
            canvas.drawBitmap(overlay.bitmap, overlay.matrix, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            // Returning false lets the touch go to views beneath this one while the share panel or
            // another mode has turned touch off.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                active = null;
                // The search runs from the end of the list so the topmost overlay wins where
                // overlays overlap; the loop stops at the first hit.
                for (int i = overlays.size() - 1; i >= 0 && active == null; i--) {
                    if (overlays.get(i).contains(event.getX(), event.getY())) {
                        active = overlays.get(i);
                    }
                }
                remember(event, 0);
                // A miss returns false, so Android sends no further events of this gesture to this
                // view.
                return active != null;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays is the one the next moves are measured from.
                remember(event, event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (active == null) {
                    return false;
                }
                if (event.getPointerCount() > 1) {
                    float midX = (event.getX(0) + event.getX(1)) / 2, midY = (event.getY(0) + event.getY(1)) / 2;
                    // Scale and turn are relative to the last event and centred on the midpoint
                    // between the fingers. Example: a span going from 100 to 150 scales by 1.5,
                    // and an angle going from 10 to 25 turns by 15 degrees. POINTER_DOWN has
                    // already stored lastSpan, so the first two-finger move divides by the current
                    // span, not by a stale one.
                    float scale = span(event) / lastSpan;
                    active.matrix.postScale(scale, scale, midX, midY);
                    active.matrix.postRotate(angle(event) - lastAngle, midX, midY);
                } else {
                    // With one finger the overlay follows the finger's movement since the last
                    // event.
                    active.matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                }
                // The baseline is refreshed after every move, so each step applies only the new
                // difference instead of adding up from the start of the gesture.
                remember(event, 0);
                invalidate();
                return true;
            default:
                // ACTION_UP, ACTION_CANCEL and any other action end the gesture.
                active = null;
                return true;
        }
    }

    private void remember(MotionEvent event, int pointer) {
        lastX = event.getX(pointer);
        lastY = event.getY(pointer);
        // Span and angle only exist with two pointers. With one pointer they keep their old
        // values, which are read again only after a POINTER_DOWN refreshes them.
        if (event.getPointerCount() > 1) {
            lastSpan = span(event);
            lastAngle = angle(event);
        }
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        // Angle of the line from pointer 0 to pointer 1 in degrees. Because y grows downward, a
        // larger angle means a clockwise turn on screen, which matches the way postRotate turns.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
