/*
 * Posts free-text feedback, together with the uid, name and phone of the GlobalData user, to the
 * feedback endpoint. initNet creates the queue, and onClickSend refuses an empty box, shows the
 * loading dialog and posts. Each outcome (server reply, unreadable JSON or network error) goes
 * through hanState, which dismisses the dialog, shows a toast and closes the screen when the
 * message's what is 200.
 */
package com.renvovel.fitness.Controller;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.renvovel.fitness.Base.BaseActivity;
import com.renvovel.fitness.R;
import com.renvovel.fitness.toolkit.DialogHelper;
import com.renvovel.fitness.toolkit.GlobalData;
import com.renvovel.fitness.toolkit.UrlManager;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity {
	private EditText editContent;
	private RequestQueue queue;
	private Dialog dialog;
	/**
	 * Every outcome ends here, so the dialog is dismissed whichever way the request ends.
	 */
	private Handler hanState=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dialog.dismiss();
			Toast.makeText(FeedBackActivity.this, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
			// Local failures pass 1, so on them the screen stays open with the text kept for
			// another try.
			if(msg.what==200) finish();
		}		
	};
	@Override
	public void initView() {
		setContentView(R.layout.activity_feedback);
		editContent=(EditText) findViewById(R.id.editContent);
		dialog=DialogHelper.createLoadingDialog(this, "正在发送反馈信息...");
	}

	@Override
	public void initData() {

	}

	@Override
	public void initNet() {
		queue=Volley.newRequestQueue(this);
	}
	public void onClickSend(View v){
		// Only an exactly empty box is refused; text made only of spaces is still sent.
		if(editContent.getText().toString().equalsIgnoreCase("")){
			Toast.makeText(this, "请输入反馈信息!", Toast.LENGTH_SHORT).show();
			return ;
		}
		dialog.show();
		StringRequest req=new StringRequest(Request.Method.POST, UrlManager.getFeedBackInterface(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject obj=new JSONObject(response);
					// The server's own code and msg are passed on, so its text is what the user
					// sees.
					SendHandlerMessage(hanState, obj.getInt("code"), obj.getString("msg"));
				} catch (JSONException e) {
					e.printStackTrace();
					SendHandlerMessage(hanState, 1, "反馈失败");
				}		
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				SendHandlerMessage(hanState, 1, "网络错误");				
			}			
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map=new HashMap<String, String>();
				map.put("content", editContent.getText().toString());
				// No login check is made on this screen; the user data is read straight from
				// GlobalData.
				map.put("useruid", GlobalData.getInstance().getUser().getUid());
				map.put("username", GlobalData.getInstance().getUser().getName());
				map.put("phone", GlobalData.getInstance().getUser().getPhone());
				return map;
			}			
		};
		queue.add(req);
	}
	public static void ShowMe(Context context){
		Intent intent=new Intent(context,FeedBackActivity.class);
		context.startActivity(intent);
	}

}
