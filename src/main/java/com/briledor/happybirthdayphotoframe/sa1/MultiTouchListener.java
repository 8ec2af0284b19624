package com.briledor.happybirthdayphotoframe.sa1;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

// Moves (one finger), zooms and turns (two fingers) the photo under the fixed frame
public class MultiTouchListener implements View.OnTouchListener {

    private final ImageView photo;
    private float[] last;

    public MultiTouchListener(Context context, ImageView photo, ImageView frame) {
        this.photo = photo;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // finger positions in the parent's frame (event coords are local to the moving view)
        float[] p = event.getPointerCount() > 1
                ? new float[]{event.getX(0), event.getY(0), event.getX(1), event.getY(1)}
                : new float[]{event.getX(), event.getY()};
        photo.getMatrix().mapPoints(p);
        // apply only when the finger count is unchanged since the last event
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && last != null && last.length == p.length) {
            float tx = photo.getTranslationX(), ty = photo.getTranslationY();
            if (p.length == 2) {
                photo.setTranslationX(tx + p[0] - last[0]);
                photo.setTranslationY(ty + p[1] - last[1]);
            } else {
                float mx = (p[0] + p[2]) / 2, my = (p[1] + p[3]) / 2;
                float lx = (last[0] + last[2]) / 2, ly = (last[1] + last[3]) / 2;
                float s = photo.getScaleX();
                float k = Math.max(0.2f, Math.min(10f, s * dist(p) / dist(last))) / s;
                double a = angle(p) - angle(last);
                // turn and scale about the fingers' midpoint, then follow it
                float dx = photo.getPivotX() + tx - lx, dy = photo.getPivotY() + ty - ly;
                photo.setTranslationX(tx + mx - lx - dx + k * (float) (dx * Math.cos(a) - dy * Math.sin(a)));
                photo.setTranslationY(ty + my - ly - dy + k * (float) (dx * Math.sin(a) + dy * Math.cos(a)));
                photo.setScaleX(s * k);
                photo.setScaleY(s * k);
                photo.setRotation(photo.getRotation() + (float) Math.toDegrees(a));
            }
        }
        last = p;
        return true;
    }

    private static float dist(float[] p) {
        return (float) Math.hypot(p[2] - p[0], p[3] - p[1]);
    }

    private static double angle(float[] p) {
        return Math.atan2(p[3] - p[1], p[2] - p[0]);
    }
}
