/*
 * Shows the classes the signed-in member has booked. initNet creates the Volley queue and posts
 * the member uid. Each object in the JSON array answer becomes a FitnessClass appended to
 * classList, the list the adapter was given in initListView, and a handler message then redraws
 * it. Tapping a row opens that class's detail screen, and the queue is stopped when the activity
 * is destroyed.
 */
package com.renvovel.fitness.Controller;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.renvovel.fitness.Base.BaseActivity;
import com.renvovel.fitness.R;
import com.renvovel.fitness.adapter.ClassAdapter;
import com.renvovel.fitness.entity.FitnessClass;
import com.renvovel.fitness.toolkit.GlobalData;
import com.renvovel.fitness.toolkit.TimeFormat;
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

public class MyClassActivity extends BaseActivity{

    private ListView listView;
    private RequestQueue queue;
    /**
     * Created in initData and afterwards only added to, so the adapter and the click listener
     * index the same list. initData has to run before initListView.
     */
    private List<FitnessClass> classList;
    private ClassAdapter apt;


    @Override
    public void initView() {
        setContentView(R.layout.activity_myclass);
        initListView();
    }

    private void initListView(){
        listView = (ListView) findViewById(R.id.listView);
        apt = new ClassAdapter(this);
        apt.setClassList(classList);
        listView.setAdapter(apt);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes classList directly, so rows and list entries must stay in the
                // same order.
                ClassInfoActivity.ShowMe(MyClassActivity.this,classList.get(position).getUid());
            }
        });
    }

    private void createTestData(){
        classList = new ArrayList<FitnessClass>();



        FitnessClass c = new FitnessClass();
        c.setName("\ufffd\u043c\ufffd\ufffd\u0664\ufffd\ufffd");
        c.setTime("14:00-16:00");
        c.setPicUrl("http://test.demo.example/class0.png");
        classList.add(c);

        c = new FitnessClass();
        c.setName("\ufffd\u07fc\ufffd\ufffd\u0664\ufffd\ufffd");
        c.setTime("13:00-16:00");
        c.setPicUrl("http://test.demo.example/class1.png");
        classList.add(c);

        c = new FitnessClass();
        c.setName("\ufffd\ufffd\ufffd\ufffd\u0475\ufffd\ufffd");
        c.setTime("14:00-15:00");
        c.setPicUrl("http://test.demo.example/class2.png");
        classList.add(c);
    }

    @Override
    public void initData(){
        classList = new ArrayList<FitnessClass>();
    }

    @Override
    public void initNet() {
        queue = Volley.newRequestQueue(this);
        getClassListFromNet();
    }

    private void getClassListFromNet(){

        StringRequest request = new StringRequest(Request.Method.POST, UrlManager.getMyClassInterface(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // A body of "null" (any case) means no bookings: nothing is added, and the message
                // with what 2 only redraws the still-empty list.
                if(s.equalsIgnoreCase("null")){
                    SendHandlerMessage(hanMessage,2,"没有预约课程");
                }else{
                    try {
                        JSONArray jsonArray = new JSONArray(s);

                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject obj = jsonArray.getJSONObject(i);
                            FitnessClass fc = new FitnessClass();
                            fc.setName(obj.getString("name"));
                            fc.setFitstudent(obj.getString("fitstudent"));
                            fc.setPicUrl(obj.getString("pic"));
                            fc.setUid(obj.getString("uid"));
                            fc.setTime(obj.getString("time"));
                            // itime is multiplied by 1000 and formatted as a yyyy-MM-dd date
                            // string, while time is stored as the server sends it.
                            long ordertime = obj.getLong("itime");
                            fc.setOrderTime(TimeFormat.getTimeString(ordertime * 1000,"yyyy-MM-dd"));
                            classList.add(fc);
                        }

                        SendHandlerMessage(hanMessage,1,"成功");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network failures show a short toast and leave the list as it was.
                Toast.makeText(MyClassActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String,String> map = new HashMap<String, String>();
                // The member's uid selects whose bookings are returned.
                map.put("uid", GlobalData.getInstance().getUser().getUid());
                return map;
            }
        };

        queue.add(request);

    }


    /**
     * Redraws for every message, whatever its what or text.
     */
    private Handler hanMessage = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            apt.notifyDataSetChanged();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Halts the queue's dispatchers once the screen is destroyed.
        queue.stop();
    }

    /**
     * Opens the screen with no extras; the member is read from GlobalData.
     */
    public static void ShowMe(Context context){
        Intent intent = new Intent(context,MyClassActivity.class);
        context.startActivity(intent);
    }
}
