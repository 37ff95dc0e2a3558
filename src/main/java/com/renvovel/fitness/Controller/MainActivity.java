/*
 * Hosts a bottom bar of five tabs. TAB_IDS and TAB_PAGES are parallel arrays, so the tab at index
 * i opens the page at index i. A click maps the view id to its index, openTab highlights that tab
 * and starts its page, and the first tab opens as soon as initNet runs.
 */
package com.renvovel.fitness.Controller;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvovel.fitness.Base.BaseActivity;
import com.renvovel.fitness.R;
import com.renvovel.fitness.toolkit.GlobalData;

/**
 * 启动页: 底部五个标签, 每个标签用 startActivity 打开它的页面, 已打开的页面回到前面.
 */
public class MainActivity extends BaseActivity {

	/**
	 * Keep the order: index 4 must stay the "me" tab, because openTab checks that index for the
	 * login redirect.
	 */
	private static final int[] TAB_IDS = { R.id.layoutIndex, R.id.layoutMall,
			R.id.layoutBbs, R.id.layoutClass, R.id.layoutMe };
	private static final Class<?>[] TAB_PAGES = { IndexActivity.class,
			MallActivity.class, BbsActivity.class, ClassActivity.class,
			MeActivity.class };

	@Override
	public void initView() {
		setContentView(R.layout.activity_main);
		GlobalData.getInstance().setMain(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public void initNet() {
		openTab(0);
	}

	public void onClickTab(View v) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (TAB_IDS[i] == v.getId())
				openTab(i);
		}
	}

	// 标出当前标签并打开它的页面 (已打开的回到前面), "我的"未登录时转到登录
	public void openTab(int index) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			// The first child of each tab layout must be a TextView, or this cast fails.
			TextView word = (TextView) ((LinearLayout) findViewById(TAB_IDS[i]))
					.getChildAt(0);
			word.setTextColor(getResources().getColor(
					i == index ? R.color.tab_on : R.color.tab_off));
		}
		Class<?> page = TAB_PAGES[index];
		if (index == 4 && !GlobalData.getInstance().getLoginState(this))
			page = LoginActivity.class;
		// REORDER_TO_FRONT brings a page that is already running to the front instead of stacking
		// a second copy of it.
		startActivity(new Intent(this, page).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
	}
}
