/*
 * Draws a 19-key piano keyboard and turns multi-touch input into key-down and key-up callbacks.
 * onSizeChanged lays out the keys: white keys sit side by side, and each black key is centred on
 * the right edge of the white key before it. onDraw paints all white keys first and then the black
 * keys over them. Each touch event updates pooled touch points keyed by pointer id, recomputes
 * every key's pressed flag from those points, and fires a callback for each key whose flag changed
 * since the previous event. releaseAllTouches returns all points to the pool and clears the flags
 * without firing callbacks.
 */
package com.tallevel.voicechanger.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.tallevel.cache.ObjectPool;
import com.tallevel.voicechanger.utils.DialogUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class PianoView extends View {
    /**
     * Eight of the 19 keys are black, which leaves 11 white keys. Pairs 6–7 and 11–12 are adjacent
     * white keys with no black key between them.
     */
    public final static Integer[] BLACK_KEY_INDICES = new Integer[]{ 1,3,5,8,10,13,15,17 };

    protected final static int numKeys = 19;

    protected float contentWidth, contentHeight;
    protected Paint outlinePaint, whiteKeyPaint, whiteShadowPaint, blackKeyPaint, blackShadowPaint,
            pressedWhiteKeyPaint, pressedBlackKeyPaint;
    protected KeyDownListener keyDownListener;
    protected KeyUpListener keyUpListener;
    protected float whiteShadowHeight, blackShadowHeight, pressedBlackShadowHeight;
    protected Bitmap keyShadowStart, keyShadowEnd;
    /**
     * Pointer id to current touch position. An entry exists only between a pointer's down and its
     * up or cancel.
     */
    protected SparseArray<PointF> touchPoints = new SparseArray<PointF>();
    /**
     * Touch points are recycled through this pool instead of being allocated on every down event.
     */
    protected ObjectPool<PointF> pointPool = new PointFFactory(PianoView.this);
    /**
     * Keys are kept in index order, and their left edges never decrease with index; keyIndexAt
     * stops scanning on that basis.
     */
    protected ArrayList<PianoKey> keys = new ArrayList<PianoKey>();


    public PianoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // key type: 0 = black, 1 = white
        for (int i = 0; i < numKeys; i++)
            keys.add(new PianoKey(Arrays.asList(BLACK_KEY_INDICES).contains(i) ? 0 : 1, new RectF()));

        whiteShadowHeight = DialogUtils.dpToPx(12, getContext());
        blackShadowHeight = DialogUtils.dpToPx(16, getContext());
        pressedBlackShadowHeight = DialogUtils.dpToPx(6, getContext());

        outlinePaint= new Paint();
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(0xFF000000);
        outlinePaint.setStrokeWidth(DialogUtils.dpToPx(2, context));

        whiteKeyPaint= new Paint();
        whiteKeyPaint.setAntiAlias(true);
        whiteKeyPaint.setStyle(Paint.Style.FILL);
        whiteKeyPaint.setColor(0xFFFFFFFF);

        pressedWhiteKeyPaint= new Paint();
        pressedWhiteKeyPaint.setAntiAlias(true);
        pressedWhiteKeyPaint.setStyle(Paint.Style.FILL);
        pressedWhiteKeyPaint.setColor(0xFFEEEEEE);

        whiteShadowPaint= new Paint();
        whiteShadowPaint.setAntiAlias(true);
        whiteShadowPaint.setColor(0xFFAAAAAA);

        blackShadowPaint= new Paint();
        blackShadowPaint.setAntiAlias(true);
        blackShadowPaint.setColor(0xFF000000);

        blackKeyPaint= new Paint();
        blackKeyPaint.setAntiAlias(true);
        blackKeyPaint.setStyle(Paint.Style.FILL);
        blackKeyPaint.setColor(0xFF505050);

        pressedBlackKeyPaint= new Paint();
        pressedBlackKeyPaint.setAntiAlias(true);
        pressedBlackKeyPaint.setStyle(Paint.Style.FILL);
        pressedBlackKeyPaint.setColor(0xFF2D2D2D);
    }

    /**
     * Walks backwards so that removing entries does not shift the ones still to visit. Clearing
     * wasPressed means the next touch on a key reports a fresh key-down.
     */
    public void releaseAllTouches() {
        for (int i = touchPoints.size()-1; i >= 0; i--) {
            pointPool.release(touchPoints.valueAt(i));
            touchPoints.remove(touchPoints.keyAt(i));
        }

        for (int i = 0, len = keys.size(); i < len; i++) {
            PianoKey key = keys.get(i);
            key.wasPressed = false;
            key.pressed = false;
        }
    }

    public void setOnKeyDownListener(KeyDownListener listener) {
        keyDownListener = listener;
    }

    public void setOnKeyUpListener(KeyUpListener listener) {
        keyUpListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        float horizontalPadding = getPaddingLeft() + getPaddingRight();
        float verticalPadding = getPaddingTop() + getPaddingBottom();
        contentWidth = (float) w - horizontalPadding;
        contentHeight = (float) h - verticalPadding;

        // Layout is skipped while the view has no content area; onDraw checks the same condition
        // before drawing.
        if (contentWidth <= 0.0f || contentHeight <= 0.0f) return;

        // For example, 1100 px of content width gives 1100/11 = 100 px per white key. Black keys
        // are then 100/1.75 ≈ 57.1 px wide and 1/1.75 of the height.
        float whiteKeyWidth = contentWidth / (float) (numKeys - BLACK_KEY_INDICES.length);
        float whiteKeyHeight = contentHeight;


        float blackKeyWidth = whiteKeyWidth / 1.75f;
        float blackKeyHeight = contentHeight / 1.75f;

        // x tracks the right edge of the last white key placed. For key 1 with 100 px white keys,
        // the black key spans 100-28.6 = 71.4 to 128.6.
        float x = getPaddingLeft();
        for (int i = 0, l = keys.size(); i < l; i++) {
            keys.get(i).bounds.top = getPaddingTop();

            if (keys.get(i).keyType == 1) {
                keys.get(i).bounds.bottom = getPaddingTop() + whiteKeyHeight;
                keys.get(i).bounds.left = x;
                keys.get(i).bounds.right = keys.get(i).bounds.left + whiteKeyWidth;
                x += whiteKeyWidth;
            }
            else {
                keys.get(i).bounds.bottom = getPaddingTop() + blackKeyHeight;
                keys.get(i).bounds.left = x - (0.5f * blackKeyWidth);
                keys.get(i).bounds.right = keys.get(i).bounds.left + blackKeyWidth;
            }
        }

        // One sixth of a white key, truncated to whole pixels by the casts below (16.67 becomes
        // 16).
        float shadowWidth = whiteKeyWidth / 6.0f;

        // The old bitmaps are recycled before new ones are made for the new size.
        if (keyShadowStart != null) keyShadowStart.recycle();
        // The start bitmap fades from grey into the pressed colour, and the end bitmap does the
        // reverse. They are drawn at the left and right edges of a pressed white key.
        keyShadowStart = createGradientBitmap((int)shadowWidth, (int)whiteKeyHeight, true,
                0xFF999999,
                pressedWhiteKeyPaint.getColor());
        if (keyShadowEnd != null) keyShadowEnd.recycle();
        keyShadowEnd = createGradientBitmap((int)shadowWidth, (int)whiteKeyHeight, true,
                pressedWhiteKeyPaint.getColor(),
                0xFF999999);
    }

    /**
     * When vertical is true the gradient runs from (0,0) to (width,0), left to right; otherwise it
     * runs top to bottom.
     */
    protected Bitmap createGradientBitmap(int width, int height, boolean vertical,
                                          int colorStart, int colorEnd) {
        Bitmap bitmapResult = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setShader(new LinearGradient(0, 0, vertical ? width : 0,
                vertical ? 0 : height, colorStart, colorEnd, Shader.TileMode.CLAMP));
        Canvas canvas = new Canvas(bitmapResult);
        canvas.drawRect(0, 0, width, height, paint);
        return bitmapResult;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (contentWidth <= 0.0f || contentHeight <= 0.0f) return;


        //Draw white keys
        for (int i = 0, len = keys.size(); i < len; i++) {
            if (keys.get(i).keyType == 1) {
                RectF r = keys.get(i).bounds;

                canvas.drawRect(r, keys.get(i).pressed ? pressedWhiteKeyPaint : whiteKeyPaint);

                // An unpressed white key gets a flat grey strip at its bottom. A pressed one gets
                // the gradient bitmaps at both sides instead.
                if (!keys.get(i).pressed)
                    canvas.drawRect(r.left, r.bottom - whiteShadowHeight,
                            r.right, r.bottom, whiteShadowPaint);
                else {
                    canvas.drawBitmap(keyShadowStart, r.left, r.top, null);
                    canvas.drawBitmap(keyShadowEnd, r.right - keyShadowEnd.getWidth(), r.top, null);
                }

                canvas.drawRect(r, outlinePaint);
            }
        }

        //Draw black keys
        for (int i = 0, len = keys.size(); i < len; i++) {
            if (keys.get(i).keyType == 0) {
                RectF r = keys.get(i).bounds;

                canvas.drawRect(r, keys.get(i).pressed ? pressedBlackKeyPaint : blackKeyPaint);

                // A pressed black key shows a shorter bottom strip (6 dp instead of 16 dp).
                float shadowHeight = !keys.get(i).pressed ? blackShadowHeight : pressedBlackShadowHeight;
                canvas.drawRect(r.left, r.bottom - shadowHeight,
                        r.right, r.bottom, blackShadowPaint);

                canvas.drawRect(r, outlinePaint);
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // The action index is only meaningful for down and up actions; move events are handled by
        // looping over all pointers below.
        int actionIndex = event.getActionIndex();
        int pointerId = event.getPointerId(actionIndex);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                PointF point = pointPool.obtain();
                point.x = event.getX(actionIndex);
                point.y = event.getY(actionIndex);
                touchPoints.put(pointerId, point);
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                pointPool.release(touchPoints.get(pointerId));
                touchPoints.remove(pointerId);
                break;
            // A cancel releases every tracked point, so all keys turn unpressed in the
            // recalculation below.
            case MotionEvent.ACTION_CANCEL:
                for (int i = 0; i < touchPoints.size(); i++) {
                    pointPool.release(touchPoints.valueAt(i));
                }
                touchPoints.clear();
                break;
            // Only pointers that already have a stored point are moved. Unknown ids are ignored.
            case MotionEvent.ACTION_MOVE:
                int pointerCount = event.getPointerCount();
                for (int i = 0; i < pointerCount; i++) {
                    PointF p = touchPoints.get(event.getPointerId(i));
                    if (p != null) {
                        p.x = event.getX(i);
                        p.y = event.getY(i);
                    }
                }
                break;
        }

        // Pressed flags are rebuilt from scratch on every event. Sliding a finger onto another key
        // therefore gives key-up on the old key and key-down on the new one.
        for(int i = 0, len = keys.size(); i < len; i++) {
            keys.get(i).pressed = false;
        }

        for(int i = 0, len = touchPoints.size(); i < len; i++) {
            // Several pointers on one key just set the same flag, so the key fires a single
            // callback.
            int keyIdx = keyIndexAt(touchPoints.valueAt(i));
            if (keyIdx >= 0) {
                keys.get(keyIdx).pressed = true;
            }
        }

        for(int i = 0, len = keys.size(); i < len; i++) {
            // A key fires at most one of down or up per event. wasPressed is updated afterwards so
            // the same state is not reported twice.
            if (keyDownListener != null && keys.get(i).pressed && !keys.get(i).wasPressed)
                keyDownListener.onKeyDown(i);
            else if (keyUpListener != null && !keys.get(i).pressed && keys.get(i).wasPressed)
                keyUpListener.onKeyUp(i);

            keys.get(i).wasPressed = keys.get(i).pressed;
        }


        invalidate();

        // Returning true consumes every event, so later move and up events keep arriving here.
        return true;
    }

    /**
     * Scans keys while their left edge is at or left of the point. A white hit is kept but the
     * scan continues, because a later black key may overlap it; a black hit stops the scan. With
     * 100 px keys, x=90 near the top gives 0 and then 1 (black), so the result is 1. Lower down,
     * key 1 misses and key 2 starts at 100, so the result is 0. Returns -1 when no key contains
     * the point.
     */
    protected int keyIndexAt(PointF p) {
        int result = -1;

        for (int i = 0, len = keys.size(); i < len; i++) {
            if (keys.get(i).bounds.left <= p.x) {
                if (keys.get(i).bounds.contains(p.x, p.y)) {
                    result = i;
                    // black keys lie on top of white keys
                    if (keys.get(i).keyType == 0)
                        break;
                }
            } else
                break;

        }

        return result;
    }

}
