/*
 * Builds the image shown under the finger while an edit-mode dock item is dragged. The constructor
 * copies the view's drawing cache into mBitmap and sizes the shadow a third larger than the view.
 * onProvideShadowMetrics reports that size with the touch point at its centre, and onDrawShadow
 * paints a tinted blurred outline plus a translucent copy of the snapshot centred in it. If the
 * cache cannot be captured, mBitmap stays null and both sizes stay 0.
 */
package com.almero.dualwindow.editmode;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.MaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.TableMaskFilter;
import android.view.View;

/**
 * A shadow builder rendering a snapshot of the dragged view with a glowing
 * outline.
 */
public class EditmodeDragShadowBuilder extends View.DragShadowBuilder {

    private Bitmap mBitmap;
    private int mHeight;
    private int mWidth;
    private float mShadowWidth;
    private float mShadowHeight;
    private float mAnimationScale = 1.0f;

    public EditmodeDragShadowBuilder(View view) {
        super(view);
        Matrix scale = new Matrix();
        int width = view.getWidth();
        int height = view.getHeight();
        Bitmap b = getViewBitmap(view);
        if (b != null) {
            // An identity Matrix gives a same-sized copy. Integer division then sizes the shadow:
            // a 90x60 view gives a 120x80 shadow with the snapshot offset by 15 and 10.
            mBitmap = Bitmap.createBitmap(b, 0, 0, width, height, scale, true);
            mHeight = height;
            mWidth = width;
            mShadowWidth = mWidth + mWidth / 3;
            mShadowHeight = mHeight + mHeight / 3;
        }
    }

    /*
     * Draws a glow around the view snapshot, then the translucent snapshot itself.
     */
    @Override
    public void onDrawShadow(Canvas canvas) {
        // mAnimationScale stays 1.0 in this class, so the blur radius is 5 pixels.
        float scale = mAnimationScale;
        // The snapshot is centred in the 4/3-sized shadow.
        float offsetX = (mShadowWidth - mWidth) / 2;
        float offsetY = (mShadowHeight - mHeight) / 2;

        BlurMaskFilter thinOuterBlurMaskFilter = new BlurMaskFilter(5.0f * scale,
                BlurMaskFilter.Blur.OUTER);
        Paint blurPaint = new Paint();
        blurPaint.setFilterBitmap(true);
        blurPaint.setAntiAlias(true);
        blurPaint.setMaskFilter(thinOuterBlurMaskFilter);
        int tempOffset[] = new int[2];
        // extractAlpha with the OUTER blur yields an alpha mask of the area just outside the
        // snapshot's edges; the paint colour tints it when drawn.
        Bitmap glow = mBitmap.extractAlpha(blurPaint, tempOffset);

        MaskFilter coarseClipTable = TableMaskFilter.CreateClipTable(0, 200);

        Paint holographicPaint = new Paint();
        holographicPaint.setFilterBitmap(true);
        holographicPaint.setAntiAlias(true);
        holographicPaint.setMaskFilter(coarseClipTable);
        holographicPaint.setColor(Color.rgb(87, 175, 176));
        canvas.drawBitmap(glow, offsetX, offsetY, holographicPaint);
        
        Paint snapshotPaint = new Paint();
        // Alpha 200 of 255 leaves the snapshot slightly see-through over the glow.
        snapshotPaint.setAlpha(200);
        snapshotPaint.setFilterBitmap(true);
        snapshotPaint.setAntiAlias(true);

        canvas.drawBitmap(this.mBitmap, offsetX, offsetY, snapshotPaint);

        // The glow is built anew on every draw, so its bitmap is recycled right after use.
        glow.recycle();

        // The base implementation draws the view itself onto the same canvas, on top of the glow
        // and snapshot.
        super.onDrawShadow(canvas);
    }

    /*
     * The shadow size comes from the view size; the touch point is its center.
     */
    @Override
    public void onProvideShadowMetrics(Point shadowSize, Point shadowTouchPoint) {
        shadowSize.x = (int) mShadowWidth;
        shadowSize.y = (int) mShadowHeight;
        shadowTouchPoint.x = shadowSize.x / 2;
        shadowTouchPoint.y = shadowSize.y / 2;
    }

    private Bitmap getViewBitmap(View v) {
        // Focus and pressed state are cleared so they do not appear in the snapshot.
        v.clearFocus();
        v.setPressed(false);

        boolean willNotCache = v.willNotCacheDrawing();
        v.setWillNotCacheDrawing(false);

        // Reset the drawing cache background color to fully transparent
        // for the duration of this operation
        int color = v.getDrawingCacheBackgroundColor();
        v.setDrawingCacheBackgroundColor(0);

        // A cache built with a non-transparent background colour is discarded so that the rebuild
        // uses the transparent one.
        if (color != 0) {
            v.destroyDrawingCache();
        }
        v.buildDrawingCache();
        Bitmap cacheBitmap = v.getDrawingCache();
        if (cacheBitmap == null) {
            return null;
        }

        // Copied because the cache bitmap is destroyed just below.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

        // Restore the view
        v.destroyDrawingCache();
        v.setWillNotCacheDrawing(willNotCache);
        v.setDrawingCacheBackgroundColor(color);

        return bitmap;
    }

}
