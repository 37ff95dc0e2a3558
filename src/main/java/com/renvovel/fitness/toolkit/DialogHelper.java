/*
 * Builds a loading dialog from the loading_dialog layout: the image starts the loading animation
 * and the tip text shows msg. The inner dialog_view layout becomes the content of a Dialog in the
 * loading_dialog style, and the dialog is returned unshown.
 */
package com.renvovel.fitness.toolkit;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvovel.fitness.R;

public class DialogHelper {

	/**
	 * 加载中对话框: 转动的图片和提示文字
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		View v = View.inflate(context, R.layout.loading_dialog, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		ImageView img = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
		img.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.loading_animation));
		tipTextView.setText(msg);
		Dialog dialog = new Dialog(context, R.style.loading_dialog);
		dialog.setContentView(layout);
		return dialog;
	}
}
