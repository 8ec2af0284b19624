/*
 * Draws one bitmap through a Matrix and, in edit mode, an outline with a delete mark at its
 * top-left corner and a resize-and-turn mark at its bottom-right. On a down, onTouchEvent checks
 * the delete mark first, which calls the listener, then the other mark, which starts mode 2. A
 * down inside the bitmap starts mode 1 and asks the listener to select and raise this view. Moves
 * change the matrix, and corners maps the bitmap's corners and centre through it for both drawing
 * and hit tests. setBitmap must come before layout or drawing, since centre, corners and onDraw
 * all read the bitmap.
 */
package com.briledor.happybirthdayphotoframe.sa1.StickerView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

// A sticker that can be moved, scaled, turned and deleted over the edit area
public class StickerView extends View {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    private static final int BLUE = 0xFF2196F3, RED = 0xFFE53935;
    private final Matrix matrix = new Matrix();
    private final Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG), fill = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Path path = new Path();
    private final float r; // corner mark radius
    private Bitmap bitmap;
    private OperationListener listener;
    private boolean inEdit;
    private int mode; // 1 move, 2 resize and turn
    /**
     * Touch point of the previous event, stored after every event so each move applies only the
     * change since then.
     */
    private float lastX, lastY;

    public StickerView(Context context) {
        super(context);
        // 12 dp in pixels; the outline stroke is a sixth of it.
        r = 12 * context.getResources().getDisplayMetrics().density;
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeWidth(r / 6);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Before layout the width is 0, and onSizeChanged centres the bitmap instead.
        if (getWidth() > 0) centre(getWidth(), getHeight());
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Centres only on the first layout, so later size changes keep the sticker where the user
        // moved it.
        if (oldw == 0) centre(w, h);
    }

    // fit into half the view, centred
    private void centre(int w, int h) {
        // Fits the longer side into half the shorter view side, never enlarging: a 400x300 bitmap
        // in a 600x800 view gets 300 / 400 = 0.75, a 100x100 one stays at 1.
        float s = Math.min(1f, Math.min(w, h) / 2f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        matrix.setScale(s, s);
        matrix.postTranslate((w - bitmap.getWidth() * s) / 2, (h - bitmap.getHeight() * s) / 2);
    }

    // corners: top-left, top-right, bottom-right, bottom-left
    private float[] corners() {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        // The fifth point is the bitmap's centre, the pivot for resizing and turning.
        float[] c = {0, 0, w, 0, w, h, 0, h, w / 2, h / 2};
        matrix.mapPoints(c);
        return c;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, matrix, fill); // fill is opaque: smooth scaling only
        if (!inEdit) return;
        float[] c = corners();
        path.reset();
        path.moveTo(c[0], c[1]);
        path.lineTo(c[2], c[3]);
        path.lineTo(c[4], c[5]);
        path.lineTo(c[6], c[7]);
        path.close();
        stroke.setColor(BLUE);
        canvas.drawPath(path, stroke);
        // delete: red circle with an X
        float x = c[0], y = c[1], d = r / 2;
        fill.setColor(RED);
        canvas.drawCircle(x, y, r, fill);
        stroke.setColor(Color.WHITE);
        canvas.drawLines(new float[]{x - d, y - d, x + d, y + d, x - d, y + d, x + d, y - d}, stroke);
        // resize and turn: blue circle with a two-headed arrow
        x = c[4];
        y = c[5];
        fill.setColor(BLUE);
        canvas.drawCircle(x, y, r, fill);
        canvas.drawLines(new float[]{x - d, y - d, x + d, y + d, x + d, y + d, x, y + d, x + d, y + d, x + d, y,
                x - d, y - d, x, y - d, x - d, y - d, x - d, y}, stroke);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        float[] c = corners();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The hit area is twice the drawn mark's radius, making the small marks easier to
                // touch.
                if (inEdit && Math.hypot(x - c[0], y - c[1]) < 2 * r) {
                    listener.onDeleteClick();
                    return true;
                }
                if (inEdit && Math.hypot(x - c[4], y - c[5]) < 2 * r) {
                    mode = 2;
                } else {
                    // inside the sticker? map the point back onto the bitmap
                    Matrix inv = new Matrix();
                    matrix.invert(inv);
                    float[] b = {x, y};
                    inv.mapPoints(b);
                    // Returning false on a miss lets the touch reach views below, and this view
                    // gets no further events of that gesture.
                    if (b[0] < 0 || b[1] < 0 || b[0] > bitmap.getWidth() || b[1] > bitmap.getHeight()) return false;
                    mode = 1;
                    listener.onEdit(this);
                    listener.onTop(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == 1) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == 2) {
                    // scale by the change of distance to the centre, turn by the change of angle
                    float cx = c[8], cy = c[9];
                    // k is the ratio of new to old distance from the centre: moving from 100 px to
                    // 120 px away scales by 1.2.
                    float d = (float) Math.hypot(x - cx, y - cy), k = d / (float) Math.hypot(lastX - cx, lastY - cy);
                    if (d > r) matrix.postScale(k, k, cx, cy); // keep a minimum size
                    // Scaling and turning both pivot on the centre, so the centre stays in place
                    // while the corner follows the finger.
                    matrix.postRotate((float) Math.toDegrees(Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx)), cx, cy);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = 0;
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
