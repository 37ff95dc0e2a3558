package com.renvovel.fitness.Base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

//基类
public abstract class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initView();
		initNet();
	}

	public void SendHandlerMessage(Handler han, int what, String msgcontent) {

		Bundle data = new Bundle();
		data.putString("msg", msgcontent);
		Message msg = new Message();
		msg.setData(data);
		msg.what = what;
		han.sendMessage(msg);
	}

	public void onClickBack(View v) {
		finish();
	}

	// 初始化布局
	public abstract void initView();

	// 初始化网络请求
	public abstract void initNet();

	// 初始化数据
	public abstract void initData();
}
