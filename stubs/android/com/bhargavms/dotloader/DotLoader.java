package com.bhargavms.dotloader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the DotLoader library, which no reachable registry serves: a row of dots whose
 * colours move on by one every 300 ms until resetColors() stops them.
 */
public class DotLoader extends View {

    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int numberOfDots = 3;
    private int shift;
    private boolean cycling = true;

    public DotLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumberOfDots(int numberOfDots) {
        this.numberOfDots = numberOfDots;
        invalidate();
    }

    public void resetColors() {
        cycling = false;
        shift = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = getWidth() / (float) numberOfDots;
        float radius = Math.min(step, getHeight()) / 4;
        for (int i = 0; i < numberOfDots; i++) {
            paint.setColor(COLORS[(i + shift) % COLORS.length]);
            canvas.drawCircle(step * (i + 0.5f), getHeight() / 2f, radius, paint);
        }
        if (cycling) {
            shift++;
            postInvalidateDelayed(300);
        }
    }
}
