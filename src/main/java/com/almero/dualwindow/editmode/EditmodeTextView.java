/*
 * App cell that, while flagged as dragging, draws only the guide-line drawable in place of its
 * icon and text. The grid controller sets the flag on long click, and the item drag listener
 * clears it after the drag ends.
 */
package com.almero.dualwindow.editmode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.almero.dualwindow.R;

public class EditmodeTextView extends TextView {
    private boolean mIsDragging = false;

    public EditmodeTextView(Context context) {
        super(context);
    }

    public EditmodeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mIsDragging) {
            // Index 1 is the top compound drawable, the icon set by the grid controller; reusing
            // its bounds sizes the placeholder like the icon.
            Drawable sizeD = getCompoundDrawables()[1];

            int w = sizeD.getIntrinsicWidth();
            int h = sizeD.getIntrinsicHeight();

            Drawable d = getResources().getDrawable(R.drawable.edit_drawer_guide_line);
            d.setBounds(sizeD.getBounds());

            // Uses intrinsic sizes: a 40 by 40 icon gives a translate of (20, 12).
            canvas.translate(w - w / 2, h - h / 2 - h / 5);
            d.draw(canvas);

        } else {
            super.onDraw(canvas);
        }
    }

    public boolean getIsDragging() {
        return mIsDragging;
    }

    public void setIsDragging(boolean isDragging) {
        this.mIsDragging = isDragging;
    }


}
