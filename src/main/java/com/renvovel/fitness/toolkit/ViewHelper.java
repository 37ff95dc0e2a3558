/*
 * Fills one post item view from a Bbs object: loadBbsComment binds the header image, name,
 * relative time, text and delete button, then hands the picture grid, the comment list and the
 * like line to three private helpers in that order. Each clickable child gets a tag (the Bbs, a
 * uid, a comment or a JSON string of picture paths) so the caller's shared listeners can tell
 * which item was tapped. Ownership checks compare against the uid of GlobalData's current user,
 * ignoring case, so a user must be set before any call.
 */
package com.renvovel.fitness.toolkit;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvovel.fitness.R;
import com.renvovel.fitness.entity.Bbs;
import com.renvovel.fitness.entity.DoLike;
import com.renvovel.fitness.entity.User;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ViewHelper {

	/**
	 * 设置显示bbs
	 */
	public static void loadBbsComment(View view , Bbs bbs , Context context
			 , View.OnClickListener onClickLove , View.OnClickListener onCommentClickListener
			 , View.OnClickListener onPicClickListener , View.OnClickListener onClickDelete
			 , View.OnClickListener onClickReplyReply , View.OnClickListener onClickDeleteBbs
			 , View.OnClickListener onHeaderClickListener){
		// These lookups assume view was inflated from the post item layout; a missing id returns
		// null and the later calls on it throw.
		ImageView imageHeader = (ImageView)view.findViewById(R.id.imageHeader);
		TextView textName = (TextView)view.findViewById(R.id.textName);
		TextView textTime = (TextView)view.findViewById(R.id.textTime);
		TextView textContent = (TextView)view.findViewById(R.id.textContent);
		TextView textDeleteBbs = (TextView)view.findViewById(R.id.textDelete);
		LinearLayout layoutPicList = (LinearLayout)view.findViewById(R.id.layoutPicList);
		LinearLayout layoutComment = (LinearLayout)view.findViewById(R.id.layoutComment);
		LinearLayout layoutLove = (LinearLayout)view.findViewById(R.id.layoutLove);
		
		ImageView imageComment = (ImageView)view.findViewById(R.id.imageComment);
		imageComment.setClickable(true);
		// The whole Bbs is the tag, so the comment and like listeners can read the post from the
		// clicked view.
		imageComment.setTag(bbs);
		imageComment.setOnClickListener(onCommentClickListener);
		
		ImageView imageLove = (ImageView)view.findViewById(R.id.imageLove);
		imageLove.setClickable(true);
		imageLove.setTag(bbs);
		imageLove.setOnClickListener(onClickLove);
		
		// Reset to the unliked icon first because the loop below can only switch to the liked one;
		// without this, a view bound earlier to a liked post would keep that icon.
		imageLove.setImageResource(R.drawable.love);
		/* 如果用户含有点赞行为，则替换图标 */
		for (int i = 0; i < bbs.getDolikeList().size(); i++) {
			DoLike like = bbs.getDolikeList().get(i);
			if(like.getUserUid().equalsIgnoreCase(GlobalData.getInstance().getUser().getUid())){
				imageLove.setImageResource(R.drawable.loveon);
			}
		}
		
		/* 如果是自己的话题可以删除 */
		if(GlobalData.getInstance().getUser().getUid().equalsIgnoreCase(bbs.getMemberUid())){
			textDeleteBbs.setVisibility(View.VISIBLE);
			textDeleteBbs.setTag(bbs.getUid());
			textDeleteBbs.setClickable(true);
			textDeleteBbs.setOnClickListener(onClickDeleteBbs);
		}else{
			textDeleteBbs.setVisibility(View.GONE);
			textDeleteBbs.setClickable(true);
		}
	
		/* 设置头像 */
		if(bbs.getHeaderid() == 0){
			// A headerid of 0 means there is no uploaded header, so a built-in icon is chosen from
			// user type and sex; otherwise headerpath is loaded from the app server, not the OSS
			// host.
			imageHeader.setImageResource(User.getMemberTypeIconRes(bbs.getUsertype(), bbs.getSex()));
		}else{
			ImageLoader.getInstance().displayImage(UrlManager.getImageUrl(bbs.getHeaderpath()), imageHeader);
		}
		imageHeader.setClickable(true);
		imageHeader.setTag(bbs.getMemberUid());
		imageHeader.setOnClickListener(onHeaderClickListener);
		
		/* 设置基本信息 */
		textName.setText(bbs.getName());
		// formatTime turns the stored millisecond timestamp into relative text such as minutes
		// ago, hours ago or a day count.
		textTime.setText(TimeFormat.formatTime(bbs.getTime()));
		textContent.setText(bbs.getContent());
		
		/* 显示图片列表 */
		loadPicList(layoutPicList , bbs , onPicClickListener);

		/* 显示评论列表 */
		loadComment(layoutComment , bbs , context , onClickDelete , onClickReplyReply);
		
		/* 显示点赞列表 */
		loadLove(layoutLove , bbs , context);
	}

	/**
	 * 显示点赞
	 */
	private static void loadLove(LinearLayout layoutLove, Bbs bbs , Context context) {
		/* 排除空点赞 */
		if(bbs.getDolikeList().size() == 0){
			layoutLove.setVisibility(View.GONE);
			return;
		}
		layoutLove.setVisibility(View.VISIBLE);
		TextView textDolike = (TextView)layoutLove.findViewById(R.id.textLove);
		// Cleared before the loop because each name is appended to the current text; likes by A, B
		// and C give "A B C".
		textDolike.setText("");
		for (int i = 0; i < bbs.getDolikeList().size(); i++) {
			DoLike dolike = bbs.getDolikeList().get(i);
			if(i != 0){
				textDolike.setText(textDolike.getText() + " ");
			}
			
			textDolike.setText(textDolike.getText().toString() + dolike.getUsername());
		}
	}

	/**
	 * 评论列表
	 */
	private static void loadComment(LinearLayout layoutComment , Bbs bbs 
			, Context context ,View.OnClickListener onClickDelete , View.OnClickListener onClickReplyReply) {
		/* 首先清空现有控制 */
		layoutComment.removeAllViews();
		
		/* 重新加载评论 */
		for (int i = 0; i < bbs.getCommentList().size(); i++) {
			// The container was emptied just above, so rebinding the same view does not stack old
			// comment rows under new ones.
			LinearLayout layout = (LinearLayout)View.inflate(context, R.layout.item_comment, null);
			TextView textName = (TextView)layout.findViewById(R.id.textName);
			TextView textContent = (TextView)layout.findViewById(R.id.textContent);
			textName.setText(bbs.getCommentList().get(i).getName() + ":");
			textContent.setText(bbs.getCommentList().get(i).getContent().trim());
			textContent.setTag(bbs.getCommentList().get(i));
			textContent.setClickable(true);

			// Comments written by the current user get the delete listener and all others get the
			// reply listener; both receive the comment through the tag set above.
			if(bbs.getCommentList().get(i).getReply_uid().equalsIgnoreCase(GlobalData.getInstance().getUser().getUid())){
				textContent.setOnClickListener(onClickDelete);
			}else{
				textContent.setOnClickListener(onClickReplyReply);
			}
			
			layoutComment.addView(layout);
		}
	}

	/**
	 * 加载用户图片
	 */
	private static void loadPicList(LinearLayout layoutPicList , Bbs bbs , View.OnClickListener onPicClickListener) {
		/* 第一排 */
		List<ImageView> imageList = new ArrayList<ImageView>();
		// The grid is three rows of three image views; a row is shown and its views collected once
		// the count passes 0, 3 or 6, so imageList holds 3, 6 or 9 views.
		if(bbs.getPicList().size() > 0){
			layoutPicList.getChildAt(0).setVisibility(View.VISIBLE);
			imageList.add((ImageView)((LinearLayout)layoutPicList.getChildAt(0)).getChildAt(0));
			imageList.add((ImageView)((LinearLayout)layoutPicList.getChildAt(0)).getChildAt(1));
			imageList.add((ImageView)((LinearLayout)layoutPicList.getChildAt(0)).getChildAt(2));
		}else{
			layoutPicList.getChildAt(0).setVisibility(View.GONE);
		}
		
		if(bbs.getPicList().size() > 3 ){
			layoutPicList.getChildAt(1).setVisibility(View.VISIBLE);
			imageList.add((ImageView)((LinearLayout)layoutPicList.getChildAt(1)).getChildAt(0));
			imageList.add((ImageView)((LinearLayout)layoutPicList.getChildAt(1)).getChildAt(1));
			imageList.add((ImageView)((LinearLayout)layoutPicList.getChildAt(1)).getChildAt(2));
		}else{
			layoutPicList.getChildAt(1).setVisibility(View.GONE);
		}
		
		if(bbs.getPicList().size() > 6 ){
			layoutPicList.getChildAt(2).setVisibility(View.VISIBLE);
			imageList.add((ImageView)((LinearLayout)layoutPicList.getChildAt(2)).getChildAt(0));
			imageList.add((ImageView)((LinearLayout)layoutPicList.getChildAt(2)).getChildAt(1));
			imageList.add((ImageView)((LinearLayout)layoutPicList.getChildAt(2)).getChildAt(2));
		}else{
			layoutPicList.getChildAt(2).setVisibility(View.GONE);
		}
		
		// With 2 pictures, imageList has 3 views: i = 0 and 1 load images, i = 2 is made invisible
		// so it still takes up space, and i = 3 to 8 are skipped since those rows are gone.
		// Pictures past the ninth are never shown.
		for (int i = 0; i < 9; i++) {
			if(i < bbs.getPicList().size()){
				imageList.get(i).setVisibility(View.VISIBLE);
				// The placeholder stays visible until ImageLoader finishes loading the OSS image
				// using the shared display options.
				imageList.get(i).setImageResource(R.drawable.innerlogo);
				ImageLoader.getInstance().displayImage(UrlManager.getOssImageUrl(bbs.getPicList().get(i)), imageList.get(i) , GlobalData.getInstance().getOptions());
			
				imageList.get(i).setClickable(true);
				JSONArray imageArray = getPicJsonArray(bbs.getPicList());
				// Each picture carries the full list as a JSON string, so the listener receives
				// every path, not just the tapped one.
				imageList.get(i).setTag(imageArray.toString());
				imageList.get(i).setOnClickListener(onPicClickListener);
				
			}else if(imageList.size() > i){
				imageList.get(i).setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 获取图片队列的json数组
	 */
	private static JSONArray getPicJsonArray(List<String> picList) {
		JSONArray array = new JSONArray();
		for (int i = 0; i < picList.size(); i++) {
			array.put(picList.get(i));
		}
		return array;
	}
}
