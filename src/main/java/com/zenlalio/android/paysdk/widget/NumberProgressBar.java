/*
 * Draws a one-line progress bar inside the padding, left to right: a reached segment, the
 * percentage text, then an unreached segment. The constructor reads colors, sizes, text
 * visibility, max and progress from styled attributes, with density-based defaults. setMax and
 * setProgress keep the values valid and request a redraw. onMeasure sizes the height to the
 * thicker bar or the text, and onDraw splits the free width by progress over max.
 */
package com.zenlalio.android.paysdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zenlalio.account.utils.ResIdGetter;
import com.zenlalio.android.paysdk.utils.NumberProgressBarRes;

/**
 * 带百分比数字的进度条：已完成部分、百分比文字、未完成部分依次画在一行上
 * 属性见 declare-styleable cp_pay_NumberProgressBar
 */
public class NumberProgressBar extends View {
    /**
     * The attribute value that means visible. Any other value hides the text and also drops its
     * gaps.
     */
    private static final int TEXT_VISIBLE = 0;

    private int maxProgress = 100;
    private int currentProgress = 0;
    private final float reachedBarHeight;
    private final float unreachedBarHeight;
    private final float textOffset;
    private final boolean textVisible;

    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;

        TypedArray a = context.obtainStyledAttributes(attrs,
                ResIdGetter.getInstance().getStyleableId("cp_pay_NumberProgressBar"), defStyleAttr, 0);
        int reachedColor = a.getColor(NumberProgressBarRes.progressReachedColor, 0xFF3498DB);
        int unreachedColor = a.getColor(NumberProgressBarRes.progressUnreachedColor, 0xFFCCCCCC);
        // The text color falls back to the reached color when the attribute is absent.
        int textColor = a.getColor(NumberProgressBarRes.progressTextColor, reachedColor);
        float textSize = a.getDimension(NumberProgressBarRes.progressTextSize, 10 * scaledDensity);
        reachedBarHeight = a.getDimension(NumberProgressBarRes.progressReachedBarHeight, 1.5f * density);
        unreachedBarHeight = a.getDimension(NumberProgressBarRes.progressUnreachedBarHeight, 1.0f * density);
        textOffset = a.getDimension(NumberProgressBarRes.progressTextOffset, 3 * density);
        textVisible = a.getInt(NumberProgressBarRes.progressTextVisibility, TEXT_VISIBLE) == TEXT_VISIBLE;
        // setMax runs before setProgress so the progress is clamped against the new max, not the
        // default 100.
        setMax(a.getInt(NumberProgressBarRes.progressMax, 100));
        setProgress(a.getInt(NumberProgressBarRes.progressCurrent, 0));
        a.recycle();

        reachedPaint.setColor(reachedColor);
        unreachedPaint.setColor(unreachedColor);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
    }

    public void setMax(int max) {
        // Zero or a negative value is ignored and the old max is kept, so maxProgress stays
        // positive and the divisions in onDraw never divide by zero.
        if (max > 0) {
            maxProgress = max;
            invalidate();
        }
    }

    public void setProgress(int progress) {
        currentProgress = Math.max(0, Math.min(progress, maxProgress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float barHeight = Math.max(reachedBarHeight, unreachedBarHeight);
        float textHeight = textVisible ? textPaint.descent() - textPaint.ascent() : 0;
        // The height is the larger of the thicker bar and the text's ascent-to-descent height,
        // rounded up, plus vertical padding. resolveSize then applies the parent's constraint.
        int height = (int) Math.ceil(Math.max(barHeight, textHeight)) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

        // Integer division truncates: progress 1 of max 3 gives 100/3 = 33%.
        String text = currentProgress * 100 / maxProgress + "%";
        float textWidth = textVisible ? textPaint.measureText(text) : 0;
        float gap = textVisible ? textOffset : 0;
        // The bars share the width left after the text and one gap on each side of it. For
        // example, 300 px with no padding, 30 px of text and a 9 px gap leaves 300 - 30 - 18 =
        // 252.
        float barsWidth = Math.max(0, right - left - textWidth - 2 * gap);

        // 已完成部分
        float reachedEnd = left + barsWidth * currentProgress / maxProgress;
        // With those 252 px and progress 50 of 100, reachedEnd is 126, so the text starts at 135
        // and the unreached bar at 135 + 30 + 9 = 174.
        if (currentProgress > 0) {
            canvas.drawRect(left, centerY - reachedBarHeight / 2, reachedEnd, centerY + reachedBarHeight / 2, reachedPaint);
        }

        // 百分比文字
        float textStart = currentProgress > 0 ? reachedEnd + gap : left;
        if (textVisible) {
            // ascent is negative, so subtracting half of descent plus ascent puts the text's
            // vertical middle on centerY.
            float baseline = centerY - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(text, textStart, baseline, textPaint);
        }

        // 未完成部分
        float unreachedStart = textStart + textWidth + gap;
        // At 100% the unreached start lands exactly on right (252 + 9 + 30 + 9 = 300), so nothing
        // is drawn. At zero progress the text starts at left and the unreached bar follows it.
        if (unreachedStart < right) {
            canvas.drawRect(unreachedStart, centerY - unreachedBarHeight / 2, right, centerY + unreachedBarHeight / 2, unreachedPaint);
        }
    }
}
