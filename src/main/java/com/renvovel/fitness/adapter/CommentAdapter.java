/*
 * Lists TopComment entries as item_topcomment rows showing the commenter's name, text and avatar.
 * The comment's header id decides whether the avatar is a built-in icon or an image loaded from
 * the network.
 */
package com.renvovel.fitness.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvovel.fitness.R;
import com.renvovel.fitness.entity.TopComment;
import com.renvovel.fitness.entity.User;
import com.renvovel.fitness.toolkit.UrlManager;
import com.renvovel.fitness.toolkit.XCRoundRectImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

	private Context context;
	
	private List<TopComment> commentList;
	
	public CommentAdapter(Context context){
		this.context = context;
	}
	
	public List<TopComment> getCommentList() {
		return commentList;
	}

	public void setCommentList(List<TopComment> commentList) {
		this.commentList = commentList;
	}

	@Override
	public int getCount() {
		return commentList != null? commentList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return commentList != null? commentList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return commentList != null? position : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		XCRoundRectImageView imageHeader;
		TextView textName;
		TextView textContent;
		// A row is inflated only when there is none to recycle, and its views are found again on
		// every bind.
		if(convertView == null)
			convertView = View.inflate(context, R.layout.item_topcomment, null);
		imageHeader = (XCRoundRectImageView) convertView.findViewById(R.id.imageHeader);
		textName = (TextView) convertView.findViewById(R.id.textName);
		textContent = (TextView) convertView.findViewById(R.id.textContent);
		TopComment item = commentList.get(position);
		
		textName.setText(item.getName());
		textContent.setText(item.getContent());
		
		// A header id of 0 selects a built-in icon from User.getMemberTypeIconRes, based on member
		// type and sex. Any other id loads getHeaderPath through UrlManager.getOssImageUrl, using
		// the image loader's default options because none are passed.
		if(item.getHeaderId() == 0){
			imageHeader.setImageResource(User.getMemberTypeIconRes(item.getType(), item.getSex()));
		}else{
			ImageLoader.getInstance().displayImage(UrlManager.getOssImageUrl(item.getHeaderPath()), imageHeader);
		}
		return convertView;
	}

}
