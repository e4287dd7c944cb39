/*
 * Draws one dot per page, spaced evenly and centred in the view, and gives the dot at position a
 * colour that differs from the rest. Both setters redraw at once. With size 0 nothing is drawn.
 */
package com.valdevex.sipgetguru.utils.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a pager, one per page; the current page's dot has another colour.
 */
public class GalleryNavigator extends View {
    private static final int COLOR_CURRENT = Color.rgb(33, 150, 243);
    private static final int COLOR_OTHER = Color.rgb(189, 189, 189);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int size = 0;
    private int position = 0;

    public GalleryNavigator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSize(int size) {
        this.size = size;
        invalidate();
    }

    public void setPosition(int position) {
        this.position = position;
        // position is not range-checked; a value outside 0..size-1 leaves every dot in the other
        // colour.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Radius is a quarter of the height, so each dot is half the view tall; spacing of four
        // radii puts centres two diameters apart.
        float radius = getHeight() / 4f;
        float spacing = radius * 4;
        // Centres the row: for width 200, height 20 and size 4 the radius is 5, spacing 20, the
        // span 60, so the centres fall at 70, 90, 110 and 130.
        float left = (getWidth() - spacing * (size - 1)) / 2f;
        for (int i = 0; i < size; i++) {
            paint.setColor(i == position ? COLOR_CURRENT : COLOR_OTHER);
            canvas.drawCircle(left + spacing * i, getHeight() / 2f, radius, paint);
        }
    }
}
