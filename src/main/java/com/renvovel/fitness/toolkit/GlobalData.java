/*
 * Holds app-wide state in one eagerly created singleton. The login flag and the raw login JSON
 * persist in the "login" SharedPreferences, and the current User is parsed from that JSON. Image
 * display options are built lazily, and a registered MainActivity is used for tab switching.
 * Logging out also replaces the user with an empty one.
 */
package com.renvovel.fitness.toolkit;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvovel.fitness.Controller.MainActivity;
import com.renvovel.fitness.R;
import com.renvovel.fitness.entity.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全局数据: 登录状态, 当前用户, 图片显示参数
 */
public class GlobalData {

	private static GlobalData instance = new GlobalData();

	/* 未登录时为空用户(uid 为 "") */
	private User user = new User();
	private DisplayImageOptions options;
	/* 启动页, 由 MainActivity 登记 */
	private MainActivity main;

	public static GlobalData getInstance() {
		return instance;
	}

	private SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("login", Context.MODE_PRIVATE);
	}

	public boolean getLoginState(Context context) {
		return getPreferences(context).getBoolean("state", false);
	}

	/**
	 * 退出登录时当前用户变回空用户
	 */
	public void setLoginState(boolean state, Context context) {
		// commit() writes synchronously, so a getLoginState call straight after this one reads the
		// new value.
		getPreferences(context).edit().putBoolean("state", state).commit();
		if (!state)
			user = new User();
	}

	public String getLoginContent(Context context) {
		return getPreferences(context).getString("content", "");
	}

	public void setLoginContent(String content, Context context) {
		getPreferences(context).edit().putString("content", content).commit();
	}

	/**
	 * 由登录返回的 userinfo 生成当前用户
	 */
	public void parseLoginJsonToUser(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			// The new user replaces the current one only after every field is read, so a missing
			// key or bad value leaves the previous user in place.
			User u = new User();
			u.setUid(obj.getString("uid"));
			u.setName(obj.getString("name"));
			u.setPhone(obj.getString("phone"));
			u.setSex(obj.getString("sex"));
			u.setUserType(obj.getString("membertype"));
			// starttime 为秒
			u.setStartTime(obj.getLong("starttime") * 1000L);
			u.setHeaderid(obj.getString("headerid"));
			u.setHeaderPath(obj.getString("headerpath"));
			user = u;
		} catch (JSONException e) {
			LogHelper.ShowLog(e.toString());
		}
	}

	public User getUser() {
		return user;
	}

	public DisplayImageOptions getOptions() {
		// Built on the first call only; later calls return the same options object.
		if (options == null) {
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.innerlogo)
					.cacheInMemory(true).cacheOnDisk(true).build();
		}
		return options;
	}

	public void setMain(MainActivity main) {
		this.main = main;
	}

	/**
	 * 回到启动页的某个标签
	 */
	public void gotoTab(int index) {
		// Does nothing until a MainActivity has been registered through setMain.
		if (main != null)
			main.openTab(index);
	}
}
