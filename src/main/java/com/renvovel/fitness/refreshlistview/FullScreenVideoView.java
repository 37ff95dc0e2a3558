/*
 * Overrides only measuring, so the video view fills the space its parent offers.
 */
package com.renvovel.fitness.refreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 占满所给区域的视频控件
 */
public class FullScreenVideoView extends VideoView {

	public FullScreenVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize returns the spec size for exact and at-most specs and 0 for unspecified
		// ones, so the video's aspect ratio is ignored.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));
	}
}
