/*
 * Shows one course's details for the uid passed in by ShowMe, and lets a logged-in user book that
 * course for a chosen day. initData reads the uid and builds the Volley queue, then initNet posts
 * that uid to the class-info endpoint. A 200 reply is parsed into the shared course field, after
 * which hanUpdateView fills the header views and loads the course web page. onClickOrder needs
 * that course to exist; it asks for a date, and updateOrderToNet posts the booking, whose outcome
 * reaches the user as a toast through hanOrder.
 */
package com.renvovel.fitness.Controller;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvovel.fitness.Base.BaseActivity;
import com.renvovel.fitness.R;
import com.renvovel.fitness.entity.Course;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassInfoActivity extends BaseActivity {
	/**
	 * Course uid from the launching intent; it is posted to fetch the details, sent as courseuid
	 * when booking, and used to build the web page URL.
	 */
	String uid;
	ImageView imageHeader;
	TextView textTitle;
	TextView textTime;
	TextView textXueyuan;
	/**
	 * Null until the first successful details reply, which is what onClickOrder checks before
	 * allowing a booking.
	 */
	private Course course;
	private WebView webView;
	private RequestQueue queue;
	/**
	 * Fills the views once parseCourse has set every field of course; the message's what value is
	 * not read.
	 */
	private Handler hanUpdateView=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			textTitle.setText(course.getName());
			textXueyuan.setText(course.getFitstudent());
			textTime.setText(course.getTime());
			// The reply's "pic" value is a path that UrlManager turns into a full image URL.
			ImageLoader.getInstance().displayImage(UrlManager.getImageUrl(course.getPicUrl()), imageHeader);
			WebSettings webSettings = webView.getSettings();
			webSettings.setUseWideViewPort(true);
			webSettings.setLoadWithOverviewMode(true);			
			webView.requestFocusFromTouch();
			// Settings are applied before loadUrl so the page opens with JavaScript on and scaled
			// to the screen width.
			webSettings.setJavaScriptEnabled(true);
			webView.loadUrl(UrlManager.getClassWebUrl(uid));					
		}		
	};
	private Handler hanOrder=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Toast.makeText(ClassInfoActivity.this, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
		}		
	};
	@Override
	public void initView() {
		setContentView(R.layout.activity_classinfo);
		textTitle=(TextView) findViewById(R.id.textTitle);
		imageHeader=(ImageView) findViewById(R.id.imageHeader);
		textTime=(TextView) findViewById(R.id.textTime);
		textXueyuan=(TextView) findViewById(R.id.textXueyuan);
		webView=(WebView) findViewById(R.id.webView);				
	}

	@Override
	public void initData() {
		// ShowMe always adds the uid extra; a launch without any extras makes getExtras() return
		// null and fails here.
		uid=getIntent().getExtras().getString("uid");
		queue=Volley.newRequestQueue(this);
	}

	@Override
	public void initNet() {
		getClassInfoFromNet();		
		
	}
	private void getClassInfoFromNet(){
		StringRequest req=new StringRequest(Request.Method.POST, UrlManager.getClassInfoInterface(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					LogHelper.ShowLog(response);
					JSONObject obj=new JSONObject(response);
					// Only code 200 carries an "info" object; any other code just logs the
					// server's msg and leaves course as it was, so the screen stays empty.
					if(obj.getInt("code")==200){
						parseCourse(obj.getJSONObject("info"));
					}else{
						LogHelper.ShowLog(obj.getString("msg"));
					}
				} catch (JSONException e) {					
					e.printStackTrace();
				}				
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogHelper.ShowLog(error.toString());				
			}
		}){			
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {				
				Map<String, String> map = new HashMap<String, String>();
				map.put("uid", uid);
				return map;
			}					
		};
		queue.add(req);		
	}
	protected void parseCourse(JSONObject jsonObject) {
		// An existing Course is reused, so a later reply overwrites its fields in place.
		if(course==null) course=new Course();
		try {
			course.setName(jsonObject.getString("name"));
			course.setFitstudent(jsonObject.getString("fitstudent"));
			course.setPicUrl(jsonObject.getString("pic"));
			course.setTime(jsonObject.getString("time"));
			// A missing key throws before this line, so the views refresh only after all four
			// fields were read; on a throw the fields set so far remain.
			hanUpdateView.sendEmptyMessage(1);
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatch threads once the screen is gone.
		queue.stop();
	}
	/**
	 * Entry point for other screens; the "uid" extra is what initData reads.
	 */
	public static void ShowMe(Context context,String uid){
		Intent intent=new Intent(context,ClassInfoActivity.class);
		intent.putExtra("uid", uid);
		context.startActivity(intent);
	}
	public void onClickOrder(View v){
		// A logged-out user is sent to the login screen and must tap again after logging in.
		if(!GlobalData.getInstance().getLoginState(this)){
			LoginActivity.ShowMe(this);
			return ;
		}
		// Without the course details (not yet arrived, or their request failed) there is nothing
		// to book.
		if(course==null){
			SendHandlerMessage(hanOrder, 1, "提交订单异常");
			return ;
		}
		// The dialog opens on today; Calendar and DatePicker both use zero-based months.
		Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR);
		int mMonth = c.get(Calendar.MONTH);
		int mDay = c.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog dialog=new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {			
			@Override
			public void onDateSet(DatePicker v, int y, int m, int d) {
				LogHelper.ShowLog("Year:"+y+" month:"+m+" day:"+d);
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
				// Builds a yyyy-MM-dd string from the zero-based month, e.g. m=2, d=15 gives
				// "y-03-15"; parsing it in the default time zone yields local midnight of that
				// day.
				String dstr=	String.valueOf(y)+"-"+(m<9?("0"+String.valueOf(m+1)):String.valueOf(m+1))+"-"+(d<9?"0"+String.valueOf(d):String.valueOf(d));
				try{
				Date date= sdf.parse(dstr);
				// the server expects the order time in seconds
				updateOrderToNet(date.getTime()/1000);
				}catch(ParseException e){
					e.printStackTrace();
				}
			}
		}, mYear, mMonth, mDay);
		dialog.show();
	}
	/**
	 * time is seconds since the epoch from onDateSet. The server's code and msg go to hanOrder for
	 * a toast; a bad JSON reply or a network failure shows fixed error text with code 1 instead.
	 */
	protected void updateOrderToNet(final long time) {
		StringRequest req=new StringRequest(Request.Method.POST, UrlManager.getUploadOrderInfoInterface(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject obj=new JSONObject(response);
					LogHelper.ShowLog(response);
					SendHandlerMessage(hanOrder, obj.getInt("code"), obj.getString("msg"));
				} catch (JSONException e) {
					e.printStackTrace();
					SendHandlerMessage(hanOrder, 1, "提交订单异常");
				}				
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				SendHandlerMessage(hanOrder, 1, "网络错误");				
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("time", String.valueOf(time));
				// User data comes from GlobalData; onClickOrder has already sent logged-out users
				// to the login screen.
				map.put("useruid", GlobalData.getInstance().getUser().getUid());
				map.put("username", GlobalData.getInstance().getUser().getName());
				map.put("phone", GlobalData.getInstance().getUser().getPhone());
				// course is non-null here because onClickOrder returns before the dialog when it
				// is null.
				map.put("course", course.getName());
				map.put("courseuid", uid);
				return map;
			}			
		};
		queue.add(req);		
	}
}
