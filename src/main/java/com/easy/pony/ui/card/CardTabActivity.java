/*
 * Shows member cards and meal-package cards as two swipeable tab lists. When the user may create
 * cards, a right-hand menu opens the creation screen that matches the visible tab. The activity is
 * on the event bus from onCreate until onDestroy, and any card add, remove or update event reloads
 * both lists.
 */
package com.easy.pony.ui.card;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.easy.pony.component.BaseWithViewPagerActivity;
import com.easy.pony.component.NextWriter;
import com.easy.pony.fragment.CardListFragment;
import com.easy.pony.util.Event;
import com.easy.pony.util.EventBus;
import com.easy.pony.util.MenuUtil;
import com.squareup.otto.Subscribe;

import java.util.Arrays;

public class CardTabActivity extends BaseWithViewPagerActivity {
	
	static String[] Titles = {"会员卡","套餐卡"};
	private Fragment[] mFragments = new Fragment[2];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseTitle("卡项列表");
		if (MenuUtil.checkCardNew()) {
			addRightMenu(Arrays.asList("新增"), view -> {
                if (mViewPager.getCurrentItem() == 0) {
                    NextWriter.with(mActivity).toClass(CardNewMemberActivity.class).next();
                } else {
                    NextWriter.with(mActivity).toClass(CardNewMealActivity.class).next();
                }
            });
		}
		// Fragment order must match Titles and the tab-index check in the menu handler: index 0 is
		// the member-card list, index 1 the meal-card list.
		mFragments[0] = new CardListFragment(1);
		mFragments[1] = new CardListFragment(2);
		setFragment(Titles, mFragments);
		EventBus.register(this);
	}

	@Subscribe
	public void subscribe(Object obj) {
		Event event = (Event) obj;
		// reload both lists when one of these events arrives
		if (event.getTag() == Event.Refresh_MemberCard_Add 
				|| event.getTag() == Event.Refresh_MemberCard_Remove
				|| event.getTag() == Event.Refresh_MemberCard_Update
				|| event.getTag() == Event.Refresh_MealCard_Add 
				|| event.getTag() == Event.Refresh_MealCard_Remove
				|| event.getTag() == Event.Refresh_MealCard_Update) {
			((CardListFragment) mFragments[0]).onReload();
			((CardListFragment) mFragments[1]).onReload();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.unregister(this);
	}

}
