/*
 * Shows the signed-in member's own forum posts with their replies and likes, and lets the member
 * like a post, reply, delete a reply or add a post. initNet creates the Volley queue and posts the
 * member uid. Each post object in the JSON array answer goes through parseBbs into bbsList, the
 * list the adapter draws, and a handler message then redraws it. Clicks on the adapter's views
 * arrive through the listener fields, which edit bbsList and call the server. Replies and new
 * posts come back through onActivityResult under request codes 1 and 3, with bbsList,
 * currentReplyBbs and isOver as the state these callbacks share.
 */
package com.renvovel.fitness.Controller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.renvovel.fitness.Base.BaseActivity;
import com.renvovel.fitness.R;
import com.renvovel.fitness.adapter.BbsAdapter;
import com.renvovel.fitness.entity.Bbs;
import com.renvovel.fitness.entity.Comment;
import com.renvovel.fitness.entity.DoLike;
import com.renvovel.fitness.listener.onListViewSrollBottom;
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

public class MyBbsActivity extends BaseActivity {

    private ListView listView;
    private RequestQueue queue;
    /**
     * Created in initData and afterwards only cleared or added to, never replaced, so the instance
     * handed to the adapter in initListView stays the one every callback edits. initData has to
     * have run before initListView, or the adapter is given null.
     */
    private List<Bbs> bbsList;
    private BbsAdapter apt;
    private int page = 0;
    /**
     * Once true, getBbsListFromNet returns at once without a request. Only a successful new post
     * (request code 3) sets it back to false.
     */
    private boolean isOver = false;
    //当前所点击回复的BBS
    private Bbs currentReplyBbs;

    @Override
    public void initView() {
        setContentView(R.layout.activity_mybbs);
        initListView();
    }


    private void initListView() {
        listView = (ListView) findViewById(R.id.listView);
        apt = new BbsAdapter(this);

        // Each click listener reads its model object from the clicked view's tag: the comment and
        // like views carry a Bbs, and the delete and reply-to-reply views carry a Comment.
        apt.setOnCommentClickListener(onCommentClickListener);
        apt.setOnClickDelete(onClickDeleteMyReply);
        apt.setOnClickReplyReply(onClickReplyReply);
        apt.setOnClickLove(onClickLove);
        apt.setBbsList(bbsList);
        // Scroll positions are reported through onScrollListener, which may ask for more posts.
        apt.setListener(onScrollListener);
        listView.setAdapter(apt);
    }

    /**
     * Adds the member's like to the tapped post and sends it, unless that post already holds a
     * like whose user uid matches the member's, compared ignoring case. A second tap on a liked
     * post therefore sends nothing.
     */
    public View.OnClickListener onClickLove = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bbs bbs = (Bbs) v.getTag();
            for (int i = 0; i < bbs.getDolikeList().size(); i++) {
                DoLike like = bbs.getDolikeList().get(i);
                if (like.getUserUid().equalsIgnoreCase(GlobalData.getInstance().getUser().getUid())) {
                    return;
                }
            }
            DoLike like = new DoLike();
            like.setUserUid(GlobalData.getInstance().getUser().getUid());
            like.setUsername(GlobalData.getInstance().getUser().getName());
            // The like's parent is the post uid, the same key that doLikeToNet sends as forum_uid.
            like.setParend_id(bbs.getUid());

            // The like is added to the post before the request is sent. The list is redrawn only
            // when the server answers, and the error listener takes the added like back.
            bbs.getDolikeList().add(like);

            doLikeToNet(bbs.getUid());
        }
    };

    /**
     * Asks for confirmation first. Only the positive button sends the delete, and the comment
     * leaves the list only after the server answers.
     */
    public View.OnClickListener onClickDeleteMyReply = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Declared final so that the dialog's button listener can still read it after onClick
            // has returned.
            final Comment com = (Comment) v.getTag();

            new AlertDialog.Builder(MyBbsActivity.this)
                    .setTitle("确认删除当前评论？")
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,int which) {
                                    deleteReplytoNet(com.getUid());
                                }
                            }
                    )
                    .setNegativeButton("返回",
                            new DialogInterface.OnClickListener() {
                                // The negative button does nothing beyond the dialog closing
                                // itself.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }
                    )
                    .show();
        }
    };

    /**
     * Opens the reply screen for an existing comment, passing the comment's parent post uid,
     * request code 1 and the comment author's name.
     */
    public View.OnClickListener onClickReplyReply = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Comment com = (Comment) v.getTag();

            // Remembers the post this comment belongs to, found by uid ignoring case, so
            // onActivityResult can attach the new reply to it.
            for (int i = 0; i < bbsList.size(); i++) {
                Bbs bbs = bbsList.get(i);
                if (bbs.getUid().equalsIgnoreCase(com.getParend_id())) {
                    currentReplyBbs = bbs;
                    break;
                }
            }

            ReplyActivity.ShowMeWithReply(MyBbsActivity.this, com.getParend_id(), 1, com.getName());
        }
    };


    /**
     * The tag is the post itself. It is stored so that onActivityResult knows where the reply
     * belongs, and request code 1 routes the result there.
     */
    public View.OnClickListener onCommentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            currentReplyBbs = (Bbs) v.getTag();
            ReplyActivity.ShowMe(MyBbsActivity.this, currentReplyBbs.getUid(), 1);
        }
    };


    /**
     * Asks for the next batch when the adapter reports the last row: with 5 posts loaded, position
     * 4 calls getBbsListFromNet, whose isOver check decides whether a request is made.
     */
    private onListViewSrollBottom onScrollListener = new onListViewSrollBottom() {
        @Override
        public void onScroll(int position) {
            if (position == bbsList.size() - 1) {
                getBbsListFromNet();
            }
        }
    };


    /**
     * Posts the reply uid to the delete endpoint. Any successful answer, whatever its body,
     * removes the first comment with that uid (ignoring case) from whichever post holds it and
     * redraws. The return ends the search after that one removal, and a failed request leaves the
     * list as it was.
     */
    private void deleteReplytoNet(final String uid) {
        StringRequest request = new StringRequest(Request.Method.POST, UrlManager.getDeleteMyReplyInterface(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                for (int i = 0; i < bbsList.size(); i++) {
                    Bbs bbs = bbsList.get(i);
                    // Posts whose comment list is null are skipped.
                    if (bbs.getCommentList() != null) {
                        for (int j = 0; j < bbs.getCommentList().size(); j++) {
                            Comment com = bbs.getCommentList().get(j);
                            if (com.getUid().equalsIgnoreCase(uid)) {
                                bbs.getCommentList().remove(j);
                                apt.notifyDataSetChanged();
                                return;
                            }
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("uid", uid);
                return map;
            }
        };
        queue.add(request);
    }

    /**
     * Sends the like for post uid together with the member's uid and name. On success the list is
     * only redrawn, since the like is already in the post.
     */
    protected void doLikeToNet(final String uid) {

        StringRequest request = new StringRequest(Request.Method.POST, UrlManager.getDolikeInterface(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                apt.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The server did not store the like, so the one added on the click is taken back.
                for (int i = 0; i < bbsList.size(); i++) {
                    Bbs bbs = bbsList.get(i);
                    if (bbs.getUid().equalsIgnoreCase(uid)) {
                        // Each post with this uid loses the first like whose user uid is the
                        // member's. The break leaves that post's other likes in place.
                        for (int j = 0; j < bbs.getDolikeList().size(); j++) {
                            if (bbs.getDolikeList().get(j).getUserUid().equalsIgnoreCase(GlobalData.getInstance().getUser().getUid())) {
                                bbs.getDolikeList().remove(j);
                                break;
                            }
                        }
                    }
                }
                apt.notifyDataSetChanged();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("forum_uid", uid);
                map.put("uid", GlobalData.getInstance().getUser().getUid());
                map.put("username", GlobalData.getInstance().getUser().getName());
                return map;
            }
        };
        queue.add(request);
    }

    /**
     * Handles the two screens this activity starts: code 1 is a reply from ReplyActivity and code
     * 3 a new post from AddBbsActivity. Other results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // The reply is rebuilt locally from the member's name and uid plus the content and
                // uid that ReplyActivity returned, then tied to currentReplyBbs. With RESULT_OK,
                // data and its extras must be present.
                Comment com = new Comment(GlobalData.getInstance().getUser().getName(),
                        data.getExtras().getString("content"),
                        GlobalData.getInstance().getUser().getUid());
                com.setParend_id(currentReplyBbs.getUid());
                com.setUid(data.getExtras().getString("uid"));
                // Appended to every post whose uid matches, ignoring case. The comment list is
                // created first when it is null.
                for (int i = 0; i < bbsList.size(); i++) {
                    Bbs bbs = bbsList.get(i);
                    if (bbs.getUid().equalsIgnoreCase(com.getParend_id())) {
                        if (bbs.getCommentList() == null) {
                            bbs.setCommentList(new ArrayList<Comment>());
                        }
                        bbs.getCommentList().add(com);
                    }
                }

                apt.notifyDataSetChanged();
            }
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            // 发表成功: the member's posts are loaded again, the new one among them
            bbsList.clear();
            // The adapter is told at once that the list is empty, since a ListView expects
            // notification whenever its data changes.
            apt.notifyDataSetChanged();
            // isOver is cleared first, or getBbsListFromNet would return without a request.
            isOver = false;
            getBbsListFromNet();
        }
    }


    private void createTestData() {

    }


    @Override
    public void initData() {
        bbsList = new ArrayList<>();
    }

    @Override
    public void initNet() {
        // The queue has to exist before any request method runs; the first load starts here.
        queue = Volley.newRequestQueue(this);
        getBbsListFromNet();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Loads the member's posts unless isOver is set. A network error is only logged and leaves
     * isOver unchanged, so a later scroll to the last row tries again.
     */
    private void getBbsListFromNet() {
        if (isOver)
            return;

        StringRequest request = new StringRequest(Request.Method.POST, UrlManager.getmyBbsInfoListInterface(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (s.equalsIgnoreCase("null")) {
                    isOver = true;
                } else {
                    try {
                        Log.v("Message", s);
                        // If the body or an element is not valid JSON, the catch skips the redraw
                        // message. Posts parsed before that point stay in bbsList.
                        JSONArray jsonArray = new JSONArray(s);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            parseBbs(obj);
                        }

                        hanUpdateView.sendEmptyMessage(1);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Set after every non-"null" response, including one that failed to parse. The
                    // list is therefore requested once, and again only after a new post.
                    isOver = true;
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogHelper.ShowLog(volleyError.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // The member's uid selects whose posts are returned.
                map.put("uid", GlobalData.getInstance().getUser().getUid());
                return map;
            }
        };

        queue.add(request);
    }


    /**
     * Ignores the message contents, and any message redraws the list. It is created with the
     * activity, so handleMessage runs on that thread.
     */
    private Handler hanUpdateView = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            apt.notifyDataSetChanged();
        }
    };


    /**
     * Builds one Bbs from a post object and appends it to bbsList. The append is the last step, so
     * a missing or mistyped field throws before it and the whole post is dropped, with only a
     * stack trace printed.
     */
    protected void parseBbs(JSONObject obj) {
        Bbs bo = new Bbs();
        try {
            bo.setName(obj.getString("username"));
            // The server time is multiplied by 1000 before it is stored: 1600 becomes 1600000.
            bo.setTime(obj.getLong("time") * 1000);
            bo.setContent(obj.getString("content"));
            bo.setUsertype(obj.getInt("membertype"));
            bo.setMemberUid(obj.getString("memberuid"));
            bo.setUid(obj.getString("uid"));
            bo.setSex(obj.getString("sex"));
            // "pic" holds a JSON array encoded as a string. An empty string means no pictures;
            // otherwise each element is added to the picture list in order.
            String picList = obj.getString("pic");
            if (!picList.equalsIgnoreCase("")) {
                JSONArray picJsonList = new JSONArray(picList);
                for (int k = 0; k < picJsonList.length(); k++) {
                    bo.getPicList().add(picJsonList.getString(k));
                }
            }


            // isNull is true both for a missing key and for a JSON null, so posts without replies
            // or likes are still accepted.
            if (!obj.isNull("reply")) {
                JSONArray jsonArray = obj.getJSONArray("reply");
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject jObj = jsonArray.getJSONObject(j);
                    // Comment takes the author name, the text and the author uid in that order,
                    // the same order onActivityResult uses.
                    Comment com = new Comment(jObj.getString("reply_username"),
                            jObj.getString("content"),
                            jObj.getString("reply_uid"));
                    com.setUid(jObj.getString("uid"));
                    com.setParend_id(jObj.getString("parend_id"));
                    bo.getCommentList().add(com);
                }
            }

            if (!obj.isNull("dolike")) {
                JSONArray jsonArray = obj.getJSONArray("dolike");
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject jObj = jsonArray.getJSONObject(j);
                    DoLike like = new DoLike();
                    // forum_uid is the liked post, dolike_name the liker's name and uid the
                    // liker's uid, which onClickLove compares with the member's.
                    like.setParend_id(jObj.getString("forum_uid"));
                    like.setUsername(jObj.getString("dolike_name"));
                    like.setUserUid(jObj.getString("uid"));
                    bo.getDolikeList().add(like);
                }
            }


            bbsList.add(bo);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Starts the screen with no extras; the member is read from GlobalData.
     */
    public static void ShowMe(Context context) {
        Intent intent = new Intent(context, MyBbsActivity.class);
        context.startActivity(intent);
    }


    /**
     * Logged-in members go to AddBbsActivity with request code 3, and a RESULT_OK from it reloads
     * the list in onActivityResult. Others are sent to LoginActivity, whose result is not handled
     * here.
     */
    public void onClickAdd(View view) {
        if (GlobalData.getInstance().getLoginState(this)) {
            AddBbsActivity.ShowMe(this, 3);
        } else {
            LoginActivity.ShowMe(this);
        }

    }
}
