/*
 * Shows another member's profile. initNet creates a Volley queue and posts the member uid from the
 * launching intent. A 200 reply fills the name, phone, membership type, sex, start time, avatar
 * and picture fields, then a Handler message runs reSetIconView to redraw the header card and up
 * to six picture slots. initData must run before initView, because initView stores views into the
 * arrays initData allocates. Every label helper parses type, so no display code may run before a
 * reply has set it.
 */
package com.renvovel.fitness.Controller;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvovel.fitness.Base.BaseActivity;
import com.renvovel.fitness.R;
import com.renvovel.fitness.entity.User;
import com.renvovel.fitness.toolkit.GlobalData;
import com.renvovel.fitness.toolkit.LogHelper;
import com.renvovel.fitness.toolkit.MemberInfoPic;
import com.renvovel.fitness.toolkit.TimeFormat;
import com.renvovel.fitness.toolkit.UrlManager;
import com.renvovel.fitness.toolkit.XCRoundRectImageView;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowOtherUserInfoActivity extends BaseActivity {

	private LinearLayout layoutCard, myInfoLayout = null;
	private XCRoundRectImageView imageHeader;

	private TextView textName;
	private TextView textlable;

	/**
	 * Zero means no uploaded avatar, so the header shows a built-in icon chosen by membership type
	 * and sex instead of loading headerpath.
	 */
	private int headerid;

	private String phone;
	private String imagePath;
	private String headerpath;
	private Bitmap imageHeaderBit;

	/**
	 * Picture paths from the reply's userimage array, in reply order; only the first six are ever
	 * displayed.
	 */
	private List<String> imageList;

	/**
	 * Six fixed picture slots, filled in initView from icon01 to icon06; slot i shows imageList
	 * entry i.
	 */
	private MemberInfoPic[] imageViewList;
	private LinearLayout[] layoutList;

	/**
	 * The no-argument Handler binds to the thread that builds the activity, so the refresh runs
	 * there; the message's what value is ignored.
	 */
	private Handler hanRefreshIconView = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			reSetIconView();
		}
	};

	private TextView textiName;
	private TextView textPhone;
	private TextView textType;
	private TextView textcontent;

	@Override
	public void initView() {

		setContentView(R.layout.activity_setting);

		layoutCard = (LinearLayout) findViewById(R.id.layoutCard);

		myInfoLayout = (LinearLayout) View.inflate(this, R.layout.layout_me,
				null);

		dialog = new ProgressDialog(this);
		dialog.setMessage("正在上传图片");
		dialog.setCancelable(false);

		imageHeader = (XCRoundRectImageView) myInfoLayout
				.findViewById(R.id.roundRectImageView);

		imageHeader.setClickable(true);

		textName = (TextView) myInfoLayout.findViewById(R.id.textName);

		textlable = (TextView) myInfoLayout.findViewById(R.id.textlabel);

		layoutCard.addView(myInfoLayout);

		((ImageView) myInfoLayout.findViewById(R.id.btnSetting))
				.setVisibility(View.GONE);

		// Writes into the array allocated by initData; if that array is still null, this throws a
		// NullPointerException.
		imageViewList[0] = (MemberInfoPic) findViewById(R.id.icon01);
		imageViewList[1] = (MemberInfoPic) findViewById(R.id.icon02);
		imageViewList[2] = (MemberInfoPic) findViewById(R.id.icon03);
		imageViewList[3] = (MemberInfoPic) findViewById(R.id.icon04);
		imageViewList[4] = (MemberInfoPic) findViewById(R.id.icon05);
		imageViewList[5] = (MemberInfoPic) findViewById(R.id.icon06);

		layoutList[0] = (LinearLayout) findViewById(R.id.layout1);
		layoutList[1] = (LinearLayout) findViewById(R.id.layout2);

		textiName = (TextView) findViewById(R.id.textiName);
		textPhone = (TextView) findViewById(R.id.textPhone);
		textType = (TextView) findViewById(R.id.textType);
		textcontent = (TextView) findViewById(R.id.textcontent);
	}

	private String username;
	private String type;
	private long startTime;

	/**
	 * Types 1, 2 and 3 pass 3, 6 and 12 with startTime to TimeFormat.getResidueDay and append the
	 * day suffix. Type 0 yields the suffix alone, and 4, 5 or any other value yields an empty
	 * string. A null or non-numeric type makes Integer.valueOf throw.
	 */
	public String getResidueDay() {
		int i = Integer.valueOf(type);
		String str = "";
		switch (i) {
		case 0:
			str = "天";
			break;
		case 1:
			str = TimeFormat.getResidueDay(startTime, 3) + "天";
			break;
		case 2:
			str = TimeFormat.getResidueDay(startTime, 6) + "天";
			break;

		case 3:
			str = TimeFormat.getResidueDay(startTime, 12) + "天";
			break;
		case 4:
			str = "";
			break;
		case 5:
			str = "";
			break;
		}

		return str;
	}

	private ProgressDialog dialog;

	private void initMeInfoView() {
		textName.setText(username);

		// The visitor, lifetime and official labels stand alone. Any other label, including the
		// unknown fallback, gets a space and the residue days, so type 3 shows the annual label
		// followed by its day count.
		if (getUserTypeLabel().equalsIgnoreCase("游客")
				|| getUserTypeLabel().equalsIgnoreCase("终身会员")
				|| getUserTypeLabel().equalsIgnoreCase("官方")) {
			textlable.setText(getUserTypeLabel());
		} else {
			textlable.setText(getUserTypeLabel() + " " + getResidueDay());
		}

		// A sex value of "2" picks the female icon and any other value the male one; type is
		// parsed again, so it must be numeric.
		if (headerid == 0) {
			imageHeader.setImageResource(User.getMemberTypeIconRes(
					Integer.parseInt(type), sex.equalsIgnoreCase("2") ? "女"
							: "男"));
			imageHeader.setRoude(0);
		} else {
			ImageLoader.getInstance().displayImage(
					UrlManager.getImageUrl(headerpath), imageHeader,
					GlobalData.getInstance().getOptions());
			imageHeader.setRoude(8000);
		}
	}

	@Override
	public void initData() {
		// 准备数据
		imageList = new ArrayList<String>();
		imageViewList = new MemberInfoPic[6];
		layoutList = new LinearLayout[2];
	}

	private void reSetIconView() {
		initMeInfoView();
		// No pictures hides the caption and both rows, and one to three hides only the second row.
		// For example, two pictures leave row one with slots 0 and 1 visible and slot 2 invisible.
		if (imageList.size() == 0) {
			textcontent.setVisibility(View.GONE);
			layoutList[0].setVisibility(View.GONE);
			layoutList[1].setVisibility(View.GONE);
		} else if (imageList.size() <= 3) {
			layoutList[1].setVisibility(View.GONE);
		} else {
			layoutList[1].setVisibility(View.VISIBLE);
		}
		// Every slot starts from the placeholder drawable before its picture, if any, is requested
		// from the OSS URL.
		for (int i = 0; i < 6; i++) {
			imageViewList[i].setImageResource(R.drawable.innerlogo);
			if (i < imageList.size()) {
				imageViewList[i].setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						UrlManager.getOssImageUrl(imageList.get(i)),
						imageViewList[i]);
			} else {
				// INVISIBLE rather than GONE keeps the empty slot's space, so the row keeps its
				// layout.
				imageViewList[i].setVisibility(View.INVISIBLE);
			}

			imageViewList[i].setClickable(false);
			imageViewList[i].setOnClickListener(null);

		}

		textName.setText(username);

		if (getUserTypeLabel().equalsIgnoreCase("游客")
				|| getUserTypeLabel().equalsIgnoreCase("终身会员")
				|| getUserTypeLabel().equalsIgnoreCase("官方")) {
			textlable.setText(getUserTypeLabel());
		} else {
			textlable.setText(getUserTypeLabel() + " " + getResidueDay());
		}

		textPhone.setText(phone);

		textiName.setText(username);

		textType.setText(getUserTypeLabel());

	}

	private RequestQueue queue;

	@Override
	public void initNet() {
		queue = Volley.newRequestQueue(this);
		getUserInfo();
	}

	/*
	 * 请求网络数据
	 */

	private String sex;

	/**
	 * Posts the member uid and, on code 200, copies the userinfo fields into the activity before
	 * signalling the Handler. Other codes are ignored, and JSON and network errors are only
	 * logged, so the screen keeps its initial views.
	 */
	private void getUserInfo() {
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				UrlManager.getOtherUserInfoInterface(),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject obj = new JSONObject(response);

							if (obj.getInt("code") == 200) {
								JSONObject userInfo = obj
										.getJSONObject("userinfo");
								// isNull is true for a missing key as well as for JSON null; in
								// either case imageList keeps whatever it held before.
								if (!userInfo.isNull("userimage")) {
									JSONArray userImage = userInfo
											.getJSONArray("userimage");
									if (imageList == null) {
										imageList = new ArrayList<String>();
									}
									// Cleared so that a repeated reply replaces the paths rather
									// than appending to them.
									imageList.clear();
									for (int i = 0; i < userImage.length(); i++) {
										imageList.add(userImage.getJSONObject(i)
												.getString("picpath"));
									}
								}
								headerid = userInfo.getInt("headerid");
								headerpath = userInfo.getString("headerpath");
								phone = userInfo.getString("phone");
								username = userInfo.getString("name");
								type = userInfo.getString("membertype");
								sex = userInfo.getString("sex");
								// Converts seconds to milliseconds, so 1500000000 becomes
								// 1500000000000.
								startTime = userInfo.getLong("starttime") * 1000L;
								// Sent only after every field above has parsed; a missing key
								// throws JSONException first, and then no refresh happens.
								hanRefreshIconView.sendEmptyMessage(1);
							}
						} catch (JSONException e) {
							Log.v("Message", e.toString());
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						LogHelper.ShowLog(error.toString());

					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// The extras hold the uid when the activity was started through ShowMe, which puts
				// the memberuid extra.
				map.put("uid", getIntent().getExtras().getString("memberuid"));
				return map;
			}
		};
		queue.add(stringRequest);
	}

	/**
	 * Maps the numeric membership types 0 to 5 to display labels; other numbers give the unknown
	 * fallback, and a null or non-numeric type throws.
	 */
	public String getUserTypeLabel() {
		int i = Integer.valueOf(type);
		String str = "未知";
		switch (i) {
		case 0:
			str = "游客";
			break;
		case 1:
			str = "季卡";
			break;
		case 2:
			str = "半年卡会员";
			break;

		case 3:
			str = "年卡会员";
			break;
		case 4:
			str = "终身会员";
			break;
		case 5:
			str = "官方";
			break;
		}

		return str;
	}

	/**
	 * Launches the profile for memberUid; getUserInfo reads it back from the memberuid extra.
	 */
	public static void ShowMe(Context context, String memberUid) {
		Intent intent = new Intent(context, ShowOtherUserInfoActivity.class);
		intent.putExtra("memberuid", memberUid);
		context.startActivity(intent);
	}

}
