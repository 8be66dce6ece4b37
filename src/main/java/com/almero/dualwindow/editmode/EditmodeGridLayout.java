/*
 * A GridLayout that paints small corner and edge markers on a fixed cell lattice behind its
 * children. It uses cell sizes from dimension resources rather than measured children, and always
 * lays out at least three rows of markers. Nothing is drawn when the grid has no children. The
 * children are drawn over the markers afterwards.
 */
package com.almero.dualwindow.editmode;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.GridLayout;

import com.almero.dualwindow.R;

public class EditmodeGridLayout extends GridLayout {
    int mChildWidth;
    int mChildHeight;

    /**
     * Marker sizes in raw pixels, passed straight to setBounds with no density scaling. The half
     * height is used for the top and bottom pieces.
     */
    int IMAGE_FULL_WIDTH = 22;
    int IMAGE_FULL_HEIGHT = 22;

    int IMAGE_HALF_HEIGHT = 11;

    int IMAGE_SPACE_WIDTH = 10;
    int IMAGE_SPACE_HEIGHT = 2;

    Drawable mTopD;
    Drawable mMiddleD;
    Drawable mBottomD;
    Drawable mSpaceD;

    /**
     * Both constructors run init, which loads the marker drawables and the cell size.
     */
    public EditmodeGridLayout(Context context) {
        super(context);

        init(context);
    }

    public EditmodeGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    /**
     * Bounds are set once here, at the origin; dispatchDraw positions each marker by translating
     * the canvas.
     */
    private void init(Context context) {
        mTopD = getContext().getResources().getDrawable(R.drawable.icon_grid_cross_top_center);
        mMiddleD = getContext().getResources().getDrawable(R.drawable.icon_grid_cross_middle_center);
        mBottomD = getContext().getResources().getDrawable(R.drawable.icon_grid_cross_bottom_center);
        mSpaceD = getContext().getResources().getDrawable(R.drawable.icon_grid_cross_side);

        mTopD.setBounds(0, 0, IMAGE_FULL_WIDTH, IMAGE_HALF_HEIGHT);
        mMiddleD.setBounds(0, 0, IMAGE_FULL_WIDTH, IMAGE_FULL_HEIGHT);
        mBottomD.setBounds(0, 0, IMAGE_FULL_WIDTH, IMAGE_HALF_HEIGHT);
        mSpaceD.setBounds(0, 0, IMAGE_SPACE_WIDTH, IMAGE_SPACE_HEIGHT);

        Resources res = context.getResources();

        // These dimensions alone define the marker lattice spacing.
        mChildHeight = res.getDimensionPixelSize(R.dimen.editmode_colum_height);
        mChildWidth = res.getDimensionPixelSize(R.dimen.editmode_colum_width);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        final int childCount = getChildCount();
        final int colCount = getColumnCount();
        // Both loops run inclusive of rowCount and colCount, so they visit every grid line
        // crossing. With 5 columns and 2 rows, rowCount becomes 3, giving 4 by 6, or 24, markers.
        final int rowCount = (getRowCount() > 3) ? getRowCount() : 3 ;

        int drawX = 0;
        int drawY = 0;

        Drawable drawD = null;

        if (childCount != 0) {
            for (int currentRow = 0; currentRow <= rowCount; currentRow++) {
                for (int currentCol = 0; currentCol <= colCount; currentCol++) {

                    // 테두리 공간
                    if (currentCol == 0) {
                        // Left edge: a side marker at x 0. On the last line it is raised by its
                        // own height so it stays inside the bottom edge.
                        drawX = mChildWidth * currentCol;
                        drawY = mChildHeight * currentRow;

                        if (currentRow == rowCount) {
                            drawY -= IMAGE_SPACE_HEIGHT;
                        }

                        drawD = mSpaceD;
                    } else if (currentCol == colCount) {
                        // Right edge: shifted left by the marker width so it ends on the border
                        // instead of past it.
                        drawX =  mChildWidth * currentCol - IMAGE_SPACE_WIDTH;
                        drawY = mChildHeight * currentRow;

                        if (currentRow == rowCount) {
                            drawY -= IMAGE_SPACE_HEIGHT;
                        }

                        drawD = mSpaceD;
                    } else if (currentRow == 0) {
                        // Top row: the half-height piece is centred horizontally on the column
                        // line and starts at y 0.
                        drawX = mChildWidth * currentCol - IMAGE_FULL_WIDTH / 2;
                        drawY = mChildHeight * currentRow;

                        drawD = mTopD;
                    } else if (currentRow == rowCount) {
                        drawX = mChildWidth * currentCol - IMAGE_FULL_WIDTH / 2;
                        // Bottom row: the half piece is raised by its height so it ends exactly on
                        // the last line.
                        drawY = mChildHeight * currentRow - IMAGE_HALF_HEIGHT;

                        drawD = mBottomD;
                    } else {
                        drawX = mChildWidth * currentCol - IMAGE_FULL_WIDTH / 2;
                        // Inner crossings get a full cross centred on the point. With 200 by 150
                        // px cells, column 2, row 1 draws at (389, 139).
                        drawY = mChildHeight * currentRow - IMAGE_FULL_HEIGHT / 2;

                        drawD = mMiddleD;
                    }

                    if (drawD != null) {
                        // Save and restore keep each translate local, so later markers and the
                        // children are not offset.
                        canvas.save();

                        canvas.translate(drawX, drawY);
                        drawD.draw(canvas);

                        canvas.restore();
                    }
                }
            }
        }

        // Calling super last draws the cells on top of the markers.
        super.dispatchDraw(canvas);
    }
}
