/*
 * Shows a paged feed of forum posts, each with pictures, replies and likes, and lets a logged-in
 * user add, delete, like and reply to them. Each page comes as a JSON array from a POST request
 * that carries a page number, and parseBbs turns each element into a Bbs in bbsList, the list the
 * adapter shows. Pull-to-refresh asks for page 0, and scrolling to the last row asks for the next
 * page. The click listeners given to the adapter read the Bbs or Comment in the view's tag and
 * send Volley requests whose callbacks edit bbsList in place and redraw it. Replies and new posts
 * are written in other activities and come back through onActivityResult.
 */
package com.renvovel.fitness.Controller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.renvovel.fitness.Base.BaseActivity;
import com.renvovel.fitness.R;
import com.renvovel.fitness.adapter.BbsAdapter;
import com.renvovel.fitness.entity.Bbs;
import com.renvovel.fitness.entity.Comment;
import com.renvovel.fitness.entity.DoLike;
import com.renvovel.fitness.listener.onListViewSrollBottom;
import com.renvovel.fitness.refreshlistview.RefreshListView;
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

public class BbsActivity extends BaseActivity {

    private RefreshListView listView;
    /**
     * The only list of posts: it is created in initData and never reassigned, so every change
     * below is made in place and followed by notifyDataSetChanged.
     */
    private List<Bbs> bbsList;
    private BbsAdapter apt;
    private RequestQueue queue;
    /**
     * Page number sent with the next list request. A refresh or a new post sets it back to 0, and
     * it grows by one after each page that parses. After pages 0 and 1 load it holds 2, so a
     * scroll to the bottom asks for page 2.
     */
    private int page = 0;
    /**
     * Set to true when the server answers with the literal "null", and back to false when page 0
     * is asked for again. While it is true, getBbsListFromNet sends no request at all.
     */
    private boolean isOver = false;
    /**
     * Post a reply is being written for, set by onCommentClickListener or onClickReplyReply before
     * ReplyActivity opens. onActivityResult with request code 1 reads its uid, so it must be set
     * before a reply result arrives.
     */
    private Bbs currentReplyBbs;
    /**
     * Pull-to-refresh restarts from page 0, and getBbsListFromNet then also clears isOver. The old
     * posts stay visible until the new first page arrives and bbsList is cleared.
     */
    private RefreshListView.OnRefreshListener refreshListener = new RefreshListView.OnRefreshListener() {
        @Override
        public void onRefresh(RefreshListView listView) {
            page = 0;
            getBbsListFromNet();
        }
    };

    /**
     * Opens the post editor with request code 3, which onActivityResult answers by reloading from
     * page 0. A user who is not logged in is sent to the login screen instead.
     */
    public void onClickAdd(View v) {
        if (GlobalData.getInstance().getLoginState(this)) {
            AddBbsActivity.ShowMe(this, 3);
        } else {
            LoginActivity.ShowMe(this);
        }
    }

    public OnClickListener onClickDeleteBbs = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The view's tag holds the post's uid as a string. It is captured for the dialog
            // callback, which sends it only when the user confirms.
            final String tag = v.getTag().toString();
            Log.v("Message", tag);
            new AlertDialog.Builder(BbsActivity.this).setTitle("确认删除？")
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 点击“确认”后的操作
                            deleteBbsFromNet(tag);
                        }
                    })
                    .setNegativeButton("返回", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 点击“返回”后的操作
                        }
                    }).show();
        }
    };

    public OnClickListener onClickLove = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag holds the Bbs itself. A like is refused if any existing like on it has the
            // current user's uid, compared without case. Otherwise the like is added to the post's
            // list at once and then sent, and doLikeToNet takes it back if the request fails.
            if (GlobalData.getInstance().getLoginState(BbsActivity.this)) {
                // 已经登录
                Bbs tempBbs = (Bbs) v.getTag();
                // 先来检查是否已经赞过了
                for (int i = 0; i < tempBbs.getDolikeList().size(); i++) {
                    DoLike dl = tempBbs.getDolikeList().get(i);
                    if (dl.getUserUid().equalsIgnoreCase(GlobalData.getInstance().getUser().getUid())) {
                        // 该用户已经给该数据点过赞
                        return;
                    }
                }
                // 没有点过赞
                // 首先添加到链表
                DoLike newLike = new DoLike();
                newLike.setUserUid(GlobalData.getInstance().getUser().getUid());
                newLike.setUsername(GlobalData.getInstance().getUser().getName());
                newLike.setParend_id(tempBbs.getUid());
                // The list changes here, but the row is only redrawn when doLikeToNet's response
                // or error callback calls notifyDataSetChanged.
                tempBbs.getDolikeList().add(newLike);
                // 上传到服务器
                doLikeToNet(tempBbs.getUid());
            } else {
                // 没有登录
                LoginActivity.ShowMe(BbsActivity.this);
            }
        }
    };

    public OnClickListener onClickDeleteMyReply = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag holds the Comment. After confirmation its uid is sent, and deleteReplytoNet
            // removes the comment from the local lists once the server answers.
            if (GlobalData.getInstance().getLoginState(BbsActivity.this)) {
                // 已经登录
                final Comment com = (Comment) v.getTag();
                new AlertDialog.Builder(BbsActivity.this).setTitle("确认删除当前评论？")
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 点击“确认”后的操作
                                deleteReplytoNet(com.getUid());
                            }
                        })
                        .setNegativeButton("返回", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 点击“返回”后的操作
                            }
                        }).show();
            } else {
                // 没有登录
                LoginActivity.ShowMe(BbsActivity.this);
            }
        }
    };

    public OnClickListener onClickReplyReply = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag holds the Comment being answered. Its parend_id is matched against the
            // loaded posts to remember the post for onActivityResult. The same id and the
            // comment's name are passed to ReplyActivity with request code 1.
            if (GlobalData.getInstance().getLoginState(BbsActivity.this)) {
                // 已经登录
                Comment replyComment = (Comment) v.getTag();
                // 直接把该bbs记住
                for (int i = 0; i < bbsList.size(); i++) {
                    Bbs bbs = bbsList.get(i);
                    if (bbs.getUid().equalsIgnoreCase(replyComment.getParend_id())) {
                        currentReplyBbs = bbs;
                        break;
                    }
                }
                ReplyActivity.ShowMeWithReply(BbsActivity.this, replyComment.getParend_id(), 1, replyComment.getName());
            } else {
                // 没有登录
                LoginActivity.ShowMe(BbsActivity.this);
            }
        }
    };

    public OnClickListener onCommentClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // For a logged-in user, the post in the tag is remembered in currentReplyBbs and the
            // reply screen opens for it with request code 1.
            if (!GlobalData.getInstance().getLoginState(BbsActivity.this)) {
                LoginActivity.ShowMe(BbsActivity.this);
            } else {
                currentReplyBbs = (Bbs) v.getTag();
                ReplyActivity.ShowMe(BbsActivity.this, currentReplyBbs.getUid(), 1);
            }
        }
    };

    @Override
    public void initView() {
        setContentView(R.layout.activity_bbs);
        initListView();
    }

    /**
     * Hands the adapter bbsList and every click and scroll listener it uses. bbsList must already
     * exist here, because the adapter is given this field's current value.
     */
    private void initListView() {
        // 初始化listview
        listView = (RefreshListView) findViewById(R.id.listView);
        listView.setRefreshListener(refreshListener);
        apt = new BbsAdapter(this);
        apt.setOnCommentClickListener(onCommentClickListener);
        apt.setOnClickDelete(onClickDeleteMyReply);
        apt.setOnClickReplyReply(onClickReplyReply);
        apt.setOnClickLove(onClickLove);
        apt.setBbsList(bbsList);
        apt.setListener(onScrollListener);
        apt.setOnClickDeleteBbs(onClickDeleteBbs);
        listView.setAdapter(apt);
    }

    /**
     * Asks the server to delete the reply with this uid. Any successful response, whatever its
     * body, removes the matching comment (uids compared without case) and redraws. A failed
     * request leaves the lists unchanged.
     */
    private void deleteReplytoNet(final String uid) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlManager.getDeleteMyReplyInterface(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // 遍历目录
                        for (int i = 0; i < bbsList.size(); i++) {
                            Bbs bbsEntity = bbsList.get(i);
                            if (bbsEntity.getCommentList() != null) {
                                for (int k = 0; k < bbsEntity.getCommentList().size(); k++) {
                                    Comment com = bbsEntity.getCommentList().get(k);
                                    if (com.getUid().equalsIgnoreCase(uid)) {
                                        // The method returns right after the removal, so only the
                                        // first matching comment goes and the loop never runs on
                                        // over the shortened list.
                                        bbsEntity.getCommentList().remove(k);
                                        // 强行通知界面改变
                                        apt.notifyDataSetChanged();
                                        // 可以跳出此循环
                                        return;
                                    }
                                }
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("uid", uid);
                return params;
            }
        };
        queue.add(stringRequest);
    }

    /**
     * Deletes the post whose uid is tag and sends the current user's uid as memberuid. The post
     * leaves bbsList only when the response is JSON with code 200. Any other code, a body that is
     * not JSON, or a network error leaves the list as it is.
     */
    protected void deleteBbsFromNet(final String tag) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlManager.getDeleteMyBbsInterface(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.getInt("code") == 200) {
                                for (int i = 0; i < bbsList.size(); i++) {
                                    Bbs bbs = bbsList.get(i);
                                    if (bbs.getUid().equalsIgnoreCase(tag)) {
                                        bbsList.remove(i);
                                        apt.notifyDataSetChanged();
                                        return;
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("uid", tag);
                params.put("memberuid", GlobalData.getInstance().getUser().getUid());
                return params;
            }
        };
        queue.add(stringRequest);
    }

    /**
     * Sends a like for the given post uid together with the current user's uid and name.
     * onClickLove has already added the like locally, so success only redraws, while an error
     * removes it again.
     */
    protected void doLikeToNet(final String uid) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlManager.getDolikeInterface(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        apt.notifyDataSetChanged();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The server did not store the like, so the one added on the click is
                        // taken back.
                        for (int i = 0; i < bbsList.size(); i++) {
                            Bbs bbs = bbsList.get(i);
                            if (bbs.getUid().equalsIgnoreCase(uid)) {
                                // In each post with this uid, only the first like carrying the
                                // current user's uid is removed; onClickLove refuses to add a
                                // second one for the same user.
                                for (int k = 0; k < bbs.getDolikeList().size(); k++) {
                                    if (bbs.getDolikeList().get(k).getUserUid().equalsIgnoreCase(GlobalData.getInstance().getUser().getUid())) {
                                        bbs.getDolikeList().remove(k);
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
                Map<String, String> params = new HashMap<String, String>();// 创建一个Map
                params.put("forum_uid", uid);
                params.put("uid", GlobalData.getInstance().getUser().getUid());
                params.put("username", GlobalData.getInstance().getUser().getName());
                return params;
            }
        };
        queue.add(stringRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is a finished reply. The Comment is built from the current user and the
        // content and uid extras and tied to currentReplyBbs. It is then appended to each loaded
        // post with that uid, and a null comment list is created first. data must be non-null
        // here.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // 添加一个新的回复
            Comment newComment = new Comment(GlobalData.getInstance().getUser().getName(),
                    data.getExtras().getString("content"), GlobalData.getInstance().getUser().getUid());
            newComment.setParend_id(currentReplyBbs.getUid());
            newComment.setUid(data.getExtras().getString("uid"));
            for (int i = 0; i < bbsList.size(); i++) {
                Bbs bbs = bbsList.get(i);
                if (bbs.getUid().equalsIgnoreCase(newComment.getParend_id())) {
                    if (bbs.getCommentList() == null) {
                        bbs.setCommentList(new ArrayList<Comment>());
                    }
                    bbs.getCommentList().add(newComment);
                }
            }
            apt.notifyDataSetChanged();
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            // 发表成功
            page = 0;
            // With page back at 0, this reload replaces bbsList with the first page so the newly
            // published post shows.
            getBbsListFromNet();
        }
    }

    private void createTestData() {
    }

    @Override
    public void initData() {
        bbsList = new ArrayList<Bbs>();
    }

    @Override
    public void initNet() {
        // The queue must exist before the first request; every network method in this class adds
        // to it.
        queue = Volley.newRequestQueue(this);
        getBbsListFromNet();
    }

    /**
     * Fetches one page of posts. A request is sent only while isOver is false, and a request for
     * page 0 always clears isOver first, so a refresh works even after the end was reached.
     */
    private void getBbsListFromNet() {
        if (page == 0)
            isOver = false;
        if (!isOver) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlManager.getBbsInfoListInterface(),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The literal body "null", in any case, marks the end of the feed.
                            // isOver blocks further page requests and page stays the same. For
                            // example, after pages 0 to 2 load, a scroll asks for page 3, gets
                            // "null", and asks for nothing more until a refresh.
                            if (response.equalsIgnoreCase("null")) {
                                isOver = true;
                                if (page == 0)
                                    listView.finishRefreshing();
                            } else {
                                try {
                                    // For page 0 the old posts are cleared only once a new page
                                    // has come, and the refresh indicator is closed. Later pages
                                    // are appended.
                                    if (page == 0) {
                                        bbsList.clear();
                                        listView.finishRefreshing();
                                    }
                                    JSONArray jsonArray = new JSONArray(response);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        parseBbs(jsonArray.getJSONObject(i));
                                    }
                                    // page advances only when the body parsed as a JSON array; if
                                    // parsing failed, the same page is asked for next time.
                                    page++;
                                    // The redraw goes through the handler, which does not look at
                                    // the message number.
                                    hanUpdateView.sendEmptyMessage(1);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            LogHelper.ShowLog(error.toString());
                            // A refresh is ended even on failure so the indicator does not stay
                            // open. Failures on later pages only show the toast and keep page
                            // unchanged.
                            if (page == 0)
                                listView.finishRefreshing();
                            Toast.makeText(BbsActivity.this, "网络错误", Toast.LENGTH_LONG).show();
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();// 创建一个Map
                    // The current page number goes as a decimal string form field.
                    params.put("page", page + "");
                    return params;
                }
            };
            queue.add(stringRequest);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Turns one JSON element into a Bbs and appends it to bbsList. The post is added only after
     * every field is read, so a missing or mistyped required field throws JSONException. The
     * exception is caught here, so only this element is skipped and the caller goes on with the
     * next.
     */
    protected void parseBbs(JSONObject jsonObject) {
        Bbs bbs = new Bbs();
        try {
            bbs.setName(jsonObject.getString("username"));
            // The time is multiplied by 1000 before it is stored, so 1500000000 becomes
            // 1500000000000.
            bbs.setTime(jsonObject.getLong("time") * 1000);
            bbs.setContent(jsonObject.getString("content"));
            bbs.setUsertype(jsonObject.getInt("membertype"));
            bbs.setMemberUid(jsonObject.getString("memberuid"));
            bbs.setUid(jsonObject.getString("uid"));
            bbs.setSex(jsonObject.getString("sex"));
            // pic is a string that itself holds a JSON array of picture strings. An empty string
            // means no pictures, and any other text that is not a JSON array drops the whole post.
            String picList = jsonObject.getString("pic");
            if (!picList.equalsIgnoreCase("")) {
                JSONArray jsonPicListArray = new JSONArray(picList);
                for (int i = 0; i < jsonPicListArray.length(); i++) {
                    bbs.getPicList().add(jsonPicListArray.getString(i));
                }
            }
            // 回复列表
            if (!jsonObject.isNull("reply")) {
                JSONArray replyList = jsonObject.getJSONArray("reply");
                for (int i = 0; i < replyList.length(); i++) {
                    JSONObject obj = replyList.getJSONObject(i);
                    Comment com = new Comment(obj.getString("reply_username"), obj.getString("content"),
                            obj.getString("reply_uid"));
                    com.setUid(obj.getString("uid"));
                    com.setParend_id(obj.getString("parend_id"));
                    bbs.getCommentList().add(com);
                }
            }
            // 点赞列表
            if (!jsonObject.isNull("dolike")) {
                JSONArray dolikeList = jsonObject.getJSONArray("dolike");
                for (int i = 0; i < dolikeList.length(); i++) {
                    JSONObject obj = dolikeList.getJSONObject(i);
                    DoLike dl = new DoLike();
                    dl.setParend_id(obj.getString("forum_uid"));
                    dl.setUsername(obj.getString("dolike_name"));
                    dl.setUserUid(obj.getString("uid"));
                    bbs.getDolikeList().add(dl);
                }
            }
            if (!jsonObject.isNull("user")) {
                JSONObject userObj = jsonObject.getJSONObject("user");
                bbs.setHeaderid(userObj.getInt("headerid"));
                bbs.setHeaderpath(userObj.getString("headerpath"));
            }
            bbsList.add(bbs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the next page when the adapter reports the last row of bbsList, for example index 9 of
     * ten posts. Nothing is sent once isOver is set.
     */
    private onListViewSrollBottom onScrollListener = new onListViewSrollBottom() {

        @Override
        public void onScroll(int lastItemId) {
            if (lastItemId == bbsList.size() - 1) {
                getBbsListFromNet();
            }
        }
    };

    /**
     * Redraws the list on any message; the page callback posts message 1 to it.
     */
    private Handler hanUpdateView = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            apt.notifyDataSetChanged();
        }
    };

}
