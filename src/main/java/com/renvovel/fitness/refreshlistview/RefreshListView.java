/*
 * A pull-to-refresh list. A header row, hidden by negative top padding, is revealed as the finger
 * drags down while the first row is visible. The state moves from DONE to PULL, then to RELEASE
 * once the header is fully out, and to REFRESHING on release, which calls the listener. The owner
 * calls finishRefreshing when done, which stamps the time and hides the header again.
 */
package com.renvovel.fitness.refreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvovel.fitness.R;
import com.renvovel.fitness.toolkit.TimeFormat;

/**
 * 下拉刷新列表: 在顶部下拉超过头部高度后松开即刷新
 */
public class RefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh(RefreshListView listView);
	}

	private static final int DONE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;
	/* 手指移动距离与头部露出距离之比 */
	private static final int RATIO = 2;

	private View header;
	private ImageView arrow;
	private ProgressBar progress;
	private TextView comment;
	private TextView date;
	private int headerHeight;
	private int state = DONE;
	/* 开始下拉时的位置, 小于 0 为未开始 */
	private float startY = -1;
	private OnRefreshListener refreshListener;

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = View.inflate(context, R.layout.layout_refreshlistview_header,
				null);
		arrow = (ImageView) header.findViewById(R.id.arrow);
		progress = (ProgressBar) header.findViewById(R.id.progress);
		comment = (TextView) header.findViewById(R.id.comment);
		date = (TextView) header.findViewById(R.id.date);
		// Measuring with zero specs, which are UNSPECIFIED, gives the header's natural height
		// before it is attached. setState(DONE) then uses that height to hide the header.
		header.measure(0, 0);
		headerHeight = header.getMeasuredHeight();
		setState(DONE);
		// Passing false makes the header unselectable, so it is never treated as a clickable row.
		addHeaderView(header, null, false);
	}

	public void setRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * 刷新完成, 收起头部
	 */
	public void finishRefreshing() {
		date.setText(getContext().getString(R.string.refreshlistview_updated_at)
				+ TimeFormat.getTimeString(System.currentTimeMillis(),
						"MM-dd HH:mm"));
		setState(DONE);
	}

	private void setState(int state) {
		this.state = state;
		arrow.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		arrow.setRotation(state == RELEASE ? 180 : 0);
		progress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		if (state == RELEASE)
			comment.setText(R.string.refreshlistview_release_to_refresh);
		else if (state == REFRESHING)
			comment.setText(R.string.refreshlistview_refreshing);
		else
			comment.setText(R.string.refreshlistview_pull_to_refresh);
		// PULL and RELEASE leave the padding alone, because onTouchEvent sets it from the drag
		// distance.
		if (state == DONE)
			header.setPadding(0, -headerHeight, 0, 0);
		else if (state == REFRESHING)
			header.setPadding(0, 0, 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A drag only counts when it starts with the first row on screen; otherwise the start
			// is cleared to -1.
			startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (state == REFRESHING)
				break;
			if (startY < 0 && getFirstVisiblePosition() == 0)
				startY = ev.getY();
			// The pixel difference is truncated and then halved. With a header of 100, a 250-pixel
			// drag gives pull 125, state RELEASE and top padding 25. A 150-pixel drag gives pull
			// 75, state PULL and padding -25.
			int pull = (int) (ev.getY() - startY) / RATIO;
			if (startY >= 0 && pull > 0) {
				setState(pull >= headerHeight ? RELEASE : PULL);
				header.setPadding(0, pull - headerHeight, 0, 0);
				// Consuming the move keeps the list from scrolling while the header is being
				// pulled.
				return true;
			}
			if (state != DONE)
				setState(DONE);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			// Releasing in RELEASE starts a refresh and keeps the header fully shown. Releasing in
			// PULL just hides the header.
			if (state == PULL || state == RELEASE) {
				boolean refresh = state == RELEASE;
				setState(refresh ? REFRESHING : DONE);
				if (refresh && refreshListener != null)
					refreshListener.onRefresh(this);
				// 下拉结束不算点击行
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
