/*
 * Draws a circular gauge: a gray full ring, a progress arc sized by currentCount over maxCount,
 * and the formatted value with a unit label in the center. Every onDraw first resets all four
 * paints through initPaint, then picks the text color and the arc coloring from the show type and
 * the fill fraction. Callers should set maxCount before currentCount, since that setter clamps
 * against the current maximum and only setCurrentCount triggers a redraw. The drawing box comes
 * from mWidth and mHeight, which onMeasure stores.
 */
package com.solrirel.myyaya.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import java.text.DecimalFormat;

public class ProgressView extends View {
    // 最大值
    private float maxCount;
    // 当前值
    private float currentCount;
    // 用来画圆环
    private Paint mPaint, mPaint1, mBgPaint;
    // 画文字
    private Paint mTextPaint;
    // 控件宽度
    private int mWidth;
    // 控件高度
    private int mHeight;
    // gradient setting
    private int[] section_colors = new int[]{Color.GREEN, Color.YELLOW, Color.RED};
    /**
     * 0 shows the value rounded to a whole number in blue; any other value shows one decimal place
     * in orange.
     */
    private int mShowType = 0;
    private String mTypeFlag = "KM/H";

    public void changeShowType(int type) {
        // Does not call invalidate, so the new format appears only on the next redraw.
        mShowType = type;
    }

    public void setTypeFlag(String typeFlag) {
        mTypeFlag = typeFlag;
    }

    public void setSectionColor(int[] data) {
        // The array reference is kept as given; the gradient branch of onDraw copies its first
        // three entries, so it needs at least three colors.
        section_colors = data;
    }

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mPaint = new Paint();
        mPaint1 = new Paint();
        mBgPaint = new Paint();
        mTextPaint = new Paint();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 画笔设置
        initPaint();
        // Insets the ring 20 px from each edge, which leaves room for half of the 25 px marker
        // stroke.
        RectF rf = new RectF(20, 20, mWidth - 20, mHeight - 20);
        mPaint.setColor(Color.BLACK);
        mPaint1.setColor(Color.BLACK);
        if (mShowType == 0) {
            mTextPaint.setColor(Color.parseColor("#5bb7e8"));
        } else {
            mTextPaint.setColor(Color.parseColor("#ef6409"));
        }
        // 画数字
        canvas.drawText((currentCount < 0.0f ? "N" : handShowTxt(currentCount + "")), mWidth / 2, mHeight / 2, mTextPaint);
        mTextPaint.setColor(Color.parseColor("#8a8a8a"));
        mTextPaint.setTextSize(30);
        // The unit label is drawn at size 30, 50 px below the value's baseline; both are centered
        // by the CENTER alignment set in initPaint.
        canvas.drawText(mTypeFlag, mWidth / 2, mHeight / 2 + 50, mTextPaint);

        // 计算百分比
        float percent = (currentCount < 0.0f ? 0 : currentCount) / maxCount;
        // Up to a third of the maximum the arc is one solid color, transparent at exactly zero so
        // no dot is drawn; above that a vertical gradient of the three section colors is used.
        if (percent <= 1f / 3) {
            if (percent != 0) {
                mPaint.setColor(section_colors[0]);
            } else {
                mPaint.setColor(Color.TRANSPARENT);
            }

            mPaint1.setColor(mPaint.getColor());
        } else {
            int[] colors = new int[3];
            System.arraycopy(section_colors, 0, colors, 0, 3);
            float[] positions = new float[3];
            positions[0] = 0f;
            positions[1] = (maxCount / 3) / currentCount;
            positions[2] = 1.0f - positions[0] * 2;
            positions[positions.length - 1] = 1.0f;
            // The gradient runs from top to bottom along the view's vertical center line; with
            // null stops the three colors are spread evenly.
            LinearGradient lg = new LinearGradient(mWidth / 2, 0, mWidth / 2, mHeight, colors, null, Shader.TileMode.MIRROR);
            mPaint.setShader(lg);
            mPaint1.setShader(lg);
        }
        // 画外环
        canvas.drawArc(rf, 0, 360, false, mBgPaint);
        // 按百分比画进度弧
        float angel = (360 * percent);
        canvas.drawArc(rf, 90, angel, false, mPaint);
        // A 0.5 degree arc drawn with the thicker round-capped stroke marks the arc's head as a
        // dot one degree before its end, at 269 degrees in the 0.5 example.
        canvas.drawArc(rf, angel - 1 + 90, 0.5f, false, mPaint1);
    }

    /**
     * Parses the text back to a double and rounds it with DecimalFormat's default half-even
     * rounding: 2.5 gives "2" for type 0, and 37.56 gives "37.6" for any other type.
     */
    protected String handShowTxt(String text) {
        if (mShowType == 0) {
            DecimalFormat df1 = new DecimalFormat("0");
            return df1.format(Double.parseDouble(text));
        } else {
            DecimalFormat df1 = new DecimalFormat("0.0");
            return df1.format(Double.parseDouble(text));
        }
    }

    /**
     * Resets every paint and clears both shaders, so a gradient set in an earlier draw does not
     * carry over once the fill drops back to a third or less.
     */
    private void initPaint() {
        mPaint.setAntiAlias(true);// 设置抗锯齿
        mPaint.setStrokeWidth(10); // 画笔宽度
        mPaint.setStyle(Paint.Style.STROKE); // 空心圆
        mPaint.setStrokeCap(Paint.Cap.ROUND); // 设置画笔样式 圆形笔
        mPaint.setColor(Color.TRANSPARENT);
        mPaint.setShader(null);

        mPaint1.setAntiAlias(true);// 设置抗锯齿
        mPaint1.setStrokeWidth(25); // 画笔宽度
        mPaint1.setStyle(Paint.Style.STROKE); // 空心圆
        mPaint1.setStrokeCap(Paint.Cap.ROUND); // 设置画笔样式 圆形笔
        mPaint1.setColor(Color.TRANSPARENT);
        mPaint1.setShader(null);

        mBgPaint.setAntiAlias(true);
        mBgPaint.setStrokeWidth(10);
        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setColor(Color.GRAY);

        mTextPaint.setAntiAlias(true);
        mTextPaint.setStrokeWidth(1);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(50);
        mTextPaint.setColor(Color.BLACK);
    }

    /**
     * dp 2 px
     */
    private int dipToPx(int dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Rounds half away from zero: 15 dp at density 1.5 is 22.5 plus 0.5, truncated to 23.
        return (int) (dpValue * scale + 0.5f * (dpValue >= 0 ? 1 : -1));
    }

    public float getMaxCount() {
        return maxCount;
    }

    public float getCurrentCount() {
        return currentCount;
    }

    public void setMaxCount(float maxCount) {
        this.maxCount = maxCount;
    }

    public void setCurrentCount(float currentCount) {
        // Values above maxCount are clamped to it; negative values pass through and render as "N"
        // with an empty arc.
        this.currentCount = currentCount > maxCount ? maxCount : currentCount;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width_mode = MeasureSpec.getMode(widthMeasureSpec);
        int width_size = MeasureSpec.getSize(widthMeasureSpec);
        int height_mode = MeasureSpec.getMode(heightMeasureSpec);
        int height_size = MeasureSpec.getSize(heightMeasureSpec);
        // 宽确定
        if (width_mode == MeasureSpec.EXACTLY || width_mode == MeasureSpec.AT_MOST) {
            mWidth = width_size;
        } else {
            mWidth = 0;
        }
        // 高确定
        if (height_mode != MeasureSpec.AT_MOST && height_mode != MeasureSpec.UNSPECIFIED) {
            mHeight = height_size;
        } else {
            // wrap
            mHeight = dipToPx(15);
        }
        setMeasuredDimension(mWidth, mHeight);
    }
}
