/*
 * Login screen that sends the entered phone and password to the login endpoint. After a non-empty
 * check, doLoginToNet posts the fields with Volley. On a code of 200 it stores the login state and
 * the userinfo JSON in GlobalData, then parses that stored copy into the user. Every outcome ends
 * in hanLogin, which dismisses the dialog and either shows a success message and finishes, or
 * shows a failure message. onDestroy stops the request queue created in initNet.
 */
package com.renvovel.fitness.Controller;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.renvovel.fitness.Base.BaseActivity;
import com.renvovel.fitness.R;
import com.renvovel.fitness.toolkit.DialogHelper;
import com.renvovel.fitness.toolkit.GlobalData;
import com.renvovel.fitness.toolkit.LogHelper;
import com.renvovel.fitness.toolkit.UrlManager;
import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity {

    private EditText editUsername;
    private EditText editPassword;
    private RequestQueue queue;
    private Dialog dialog;

    @Override
    public void initView() {
        setContentView(R.layout.activity_login);
        editUsername = (EditText) findViewById(R.id.editUsername);
        editPassword = (EditText) findViewById(R.id.editPassword);
        dialog = DialogHelper.createLoadingDialog(this, "正在登录中...");
    }

    @Override
    public void initData() {
    }

    @Override
    public void initNet() {
        // The only place the queue is created; doLoginToNet and onDestroy both rely on it.
        queue = Volley.newRequestQueue(LoginActivity.this);

    }

    /**
     * equalsIgnoreCase("") only matches zero-length text, so a field holding only spaces passes
     * the check and is sent.
     */
    public void onClickLogin(View v) {
        if (editUsername.getText().toString().equalsIgnoreCase("")
                || editPassword.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(LoginActivity.this, "请输入用户名和密码!!!", Toast.LENGTH_LONG)
                    .show();
        } else {
            doLoginToNet();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler hanLogin = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            dialog.dismiss();
            switch (msg.what) {
                case 200:
                    Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_LONG)
                            .show();
                    finish();
                    break;
                case 2:
                    Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_LONG)
                            .show();
                    break;
                default:
                    Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_LONG)
                            .show();
                    break;
            }
        }
    };

    /**
     * The dialog shown here is dismissed only in hanLogin, so every path must end by sending it a
     * message.
     */
    private void doLoginToNet() {
        dialog.show();
        StringRequest sr = new StringRequest(Method.POST,
                UrlManager.getLoginInterface(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // A response without an integer "code" throws and is reported as failure 2.
                    int code = obj.getInt("code");
                    if (code == 200) {
                        GlobalData.getInstance().setLoginState(true,
                                LoginActivity.this);
                        GlobalData.getInstance().setLoginContent(
                                obj.getJSONObject("userinfo").toString(),
                                LoginActivity.this);
                        // Parses the content just written back through getLoginContent rather than
                        // the local object, so the user is built from the stored copy.
                        GlobalData.getInstance().parseLoginJsonToUser(
                                GlobalData.getInstance().getLoginContent(
                                        LoginActivity.this));
                    }
                    hanLogin.sendEmptyMessage(code);
                } catch (JSONException e) {
                    hanLogin.sendEmptyMessage(2);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                LogHelper.ShowLog(error.toString());
                hanLogin.sendEmptyMessage(2);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the request body, so the field values are
                // read then, not at the moment of the click.
                Map<String, String> map = new HashMap<String, String>();
                map.put("phone", editUsername.getText().toString());
                map.put("password", editPassword.getText().toString());
                return map;
            }

            ;
        };
        queue.add(sr);
    }

    ;

    public void onClickRegister(View v) {
        RegisterActivity.ShowMe(this);
    }

    /**
     * Static entry point so other screens can open login with only a Context.
     */
    public static void ShowMe(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the dispatcher threads of the queue created in initNet when the screen is
        // destroyed.
        queue.stop();
    }

}
