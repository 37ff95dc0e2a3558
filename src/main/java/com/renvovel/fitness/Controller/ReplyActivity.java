/*
 * Lets the user write a reply to the post identified by parend_id, optionally addressed to a named
 * user, and returns what was posted to the caller. ShowMe and ShowMeWithReply start it for a
 * result, and initData reads the id and name back. replyBbsToNet posts the text, prefixed with
 * @name when a name is given. On code 200, hanUpdate sends back the content, parend_id and the uid
 * from the reply with RESULT_OK and closes the screen.
 */
package com.renvovel.fitness.Controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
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

public class ReplyActivity extends BaseActivity {
    private String parend_id;
    private String name;
    /**
     * Set from the reply's info object and returned to the caller; it stays null until a reply is
     * parsed.
     */
    private String uid;

    private Dialog dialog;
    private EditText editContent;
    private TextView textCount;

    private RequestQueue queue;

    @Override
    public void initView() {
        setContentView(R.layout.activity_reply);
        editContent = (EditText) findViewById(R.id.editContent);
        editContent.addTextChangedListener(onContentChange);
        // An empty name, as ShowMe sends, shows no hint. The hint appears only if initData has
        // already set name.
        if(name != null && !name.equalsIgnoreCase(""))
        {

            editContent.setHint("@"+ name);
        }
        dialog = DialogHelper.createLoadingDialog(this,"消息提交中...");
        textCount = (TextView) findViewById(R.id.textCount);
    }

    @Override
    public void initData() {
        parend_id = getIntent().getExtras().getString("parend_id");
        name = getIntent().getExtras().getString("name");
    }

    @Override
    public void initNet() {
        queue = Volley.newRequestQueue(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        queue.stop();
    }

    TextWatcher onContentChange = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Counts the whole text against 300, not just the change: for example, 12 characters
            // shows 288/300.
            int remain = 300 - editContent.getText().length();
            textCount.setText(remain + "/300");
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    private void replyBbsToNet()
    {
        // Only a completely empty box is refused; text of spaces alone is sent.
        if(editContent.getText().toString().equalsIgnoreCase(""))
        {
            Toast.makeText(this,"请输入",Toast.LENGTH_SHORT).show();
        }else {
            dialog.show();
            StringRequest request = new StringRequest(Request.Method.POST, UrlManager.getReplyBbsInterface(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject obj = new JSONObject(s);
                            JSONObject info = obj.getJSONObject("info");
                            // A reply without an info object or its uid falls to the catch and is
                            // handled as a failure with code 2.
                            uid = info.getString("uid");
                            SendHandlerMessage(hanUpdate, obj.getInt("code"), obj.getString("msg"));
                        } catch (JSONException e) {
                            SendHandlerMessage(hanUpdate, 2, "回复消息失败");
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Network errors also use code 2, which hanUpdate treats like any non-200
                    // code.
                    SendHandlerMessage(hanUpdate, 2, "网络错误");
                }
            })

            {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();
                    map.put("parend_id", parend_id);
                    // A named reply becomes "@name text": for example, name ab and text hi give
                    // "@ab hi". hanUpdate rebuilds the same string for the result.
                    if (name != null && !name.equalsIgnoreCase("")) {
                        map.put("content", "@" + name + " "+ editContent.getText().toString());
                    } else {
                        map.put("content", editContent.getText().toString());
                    }
                    // The sender's id and display name come from the global user object.
                    map.put("reply_uid", GlobalData.getInstance().getUser().getUid());
                    map.put("reply_name", GlobalData.getInstance().getUser().getName());
                    return map;
                }
            };
            queue.add(request);
        }
    }

    /**
     * Only code 200 does more than close the dialog. Any other code keeps the screen open with the
     * text intact so it can be resent. The returned content is rebuilt from the box, so it matches
     * what was sent while the text is unchanged.
     */
    private Handler hanUpdate = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialog.dismiss();
            if(msg.what == 200)
            {
                Toast.makeText(ReplyActivity.this,"回复成功",Toast.LENGTH_SHORT).show();
                Intent data = new Intent();
                if(name != null && !name.equalsIgnoreCase(""))
                {
                    data.putExtra("content","@" + name + " "+ editContent.getText().toString());
                }else {
                    data.putExtra("content",editContent.getText().toString());
                }
                data.putExtra("parend_id",parend_id);
                data.putExtra("uid",uid);
                setResult(RESULT_OK,data);
                finish();
            }
        }
    };

    public void onClickReply(View v)
    {
        replyBbsToNet();

    }
    /**
     * Starts with an empty name, which means no hint and no @ prefix. The result arrives in the
     * caller's onActivityResult under this requestCode.
     */
    public static void ShowMe(Activity context, String iparend_id,int requestCode)
    {
        Intent intent = new Intent(context,ReplyActivity.class);
        intent.putExtra("parend_id",iparend_id);
        intent.putExtra("name","");
        context.startActivityForResult(intent, requestCode);
    }
    /**
     * Same as ShowMe but with an addressee, whose name becomes the hint and prefixes the posted
     * text.
     */
    public static void ShowMeWithReply(Activity context,String iparend_id,int requestCode,String name)
    {
        Intent intent = new Intent(context,ReplyActivity.class);
        intent.putExtra("parend_id",iparend_id);
        intent.putExtra("name",name);
        context.startActivityForResult(intent, requestCode);
    }
}
