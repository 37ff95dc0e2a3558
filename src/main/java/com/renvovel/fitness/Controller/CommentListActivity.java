/*
 * Lists the comments of one topic, named by the topid extra, and lets a logged-in user add one.
 * initNet builds the Volley queue and calls getTopInfoFromNet, which posts the topid and rebuilds
 * commentList from the JSON array reply. It then hands the list to the adapter through
 * hanRefreshListview, which also clears the input box. addCommentToNet posts the typed text with
 * the user's uid, and after success hanRefreshCommentList triggers a full reload. Both requests
 * share one loading dialog, retitled before each.
 */
package com.renvovel.fitness.Controller;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.renvovel.fitness.Base.BaseActivity;
import com.renvovel.fitness.R;
import com.renvovel.fitness.adapter.CommentAdapter;
import com.renvovel.fitness.entity.TopComment;
import com.renvovel.fitness.refreshlistview.ClearEditText;
import com.renvovel.fitness.toolkit.DialogHelper;
import com.renvovel.fitness.toolkit.GlobalData;
import com.renvovel.fitness.toolkit.LogHelper;
import com.renvovel.fitness.toolkit.UrlManager;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentListActivity extends BaseActivity {
	private Dialog dialog;
	private ListView listview;
	private String topid;
	private CommentAdapter apt;
	/**
	 * Created on the first reply, then cleared and refilled in place on every reload.
	 */
	private List<TopComment> commentList;
	private RequestQueue queue;
	private ClearEditText editContent;
	/**
	 * Runs after every list fetch; after a successful post this is what empties the text just
	 * sent.
	 */
	private Handler hanRefreshListview=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			apt.setCommentList(commentList);
			apt.notifyDataSetChanged();
			editContent.setText("");
		}		
	};
	/**
	 * Exists only to rerun the list fetch once a new comment has been accepted.
	 */
	private Handler hanRefreshCommentList=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);			
			getTopInfoFromNet();
		}
		
	};
	@Override
	public void initView() {
		setContentView(R.layout.commentlist_activity);
		// The same dialog serves every request; each request sets its own title before showing it.
		dialog=DialogHelper.createLoadingDialog(this, "正在获取图片中...");		
		editContent=(ClearEditText) findViewById(R.id.edComment);
		listview=(ListView) findViewById(R.id.listView);		
		listview.setAdapter(apt);
	}

	@Override
	public void initData() {
		apt=new CommentAdapter(this);
		topid=getIntent().getExtras().getString("topid");
		// commentList is still null at this point, so the adapter gets the real list only after
		// the first reply.
		apt.setCommentList(commentList);		
	}

	@Override
	public void initNet() {
		queue=Volley.newRequestQueue(this);
		getTopInfoFromNet();		
	}
	public void getTopInfoFromNet(){
		dialog.setTitle("正在获取评论信息");
		// Dismissed by both the success and the error listener.
		dialog.show();
		StringRequest req=new StringRequest(Request.Method.POST, UrlManager.getTopCommentList(), new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("sucess", response);
				dialog.dismiss();
				if(commentList==null) commentList=new ArrayList<TopComment>();
				// Old entries are dropped before parsing, so a parse failure leaves only the
				// entries read before it.
				commentList.clear();
				try {
					JSONArray obj=new JSONArray(response);
					// Each element needs a "user" object plus content, topid and id; headerid and
					// membertype must be integers, and any missing key ends the loop with a
					// JSONException.
					for(int i=0;i<obj.length();i++){
						JSONObject topObj=obj.getJSONObject(i);
						JSONObject userObj=topObj.getJSONObject("user");
						TopComment comment=new TopComment();
						comment.setName(userObj.getString("name"));
						comment.setUserUid(userObj.getString("uid"));
						comment.setContent(topObj.getString("content"));
						comment.setTopid(topObj.getString("topid"));
						comment.setId(topObj.getString("id"));
						comment.setHeaderId(userObj.getInt("headerid"));
						comment.setHeaderPath(userObj.getString("headerpath"));
						comment.setSex(userObj.getString("sex"));
						comment.setType(userObj.getInt("membertype"));
						commentList.add(comment);
						Log.v("Message", comment.getName());
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Log.v("Message", e.toString());
				}				
				// Sent even after a parse error, so the list shows whatever was read.
				hanRefreshListview.sendEmptyMessage(1);
			}
			
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogHelper.ShowLog(error.toString());
				// On a network failure the list and the typed text stay as they were.
				dialog.dismiss();				
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map=new HashMap<String, String>();
				map.put("topid", topid);
				return map;
			}			
		};
		queue.add(req);
	}
	public void addCommentToNet(){
		dialog.setTitle("正在提交评论信息");
		dialog.show();
		StringRequest req=new StringRequest(Request.Method.POST, UrlManager.getAddTopComment(), new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				dialog.dismiss();			
				// On code 200 the whole list is fetched again, not appended to; any other code shows
				// the server's message and keeps the typed text.
				if(replyOk(response))
					hanRefreshCommentList.sendEmptyMessage(1);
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
				Map<String, String> map=new HashMap<String, String>();
				map.put("topid", topid);
				// The box's text is sent as is; nothing here rejects an empty comment.
				map.put("comment", editContent.getText().toString() );
				// Needs a logged-in user; onClickComment checks the login state before calling
				// this.
				map.put("userid", GlobalData.getInstance().getUser().getUid());				
				return map;
			}			
		};
		queue.add(req);
	}
	public static void ShowMe(Context context,String topid){
		Intent intent=new Intent(context,CommentListActivity.class);
		intent.putExtra("topid", topid);
		context.startActivity(intent);
	}
	/**
	 * A logged-out user is sent to the login screen and no comment is posted.
	 */
	public void onClickComment(View v){
		if(!GlobalData.getInstance().getLoginState(this)){
			LoginActivity.ShowMe(this);
			return ;
		}
		addCommentToNet();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		queue.stop();
	}
	
}
