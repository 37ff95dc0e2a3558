/*
 * Lets a logged-in user change the password. onClickChange checks that all three fields are filled
 * and that the two new entries match, then changePasswordToNet posts the user's uid with the old
 * and new password. The server's code and msg, or code 1 with a network error text, go to hanState
 * through SendHandlerMessage. hanState shows the text and closes the screen only on code 200.
 */
package com.renvovel.fitness.Controller;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.renvovel.fitness.Base.BaseActivity;
import com.renvovel.fitness.R;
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

public class ChangePasswordActivity extends BaseActivity {

    private RequestQueue queue;
    // UI的变量定义
    private EditText editOldPassword;
    private EditText editPassword;
    private EditText editRePassword;

    @Override
    public void initView() {
        setContentView(R.layout.activity_changepassword);
        editOldPassword = (EditText) findViewById(R.id.editOldPassword);
        editPassword = (EditText) findViewById(R.id.editPassword);
        editRePassword = (EditText) findViewById(R.id.editRePassword);
    }

    /**
     * The new entries are compared exactly as typed, so a trailing space in one of them makes them
     * differ; nothing is sent until both checks pass.
     */
    public void onClickChange(View v) {
        if (editOldPassword.getText().toString().equalsIgnoreCase("") || editPassword.getText().toString().equalsIgnoreCase("")
                || editRePassword.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(this, "请输入原密码和新密码!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!editPassword.getText().toString().equals(editRePassword.getText().toString())) {
            Toast.makeText(this, "两次新密码输入不一致", Toast.LENGTH_SHORT).show();
        } else {
            changePasswordToNet();
        }
    }

    /**
     * The response must be JSON with an int code and a string msg. A body that is not JSON, or
     * that lacks either field, is only printed, and the user sees no message.
     */
    private void changePasswordToNet() {
        // 进行网络操作
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlManager.getChangePasswordInterface(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    SendHandlerMessage(hanState, json.getInt("code"), json.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Code 1 is not 200, so after a network error the screen stays open for another
                // try.
                SendHandlerMessage(hanState, 1, "网络错误");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();// 创建一个Map
                params.put("uid", GlobalData.getInstance().getUser().getUid());
                params.put("oldpassword", editOldPassword.getText().toString());
                params.put("newpassword", editPassword.getText().toString());
                return params;
            }
        };
        queue.add(stringRequest);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initNet() {
        queue = Volley.newRequestQueue(this);
    }

    /**
     * Takes the text from the msg key of the message data and the result code from what.
     */
    private Handler hanState = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Toast.makeText(ChangePasswordActivity.this, msg.getData().getString("msg"), Toast.LENGTH_LONG).show();
            if (msg.what == 200) {
                finish();
            }
        }
    };

    /**
     * Starts this screen from any context; no extras are passed, because the uid comes from
     * GlobalData.
     */
    public static void ShowMe(Context cxt) {
        Intent it = new Intent(cxt, ChangePasswordActivity.class);
        cxt.startActivity(it);
    }
}
