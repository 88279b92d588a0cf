/*
 * Stand-in for the ViewPagerIndicator library's LinePageIndicator (its served apklib needs
 * android.util.FloatMath, which SDK 35 lacks): draws one line per page of the pager, the current
 * one in the selected colour, follows the pager and passes its page changes on.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class LinePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint paintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintUnselected = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;
    private float lineWidth;
    private float gapWidth;

    /**
     * Ignores attrs for styling, unlike the library, whose XML attributes set colours and widths.
     */
    public LinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        lineWidth = 12 * density;
        gapWidth = 4 * density;
        paintSelected.setColor(0xFF33B5E5);
        paintUnselected.setColor(0xFFBBBBBB);
        setStrokeWidth(density);
    }

    public void setViewPager(ViewPager view) {
        viewPager = view;
        // Unlike the library, no IllegalStateException when the pager has no adapter.
        viewPager.setOnPageChangeListener(this);
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setSelectedColor(int color) {
        paintSelected.setColor(color);
        invalidate();
    }

    public void setUnselectedColor(int color) {
        paintUnselected.setColor(color);
        invalidate();
    }

    public void setStrokeWidth(float strokeWidth) {
        paintSelected.setStrokeWidth(strokeWidth);
        paintUnselected.setStrokeWidth(strokeWidth);
        invalidate();
    }

    public void setLineWidth(float width) {
        lineWidth = width;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (paintSelected.getStrokeWidth() + getPaddingTop() + getPaddingBottom() + 1);
        // Width always takes the spec size; the library fits lines and padding unless the spec is
        // exact.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }
        float total = count * lineWidth + (count - 1) * gapWidth;
        // Centres across the full width, ignoring horizontal padding; the library can also start
        // at left padding.
        float left = (getWidth() - total) / 2f;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            float x = left + i * (lineWidth + gapWidth);
            canvas.drawLine(x, y, x + lineWidth, y, i == currentPage ? paintSelected : paintUnselected);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
