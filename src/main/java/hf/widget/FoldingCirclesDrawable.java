package hf.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Indeterminate progress drawable: four coloured circles on the corners of a square, one at a
 * time folding over onto the next corner clockwise. During a fold the corner it leaves shows the
 * colour it is covering; when the fold ends the two colours have swapped corners, so the colours
 * keep moving round. A ProgressBar starts and stops it as an Animatable.
 */
public class FoldingCirclesDrawable extends Drawable implements Animatable, Runnable {

    /** Length of one fold. */
    private static final long FOLD_DURATION_MS = 300;
    /** Delay between frames, about 60 frames a second. */
    private static final long FRAME_DELAY_MS = 16;

    /** Corner centres in units of the half side, clockwise from top-left. */
    private static final float[][] CORNERS = {{-0.5f, -0.5f}, {0.5f, -0.5f}, {0.5f, 0.5f}, {-0.5f, 0.5f}};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /** Colour shown at each corner; a fold swaps two neighbours. */
    private final int[] cornerColors = new int[4];
    /** Alpha set on the drawable (setAlpha), applied on top of each colour's own alpha. */
    private int alpha = 255;

    private boolean running;
    private long stepStart;
    private int step;

    /**
     * @param colors the colours of the four corners, clockwise from top-left (repeated when
     *               fewer than four are given)
     */
    public FoldingCirclesDrawable(int[] colors) {
        for (int i = 0; i < cornerColors.length; i++) {
            cornerColors[i] = colors != null && colors.length > 0 ? colors[i % colors.length] : 0xff33b5e5;
        }
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (bounds.isEmpty()) {
            return;
        }
        float half = Math.min(bounds.width(), bounds.height()) / 2f;
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        float radius = half / 2f;

        int from = step % 4;
        int to = (from + 1) % 4;
        float fraction = running
                ? Math.min(1f, (SystemClock.uptimeMillis() - stepStart) / (float) FOLD_DURATION_MS) : 0f;

        // The resting circles: the corner being left shows the colour about to be covered.
        for (int i = 0; i < 4; i++) {
            int color = i == from ? cornerColors[to] : cornerColors[i];
            drawCircle(canvas, cx + CORNERS[i][0] * half, cy + CORNERS[i][1] * half, radius, radius, color);
        }

        // The folding circle flips about the edge between the two corners: its centre mirrors
        // across that edge and it flattens along the fold direction (cos of the fold angle).
        double cos = Math.cos(Math.PI * fraction);
        float fx = CORNERS[from][0] * half;
        float fy = CORNERS[from][1] * half;
        float tx = CORNERS[to][0] * half;
        float ty = CORNERS[to][1] * half;
        float axisX = (fx + tx) / 2f;
        float axisY = (fy + ty) / 2f;
        float x = cx + axisX + (float) ((fx - axisX) * cos);
        float y = cy + axisY + (float) ((fy - axisY) * cos);
        boolean horizontalFold = fy == ty;
        float squash = (float) Math.abs(cos) * radius;
        drawCircle(canvas, x, y, horizontalFold ? squash : radius, horizontalFold ? radius : squash,
                cornerColors[from]);
    }

    private void drawCircle(Canvas canvas, float x, float y, float rx, float ry, int color) {
        paint.setColor(color);
        paint.setAlpha(Color.alpha(color) * alpha / 255);
        oval.set(x - rx, y - ry, x + rx, y + ry);
        canvas.drawOval(oval, paint);
    }

    /**
     * One animation frame: ends the fold when its time is up (swapping the two colours and moving
     * on to the next corner), redraws, and schedules the next frame.
     */
    @Override
    public void run() {
        if (!running) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (now - stepStart >= FOLD_DURATION_MS) {
            int from = step % 4;
            int to = (from + 1) % 4;
            int swap = cornerColors[from];
            cornerColors[from] = cornerColors[to];
            cornerColors[to] = swap;
            step = to;
            stepStart = now;
        }
        invalidateSelf();
        scheduleSelf(this, now + FRAME_DELAY_MS);
    }

    @Override
    public void start() {
        if (running) {
            return;
        }
        running = true;
        stepStart = SystemClock.uptimeMillis();
        scheduleSelf(this, stepStart + FRAME_DELAY_MS);
        invalidateSelf();
    }

    @Override
    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        unscheduleSelf(this);
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
