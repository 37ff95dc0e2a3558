/*
 * An ImageView subclass with only the XML-inflation constructor; it adds no behaviour of its own.
 */
package com.renvovel.fitness.toolkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 会员形象照
 */
public class MemberInfoPic extends ImageView {

	public MemberInfoPic(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
