/*
 * Keeps overlay views on an AbsoluteLayout root as a tree. Each CoverViewModel records its view,
 * its id and its parent's id, with parentId 0 meaning the root. insertView, updateView and
 * removeView change the real view hierarchy and the models list together, so the two stay in step,
 * and lookups walk the list linearly by id. The Sync variants run those operations inline on the
 * main thread or on the executors' Handler, returning false if no result arrives within 200 ms.
 */
package com.cyvenor.diana.sdk.page;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import com.cyvenor.diana.sdk.main.MiniAppProcess;
import com.cyvenor.diana.sdk.utils.DataCenter;
import com.cyvenor.diana.sdk.utils.MiniLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CustomViewContainer {
    public AbsoluteLayout rootLayout;
    public List<CoverViewModel> models;
    public Handler handler;


    public CustomViewContainer(AbsoluteLayout root) {
        rootLayout = root;
        // Copy-on-write, so other threads can iterate the list while views are inserted or removed
        // without a ConcurrentModificationException.
        models = new CopyOnWriteArrayList<>();
        handler = MiniAppProcess.getInstance().getExecutors().getHandler();
    }

    //子控件 x y 坐标相对自己的父控件
    public final boolean insertView(View child, int viewId, int parentId, float[] position, int visible, boolean fixedPosition) {
        // position holds x, y, width, height and zIndex in that order. Fewer than five entries, a
        // null child, a missing parent or a viewId already in use all return false without
        // touching the hierarchy.
        if (null != child && null != position && position.length >= 5) {
            int x = (int) position[0];
            int y = (int) position[1];
            float w = position[2];
            float h = position[3];
            int ZIndex = (int) position[4];
            ViewGroup parent = findParentGroup(parentId);
            if (null == parent) {
                return false;
            }
            // A model whose view has been collected returns null here, so its id does not block a
            // new insert.
            if (findView(viewId) != null) {
                return false;
            }
            MiniLog.d("coverView", String.format("insertView before: viewId:%s, visible %d, fixedPosition %b, ZIndex: %d, child:%s, params: %s", viewId, visible, fixedPosition, ZIndex, child, ""));
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams((int) w, (int) h);

            // Inserts after every sibling whose zIndex is not higher. Siblings at 1, 3, 3, 5 and a
            // new zIndex of 3 give index 3: above both 3s, below the 5. Clamping keeps addView in
            // range when the parent holds views not tracked in models.
            int index = countBefore(parentId, ZIndex);
            if (index < 0) index = 0;
            if (index > parent.getChildCount()) index = parent.getChildCount();
            // A negative value leaves visibility alone. 0 shows the view, and any positive value
            // makes it INVISIBLE, so it still takes up layout space.
            if (visible >= 0) child.setVisibility(visible == 0 ? View.VISIBLE : View.INVISIBLE);
            parent.addView(child, index, layoutParams);

            CoverViewModel model = new CoverViewModel(child, viewId, parentId, ZIndex, fixedPosition);
            models.add(model);
            // Set after addView, relative to the parent. Width and height were truncated to whole
            // pixels above.
            child.setX(x);
            child.setY(y);

            return true;
        }

        return false;
    }

    public final boolean hasView(int viewId) {
        return this.findModel(viewId) != null;
    }

    /**
     * Post-order walk: each child's descendants come first and the model itself is added last.
     * Root A with child B, which has child C, yields C, B, A.
     */
    public final List<CoverViewModel> collectWithDescendants(CoverViewModel model) {
        List<CoverViewModel> children = new CopyOnWriteArrayList<>();
        for (CoverViewModel m : this.models) {
            if (m.parentId == model.viewId) {
                children.addAll(collectWithDescendants(m));
            }
        }

        children.add(model);

        return children;
    }

    /**
     * Counts the siblings under toParent with a zIndex less than or equal to ZIndex; insertView
     * uses this count as the child index.
     */
    public final int countBefore(int toParent, int ZIndex) {
        int ret = 0;
        for (CoverViewModel m : this.models) {
            if (toParent == m.parentId && ZIndex >= m.zIndex) {
                ret++;
            }
        }

        return ret;
    }

    public final CoverViewModel findModel(int viewId) {
        for (CoverViewModel model : models) {
            if (model.viewId == viewId) {
                return model;
            }
        }
        return null;
    }

    public final View findView(int viewId) {
        CoverViewModel model = findModel(viewId);
        return model == null ? null : model.view.get();
    }

    public final ViewGroup findParentGroup(int parentId) {
        // Id 0 always means the root layout. Other ids are looked up in models, and a collected
        // view also yields null.
        if (parentId == 0) {
            return rootLayout;
        } else {
            CoverViewModel model = findModel(parentId);
            return model == null ? null : (ViewGroup) model.view.get();
        }
    }

    /**
     * Runs inline on the main thread. From any other thread the insert is posted to handler and
     * the caller waits at most 200 ms, getting false on timeout even if the insert completes
     * later.
     */
    public boolean insertViewSync(final View child, final int viewId, final int parentId, final float[] position, final int visible, final Boolean fixedPosition) {
        SyncTask<Boolean> sync = new SyncTask<Boolean>(200L, false) {
            @Override
            public Boolean compute() {
                return insertView(child, viewId, parentId, position, visible, fixedPosition);
            }
        };
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            return sync.runOn(null);
        } else {
            return sync.runOn(handler);
        }
    }

    /**
     * The key combines this container's hashCode with nodeId, so two containers using the same
     * nodeId get separate maps.
     */
    public final DataCenter.CacheMap getCacheMap(int nodeId, boolean autoCreate) {
        return DataCenter.getInstance().getCacheMap(this.hashCode() + "#" + nodeId, autoCreate);
    }

    /**
     * Removes this container's map for the node from DataCenter and returns what removeCacheMap
     * gives back.
     */
    public final DataCenter.CacheMap getExistingCacheMap(int nodeId) {
        return DataCenter.getInstance().removeCacheMap(this.hashCode() + "#" + nodeId);
    }

    /**
     * The collected list includes model itself, so model and all its descendants leave models; the
     * view hierarchy is not touched.
     */
    public final void removeDescendants(CoverViewModel model) {
        List<CoverViewModel> children = collectWithDescendants(model);
        models.removeAll(children);
    }


    public final boolean removeViewSync(final int viewId) {
        SyncTask<Boolean> sync = new SyncTask<Boolean>(200L, false) {
            @Override
            public Boolean compute() {
                return removeView(viewId);
            }
        };
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            return sync.runOn(null);
        } else {
            return sync.runOn(handler);
        }
    }

    public final boolean removeView(int viewId) {
        CoverViewModel model = findModel(viewId);
        if (model == null) {
            return false;
        }

        // Descendant views are not removed one by one: removing this view from its parent below
        // detaches its whole subtree.
        removeDescendants(model);

        // The lookup still works after removeDescendants, because the parent is never a descendant
        // of model.
        ViewGroup parent = findParentGroup(model.parentId);
        if (null == parent) {
            return false;
        }

        models.remove(model);
        parent.removeView(model.view.get());

        return true;
    }


    //子控件 x y 坐标相对自己的父控件
    public final boolean updateView(int viewId, float[] position, int visible, Boolean fixedPosition) {
        CoverViewModel model = findModel(viewId);
        if (model == null) {
            return false;
        }
        View child = model.view.get();
        ViewGroup parent = findParentGroup(model.parentId);
        MiniLog.d("coverView", String.format("updateView => child:%s, parent:%s", child, parent));
        if (null == parent) {
            return false;
        }
        // Visibility is applied before the position check, so a null or short position still
        // changes visibility and returns true.
        if (visible >= 0) child.setVisibility(visible == 0 ? View.VISIBLE : View.INVISIBLE);
        if (null == position || position.length < 5) {
            MiniLog.d("coverView", "updateView: position illegal.");
            return true;
        }
        int x = (int) position[0];
        int y = (int) position[1];
        float w = position[2];
        float h = position[3];
        int ZIndex = (int) position[4];
        // A null fixedPosition keeps the stored value.
        boolean fixed = fixedPosition == null ? model.fixedPosition : fixedPosition;


        // A zIndex change needs a new child index. The model and view are removed and added again
        // through insertView, which also reapplies size, position and visibility. Removing the
        // model first lets insertView pass its duplicate-id check.
        if (model.zIndex != ZIndex) {//更新叠加层级
            models.remove(model);
            parent.removeView(child);

            if (insertView(child, viewId, model.parentId, position, visible, fixed)) {
                return true;
            } else {
                // If reinsertion fails, the model's descendants are dropped from models too, since
                // their parent is gone from the hierarchy.
                removeDescendants(model);

                return false;
            }
        }


        model.fixedPosition = fixed;

        // With the same zIndex, the existing layout params are resized in place, and requestLayout
        // makes the new size take effect.
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        lp.width = (int) w;
        lp.height = (int) h;
        child.setX(x);
        child.setY(y);
        child.requestLayout();


        return true;
    }

    public final boolean updateViewSync(final int viewId, final float[] position, final int visible, final Boolean fixedPosition) {
        SyncTask<Boolean> sync = new SyncTask<Boolean>(200L, false) {
            @Override
            public Boolean compute() {
                return updateView(viewId, position, visible, fixedPosition);
            }
        };
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            return sync.runOn(null);
        } else {
            return sync.runOn(handler);
        }
    }
}
