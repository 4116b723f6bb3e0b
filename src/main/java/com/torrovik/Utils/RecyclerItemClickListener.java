/*
 * Every intercepted touch goes to a GestureDetector that reports true only on the up event of a
 * tap, so scrolls and flings pass through to the RecyclerView untouched. onTouchEvent and
 * onRequestDisallowInterceptTouchEvent are left empty because the click is fully handled at
 * intercept time.
 */
package com.torrovik.Utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a single tap on a RecyclerView row into onItemClick(row, adapter position). The position
 * is -1 when the row is no longer bound to the adapter.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener listener;
    private GestureDetector gestureDetector;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        // Only onSingleTapUp is overridden. So the detector's onTouchEvent returns true just for
        // the up event that ends a tap; down, move, long-press and fling events return false.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // A touch between rows or below the last row finds no child and is not claimed. Because of
        // the && order, such events, and all events while listener is null, are never fed to the
        // detector.
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(child, rv.getChildAdapterPosition(child));
            // Returning true claims the event, so the RecyclerView does not also handle this tap
            // itself.
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
