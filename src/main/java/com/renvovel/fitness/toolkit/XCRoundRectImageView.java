/*
 * An ImageView that clips its drawing to a rounded rectangle covering the whole view, with corner
 * radius roude, when roude is positive. A zero or negative radius draws the image unclipped.
 * setRoude redraws at once.
 */
package com.renvovel.fitness.toolkit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片, 圆角半径大于边长时为圆形
 */
public class XCRoundRectImageView extends ImageView {

	private int roude;

	public XCRoundRectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRoude(int roude) {
		this.roude = roude;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (roude > 0) {
			Path path = new Path();
			path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), roude,
					roude, Path.Direction.CW);
			// The clip is set before super.onDraw, so the image is drawn only inside the rounded
			// shape.
			canvas.clipPath(path);
		}
		super.onDraw(canvas);
	}
}
