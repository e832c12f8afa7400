/*
 * addTo registers an attach listener that gives each row view, as it attaches, one shared click
 * listener. On a tap that listener asks the RecyclerView for the row's adapter position and passes
 * it to the OnItemClickListener, if one is set.
 */
package com.garreza.rajkalyani.views;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Reports taps on the rows of a RecyclerView with the row's adapter position.
 */
public class ItemClickSupport {

    private final RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The listener is read at tap time, so it can be set after addTo; taps before then are
            // ignored.
            if (mOnItemClickListener != null) {
                int position = mRecyclerView.getChildAdapterPosition(v);
                // NO_POSITION comes back for a row whose position is unknown, such as one being
                // removed, so such taps are dropped.
                if (position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClicked(mRecyclerView, position, v);
                }
            }
        }
    };

    private RecyclerView.OnChildAttachStateChangeListener mAttachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            // This replaces any click listener set on the row's root view, and it stays on the
            // view after detach.
            view.setOnClickListener(mOnClickListener);
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mRecyclerView.addOnChildAttachStateChangeListener(mAttachListener);
    }

    public static ItemClickSupport addTo(RecyclerView view) {
        return new ItemClickSupport(view);
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }
}
