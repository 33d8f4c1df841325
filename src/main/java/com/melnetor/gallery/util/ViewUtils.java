/*
 * Helpers for measuring views, snapshotting them, centering a RecyclerView item and scaling
 * bitmaps. getViewSize and getPreViewSize add listeners to the view's ViewTreeObserver that report
 * sizes through the Call interface. loadBitmapFromViewCanvas lays a view out at a given size and
 * draws it into a new bitmap.
 */
package com.melnetor.gallery.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ViewUtils {
    public static void getPreViewSize(final View view, Call callback) {
        final ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnPreDrawListener(new PreDrawListener(view, callback));
    }

    public static void getViewSize(final View view, Call callback) {
        final ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewSizeListener(view, callback));
    }

    /**
     * A zero width or height returns null, since Bitmap.createBitmap rejects sizes of zero.
     */
    public static Bitmap loadBitmapFromViewCanvas(View v, int w, int h){
        if(w == 0 || h == 0){
            return null;
        }
        Bitmap bmp  = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        //  使用canvas来绘制 view
        v.layout(0,0, w, h);
        v.draw(canvas);
        return bmp;
    }

    public interface Call{
        void success(int width, int height);
    }

    public static void scrollPositionToCenter(RecyclerView recyclerView, int position){
        if(recyclerView == null || recyclerView.getAdapter() == null){
            return;
        }

        int width = recyclerView.getWidth();
            int total = recyclerView.getAdapter().getItemCount();
        if(recyclerView.getLayoutManager() != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager){
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstPos = linearLayoutManager.findFirstVisibleItemPosition();
            View firstView = linearLayoutManager.findViewByPosition(firstPos);
            if(firstView == null){
                firstView = recyclerView.getChildAt(firstPos);
            }

            if(firstView == null){
                recyclerView.smoothScrollToPosition(position);
            }else{
                int iw=  firstView.getWidth();
                // This assumes equal item widths. Example: iw=100, width=400, firstPos=2 and
                // getLeft()=-30 give a current offset of 230; for position 5,
                // moveTo=600-200-50=350, so the list scrolls by 120 and item 5's center lands at
                // 200.
                int ditanceToMove = firstPos * iw - firstView.getLeft();
                int moveTo = (position + 1)* iw - width/2 - iw/2;
                // Items too near either end cannot be centered, so the list scrolls to the first
                // or the last item instead.
                if((position + 1)* iw < width/2){
                    recyclerView.smoothScrollToPosition(0);
                }else if((total-position) * iw < width/2){
                    recyclerView.smoothScrollToPosition(total - 1);
                }else{
                    recyclerView.smoothScrollBy(moveTo - ditanceToMove, 0);
                }
            }

        }

    }

    public static Bitmap createFitBitmap(Bitmap bm, int newW, int newH){

        int w = bm.getWidth();
        int h= bm.getHeight();
        // Each axis is scaled on its own, so the aspect ratio is not kept: 200x100 to 100x100
        // gives sx 0.5 and sy 1.0.
        float sx = newW / (float)w;
        float sy = newH / (float)h;
        Matrix matrix = new Matrix();

        matrix.postScale(sx, sy); //长和宽放大缩小的比例
        bm = Bitmap.createBitmap(bm, 0, 0, w, h, matrix, true);
        return bm;
    }
}
