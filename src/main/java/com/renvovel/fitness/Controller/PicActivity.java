/*
 * Shows a topic's pictures in a swipeable banner and lets a logged-in user post a comment on that
 * topic. initData reads the topic id from the intent, and initNet creates the Volley queue and
 * posts that id to fetch the topic. onSuccess turns the reply's piclist into ItemArticle pages and
 * counts its commentlist, then signals two handlers on the main thread: mHandler builds the pager
 * and hanRefreshCommentCount shows the count. Posting a comment reuses the same queue, loading
 * dialog and counter.
 */
package com.renvovel.fitness.Controller;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvovel.fitness.Base.BaseActivity;
import com.renvovel.fitness.R;
import com.renvovel.fitness.adapter.PicHeaderAdapter;
import com.renvovel.fitness.entity.ItemArticle;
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

public class PicActivity extends BaseActivity{

    private PicHeaderAdapter headerApt;
    private ViewPager vp_hottest;
    /**
     * Filled once by onSuccess and read by position in both the adapter and the caption listener,
     * so it must hold every page before initVhost runs.
     */
    private List<ItemArticle> list;
    private TextView bannerTitle;

    private RequestQueue queue;

    private Dialog dialog;
    private TextView textCommentCount;
    private ClearEditText edComment;
    private ImageView imageGood;
    /**
     * Starts at 0 and is set to the commentlist length after loading. It goes up by one per
     * accepted comment and reaches the screen only through hanRefreshCommentCount.
     */
    private int commentCount;
    private int touId;


    /**
     * Writes commentCount into the counter view and empties the comment box. It runs after loading
     * as well as after posting, so a finished load also clears any text typed in the meantime.
     */
    private Handler hanRefreshCommentCount = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            textCommentCount.setText(String.valueOf(commentCount));
            edComment.setText("");
        }
    };

    @Override
    public void initView() {
        setContentView(R.layout.activity_pic);
        textCommentCount = (TextView) findViewById(R.id.textCommentCount);
        edComment = (ClearEditText) findViewById(R.id.edComment);
    }

    @Override
    public void initData() {
        commentCount = 0;
        // getInt gives 0 when the touId extra is absent, but getExtras returns null when the
        // intent has no extras at all, and that throws here.
        touId = getIntent().getExtras().getInt("touId");
        list = new ArrayList<>();
        // This one loading dialog serves both the picture fetch and the comment post.
        // addCommentToNet later retitles it, and the title is never set back.
        dialog = DialogHelper.createLoadingDialog(this,"正在获取图片中...");
    }

    @Override
    public void initNet() {
        queue = Volley.newRequestQueue(this);
        // getPicFromNet uses dialog and touId, so initData must have set them before this runs.
        getPicFromNet();
    }
    private void getPicFromNet()
    {
        dialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, UrlManager.getTopInfo(),
            new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    Log.e("sucess_pic",s);
                    dialog.dismiss();
                    onSuccess(s);
                }
            }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On failure the dialog closes and the error is only logged. The banner stays
                // empty and the fetch is not retried.
                LogHelper.ShowLog(volleyError.toString());
                dialog.dismiss();
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String> map = new HashMap<>();
                // Volley sends this map as POST form fields, with the id as a decimal string: for
                // example, 12 goes out as "12".
                map.put("topid",Integer.toString(touId));
                return map;
            }
        };
        queue.add(request);
    }
    /**
     * Expects an object whose piclist array holds objects with content and picpath strings. Each
     * becomes one page in array order, captioned with content. A missing key or bad JSON stops
     * parsing: items already added stay in list, but neither handler is signalled, so no pager is
     * built.
     */
    protected void onSuccess(String response)
    {
        try {
            JSONObject obj = new JSONObject(response);
            JSONArray arr = obj.getJSONArray("piclist");
            for(int i = 0;i < arr.length();i++)
            {
                JSONObject o = arr.getJSONObject(i);
                ItemArticle item = new ItemArticle();
                item.setName(o.getString("content"));
                item.setImageUrl(o.getString("picpath"));
                list.add(item);
            }
            // When commentlist is absent or null, commentCount keeps its previous value, which is
            // 0 on the first load.
            if(!obj.isNull("commentlist"))
            {
                JSONArray array = obj.getJSONArray("commentlist");
                commentCount = array.length();
            }
            // mHandler acts only on what 1, so this value must match its switch.
            mHandler.sendEmptyMessage(1);
            hanRefreshCommentCount.sendEmptyMessage(1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case 1:
                    initVhost();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Builds the pager from list, so it must run after onSuccess has filled it. Each call creates
     * a new adapter.
     */
    private void initVhost() {
        vp_hottest = (ViewPager) findViewById(R.id.vp_hottest);
        headerApt = new PicHeaderAdapter(this,list,onBannerClickListener);
        vp_hottest.setAdapter(headerApt);

        bannerTitle = (TextView) findViewById(R.id.bannerTitle);
        // The pager calls onPageScrolled only once it moves, so page 0's caption is shown here.
        if (!list.isEmpty())
            bannerTitle.setText(list.get(0).getName());
        vp_hottest.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the leftmost visible page, so during a swipe the caption
                // follows that page and switches once the next page settles.
                ItemArticle item = list.get(position);
                bannerTitle.setText(item.getName());
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    private View.OnClickListener onBannerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ItemArticle info = (ItemArticle) v.getTag();
            switch (info.getType()) {
                default:
                    break;
            }
        }
    };

    private Handler hanChangePic = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Moves forward one page unless the next index equals the page count.
            int index = vp_hottest.getCurrentItem() + 1;
            if(index != headerApt.getCount())
            {
                vp_hottest.setCurrentItem(index);
            }
        }
    };

    /**
     * Sends a user who is not logged in to LoginActivity. Otherwise an empty box shows a toast
     * instead of posting; whitespace-only text counts as non-empty and is posted.
     */
    public void onClickComment(View v)
    {
        if(!GlobalData.getInstance().getLoginState(this))
        {
            LoginActivity.ShowMe(this);
        }else {
            if(edComment.getText().toString().equalsIgnoreCase(""))
            {
                Toast.makeText(this,"请输入评论信息!",Toast.LENGTH_SHORT).show();
            }else {
                addCommentToNet();
            }
        }
    }

    public void addCommentToNet()
    {
        dialog.setTitle("正在提交评论信息");
        dialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, UrlManager.getAddTopComment(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        dialog.dismiss();
                        // Code 200 counts as success, any other shows the server's message. The
                        // count is bumped locally instead of reloaded, e.g. 4 becomes 5, and the
                        // handler then clears the input.
                        if (replyOk(s)) {
                            commentCount++;
                            hanRefreshCommentCount.sendEmptyMessage(1);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogHelper.ShowLog(volleyError.toString());
                dialog.dismiss();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("topid",String.valueOf(touId));
                // The comment is read from the box when Volley builds the body, not at the moment
                // onClickComment checked it.
                map.put("comment",edComment.getText().toString());
                // onClickComment only reaches this after its login check, so a user is expected
                // here.
                map.put("userid",GlobalData.getInstance().getUser().getUid());
                return map;
            }
        };
        queue.add(request);
    }

    public void onClickCommentList(View v)
    {
        // Opens the comment list for the same topic, passing the id as a string.
        CommentListActivity.ShowMe(this,String.valueOf(touId));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the dispatchers of the queue created in initNet.
        queue.stop();
    }
}
