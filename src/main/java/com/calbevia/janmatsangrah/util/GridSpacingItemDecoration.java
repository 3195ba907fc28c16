/*
 * Adds even gaps between the cells of a RecyclerView grid with spanCount columns. getItemOffsets
 * finds each item's column from its adapter position and gives it left and right insets whose sum
 * is the same for every item. That keeps all columns equally wide while each gap between
 * neighbours equals spacing. includeEdge decides whether the outer edges of the grid also get
 * spacing.
 */
package com.calbevia.janmatsangrah.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private Context context;
    private int spanCount;
    private int spacing;
    /**
     * Not set by the constructor, so it is 0 and no leading items are skipped.
     */
    private int headerNum;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {

        this.spanCount = spanCount;

        this.spacing = spacing;

        this.includeEdge = includeEdge;

    }



    @Override

    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // getChildAdapterPosition returns NO_POSITION (-1) for a view that is being removed, which
        // sends it to the zero-offset branch below.
        int position = parent.getChildAdapterPosition(view) - headerNum; // item position

        if (position >= 0) {

            int column = position % spanCount; // item column

            if (includeEdge) {

                // With spanCount 3 and spacing 30, columns 0, 1 and 2 get left insets of 30, 20
                // and 10 and right insets of 10, 20 and 30. Each inner gap is then 10 + 20 = 30
                // and both outer edges are 30. Integer division truncates when spacing is not a
                // multiple of spanCount.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)

                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)


                // Only the first row gets a top inset; every row then adds spacing below itself.
                if (position < spanCount) { // top edge


                    outRect.top = spacing;

                }

                outRect.bottom = spacing; // item bottom

            } else {

                // The same example without edges gives left insets of 0, 10 and 20 and right
                // insets of 20, 10 and 0. Inner gaps are still 30, and the outer edges are 0.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)

                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)

                // Rows after the first get spacing above them, and no item gets a bottom inset, so
                // the grid has no outer top or bottom gap.
                if (position >= spanCount) {

                    outRect.top = spacing; // item top

                }

            }

        } else {

            outRect.left = 0;

            outRect.right = 0;

            outRect.top = 0;

            outRect.bottom = 0;

        }

    }

    // The constructor takes no Context, so the system's display metrics convert the value.
    public int dpToPx(int dp) {
        Resources r = Resources.getSystem();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }
}
