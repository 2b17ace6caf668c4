/*
 * Declares a RecyclerView adapter with a nested GridLayoutManager subclass that adjusts the
 * accessibility information reported for grid items. For an item whose layout params are grid
 * params and whose node already has collection item info, the manager replaces that info with a
 * copy whose first value is reduced by computeSpanOffset for the position taken from the params.
 * The manager keeps an adapter reference and hands it to resolveHost from its other overrides.
 */
package com.android.launcher3.applibrary.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import host.LauncherHost;

public class AppLibraryGridAdapter extends RecyclerView.Adapter<Object> {

    static LauncherHost resolveHost(AppLibraryGridAdapter adapter) {
        throw null;
    }

    public class AppsGridLayoutManager extends GridLayoutManager {
        /**
         * Adapter passed to resolveHost; the constructor leaves it null.
         */
        AppLibraryGridAdapter adapter;

        protected AppsGridLayoutManager() {
            super(null, 0);
        }

        @Override
        public void onInitializeAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
            super.onInitializeAccessibilityEvent(accessibilityEvent);
            q0.b_2.a(accessibilityEvent);
            AppLibraryGridAdapter.resolveHost(adapter);
            throw null;
        }

        @Override
        public void onInitializeAccessibilityNodeInfoForItem(RecyclerView.Recycler recycler, RecyclerView.State state, View view, AccessibilityNodeInfoCompat nodeInfo) {
            // Calls super first so the node already holds the default collection item info that
            // the code below reads and rewrites.
            super.onInitializeAccessibilityNodeInfoForItem(recycler, state, view, nodeInfo);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            AccessibilityNodeInfoCompat.CollectionItemInfoCompat collectionInfo = nodeInfo.getCollectionItemInfo();
            // Other layout params, or a node without collection info, keep what super set.
            if ((layoutParams instanceof GridLayoutManager.LayoutParams) && collectionInfo != null) {
                RecyclerView.LayoutParams gridParams = (GridLayoutManager.LayoutParams) layoutParams;
                // Only the first value is adjusted; the remaining five are copied unchanged into
                // the new info.
                nodeInfo.setCollectionItemInfo(AccessibilityNodeInfoCompat.CollectionItemInfoCompat.obtain(collectionInfo.c() - computeSpanOffset(gridParams.a()), collectionInfo.d(), collectionInfo.a(), collectionInfo.b(), collectionInfo.e(), collectionInfo.f()));
            }
        }

        @Override
        public int l0(RecyclerView.Recycler recycler, RecyclerView.State state) {
            super.l0(recycler, state);
            AppLibraryGridAdapter.resolveHost(adapter);
            throw null;
        }

        private int computeSpanOffset(int position) {
            AppLibraryGridAdapter.resolveHost(adapter);
            throw null;
        }
    }
}
