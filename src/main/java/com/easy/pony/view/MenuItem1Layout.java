/*
 * Builds a menu row from view_menu_item_1, with an icon on a background, a title, a summary and an
 * unread marker. The icon, its background, the title and the summary come from the MenuItems XML
 * attributes. Callers later change the summary and toggle the unread marker through the update
 * methods.
 */
package com.easy.pony.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.pony.R;

/**
 * 功能列表分割模块：左侧图标(图标、背景)，中间标题，右侧是否有新提示信息
 */
public class MenuItem1Layout extends BaseLayout {

    private ImageView mMenuIcon, mMenuUnread;
    private TextView mMenuTitle, mMenuSummary;

    public MenuItem1Layout(Context context) {
        super(context);
    }

    public MenuItem1Layout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void loadView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.view_menu_item_1, null);
        mMenuIcon = (ImageView) root.findViewById(R.id.menu_icon);
        mMenuUnread = (ImageView) root.findViewById(R.id.menu_unread);
        mMenuTitle = (TextView) root.findViewById(R.id.menu_title);
        mMenuSummary = (TextView) root.findViewById(R.id.menu_summary);

        // With no attributes, the inflated views keep the layout's own defaults.
        if (attrs != null) {
            TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.MenuItems);
            String title = mTypedArray.getString(R.styleable.MenuItems_title);
            String summary = mTypedArray.getString(R.styleable.MenuItems_summary);
            Drawable icon = mTypedArray.getDrawable(R.styleable.MenuItems_icon);
            Drawable iconBackground = mTypedArray.getDrawable(R.styleable.MenuItems_iconBackground);

            // A missing drawable attribute yields null, which clears the icon or its background.
            setIconBackground(iconBackground);
            setIcon(icon);
            setTitle(title);
            setSummary(summary);
            mTypedArray.recycle();
        }


        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        this.addView(root, params);
    }

    public void setTitle(String title) {
        mMenuTitle.setText(title);
    }

    public void setSummary(String summary) {
        mMenuSummary.setText(summary);
    }

    public void setIcon(Drawable icon) {
        mMenuIcon.setImageDrawable(icon);
    }

    public void setIconBackground(Drawable background) {
        mMenuIcon.setBackground(background);
    }

    /**
     * Shows or hides the unread marker; INVISIBLE keeps its space, so the row's layout does not
     * shift.
     */
    public void updateHint(boolean enable) {
        mMenuUnread.setVisibility(enable ? VISIBLE : INVISIBLE);
    }

    /**
     * Has the same effect as setSummary.
     */
    public void updateSummary(String summary) {
        mMenuSummary.setText(summary);
    }
}
