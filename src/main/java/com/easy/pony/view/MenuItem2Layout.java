/*
 * Builds one menu row from the view_menu_item_2 layout and fills its icon and title from the
 * MenuItems attributes given in XML. loadView inflates the row, looks up the two child views,
 * applies the attributes when they are present, and then attaches the row to this layout.
 */
package com.easy.pony.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.pony.R;

public class MenuItem2Layout extends BaseLayout {
    private ImageView mMenuIcon;
    private TextView mMenuTitle;

    public MenuItem2Layout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void loadView(Context context, AttributeSet attrs) {
        // Inflating with no parent drops the row root's own layout_ attributes, so the params
        // added below decide its size.
        View root = LayoutInflater.from(context).inflate(R.layout.view_menu_item_2, null);
        mMenuIcon = root.findViewById(R.id.menu_icon);
        mMenuTitle = root.findViewById(R.id.menu_title);
        // Without attributes, as when the view is built in code, the icon and title keep what the
        // inflated layout gives them.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MenuItems);
            String title = ta.getString(R.styleable.MenuItems_title);
            Drawable icon = ta.getDrawable(R.styleable.MenuItems_icon);
            mMenuIcon.setImageDrawable(icon);
            mMenuTitle.setText(title);
            ta.recycle();
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(root, lp);
    }
}
