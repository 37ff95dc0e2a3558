/*
 * Base for the app's screens: onCreate calls initData, initView, then initNet in that order, so
 * subclasses can read intent extras before building views and have views ready before any network
 * reply arrives. It also packs text into Handler messages and checks JSON replies.
 */
package com.renvovel.fitness.Base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

//基类
public abstract class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initView();
		initNet();
	}

	/**
	 * The text travels under the "msg" key and the status in what, which the receiving handlers
	 * read back.
	 */
	public void SendHandlerMessage(Handler han, int what, String msgcontent) {

		Bundle data = new Bundle();
		data.putString("msg", msgcontent);
		Message msg = new Message();
		msg.setData(data);
		msg.what = what;
		han.sendMessage(msg);
	}

	// 提交的回复 {code, msg}: code 为 200 时返回 true, 否则提示 msg
	public boolean replyOk(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			if (obj.getInt("code") == 200)
				return true;
			Toast.makeText(this, obj.getString("msg"), Toast.LENGTH_SHORT).show();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached on a non-200 code after its toast, or on an unparsable reply, which shows no
		// toast.
		return false;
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
