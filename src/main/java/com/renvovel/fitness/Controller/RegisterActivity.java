/*
 * Collects registration details, checks them locally and posts them to the register endpoint.
 * onClickRegister validates the fields; if they pass, registerToNet sends a form POST. The reply
 * or the network error is then turned into a Message for hanRegisterState, which closes the
 * loading dialog, shows the text it carries and closes the screen only when the code is 200. The
 * dialog is created in initView and the queue in initNet, and the request and handler both depend
 * on them.
 */
package com.renvovel.fitness.Controller;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.renvovel.fitness.Base.BaseActivity;
import com.renvovel.fitness.R;
import com.renvovel.fitness.toolkit.DialogHelper;
import com.renvovel.fitness.toolkit.LogHelper;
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

public class RegisterActivity extends BaseActivity {
    private EditText editUsername;
    private EditText editPhone;
    private EditText editPassword;
    private EditText editRePassword;
    private EditText editProto;
    private RadioButton radioBoy;
    private RadioButton radioGirl;

    private RequestQueue queue;

    private Dialog dialog;

    @Override
    public void initView() {
        setContentView(R.layout.activity_register);
        dialog = DialogHelper.createLoadingDialog(this,"注册中...");
        editUsername = (EditText) findViewById(R.id.editUsername);
        editPhone = (EditText) findViewById(R.id.editPhone);
        editPassword = (EditText) findViewById(R.id.editPassword);
        editRePassword = (EditText) findViewById(R.id.editRePassword);
        editProto = (EditText) findViewById(R.id.editProto);
        radioBoy = (RadioButton) findViewById(R.id.radioBoy);
        radioGirl = (RadioButton) findViewById(R.id.radioGirl);
        // Boy is checked by default, so sex "0" is sent only if both buttons end up unchecked.
        radioBoy.setChecked(true);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initNet() {
        queue = Volley.newRequestQueue(this);
    }

    /**
     * Starts this screen from any context with no extras and no result expected.
     */
    public static void ShowMe(Context context)
    {
        Intent intent = new Intent(context, RegisterActivity.class);
        context.startActivity(intent);
    }

    /**
     * The server's "msg" and "code" are passed to hanRegisterState as the bundle and what. A body
     * that fails to parse is told as a network error.
     */
    private void registerToNet()
    {
        dialog.show();
        StringRequest requst = new StringRequest(Request.Method.POST, UrlManager.getRegisterInterface(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject obj = new JSONObject(s);
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("msg",obj.getString("msg"));
                    message.what = obj.getInt("code");
                    message.setData(bundle);
                    hanRegisterState.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                    SendHandlerMessage(hanRegisterState, 1, "网络错误");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogHelper.ShowLog(volleyError.toString());
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("msg", "网络错误");
                // what 1 is not 200, so the handler shows the text but keeps the form open for
                // another try.
                message.what = 1;
                message.setData(bundle);
                hanRegisterState.sendMessage(message);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map = new HashMap<>();
                map.put("phone",editPhone.getText().toString());
                map.put("username",editUsername.getText().toString());
                map.put("password",editPassword.getText().toString());
                // The promo code is not validated and is sent even when empty.
                map.put("promocode",editProto.getText().toString());
                if(radioBoy.isChecked())
                {
                    map.put("sex","1");
                }else if(radioGirl.isChecked())
                {
                    map.put("sex","2");
                }else {
                    map.put("sex","0");
                }
                return map;
            }
        };
        queue.add(requst);
    }

    /**
     * Checks run in order, and only the first failure is shown: any of the four required fields
     * empty, then a password shorter than 6, then a username shorter than 2, then passwords that
     * differ. For example, a 5-character password with an empty repeat box gets the fill-in
     * message, not the length one. Lengths count every character, spaces included.
     */
    public void onClickRegister(View view)
    {
        if(editUsername.getText().toString().equalsIgnoreCase("") || editPhone.getText().toString().equalsIgnoreCase("") || editPassword.getText().toString().equalsIgnoreCase("") || editRePassword.getText().toString().equalsIgnoreCase("")){
            Toast.makeText(this,"请输入相关信息",Toast.LENGTH_LONG).show();
        }
        else if(editPassword.getText().toString().length() < 6)
        {
            Toast.makeText(this,"密码不能小于6位!",Toast.LENGTH_LONG).show();
        }else if(editUsername.getText().toString().length() < 2)
        {
            Toast.makeText(this,"用户名长度不能小于2位!",Toast.LENGTH_LONG).show();
        }
        else if(!editPassword.getText().toString().equals(editRePassword.getText().toString()))
        {
            Toast.makeText(this,"两次密码输入不一致!",Toast.LENGTH_LONG).show();
        }
        else
        {
            registerToNet();
        }
    }
    /**
     * Created on the main thread, so it runs there. Both the parsed-reply path and the
     * network-error path send here, and this is where the dialog is dismissed. Any what other than
     * 200 leaves the form filled in.
     */
    private Handler hanRegisterState = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialog.dismiss();
            Toast.makeText(RegisterActivity.this,msg.getData().getString("msg"),Toast.LENGTH_LONG).show();
            if(msg.what == 200)
            {
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the dispatchers of the queue created in initNet.
        queue.stop();
    }

}
