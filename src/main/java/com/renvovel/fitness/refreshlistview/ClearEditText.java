/*
 * Behaves exactly like EditText. The two-argument constructor lets layouts inflate it from XML.
 */
package com.renvovel.fitness.refreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 评论输入框
 */
public class ClearEditText extends EditText {

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
