/*
 * Shows a photo scaled to fit the view and centred, with a crop frame that is stored in the
 * photo's own pixels. fit() recomputes the scale and the shown rectangle on every draw and every
 * touch, so the frame stays correct when the view changes size. Touch points are converted to
 * photo pixels. ACTION_DOWN chooses which edges, or the whole frame, to drag, and each move
 * applies the difference clamped so the frame stays inside the photo. getCroppedBitmap cuts the
 * frame, rounded to whole pixels, out of the photo.
 */
package com.galvedex.hair.and.mustache.changer.photocrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a photo fitted into the view with a crop frame over it, the whole photo at first. A finger
 * on an edge or a corner of the frame resizes it; a finger inside the frame moves it.
 */
public class CropImageView extends View {
    /**
     * How close a touch must be to an edge to grab it. It is converted to photo pixels on each
     * touch and is also the smallest width and height the frame can be dragged down to.
     */
    private static final float GRAB_DP = 24;

    private final Paint framePaint = new Paint();
    /** The frame, in the photo's own pixels. */
    private final RectF frame = new RectF();
    /** Where the photo is drawn on the view. */
    private final RectF shown = new RectF();
    private Bitmap bitmap;
    private float lastX, lastY;
    /**
     * The drag mode chosen at ACTION_DOWN: moving the whole frame, or any mix of edges, so a
     * corner grabs two edges. It stays set until the next ACTION_DOWN.
     */
    private boolean moving, left, top, right, bottom;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // The frame starts as the whole photo, so Done without any touch returns all of it.
        frame.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        invalidate();
    }

    public Bitmap getCroppedBitmap() {
        int l = Math.round(frame.left), t = Math.round(frame.top);
        // Each edge is rounded on its own before the width is taken. Example: a frame from 100.4
        // to 200.6 starts at 100 and is 201 - 100 = 101 pixels wide.
        return Bitmap.createBitmap(bitmap, l, t, Math.round(frame.right) - l, Math.round(frame.bottom) - t);
    }

    /** Returns how many view pixels one photo pixel takes, and sets where the photo is shown. */
    private float fit() {
        // Uses the smaller of the two ratios so the whole photo fits. Example: a 1080x540 photo in
        // a 1080x1500 view gets scale min(1, 2.78) = 1.
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        // The leftover space is split evenly, which centres the photo; the example above gives dx
        // 0 and dy 480.
        float dx = (getWidth() - bitmap.getWidth() * scale) / 2, dy = (getHeight() - bitmap.getHeight() * scale) / 2;
        shown.set(dx, dy, dx + bitmap.getWidth() * scale, dy + bitmap.getHeight() * scale);
        return scale;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        float scale = fit();
        canvas.drawBitmap(bitmap, null, shown, null);
        canvas.drawRect(shown.left + frame.left * scale, shown.top + frame.top * scale,
                shown.left + frame.right * scale, shown.top + frame.bottom * scale, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float scale = fit();
        // Converts the view point to photo pixels using the same placement that onDraw uses.
        float x = (event.getX() - shown.left) / scale, y = (event.getY() - shown.top) / scale;
        // Example: at density 3 and scale 0.5, the grab distance is 24 * 3 / 0.5 = 144 photo
        // pixels.
        float grab = GRAB_DP * getResources().getDisplayMetrics().density / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // An edge counts as grabbed only within the frame's span along that edge, widened
                // by the grab distance, so a touch far beside the frame does not catch it.
                boolean alongX = x > frame.left - grab && x < frame.right + grab;
                boolean alongY = y > frame.top - grab && y < frame.bottom + grab;
                left = alongY && Math.abs(x - frame.left) < grab;
                // When both vertical edges are within reach, as on a narrow frame, the left edge
                // wins; likewise the top edge wins over the bottom.
                right = alongY && !left && Math.abs(x - frame.right) < grab;
                top = alongX && Math.abs(y - frame.top) < grab;
                bottom = alongX && !top && Math.abs(y - frame.bottom) < grab;
                // Moving is chosen only when no edge was grabbed and the touch is inside the
                // frame, so a touch outside everything changes nothing.
                moving = !(left || right || top || bottom) && frame.contains(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastX, dy = y - lastY;
                if (moving) {
                    // Each step is limited so that no side passes the photo's edge. Example: with
                    // frame.left at 10, a step of -30 becomes -10.
                    frame.offset(clamp(dx, -frame.left, bitmap.getWidth() - frame.right),
                            clamp(dy, -frame.top, bitmap.getHeight() - frame.bottom));
                }
                if (left) {
                    // The left edge stays at or to the right of 0 and at least one grab distance
                    // to the left of the right edge. The other three edges follow the same rule.
                    frame.left = clamp(frame.left + dx, 0, frame.right - grab);
                }
                if (right) {
                    frame.right = clamp(frame.right + dx, frame.left + grab, bitmap.getWidth());
                }
                if (top) {
                    frame.top = clamp(frame.top + dy, 0, frame.bottom - grab);
                }
                if (bottom) {
                    frame.bottom = clamp(frame.bottom + dy, frame.top + grab, bitmap.getHeight());
                }
                invalidate();
                break;
        }
        // The last point is saved for every action, including ACTION_DOWN, so the first move
        // measures from where the finger went down.
        lastX = x;
        lastY = y;
        // Returning true for every event, ACTION_DOWN included, keeps the whole gesture coming to
        // this view.
        return true;
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
