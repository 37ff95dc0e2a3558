/*
 * Shows one headline video item: it reads the item id from the intent, posts it to the server,
 * starts the returned video and fills the title, counts, author line, recommended list and comment
 * list from the JSON reply. initView, initData and initNet override BaseActivity hooks; initData
 * creates the loading dialog and initNet creates the Volley queue that every later request shows
 * and uses. Parsed values are kept in fields and drawn by Handler messages rather than directly in
 * the parser. Submitting a comment, liking and disliking each post to their own URL and then bump
 * a local counter and redraw it.
 */
package com.renvovel.fitness.Controller;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvovel.fitness.Base.BaseActivity;
import com.renvovel.fitness.R;
import com.renvovel.fitness.adapter.NewsAdapter;
import com.renvovel.fitness.adapter.VideoAdapter;
import com.renvovel.fitness.entity.CommentlistBean;
import com.renvovel.fitness.entity.NewsBean;
import com.renvovel.fitness.entity.User;
import com.renvovel.fitness.refreshlistview.ClearEditText;
import com.renvovel.fitness.refreshlistview.FullScreenVideoView;
import com.renvovel.fitness.refreshlistview.MyListView;
import com.renvovel.fitness.toolkit.DialogHelper;
import com.renvovel.fitness.toolkit.GlobalData;
import com.renvovel.fitness.toolkit.LogHelper;
import com.renvovel.fitness.toolkit.TimeFormat;
import com.renvovel.fitness.toolkit.UrlManager;
import com.renvovel.fitness.toolkit.XCRoundRectImageView;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 头条中的视频播放界面 视频获取以及点赞，评论，请求都放在这里了
 * 
 */
public class VideoActivity extends BaseActivity{

	/**
	 * Found in initVideoView, so it stays null until a reply has been parsed.
	 */
	private FullScreenVideoView fsv;

	/**
	 * Headline id taken from the intent extra "touId" and sent as "topid" in every request this
	 * activity makes.
	 */
	private int touId;

	/**
	 * author, from and sendTime are only shown joined into one author line by both refresh
	 * handlers.
	 */
	private String author;

	private String from;

	private String sendTime;

	private String playCount;

	/**
	 * Raised by one locally after any response to a like request; the server's new total is not
	 * read back.
	 */
	private int numGood;

	private int numNotGood;

	/**
	 * Stays null when the reply has no toplist, which createTopListView treats as nothing to draw.
	 */
	private List<NewsBean> topList;

	private VideoAdapter adapter;

	private LinearLayout layoutToplist;
	
	/**
	 * Set to the comment array length on load, 0 when the reply has none, then raised by one per
	 * accepted submission; for example 5 loaded plus one sent shows 6.
	 */
	private int commentCount;

	private TextView textCommentCount;

	private ClearEditText edComment;

	private String videoName;

	private TextView textVideoName;

	private TextView textPlayCount;

	private TextView textGood;

	private TextView textNotGood;

	private TextView textCommentNum;

	private TextView textAuthor;

	/**
	 * Only appended to by onSuccess and read by the comment list handler.
	 */
	private List<CommentlistBean> list;

	private MyListView listview1;
	private LinearLayout layoutCommentList;
	
	/**
	 * One loading dialog shared by every request; each request shows it and both of its listeners
	 * dismiss it.
	 */
	private Dialog dialog;

	/**
	 * Created in initNet; each request method adds to it.
	 */
	private RequestQueue queue;
	@Override
	public void initView() {
		// The handlers below use these views without null checks, except layoutCommentList, which
		// they look up again if missing.
		setContentView(R.layout.activity_video);
		layoutToplist = (LinearLayout) findViewById(R.id.layoutToplist);
		textCommentCount = (TextView) findViewById(R.id.textCommentCount);
		edComment = (ClearEditText) findViewById(R.id.edComment);
		layoutCommentList = (LinearLayout) findViewById(R.id.commentList);
		textVideoName = (TextView) findViewById(R.id.textName);
		textPlayCount = (TextView) findViewById(R.id.textPlayCount);
		textGood = (TextView) findViewById(R.id.textGood);
		textNotGood = (TextView) findViewById(R.id.textNotGood);
		textCommentNum = (TextView) findViewById(R.id.textCommentNum);
		textAuthor = (TextView) findViewById(R.id.textAuthor);
		
	}

	@Override
	public void initData() {
		// getExtras() is used unchecked, so the activity must be started with extras;
		// Bundle.getInt returns 0 if "touId" is absent.
		touId = getIntent().getExtras().getInt("touId");
		list = new ArrayList<CommentlistBean>();
		//加载圈圈
		dialog = DialogHelper.createLoadingDialog(this, "获取头条信息..");
	}
	

	@Override
	public void initNet() {
		// The queue has to exist before getVideoFromNet adds its request.
		queue = Volley.newRequestQueue(this);
		getVideoFromNet();
	}

	private void getVideoFromNet() {
		dialog.show();
		// Volley calls getParams below to build the form body and delivers both listeners on the
		// main thread.
		StringRequest request = new StringRequest(Request.Method.POST,
				UrlManager.getTopInfo(), new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("sucess", response);
						dialog.dismiss();
						onSuccess(response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						LogHelper.ShowLog(error.toString());
						dialog.dismiss();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// The id goes out as a decimal string, e.g. 42 becomes "42".
				map.put("topid", Integer.toString(touId));
				return map;
			}
		};
		queue.add(request);
	}

	protected void onSuccess(String response) {
		try {
			//初始化数据
			Log.v("Message", "abcd");
			// The video starts before the text fields are read, so if a required key such as
			// "name" is missing the video still plays, the JSONException below ends parsing and no
			// handler message is sent.
			JSONObject obj = new JSONObject(response);
			//播放视频
			// The video path goes through getImageUrl before it is played.
			initVideoView(UrlManager.getImageUrl(obj.getString("videopath")));
			videoName = obj.getString("name");
			from = obj.getString("from");
			playCount = obj.getString("playcount");
			numGood = obj.getInt("good");
			numNotGood = obj.getInt("notgood");
			author = obj.getString("author");
			sendTime = obj.getString("sendtime");
			//解析推荐列表
			if (!obj.isNull("toplist")) {
				JSONArray arr = obj.getJSONArray("toplist");
				parseTopList(arr);
			}

			//解析评论列表
			if (!obj.isNull("commentlist")) {
				JSONArray arr = obj.getJSONArray("commentlist");
				// The count is taken from the array length and its handler messaged before the
				// entries are parsed, so the header and recommended list are drawn before the
				// comments.
				commentCount = arr.length();
				hanRefreshCommentCount.sendEmptyMessage(1);
				// Each entry needs "content" and a "user" object with name, sex, membertype,
				// headerpath and headerid; one missing key aborts the loop and the list handler is
				// never messaged.
				for(int i = 0; i < arr.length(); i++){
					CommentlistBean bean = new CommentlistBean();
					JSONObject comobj = arr.getJSONObject(i);
					String content = comobj.getString("content");
					JSONObject useobj = comobj.getJSONObject("user");
					String name = useobj.getString("name");
					String sex = useobj.getString("sex");
					int type = useobj.getInt("membertype");
					String headerpath = useobj.getString("headerpath");
					int headerId = useobj.getInt("headerid");
					bean.setName(name);
					bean.setHeaderpath(headerpath);
					bean.setContent(content);
					bean.setHeaderId(headerId);
					bean.setType(type);
					bean.setSex(sex);
					list.add(bean);
				}
				hanRefreshCommentList.sendEmptyMessage(1);
			}else{
				// Without a comment array only the count handler runs, so the comment area keeps
				// whatever it held.
				commentCount = 0;
				hanRefreshCommentCount.sendEmptyMessage(1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.v("Message", e.toString());
		}
	}
	
	/**
	 * The Handler is built during field initialization on the activity's thread, so its messages
	 * are handled there; it redraws the header fields and rebuilds every comment row from list.
	 */
	private Handler hanRefreshCommentList = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(null == layoutCommentList){
				layoutCommentList = (LinearLayout) findViewById(R.id.commentList);
			}
			// Clearing first keeps a second message from duplicating rows.
			layoutCommentList.removeAllViews();
			//刷新添加评论列表
			textVideoName.setText(videoName);
			textGood.setText(String.valueOf(numGood));
			textNotGood.setText(String.valueOf(numNotGood));
			textCommentNum.setText(String.valueOf(commentCount)+"次评论");
			textAuthor.setText("作者:"+author+"  发布时间:"+sendTime+"  来源:"+from);
			textPlayCount.setText(playCount+"次播放");
			for(int i = 0; i < list.size(); i++){
				CommentlistBean be = list.get(i);
				View v = View.inflate(VideoActivity.this, R.layout.item_topcomment, null);
				TextView textName = (TextView) v.findViewById(R.id.textName);
				TextView textContent = (TextView) v.findViewById(R.id.textContent);
				XCRoundRectImageView imageHeader = (XCRoundRectImageView) v.findViewById(R.id.imageHeader);
				textName.setText(be.getName());
				textContent.setText(be.getContent());
				// A headerId of 0 shows a bundled icon chosen by member type and sex; any other id
				// loads the image from getOssImageUrl(headerpath).
				if(be.getHeaderId() == 0){
					imageHeader.setImageResource(User.getMemberTypeIconRes(be.getType(), be.getSex()));
				}else{
					ImageLoader.getInstance().displayImage(UrlManager.getOssImageUrl(be.getHeaderpath()), imageHeader);
					Log.v("Message", UrlManager.getOssImageUrl(be.getHeaderpath()));
				}
				layoutCommentList.addView(v);
			}
		};
	};
	
	/**
	 * Messaged after the initial load and after each accepted comment; emptying edComment clears
	 * the text just submitted, and the recommended list is rebuilt each time.
	 */
	private Handler hanRefreshCommentCount = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			textCommentCount.setText(String.valueOf(commentCount));
			edComment.setText("");
			//刷新该条头条的信息和推荐列表
			textVideoName.setText(videoName);
			textGood.setText(String.valueOf(numGood));
			textNotGood.setText(String.valueOf(numNotGood));
			textCommentNum.setText(String.valueOf(commentCount)+"次评论");
			textAuthor.setText("作者:"+author+"  发布时间:"+sendTime+"  来源:"+from);
			textPlayCount.setText(playCount+"次播放");
			createTopListView();
		};
	};

	private void initVideoView(String videoUrl) {
		fsv = (FullScreenVideoView) findViewById(R.id.videoView);
		// Playback starts as soon as the path is set; the completion and error listeners below
		// take no action.
		fsv.setVideoPath(videoUrl);
		fsv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
			}
		});
		fsv.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer vp, int what, int extra) {
				return false;
			}
		});
		fsv.start();
	}

	/**
	 * 窗口被销毁时，若视频仍在播放则释放对视频控件的引用
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The reference is dropped only while the view reports it is playing; a paused or finished
		// view keeps it.
		if (fsv != null && fsv.isPlaying()) {
			fsv = null;
		}
	}
	
	
	//点击提交评论
	public void onClickComment(View v){
		GlobalData globalData = GlobalData.getInstance();
		// A logged-out user is sent to LoginActivity and nothing is posted.
		if (!globalData.getLoginState(this)) {
			LoginActivity.ShowMe(this);
		} else {
			// Only an exactly empty field is rejected; whitespace-only text is still submitted.
			if(edComment.getText().toString().equalsIgnoreCase("")){
				Toast.makeText(VideoActivity.this, "请输入评论信息!", Toast.LENGTH_SHORT).show();
			}else{
				addCommentToNet();
			}
		}
	}
	
	//点击底下的评论列表
	public void onClickCommentList(View v){
		// The id is passed on as a string.
		CommentListActivity.ShowMe(this, String.valueOf(touId));
	}

	public void addCommentToNet() {
		// The new title stays on the shared dialog for every later request that shows it.
		dialog.setTitle("正在提交评论信息");
		dialog.show();
		StringRequest request = new StringRequest(Request.Method.POST, UrlManager.getAddTopComment(), new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				dialog.dismiss();
				// Code 200 adds one locally, any other shows the server's message. The comment list
				// itself is not reloaded.
				if (replyOk(response)) {
					// The counter rises only when replyOk accepts the body; the count handler then
					// redraws it and clears the input.
					commentCount++;
					hanRefreshCommentCount.sendEmptyMessage(1);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				LogHelper.ShowLog(error.toString());
				dialog.dismiss();
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("topid", String.valueOf(touId));
				// Read when Volley builds the body, so it is the field's content at send time, not
				// at click time.
				map.put("comment", edComment.getText().toString());
				// onClickComment checks the login state before this request is created.
				map.put("userid", GlobalData.getInstance().getUser().getUid());
				return map;
			}
		};
		queue.add(request);
	}
	
	// 创建topList的列表控件
	protected void createTopListView() {
		// 没有推荐列表时无需创建
		if (topList == null) {
			return;
		}
		// Removing old rows lets the count handler rebuild this list on every message without
		// duplicates.
		layoutToplist.removeAllViews();
		for (int i = 0; i < topList.size(); i++) {
			// Each row is filled like a NewsAdapter row: type "0" shows style1 with one image, "1"
			// shows style2 with up to three images, "2" shows style3 with one image; any other
			// type leaves the layout's default visibility.
			View itemView = View.inflate(this, R.layout.item_news, null);
			NewsAdapter.ViewHolder holder = new NewsAdapter.ViewHolder();
			holder.style1 = (LinearLayout) itemView.findViewById(R.id.style1);
			holder.style1_name = (TextView) itemView
					.findViewById(R.id.style1_name);
			holder.style2 = (LinearLayout) itemView.findViewById(R.id.style2);
			holder.style2_name = (TextView) itemView
					.findViewById(R.id.style2_name);
			holder.style3 = (LinearLayout) itemView.findViewById(R.id.style3);
			holder.style3_name = (TextView) itemView
					.findViewById(R.id.style3_name);
			holder.from1 = (TextView) itemView.findViewById(R.id.from1);
			holder.from2 = (TextView) itemView.findViewById(R.id.from2);
			holder.from3 = (TextView) itemView.findViewById(R.id.from3);
			holder.type1 = (ImageView) itemView.findViewById(R.id.type1);
			holder.type2_0 = (ImageView) itemView.findViewById(R.id.type2_0);
			holder.type2_1 = (ImageView) itemView.findViewById(R.id.type2_1);
			holder.type2_2 = (ImageView) itemView.findViewById(R.id.type2_2);
			holder.type3 = (ImageView) itemView.findViewById(R.id.type3);
			itemView.setTag(holder);
			NewsBean bean = topList.get(i);
			// 写入数值
			if (bean.getType().equals("0")) {
				holder.style1.setVisibility(View.VISIBLE);
				holder.style2.setVisibility(View.GONE);
				holder.style3.setVisibility(View.GONE);
				// Empty names, sources or image paths leave the layout's default text or image in
				// place.
				if (!TextUtils.isEmpty(bean.getName()))
					holder.style1_name.setText(bean.getName());
				if (!TextUtils.isEmpty(bean.getFrom()))
					holder.from1.setText(bean.getFrom());
				if (!TextUtils.isEmpty(bean.getSpic01path()))
					ImageLoader.getInstance().displayImage(
							UrlManager.getImageUrl(bean.getSpic01path()),
							holder.type1);
			} else if (bean.getType().equals("1")) {
				holder.style2.setVisibility(View.VISIBLE);
				holder.style1.setVisibility(View.GONE);
				holder.style3.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(bean.getName()))
					holder.style2_name.setText(bean.getName());
				if (!TextUtils.isEmpty(bean.getFrom()))
					holder.from2.setText(bean.getFrom());
				if (!TextUtils.isEmpty(bean.getSpic01path())) {
					ImageLoader.getInstance().displayImage(
							UrlManager.getImageUrl(bean.getSpic01path()),
							holder.type2_0);
				}
				if (!TextUtils.isEmpty(bean.getSpic02path())) {
					ImageLoader.getInstance().displayImage(
							UrlManager.getImageUrl(bean.getSpic02path()),
							holder.type2_1);
				}
				if (!TextUtils.isEmpty(bean.getSpic03path())) {
					ImageLoader.getInstance().displayImage(
							UrlManager.getImageUrl(bean.getSpic03path()),
							holder.type2_2);
				}
			} else if (bean.getType().equals("2")) {
				holder.style3.setVisibility(View.VISIBLE);
				holder.style2.setVisibility(View.GONE);
				holder.style1.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(bean.getName())) {
					holder.style3_name.setText(bean.getName());
				}
				if (!TextUtils.isEmpty(bean.getFrom())) {
					holder.from3.setText(bean.getFrom());
				}
				if (!TextUtils.isEmpty(bean.getSpic01path()))
					ImageLoader.getInstance().displayImage(
							UrlManager.getImageUrl(bean.getSpic01path()),
							holder.type3);

			}
			layoutToplist.addView(itemView);
		}
	}

	protected void parseTopList(JSONArray toplist) {
		// Created on first use and appended to, never replaced.
		if(topList == null){
			topList = new ArrayList<NewsBean>();
		}

		for (int i = 0; i < toplist.length(); i++) {
			// The try sits inside the loop, so one malformed entry is logged and skipped while the
			// rest still parse.
			try {
				JSONObject obj = toplist.getJSONObject(i);
				NewsBean item = new NewsBean();
				item.setId(obj.getInt("id"));
				item.setName(obj.getString("name"));
				item.setType(obj.getString("type"));
				item.setSpic01path(obj.getString("spic01path"));
				item.setSpic02path(obj.getString("spic02path"));
				item.setSpic03path(obj.getString("spic03path"));
				// "time" is in seconds and is multiplied by 1000 as a long for TimeFormat, e.g.
				// 1500000000 becomes 1500000000000 ms.
				long timeSeconds = obj.getLong("time");
				String strTime = TimeFormat.getTimeString(timeSeconds * 1000,
						"yyyy-MM-dd HH:mm");
				// The source and formatted time are joined with one space into the row's from
				// text.
				item.setFrom(obj.getString("from") + " " + strTime);
				item.setContenttype(obj.getString("contenttype"));
				topList.add(item);
			} catch (JSONException e) {
				e.printStackTrace();
				LogHelper.ShowLog(e.toString());
			}
		}
	}
	
	//赞
	public void onClickGood(View v){
		dialog.show();
		StringRequest request = new StringRequest(Request.Method.POST, UrlManager.getAddTopGood(), new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// Any successful HTTP response counts; the body is not inspected.
				numGood+=1;
				refreshGoodNum.sendEmptyMessage(1);
				dialog.dismiss();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				LogHelper.ShowLog(error.toString());
				dialog.dismiss();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("topid", Integer.toString(touId));
				// Type "1" marks a like; onClickNotGood sends "2" to a different URL.
				map.put("type", "1");
				map.put("userid", GlobalData.getInstance().getUser().getUid());
				return map;
			}
		};
		queue.add(request);
	}
	
	//踩
	public void onClickNotGood(View v){
		dialog.show();
		StringRequest request = new StringRequest(Request.Method.POST, UrlManager.getDelTopGood(), new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// Same flow as onClickGood, but it raises the dislike counter after posting to
				// getDelTopGood.
				numNotGood+=1;
				refreshGoodNum.sendEmptyMessage(1);
				dialog.dismiss();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				LogHelper.ShowLog(error.toString());
				dialog.dismiss();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("topid", Integer.toString(touId));
				map.put("type", "2");
				map.put("userid", GlobalData.getInstance().getUser().getUid());
				return map;
			}
		};
		queue.add(request);
	}
	
	/**
	 * Redraws only the two vote counters, leaving the rest of the header untouched.
	 */
	private Handler refreshGoodNum = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			textGood.setText(String.valueOf(numGood));
			textNotGood.setText(String.valueOf(numNotGood)); 
		}
		
	};

}
