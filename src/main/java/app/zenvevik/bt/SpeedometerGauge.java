/*
 * Draws a dial gauge and animates its needle between values. The setters store the dial's settings
 * and call invalidate, and onDraw then repaints everything from those fields. setSpeed runs a
 * ValueAnimator that rewrites the shared speed field on each frame and invalidates the view.
 * onDraw maps every value it draws to an angle through angleFor: the coloured ranges, the ticks,
 * the labels and the needle.
 */
package app.zenvevik.bt;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * A dial gauge: a 240 degree arc with coloured ranges, major ticks with labels, minor ticks,
 * a needle at the current value and the units text.
 */
public class SpeedometerGauge extends View {
    /**
     * Canvas angles run clockwise from three o'clock, so 150 degrees places the zero mark at lower
     * left.
     */
    private static final float START_ANGLE = 150f;
    /**
     * With a 150 degree start, the maximum value lands at 390 degrees, which is the 30 degree mark
     * at lower right.
     */
    private static final float SWEEP_ANGLE = 240f;

    /** Gives the label of a major tick. */
    public interface LabelConverter {
        /**
         * Called only for major ticks, with the tick's value and the current maximum.
         */
        String getLabelFor(double progress, double maxProgress);
    }

    /**
     * Begin and end are in gauge units and are turned into angles by angleFor when the dial is
     * drawn.
     */
    private static class ColoredRange {
        final double begin;
        final double end;
        final int color;

        ColoredRange(double begin, double end, int color) {
            this.begin = begin;
            this.end = end;
            this.color = color;
        }
    }

    private double maxSpeed = 100;
    private double speed = 0;
    private double majorTickStep = 20;
    private int minorTicks = 1;
    private String unitsText = "";
    private float unitsTextSize = 30;
    private LabelConverter labelConverter;
    /**
     * Ranges are drawn in the order they were added, so a later range paints over an earlier one
     * where they overlap.
     */
    private final ArrayList<ColoredRange> ranges = new ArrayList<ColoredRange>();
    /**
     * Holds the running needle animation so that a new setSpeed call can cancel it.
     */
    private ValueAnimator animator;

    /**
     * Stroke width and colour are set again for each arc in onDraw.
     */
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public SpeedometerGauge(Context context) {
        this(context, null);
    }

    public SpeedometerGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setColor(0xFF333333);
        textPaint.setColor(0xFF333333);
        textPaint.setTextAlign(Paint.Align.CENTER);
        needlePaint.setColor(0xFFC62828);
    }

    public void setUnitsTextSize(float size) {
        unitsTextSize = size;
        invalidate();
    }

    public void setUnitsText(String text) {
        unitsText = text;
        invalidate();
    }

    public void setMaxSpeed(double max) {
        maxSpeed = max;
        invalidate();
    }

    public void setLabelConverter(LabelConverter converter) {
        labelConverter = converter;
        invalidate();
    }

    public void setMajorTickStep(double step) {
        majorTickStep = step;
        invalidate();
    }

    public void setMinorTicks(int ticks) {
        minorTicks = ticks;
        invalidate();
    }

    public void addColoredRange(double begin, double end, int color) {
        ranges.add(new ColoredRange(begin, end, color));
        invalidate();
    }

    /**
     * Moves the needle to the value over duration milliseconds, after startDelay milliseconds.
     */
    public void setSpeed(double value, long duration, long startDelay) {
        // Clamps the target to the range 0 to maxSpeed; with maxSpeed 100, a value of 130 animates
        // to 100.
        double target = Math.max(0, Math.min(maxSpeed, value));
        if (animator != null) {
            // Stops the previous animation so that two animators do not write speed at the same
            // time.
            animator.cancel();
        }
        // Starts from the needle's current position, so an animation that is cut short carries on
        // from where the needle stopped.
        animator = ValueAnimator.ofFloat((float) speed, (float) target);
        animator.setDuration(duration);
        animator.setStartDelay(startDelay);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofFloat produces Float values, which are widened back to double here.
                speed = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /** The value the needle points at now. */
    public double getSpeed() {
        return speed;
    }

    private float angleFor(double value) {
        // Interpolates linearly, for example with maxSpeed 100: 0 gives 150, 50 gives 270
        // (straight up) and 100 gives 390.
        return START_ANGLE + (float) (SWEEP_ANGLE * value / maxSpeed);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Uses the smaller of the content width and height, so the dial stays round and centred.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // Draws nothing when there is no room or when maxSpeed is zero or less, which keeps
        // angleFor from dividing by zero.
        if (size <= 0 || maxSpeed <= 0) {
            return;
        }
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float radius = size / 2f;
        // The rim (8% of the radius) sets the arc width, the tick lengths and the needle size, so
        // the dial scales with the view.
        float rim = radius * 0.08f;

        // dial and coloured ranges
        oval.set(cx - radius + rim, cy - radius + rim, cx + radius - rim, cy + radius - rim);
        // The oval is inset by a whole rim, and the stroke spreads rim/2 either side of it, so the
        // arc stays inside the view.
        arcPaint.setStrokeWidth(rim);
        arcPaint.setColor(0xFFDDDDDD);
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE, false, arcPaint);
        // The grey arc drawn just before this loop is the background for the coloured ranges.
        for (ColoredRange range : ranges) {
            arcPaint.setColor(range.color);
            // The sweep is the angle difference; for example, 60 to 100 with a maximum of 100
            // sweeps 96 degrees from 294.
            canvas.drawArc(oval, angleFor(range.begin), angleFor(range.end) - angleFor(range.begin),
                    false, arcPaint);
        }

        // ticks and labels
        float tickOuter = radius - rim * 2;
        // Label size follows the radius; it is replaced by unitsTextSize before the units are
        // drawn.
        textPaint.setTextSize(radius / 7f);
        if (majorTickStep > 0) {
            // With a step of 20 and 1 minor tick, minorStep is 10, so ticks fall at 0, 10, …, 100.
            double minorStep = majorTickStep / (minorTicks + 1);
            // The 1e-9 margin keeps the final tick when i * minorStep rounds slightly above
            // maxSpeed.
            for (int i = 0; i * minorStep <= maxSpeed + 1e-9; i++) {
                double value = i * minorStep;
                // Every (minorTicks+1)th tick is major; with minorTicks 1 these are 0, 20, 40 and
                // so on.
                boolean major = i % (minorTicks + 1) == 0;
                double a = Math.toRadians(angleFor(value));
                float cos = (float) Math.cos(a);
                float sin = (float) Math.sin(a);
                // Major ticks are twice as long as minor ticks, and both run inward from
                // tickOuter.
                float tickInner = tickOuter - (major ? rim * 1.5f : rim * 0.75f);
                tickPaint.setStrokeWidth(major ? rim / 3f : rim / 6f);
                canvas.drawLine(cx + cos * tickInner, cy + sin * tickInner,
                        cx + cos * tickOuter, cy + sin * tickOuter, tickPaint);
                if (major && labelConverter != null) {
                    // drawText places the baseline, so adding a third of the text size moves the
                    // label down to sit roughly centred on the point inside the tick.
                    float labelRadius = tickInner - textPaint.getTextSize();
                    canvas.drawText(labelConverter.getLabelFor(value, maxSpeed),
                            cx + cos * labelRadius,
                            cy + sin * labelRadius + textPaint.getTextSize() / 3f, textPaint);
                }
            }
        }

        // units
        textPaint.setTextSize(unitsTextSize);
        // Units text sits below the centre, at 55% of the radius.
        canvas.drawText(unitsText, cx, cy + radius * 0.55f, textPaint);

        // needle
        double a = Math.toRadians(angleFor(speed));
        needlePaint.setStrokeWidth(rim / 2f);
        // The needle stops one rim short of the tick ring.
        canvas.drawLine(cx, cy, cx + (float) Math.cos(a) * (tickOuter - rim),
                cy + (float) Math.sin(a) * (tickOuter - rim), needlePaint);
        // The hub circle covers the needle's base at the centre.
        canvas.drawCircle(cx, cy, rim * 0.8f, needlePaint);
    }
}
