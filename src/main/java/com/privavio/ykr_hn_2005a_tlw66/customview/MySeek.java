/*
 * A seek bar with one thumb, or two when seek_is_range is set, whose positions are kept as pixel
 * offsets in startValue and stopValue and shown as percentages from 10 to 99. onMeasure takes all
 * geometry from the intrinsic sizes of the track and start thumb drawables. onTouchEvent moves the
 * offsets as the finger drags. onDraw paints the coloured bars, the thumbs and, in range mode, the
 * percentage labels from those offsets. The percent setters and getters scale by totalWidth, so
 * their results only mean something after the view has been measured.
 */
package com.privavio.ykr_hn_2005a_tlw66.customview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.privavio.ykr_hn_2005a_tlw66.R;

public class MySeek extends View {
    /**
     * Bounds of the start thumb at offset zero, set in onMeasure; onDraw shifts them right by
     * startValue or stopValue for each thumb.
     */
    public int startThumbLeft;
    public int startThumbTop;
    public int startThumbRight;
    public int startThumbBottom;
    /**
     * Track bounds, equal to the track drawable's intrinsic size placed at the origin.
     */
    public int trackLeft;
    public int trackTop;
    public int trackRight;
    public int trackBottom;
    /**
     * Offsets never reach the last 100 px of this width, because touches are capped at totalWidth
     * − 100.
     */
    public int totalWidth;
    public int thumbHeight;
    public int startValue = 0; // 保已经存左偏移量
    public int stopValue = 0; // 保已经存右偏移量
    public boolean rangeMode; // 是否支持区间选择模式
    public boolean startDragging = false;
    public boolean stopDragging = false;
    public int lastDragState = 1; //上一次拖动的状态
    public int dragState = 1; //当前拖动的状态 1是开始 2是结束
    public Drawable startThumb;
    public Drawable track;
    public Drawable stopThumb;
    public Bitmap labelBitmap;

    public MySeek(Context context) {
        this(context, null);
    }

    public MySeek(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MySeek(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        setSoundEffectsEnabled(true);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MySeekbar);
        startThumb = a.getDrawable(R.styleable.MySeekbar_seek_start_thumb);
        track = a.getDrawable(R.styleable.MySeekbar_seek_bg);
        stopThumb = a.getDrawable(R.styleable.MySeekbar_seek_end_thumb);
        // In range mode stopThumb is drawn without a null check, so seek_end_thumb has to be set
        // along with seek_is_range.
        rangeMode = a.getBoolean(R.styleable.MySeekbar_seek_is_range, false);
        Resources res = context.getResources();
        labelBitmap = BitmapFactory.decodeResource(res, R.mipmap.set_shushi_wenzi);
        if (startThumb != null) {
            startThumb.setCallback(this);
        }
        if (track != null) {
            track.setCallback(this);
        }
        if (stopThumb != null) {
            stopThumb.setCallback(this);
        }
        invalidate();// 刷新
        a.recycle();
    }

    public void setStartPercent(double percent) {
        // Converts percent to pixels. The +1.5 makes the round trip through getStartPercent give
        // back the same whole percent. For example, with totalWidth 1000, 55% gives 456, and 456
        // maps back to 55%.
        startValue = (int) ((percent - 10.0) * (totalWidth - 100) / 89.0 + 1.5);
    }

    public void setStopPercent(double percent) {
        stopValue = (int) ((percent - 10.0) * (totalWidth - 100) / 89.0 + 1.5);
    }

    /**
     * Inverse of setStartPercent: offset 0 gives 10 and offset totalWidth − 100 gives 99, with the
     * int cast truncating.
     */
    public int getStartPercent() {
        double offset = startValue;
        int progress = (int) (offset / (totalWidth - 100) * 89) + 10;
        return progress;
    }

    public int getStopPercent() {
        double offset = stopValue;
        int progress = (int) (offset / (totalWidth - 100) * 89) + 10;
        return progress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //传入的thumb和tracker不能为空
        if (track != null && startThumb != null) {
            //防止x的值为负数
            if (startValue < 0) {
                startValue = 0;
            }
            if (stopValue < 0) {
                stopValue = 0;
            }
            //保存canvas的状态
            canvas.save();
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            //画背景进度条
            paint.setColor(Color.GREEN);
            paint.setAlpha(200);
            paint.setStrokeWidth(30f);
            paint.setStyle(Paint.Style.STROKE);
            // The background is a stroked outline inset 20 px on the left and 30 px on the right,
            // in a band that starts thumbHeight below the top.
            RectF round = new RectF(trackLeft + 20, trackTop + thumbHeight, trackRight - 30, trackBottom * 1 / 5 + thumbHeight);
            canvas.drawRoundRect(round, thumbHeight / 3, thumbHeight / 3, paint);
            //画第一条红色的进度条
            paint.setColor(Color.RED);
            // The red segment runs from the left inset to 15 px past the start offset, and the
            // blue one below from 30 px past the stop offset to the right inset; the green between
            // them is the background outline.
            RectF round1 = new RectF(trackLeft + 20, trackTop + thumbHeight, startValue + 15, trackBottom * 1 / 5 + thumbHeight);
            canvas.drawRoundRect(round1, thumbHeight / 3, thumbHeight / 3, paint);
            //画最后一条蓝色的进度条
            paint.setColor(Color.BLUE);
            RectF round2 = new RectF(stopValue + 30, trackTop + thumbHeight, trackRight - 30, trackBottom * 1 / 5 + thumbHeight);
            canvas.drawRoundRect(round2, thumbHeight / 3, thumbHeight / 3, paint);
            //画开始按钮 在原本bounds的基础上增加startValue
            startThumb.setBounds(startThumbLeft + startValue, startThumbTop + (thumbHeight / 2), startThumbRight + startValue, startThumbBottom + (thumbHeight / 2));
            startThumb.draw(canvas);
            //画结束按钮
            if (rangeMode) {   //区间模式下才画结束按钮和数据label
                // The stop thumb is sized from the start thumb's bounds, not its own intrinsic
                // size.
                stopThumb.setBounds(startThumbLeft + stopValue, startThumbTop + (thumbHeight / 2), startThumbRight + stopValue, startThumbBottom + (thumbHeight / 2));
                stopThumb.draw(canvas);
                //画数据的 label
                int labelsize = 6;
                paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
                paint.setColor(Color.WHITE);
                paint.setStrokeWidth(labelsize);
                paint.setTextSize(thumbHeight * 3 / 7);
                paint.setTextSize(thumbHeight * 2 / 7);
                // This moves both the label bitmaps and the text 30 px right and 35 px down; each
                // bitmap is then drawn 30 px left of and 30 px above its offset.
                canvas.translate(30, 35);
                canvas.drawBitmap(labelBitmap, startValue - 30, -30, paint);
                canvas.drawBitmap(labelBitmap, stopValue - 30, -30, paint);
                // Uses the same pixel-to-percent formula as getStartPercent.
                String progress1 = (int) (startValue * 1.0 / (totalWidth - 100) * 89.0 + 10.0) + "%";
                String progress2 = (int) (stopValue * 1.0 / (totalWidth - 100) * 89.0 + 10.0) + "%";
                canvas.drawText(progress1, startValue, 0, paint);
                canvas.drawText(progress2, stopValue, 0, paint);
            }
            // Each draw requests the next one, so the view redraws continuously while both
            // drawables are present. This is what shows offset changes from onTouchEvent, which
            // never invalidates.
            invalidate();
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The track drawable is never drawn; only its intrinsic size sets the layout. thumbHeight
        // takes the thumb's width. A missing drawable counts as size 0.
        int mHeight = track == null ? 0 : track.getIntrinsicHeight();
        int mWidth = track == null ? 0 : track.getIntrinsicWidth();
        int mHeight1 = startThumb == null ? 0 : startThumb.getIntrinsicHeight();
        int mWidth1 = startThumb == null ? 0 : startThumb.getIntrinsicWidth();
        totalWidth = mWidth;
        trackLeft = 0;
        trackRight = trackLeft + mWidth;
        trackTop = 0;
        trackBottom = trackTop + mHeight;
        thumbHeight = mWidth1;
        startThumbLeft = 0;
        startThumbRight = startThumbLeft + mWidth1;
        startThumbTop = 0;
        startThumbBottom = startThumbTop + mHeight1;
        setMeasuredDimension(mWidth, mHeight + 100);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        // Only the upper end is capped here; negative positions are handled by the clamps below
        // and in onDraw.
        if (x >= totalWidth - 100) {
            x = totalWidth - 100;
        }
        float y = event.getY();
        int progress = (int) x;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (rangeMode) {
                    //按在startBtn上
                    if ((progress - startValue) > -100 && (progress - startValue) < 100) {
                        startDragging = true;
                    }
                    //按在stopBtn上
                    if ((stopValue - progress) > -100 && (stopValue - progress) < 100) {
                        stopDragging = true;
                    }
                } else {    //否则直接拖动
                    startDragging = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (rangeMode) {
                    //只允许拖动其中一个
                    if (startDragging && stopDragging) {
                        if (lastDragState > dragState) {
                            stopDragging = false;
                            startDragging = true;
                        }
                        if (dragState > lastDragState) {
                            startDragging = false;
                            stopDragging = true;
                        }
                    }
                    if (startDragging) {
                        // Pushing start past stop hands the drag to the stop thumb within the same
                        // event: with stop at 400 and the finger at 410, start becomes 396 and the
                        // block below moves stop to 410.
                        if (progress > stopValue) {
                            //如果想让两个button相交可以去掉下面两句
                            startValue = stopValue - 4;
                            startDragging = false;
                            stopDragging = true;
                        } else {
                            startValue = progress;
                        }
                        if (startValue >= (totalWidth - 100)) {
                            startValue = (totalWidth - 100);
                        }
                        if (startValue < 0) {
                            startValue = 0;
                        }
                    }
                    if (stopDragging) {
                        // The same handover in reverse: pulling stop below start puts stop 4 px
                        // past start and gives the drag back to the start thumb.
                        if (progress < startValue) {
                            stopValue = startValue + 4;
                            startDragging = true;
                            stopDragging = false;
                        } else {
                            stopValue = progress;
                            if (stopValue < 4) {
                                stopValue = 4;
                            }
                        }
                    }
                } else {
                    // Single-thumb mode has no lower clamp here; onDraw resets a negative offset
                    // to 0.
                    startValue = progress;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (rangeMode) {
                    //记录当前拖动的state，1、start 2、stop
                    if (startDragging) {
                        lastDragState = 2;
                        dragState = 1;
                    }
                    if (stopDragging) {
                        lastDragState = 1;
                        dragState = 2;
                    }
                    stopDragging = false;
                    startDragging = false;
                } else {
                    startDragging = false;
                }
                break;
        }
        // Returning true for every action while enabled keeps the rest of the gesture's MOVE and
        // UP events coming to this view.
        return true;
    }
}
