/*
 * Shows the signed-in member's orders. initNet creates the Volley queue and posts the member uid.
 * Each object in the JSON array answer becomes an Order, with its goods read from the same object
 * by Good.parseGood, and the adapter is then redrawn. An empty answer or a request failure is
 * reported by a toast through the handler.
 */
package com.renvovel.fitness.Controller;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.Toast;

import com.renvovel.fitness.Base.BaseActivity;
import com.renvovel.fitness.R;
import com.renvovel.fitness.adapter.OrderAdapter;
import com.renvovel.fitness.entity.Good;
import com.renvovel.fitness.entity.Order;
import com.renvovel.fitness.toolkit.GlobalData;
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

public class MyOrderActivity extends BaseActivity {

    private ListView listView;
    private RequestQueue queue;
    private OrderAdapter apt;
    /**
     * Created in initData before initView hands it to the adapter. It is only added to afterwards,
     * never replaced.
     */
    private List<Order> orderList;

    @Override
    public void initView() {
        setContentView(R.layout.activity_myorder);

        listView = (ListView) findViewById(R.id.listView);
        apt = new OrderAdapter(this);
        apt.setOrderList(orderList);
        listView.setAdapter(apt);

    }

    /**
     * what 1 means the server returned no orders and what 2 a request failure; other values are
     * ignored.
     */
    private Handler han = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    Toast.makeText(MyOrderActivity.this,"没有订单",Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    Toast.makeText(MyOrderActivity.this,"网络错误",Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };



    @Override
    public void initData() {
        orderList = new ArrayList<Order>();
    }

    @Override
    public void initNet() {
        queue = Volley.newRequestQueue(this);
        getMyOrderListFromNet();
    }

    private void getMyOrderListFromNet(){
        StringRequest request = new StringRequest(Request.Method.POST, UrlManager.getMyOrderList(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Both "null" and "false", in any case, count as no orders and lead to message 1.
                if(!s.equalsIgnoreCase("null")&&!s.equalsIgnoreCase("false")) {
                    try {
                        JSONArray jsonArray = new JSONArray(s);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            Order order = new Order();
                            // Only the order time is multiplied by 1000. The pay time is stored as
                            // received, and the price is read as an int.
                            order.setPayTime(obj.getLong("paytime"));
                            order.setStartTime(obj.getLong("ordertime") * 1000);
                            order.setPrice(obj.getInt("price"));
                            order.setState(obj.getInt("state"));
                            order.setUid(obj.getString("uid"));
                            order.setGood(Good.parseGood(obj));
                            orderList.add(order);
                        }
                        // Volley delivers responses on the main thread by default, so the adapter
                        // is notified directly here.
                        apt.notifyDataSetChanged();
                    } catch (JSONException e) {
                        // On malformed JSON, orders parsed before the failure stay in the list,
                        // but the list is not redrawn and no toast appears.
                        e.printStackTrace();
                    }
                }else{
                    SendHandlerMessage(han,1,"");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Any network or server error becomes message 2.
                SendHandlerMessage(han,2,"");
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String,String> map = new HashMap<String, String>();
                map.put("uid",GlobalData.getInstance().getUser().getUid());
                return map;
            }
        };

        queue.add(request);
    }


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
        Intent intent = new Intent(context,MyOrderActivity.class);
        context.startActivity(intent);
    }
}
