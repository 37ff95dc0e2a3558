/*
 * Runs once per process before any activity starts. It gives the shared image loader its default
 * configuration, which later displayImage calls rely on, and rebuilds the current user from a
 * saved login when one is stored.
 */
package com.renvovel.fitness.Base;

import android.app.Application;

import com.renvovel.fitness.toolkit.GlobalData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用: 初始化图片加载, 恢复已登录的用户
 */
public class BaseApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(this));
		if (GlobalData.getInstance().getLoginState(this)) {
			GlobalData.getInstance().parseLoginJsonToUser(
					GlobalData.getInstance().getLoginContent(this));
		}
	}
}
