// Stand-in for the filling gauge widget (on no registry): a ring filled by the points reached
// within the current level, with the level written in its middle.
package jack.fillinggauge.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class Gauge extends View {
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private int level;
    private int maxPoints;
    private int currentPoints;

    public Gauge(Context context, AttributeSet attrs) {
        super(context, attrs);
        track.setStyle(Paint.Style.STROKE);
        track.setColor(Color.rgb(220, 220, 220));
        fill.setStyle(Paint.Style.STROKE);
        fill.setColor(Color.rgb(52, 154, 115));
        text.setColor(Color.rgb(33, 33, 33));
        text.setTextAlign(Paint.Align.CENTER);
    }

    public void setLevel(int level) {
        this.level = level;
        invalidate();
    }

    public void setMaxPoints(int maxPoints) {
        this.maxPoints = maxPoints;
        invalidate();
    }

    public void setCurrentPoints(int currentPoints) {
        this.currentPoints = currentPoints;
        invalidate();
    }

    /** The share of the level that is filled, from 0 to 1. */
    public float getFilling() {
        return maxPoints <= 0 ? 0 : Math.max(0, Math.min(1, currentPoints / (float) maxPoints));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final float size = Math.min(getWidth(), getHeight());
        final float stroke = size / 10;
        track.setStrokeWidth(stroke);
        fill.setStrokeWidth(stroke);
        ring.set((getWidth() - size) / 2 + stroke, (getHeight() - size) / 2 + stroke,
                (getWidth() + size) / 2 - stroke, (getHeight() + size) / 2 - stroke);
        canvas.drawArc(ring, 135, 270, false, track);
        canvas.drawArc(ring, 135, 270 * getFilling(), false, fill);
        text.setTextSize(size / 4);
        canvas.drawText(String.valueOf(level), getWidth() / 2f, getHeight() / 2f + size / 12, text);
        text.setTextSize(size / 10);
        canvas.drawText(currentPoints + "/" + maxPoints, getWidth() / 2f, getHeight() / 2f + size / 4, text);
    }
}
