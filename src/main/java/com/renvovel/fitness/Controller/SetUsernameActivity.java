/*
 * Only shows the set-username layout; it reads no intent data and makes no network calls.
 */
package com.renvovel.fitness.Controller;

import com.renvovel.fitness.Base.BaseActivity;
import com.renvovel.fitness.R;

public class SetUsernameActivity extends BaseActivity {
    @Override
    public void initView() {
        setContentView(R.layout.activity_setusername);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initNet() {

    }
}
