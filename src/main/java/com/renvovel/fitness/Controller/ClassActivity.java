/*
 * Shows the list of fitness classes, fetched once when the screen starts, and opens the details of
 * a class when its row is tapped. getClassListFromNet turns each JSON element into a FitnessClass,
 * appends it to classList (the list given to the adapter) and asks hanMessage to redraw. There is
 * no refresh or paging, so the list shows only what that first load returned.
 */
package com.renvovel.fitness.Controller;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.renvovel.fitness.Base.BaseActivity;
import com.renvovel.fitness.R;
import com.renvovel.fitness.adapter.ClassAdapter;
import com.renvovel.fitness.entity.FitnessClass;
import com.renvovel.fitness.toolkit.UrlManager;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassActivity extends BaseActivity {

    private ListView listView;
    private List<FitnessClass> classList;
    private ClassAdapter apt;
    private RequestQueue queue;

    @Override
    public void initView() {
        setContentView(R.layout.activity_class);
        initListView();
    }

    /**
     * Row positions map straight onto classList, so the tapped row's class uid is passed to
     * ClassInfoActivity.
     */
    private void initListView() {
        listView = (ListView) findViewById(R.id.listView);
        apt = new ClassAdapter(this);
        apt.setClassList(classList);
        listView.setAdapter(apt);
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 弹出一个详细class信息
                ClassInfoActivity.ShowMe(ClassActivity.this, classList.get(position).getUid());
            }
        });
    }

    /**
     * Replaces classList with a new list of three fixed entries, each with a name, a time range
     * and a picture address.
     */
    private void createTestData() {
        classList = new ArrayList<FitnessClass>();

        FitnessClass fc = new FitnessClass();
        fc.setName("\ufffd\u043c\ufffd\ufffd\u0664\ufffd\ufffd");
        fc.setTime("14:00-16:00");
        fc.setPicUrl("http://files.example/class0.png");
        classList.add(fc);

        FitnessClass fc2 = new FitnessClass();
        fc2.setName("\ufffd\u07fc\ufffd\ufffd\u0664\ufffd\ufffd");
        fc2.setTime("13:00-16:00");
        fc2.setPicUrl("http://files.example/class1.png");
        classList.add(fc2);

        FitnessClass fc3 = new FitnessClass();
        fc3.setName("\ufffd\ufffd\ufffd\ufffd\u0475\ufffd\ufffd");
        fc3.setTime("14:00-15:00");
        fc3.setPicUrl("http://files.example/class2.png");
        classList.add(fc3);
    }

    @Override
    public void initData() {
        // classList must exist before initListView gives it to the adapter and before the response
        // appends to it.
        classList = new ArrayList<FitnessClass>();
    }

    @Override
    public void initNet() {
        queue = Volley.newRequestQueue(this);
        getClassListFromNet();
    }

    /**
     * A body of "null", in any case, means there are no classes, and only a message with code 2 is
     * sent. Otherwise each element needs name, fitstudent, pic, uid and time. Elements are
     * appended as they parse, so a bad element stops the loop, keeps the ones before it in the
     * list and sends no redraw message.
     */
    private void getClassListFromNet() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlManager.getClassInterface(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equalsIgnoreCase("null")) {
                    // 服务器返回空
                    SendHandlerMessage(hanMessage, 2, "没有课程");
                } else {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.getJSONObject(i);
                            FitnessClass fitClass = new FitnessClass();
                            fitClass.setName(json.getString("name"));
                            fitClass.setFitstudent(json.getString("fitstudent"));
                            fitClass.setPicUrl(json.getString("pic"));
                            fitClass.setUid(json.getString("uid"));
                            fitClass.setTime(json.getString("time"));
                            classList.add(fitClass);
                        }
                        SendHandlerMessage(hanMessage, 1, "成功");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            // A network failure is ignored, and the list stays as it was.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        queue.add(stringRequest);
    }

    /**
     * Redraws on every message, without telling code 1 (classes added) from code 2 (none found).
     */
    private Handler hanMessage = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            apt.notifyDataSetChanged();
        }
    };
}
