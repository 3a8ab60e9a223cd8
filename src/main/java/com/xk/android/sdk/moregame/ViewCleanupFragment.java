/*
 * A base fragment that, when its view is destroyed, walks the tree under the root view id, clears
 * listeners and drawable callbacks on each child, and removes the children. Subclasses can
 * override getRootViewId to start from another view. Failures are caught and logged or ignored, so
 * cleanup does not keep super.onDestroyView from running.
 */
package com.xk.android.sdk.moregame;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.xk.android.sdk.R;

/**
 * 用于清除绑定View，避免内存泄露
 */
public abstract class ViewCleanupFragment extends Fragment {
    /**
     * By default the walk starts at R.id.rootview; if no such view exists under the fragment's
     * view, nothing is cleaned.
     */
    protected int getRootViewId() {
        return R.id.rootview;
    }

    @Override
    public void onDestroyView() {
        // This runs before super.onDestroyView, while the fragment's views are still reachable
        // through getView().
        unbindViews();
        super.onDestroyView();
    }

    /**
     * A null getView() or a failed lookup is caught here and only logged.
     */
    private void unbindViews() {
        try {
            View view = getView().findViewById(getRootViewId());
            if (view != null) {
                unbindView(view);
            }
        } catch (Exception e) {
            Log.e("ERROR", "Unbind References" + e.toString());
        }
    }

    private void unbindView(final View view) {
        try {
            // Only containers are walked; a root that is a plain view is left as it is, its own
            // listeners included.
            if (view != null && view instanceof ViewGroup) {
                unbindChildren((ViewGroup) view);
            }
        } catch (final Throwable e) {

            // nothing to do
        }
    }

    /**
     * Depth first: each child's listeners are cleared before its own children are walked, and a
     * container's children are removed only after all of them were visited.
     */
    protected void unbindChildren(final ViewGroup viewGroup) {
        if (viewGroup != null) {
            final int childCount = viewGroup.getChildCount();
            View child;
            for (int i = 0; i < childCount; i++) {
                child = viewGroup.getChildAt(i);
                clearListeners(child);
                if (child instanceof ViewGroup) {
                    unbindChildren((ViewGroup) child);
                }
            }
            try {
                viewGroup.removeAllViews();
            } catch (final Throwable mayHappen) {
                // AdapterViews, ListViews and potentially other ViewGroups
                // don't support the removeAllViews operation
            }
        }
    }

    @SuppressLint("NewApi")
    private void clearListeners(final View view) {
        if (view != null) {

            try {
                view.setOnClickListener(null);
            } catch (final Throwable mayHappen) {
                // NOOP
            }
            try {
                view.setOnCreateContextMenuListener(null);
            } catch (final Throwable mayHappen) {
                // NOOP
            }
            try {
                view.setOnFocusChangeListener(null);
            } catch (final Throwable mayHappen) {
                // NOOP
            }

            try {
                view.setOnKeyListener(null);
            } catch (final Throwable mayHappen) {
                // NOOP
            }
            try {
                view.setOnLongClickListener(null);
            } catch (final Throwable mayHappen) {
                // NOOP
            }
            try {
                view.setOnClickListener(null);
            } catch (final Throwable mayHappen) {
                // NOOP
            }
            // Clearing the callback keeps the drawable from holding a reference back to the view.
            final Drawable background = view.getBackground();
            if (background != null) {
                background.setCallback(null);
            }

            if (view instanceof ImageView) {
                final ImageView imageView = (ImageView) view;
                final Drawable drawable = imageView.getDrawable();
                if (drawable != null) {
                    drawable.setCallback(null);
                }
                imageView.setImageDrawable(null);
                // setBackground exists only from Jelly Bean on, so older versions use the older
                // setter.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    imageView.setBackgroundDrawable(null);
                } else {
                    imageView.setBackground(null);
                }
            }
        }
    }
}
