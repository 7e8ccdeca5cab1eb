/*
 * Shows an audio file's waveform inside a rounded, bordered box above a footer strip, with
 * coloured marker lines and a touch-to-seek callback. setSource stores the path and the sample
 * count. The first onDraw after layout starts a WaveformLoadTask, and a progress line is drawn
 * until loadProgress reaches 100 and waveformData is present. The bars are then rendered once into
 * an off-screen bitmap and reused until waveCanvas is reset by a resize or a new load. xToSample
 * and sampleToX map linearly between x positions and sample positions across contentWidth.
 */
package com.tallevel.voicechanger.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.tallevel.voicechanger.AppConfig;
import com.tallevel.voicechanger.utils.DialogUtils;

public class WaveformView extends View {
    protected float contentWidth, contentHeight;
    protected float borderWidth;
    protected float cornerRadius;
    protected Paint borderPaint, backgroundPaint, waveformPaint, highlightPaint,
            markerPaint;
    protected Path markerPath;
    protected float footerHeight;
    /**
     * Horizontal spacing between bars, and also their stroke width (1 dp).
     */
    protected float barStep;
    protected float markerStrokeWidth;
    protected ProgressListener seekListener;
    /**
     * Sample count that maps onto the full contentWidth for seeking and marker placement.
     */
    protected int totalSamples;
    protected RectF outerRect, waveRect;
    protected String filePath;
    /**
     * One bar per dp of content width. It is passed to the loader as the width argument.
     */
    protected int barCount;
    protected AsyncTask<String, Integer, WaveformData> loadTask;
    protected int loadProgress = 0;
    /**
     * Markers are keyed by id. A removed marker is only hidden, and its entry and position stay
     * here.
     */
    protected SparseArray<SegmentInfo> markers;
    /**
     * Null means the waveform bitmap must be redrawn on the next onDraw.
     */
    protected Canvas waveCanvas;
    protected Bitmap waveBitmap;
    protected WaveformData waveformData;
    /**
     * A 4 dp margin inside the wave area used by onDraw. In onSizeChanged a local of the same name
     * holds the view padding and shadows this field.
     */
    protected float verticalPadding;


    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);

        barStep = DialogUtils.dpToPx(1f, context);
        markerStrokeWidth = DialogUtils.dpToPx(2, context);
        footerHeight = DialogUtils.dpToPx(20, context);
        verticalPadding = DialogUtils.dpToPx(4, context);
        borderWidth = DialogUtils.dpToPx(2, context);
        cornerRadius = DialogUtils.dpToPx(10, context);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(0xFF2196F3);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(0xFFFFFFFF);

        highlightPaint = new Paint();
        highlightPaint.setAntiAlias(true);
        highlightPaint.setColor(0xFFFFFF);

        waveformPaint= new Paint();
        waveformPaint.setAntiAlias(true);
        waveformPaint.setStyle(Paint.Style.FILL);
        waveformPaint.setStrokeWidth(barStep);
        waveformPaint.setColor(0xFF2196F3);

        markerPaint= new Paint();
        markerPaint.setAntiAlias(true);
        markerPaint.setStrokeWidth(markerStrokeWidth);

        markerPath = new Path();
        markers = new SparseArray<SegmentInfo>();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        float horizontalPadding = getPaddingLeft() + getPaddingRight();
        float verticalPadding = getPaddingTop() + getPaddingBottom();
        contentWidth = (float) w - horizontalPadding;
        contentHeight = (float) h - verticalPadding;

        if (contentWidth <= 0.0f || contentHeight <= 0.0f) return;

        float boundsWidth = DialogUtils.pxToDp(contentWidth, getContext());
        // For example, a content width of 360.4 dp gives 361 bars.
        barCount = (int)Math.ceil(boundsWidth / 1.0f);

        // waveCanvas is cleared so the next draw paints the bars into the new bitmap.
        if (waveBitmap != null) waveBitmap.recycle();
        waveBitmap = Bitmap.createBitmap((int)contentWidth, (int)contentHeight, Bitmap.Config.ARGB_8888);
        waveCanvas = null;

        // Extends half the border width past the content edges so the stroke is centred on them.
        // The bottom stops above the footer.
        outerRect = new RectF(
                getPaddingLeft() - borderWidth / 2.0f,
                getPaddingTop() - borderWidth / 2.0f,
                getPaddingLeft() + contentWidth + borderWidth / 2.0f,
                getPaddingTop() + contentHeight - footerHeight + borderWidth / 2.0f
        );

        waveRect = new RectF(
                getPaddingLeft(),
                getPaddingTop(),
                getPaddingLeft() + contentWidth,
                getPaddingTop() + contentHeight - footerHeight
        );
    }

    /**
     * Neither starts loading nor invalidates. Loading begins in onDraw only if no task has been
     * created yet, and after that only reloadWaveform starts another one.
     */
    public void setSource(String path, int totalSamples) {
        this.filePath = path;
        this.totalSamples = totalSamples;
    }

    public void reloadWaveform() {
        // Restarts only after the previous task reached FINISHED with loadProgress below 100, for
        // example after cancelLoading. A cancelled AsyncTask also ends in FINISHED.
        if (filePath != null && barCount > 0 && loadProgress < 100) {
            if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.FINISHED)
                startLoading(filePath, barCount);
        }
    }

    public void cancelLoading() {
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            // Passing true lets the running load be interrupted.
            loadTask.cancel(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Down and move report the touched sample. Up and other actions are consumed
                // without a callback.
                if (seekListener != null)
                    seekListener.onProgress(xToSample(event.getX()));
                break;
        }

        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (contentWidth <= 0.0f || contentHeight <= 0.0f) return;


        //DRAW border
        canvas.drawRoundRect(outerRect, cornerRadius, cornerRadius, borderPaint);

        //DRAW background
        canvas.drawRoundRect(waveRect, cornerRadius, cornerRadius, backgroundPaint);

        // Loading waits for a draw because barCount is only known after onSizeChanged.
        if (filePath != null && barCount > 0 && loadTask == null) {
            startLoading(filePath, barCount);
        }

        if (loadProgress < 100 || waveformData == null) {
            //DRAW loading progress percentage
            float progressStart = getPaddingTop() + (contentHeight - footerHeight) * 0.5f;

            // Drawn across the middle of the wave area with length proportional to progress. For
            // example, 40 percent of 300 px content draws a 120 px line.
            canvas.drawLine(getPaddingLeft(), progressStart,
                    getPaddingLeft() + (contentWidth * ((float)loadProgress/100.0f)), progressStart, waveformPaint);
        }
        else {
            //DRAW waveform
            if (waveCanvas == null) {
                if (AppConfig.debugEnabled) Log.v("VOICE_CHANGER", "WaveFormview -> Dibujando Waveform...");
                waveCanvas = new Canvas(waveBitmap);

                // Half the usable bar height. For example, 120 px content with a 20 px footer and
                // 4 px margins gives (120-8-20)/2 = 46 px.
                float heightMod = (contentHeight - (verticalPadding * 2.0f) - footerHeight) * 0.5f;
                // Scales the largest absolute value to the full half-height. Gain is 0 when the
                // data is all zero, which leaves only the minimum ticks.
                float gain = waveformData.maxAbs > 0 ? 1.0f / waveformData.maxAbs : 0.0f;
                int sampleCount = waveformData.getSampleCount();

                for (int i = 0; i < sampleCount; i++) {
                    float negativeHeight = gain * waveformData.minValues[i] * heightMod;
                    float positiveHeight = gain * waveformData.maxValues[i] * heightMod;

                    float y = verticalPadding + heightMod;
                    // Bar positions are in bitmap coordinates starting at 0, and the padding is
                    // added when the bitmap is drawn.
                    float x = barStep * i;

                    // Draws the negative part downward from the centre line. The end point is at
                    // least half a bar step below y, so silence still shows a tick; a
                    // negativeHeight of -20 ends at y+20.
                    waveCanvas.drawLine(
                            x,
                            y,
                            x,
                            y - Math.min(-barStep * 0.5f, negativeHeight),
                            waveformPaint
                    );

                    // Draws the positive part upward, again at least half a bar step long.
                    waveCanvas.drawLine(
                            x,
                            y,
                            x,
                            y - Math.max(barStep * 0.5f, positiveHeight),
                            waveformPaint
                    );
                }
            }
            canvas.drawBitmap(waveBitmap, getPaddingLeft(), getPaddingTop(), null);
        }

        //Draw markers and markers triangles
        for (int i = 0; i < markers.size(); i++) {
            SegmentInfo marker = markers.valueAt(i);
            if (marker.visible) {
                float x = sampleToX(marker.position);

                markerPaint.setColor(marker.color);
                // A direction-0 line stops at the top of the footer, while other directions run
                // the full content height.
                canvas.drawLine(x, getPaddingTop(), x, getPaddingTop() + contentHeight - (marker.direction == 0 ? footerHeight : 0), markerPaint);
                if (marker.direction == 1) {
                    markerPath.reset();
                    // Direction 1 adds a triangle in the footer, with its apex at the footer's top
                    // and a base footerHeight wide along the bottom.
                    markerPath.moveTo(x, getPaddingTop() + contentHeight - footerHeight);
                    markerPath.lineTo(x + footerHeight / 2, getPaddingTop() + contentHeight);
                    markerPath.lineTo(x - footerHeight / 2, getPaddingTop() + contentHeight);
                    markerPath.close();
                    canvas.drawPath(markerPath, markerPaint);
                }
            }
        }
    }

    protected void startLoading(String path, int width) {
        if (AppConfig.debugEnabled) Log.v("VOICE_CHANGER", "WaveformView -> runAsyncTask");

        // The bitmap is marked for redraw so the new data replaces the old bars.
        waveCanvas = null;
        loadTask = new WaveformLoadTask(this);
        loadTask.execute(path, Integer.toString(width));
    }

    public void setOnSeekListener(ProgressListener listener) {
        seekListener = listener;
    }

    public void setMarker(int markerID, int color, int position, int direction) {
        // Reuses an existing entry for the id, which also makes a hidden marker visible again.
        SegmentInfo marker = markers.get(markerID);
        if (marker == null) {
            marker = new SegmentInfo();
            markers.put(markerID, marker);
        }
        marker.visible = true;
        marker.color = color;
        marker.position = position;
        marker.direction = direction;

        invalidate();
    }

    public int getMarkerPosition(int markerID) {
        SegmentInfo marker = markers.get(markerID);
        // An unknown id returns 0, which cannot be told apart from a marker at sample 0. A hidden
        // marker still returns its last position.
        return marker != null ? marker.position : 0;
    }

    public void removeMarker(int markerID) {
        SegmentInfo marker = markers.get(markerID);
        if (marker != null) marker.visible = false;
        invalidate();
    }

    /**
     * Clamps to 0 left of the content and to totalSamples at or past its right edge. With 10 px
     * padding, 300 px width and 44100 samples, x=160 gives 150/300*44100 = 22050.
     */
    protected int xToSample(float x) {
        if (contentWidth == 0.0f) return 0;
        float transformedX = x - getPaddingLeft();
        return transformedX  < 0 ? 0 : transformedX >= contentWidth ? totalSamples : (int)((transformedX / contentWidth) * totalSamples);
    }

    protected float sampleToX(int sampleIndex) {
        // With no samples every position maps to x=0, not to the left padding edge.
        if (totalSamples == 0)
            return 0;

        // The inverse of xToSample, clamped to the content edges. Sample 22050 of 44100 at 300 px
        // width with 10 px padding gives x=160.
        return sampleIndex <= 0 ? getPaddingLeft() : sampleIndex >= totalSamples ? (getPaddingLeft() + contentWidth) :
                getPaddingLeft() + ((float)sampleIndex / totalSamples) *  contentWidth;
    }
}
