/*
 * Binds a list of Bbs posts to list rows. Each row is inflated from item_bbs and passed, with its
 * post and a set of click listeners, to ViewHelper.loadBbsComment, which fills it. The owner
 * supplies the list and the love, comment, delete-post, delete-reply and reply-to-reply listeners
 * through setters. The picture and header listeners are built here and open other screens using
 * the clicked view's tag. Each bound position is also reported to the onListViewSrollBottom
 * listener, so that listener must be set before the list is shown.
 */
package com.renvovel.fitness.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.renvovel.fitness.Controller.ShowMorePicActivity;
import com.renvovel.fitness.Controller.ShowOtherUserInfoActivity;
import com.renvovel.fitness.R;
import com.renvovel.fitness.entity.Bbs;
import com.renvovel.fitness.listener.onListViewSrollBottom;
import com.renvovel.fitness.toolkit.ViewHelper;

import java.util.List;

public class BbsAdapter extends BaseAdapter {

	/**
	 * Stays null until setBbsList is called, and the count methods report zero rows until then.
	 */
	private List<Bbs> bbsList;
	private Context context;
	
	
	private View.OnClickListener onClickDeleteBbs;
	
	public View.OnClickListener getOnClickDeleteBbs() {
		return onClickDeleteBbs;
	}
	public void setOnClickDeleteBbs(View.OnClickListener onClickDeleteBbs) {
		this.onClickDeleteBbs = onClickDeleteBbs;
	}
	public View.OnClickListener onClickLove;
	public View.OnClickListener getOnClickLove() {
		return onClickLove;
	}
	public void setOnClickLove(View.OnClickListener onClickLove) {
		this.onClickLove = onClickLove;
	}
	/**
	 * Exposed through getOnClickDelete and setOnClickDelete, whose names do not mention replies.
	 */
	private View.OnClickListener onClickDeleteReply;
	public View.OnClickListener getOnClickDelete() {
		return onClickDeleteReply;
	}
	public void setOnClickDelete(View.OnClickListener onClickDelete) {
		this.onClickDeleteReply = onClickDelete;
	}
	
	private View.OnClickListener onClickReplyReply;
	public View.OnClickListener getOnClickReplyReply() {
		return onClickReplyReply;
	}
	public void setOnClickReplyReply(View.OnClickListener onClickReplyReply) {
		this.onClickReplyReply = onClickReplyReply;
	}
	
	
	private onListViewSrollBottom listener;
	
	public onListViewSrollBottom getListener() {
		return listener;
	}
	public void setListener(onListViewSrollBottom listener) {
		this.listener = listener;
	}
	
	private View.OnClickListener onCommentClickListener;

	public View.OnClickListener getOnCommentClickListener() {
		return onCommentClickListener;
	}
	public void setOnCommentClickListener(
			View.OnClickListener onCommentClickListener) {
		this.onCommentClickListener = onCommentClickListener;
	}
	
	public BbsAdapter(Context context){
		this.context = context;
	}
	
	public List<Bbs> getBbsList() {
		return bbsList;
	}

	public void setBbsList(List<Bbs> bbsList) {
		this.bbsList = bbsList;
	}

	@Override
	public int getCount() {
		return bbsList!= null ? bbsList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return bbsList != null? bbsList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return bbsList != null ? position : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a missing row is inflated; a recycled row is passed on as it is and refilled by the
		// call below.
		if(convertView == null){
			convertView = View.inflate(context, R.layout.item_bbs, null);
		} 
		
		ViewHelper.loadBbsComment(convertView,bbsList.get(position),context,onClickLove, onCommentClickListener,onPicClickListener, onClickDeleteReply,onClickReplyReply,onClickDeleteBbs,onHeaderClickListener);
		
		// Runs on every bind, so the listener receives positions in the order rows are drawn, and
		// the same position again when a row is redrawn.
		listener.onScroll(position);
		
		return convertView;
	}
	
	/**
	 * The clicked view's tag is cast to String and passed as it is to ShowMorePicActivity.ShowMe,
	 * so the view must carry a String tag.
	 */
	private View.OnClickListener onPicClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ShowMorePicActivity.ShowMe(context, (String)v.getTag());
		}
	};
	
	/**
	 * The tag is cast to String and used as the user id, so the header view must carry the id as a
	 * String tag.
	 */
	private View.OnClickListener onHeaderClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String userId = (String)v.getTag();
			ShowOtherUserInfoActivity.ShowMe(context, userId);
		}
	};
	
	
}
