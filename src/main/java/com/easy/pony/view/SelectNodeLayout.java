/*
 * Two-pane picker: first-level items go in a left column, and the children of the chosen one fill
 * the right column. The caller's OnNodeStatusListener builds every view and supplies the child
 * data. This class only places those views, tracks the current parent in mParent and tells the
 * listener which left view is selected. loadData must run first, because update and updateParent
 * reuse the listener it stores.
 */
package com.easy.pony.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.easy.pony.R;
import com.easy.pony.model.LevelOneEntity;
import com.easy.pony.model.LevelTwoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 左右两级节点选择布局
 */
public class SelectNodeLayout extends BaseLayout
{
    private LinearLayout leftLayout;

    private LinearLayout rightLayout;

    /**
     * Left-column views in data order, each tagged with its LevelOneEntity.
     */
    private List<View> views = new ArrayList<>();
    private OnNodeStatusListener mListener;
    private LevelOneEntity mParent;
    /**
     * A value of 1 means one loadSub call per child; any other value hands the whole child list to
     * loadSubViews.
     */
    private int mLoadSubViewMode = 1;

    public SelectNodeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void loadView(Context context, AttributeSet attrs)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.view_select_node, null);

        leftLayout = view.findViewById(R.id.left_node_layout);
        rightLayout = view.findViewById(R.id.right_node_layout);

        addView(view, new LinearLayout.LayoutParams(-1, -1));
    }

    /**
     * @param mode 加载右侧子view的方式
     *             1. 调用 loadSub 让调用者逐项加载
     *             其他值. 调用 loadSubViews 让调用者自行布局全部子项
     */
    public void setLoadSubViewMode(int mode)
    {
        this.mLoadSubViewMode = mode;
    }

    /**
     * Rebuilds the right column for the current parent, for instance after its children changed.
     */
    public void update()
    {
        loadSubView(this.mParent, mListener);
    }

    /**
     * Re-runs only the selection callbacks on the left views and leaves the right column alone.
     */
    public void updateParent()
    {
        updateViews(this.mParent, mListener);
    }

    public void loadData(List<LevelOneEntity> parentItems, OnNodeStatusListener listener)
    {
        // Null or empty input, or a missing listener, leaves whatever was shown before untouched.
        if (parentItems == null || parentItems.isEmpty() || listener == null)
        {
            return;
        }
        leftLayout.removeAllViews();
        this.views.clear();

        this.mListener = listener;

        for (LevelOneEntity item : parentItems)
        {
            View view = listener.loadParent(item);
            // A null view from loadParent ends the whole load here: later items are dropped and no
            // parent gets selected. OnSampleStatusImpl returns null by default, so subclasses must
            // override loadParent.
            if (null == view)
            {
                return;
            }
            view.setTag(item);
            views.add(view);
            view.setOnClickListener(v -> {
                loadSubView(item, listener);
            });
            leftLayout.addView(view, new LinearLayout.LayoutParams(-1, -2));
        }

        // The first item starts out selected.
        loadSubView(parentItems.get(0), listener);
    }

    private void loadSubView(LevelOneEntity parent, OnNodeStatusListener listener)
    {
        rightLayout.removeAllViews();
        this.mParent = parent;

        List<LevelTwoEntity> items = listener.loadOptionItems(parent);
        // Null children leave the right column empty and also skip loadSubEnd and the selection
        // update, so the left highlight keeps its old state.
        if (null == items)
        {
            return;
        }

        if (this.mLoadSubViewMode == 1)
        {
            for (LevelTwoEntity sub : items)
            {
                View view = listener.loadSub(sub);
                if (view != null)
                {
                    rightLayout.addView(view, new LinearLayout.LayoutParams(-1, -2));
                }
            }
        }
        else
        {
            View view = listener.loadSubViews(parent, items);
            if (view != null)
            {
                rightLayout.addView(view, new LinearLayout.LayoutParams(-1, -2));
            }
        }

        listener.loadSubEnd();

        updateViews(parent, listener);
    }

    private void updateViews(LevelOneEntity parent, OnNodeStatusListener listener)
    {
        for (View v : views)
        {
            LevelOneEntity node = (LevelOneEntity) v.getTag();
            // This is an identity check, not equals, so the left column must be built from the
            // same objects that are passed in here.
            boolean selected = parent == node;
            listener.onChange(v, selected);
        }
    }

    public interface OnNodeStatusListener
    {
        /**
         * 在这个里面去获取右侧布局children
         */
        List<LevelTwoEntity> loadOptionItems(LevelOneEntity parent);

        /**
         * 加载父级
         */
        View loadParent(LevelOneEntity parent);

        View loadSub(LevelTwoEntity subItem);

        void onChange(View v, boolean select);

        /**
         * 当前一级节点提供了二级数据，可自由定义如何加载到view中
         */
        View loadSubViews(LevelOneEntity parent, List<LevelTwoEntity> subItems);

        void loadSubEnd();
    }

    /**
     * No-op base so callers override only what they need; every view or list it returns by default
     * is null.
     */
    public static abstract class OnSampleStatusImpl implements OnNodeStatusListener
    {

        @Override
        public List<LevelTwoEntity> loadOptionItems(LevelOneEntity parent)
        {
            return null;
        }

        @Override
        public View loadParent(LevelOneEntity parent)
        {
            return null;
        }

        @Override
        public View loadSub(LevelTwoEntity subItem)
        {
            return null;
        }

        @Override
        public void onChange(View v, boolean select)
        {
        }

        @Override
        public View loadSubViews(LevelOneEntity parent, List<LevelTwoEntity> subItems)
        {
            return null;
        }

        @Override
        public void loadSubEnd()
        {

        }
    }
}
