/*
 * Shows the signed-in user's card (name, membership label and avatar) from the shared GlobalData
 * user, and links to the user's other screens. Tapping the avatar offers a camera shot (request 1)
 * or a gallery pick (request 2). onActivityResult shows the chosen bitmap, stores its file path in
 * imagePath and calls uploadImageToServer. That method posts the member uid and the file's Base64
 * text. On success it writes the returned server path into the shared user and re-shows the
 * bitmap. onResume rebuilds the whole card each time, re-reading the shared user.
 */
package com.renvovel.fitness.Controller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvovel.fitness.Base.BaseActivity;
import com.renvovel.fitness.R;
import com.renvovel.fitness.entity.User;
import com.renvovel.fitness.toolkit.BitmapHelper;
import com.renvovel.fitness.toolkit.GlobalData;
import com.renvovel.fitness.toolkit.LogHelper;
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

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MeActivity extends BaseActivity {

	// 个人信息
	private LinearLayout layoutCard;
	private LinearLayout myInfoLayout = null;
	private TextView textName;
	private TextView textlable;
	private XCRoundRectImageView imageHeader;
	private RequestQueue queue;
	/**
	 * The latest chosen avatar; onResume re-applies it after rebuilding the card, so a picked
	 * image outlives the rebuild.
	 */
	private Bitmap imageHeaderBit;
	/**
	 * The file that getParams encodes; it must be set before uploadImageToServer is called.
	 */
	private String imagePath;

	@Override
	public void initView() {
		setContentView(R.layout.activity_newme);

		layoutCard = (LinearLayout) findViewById(R.id.layoutCard);

		myInfoLayout = (LinearLayout) View.inflate(this, R.layout.layout_me,
				null);
		imageHeader = (XCRoundRectImageView) myInfoLayout
				.findViewById(R.id.roundRectImageView);
		imageHeader.setClickable(true);
		imageHeader.setOnClickListener(onClickHeaderListener);
		textName = (TextView) myInfoLayout.findViewById(R.id.textName);
		textlable = (TextView) myInfoLayout.findViewById(R.id.textlabel);
		layoutCard.addView(myInfoLayout);

		initMeInfoView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				// A camera capture started without an output target returns only a thumbnail
				// bitmap in the "data" extra, so it is written to disk here to give the upload a
				// file.
				Bitmap bm = (Bitmap) data.getExtras().get("data");
				imageHeaderBit = bm;
				File sd = Environment.getExternalStorageDirectory();
				String path = sd.getPath() + "/takepic";
				File destDir = new File(path);
				if (!destDir.exists()) {
					destDir.mkdir();
				}
				// Naming the file after the current time in milliseconds keeps each capture from
				// overwriting the last.
				String filename = System.currentTimeMillis() + ".jpg";
				imagePath = path + "/" + filename;
				BitmapHelper.savePhotoToSDCardByte(bm, path, filename);
				imageHeader.setImageBitmap(bm);
				uploadImageToServer();
			}

		} else if (requestCode == 2) {
			if (resultCode == RESULT_OK) {
				Uri selectedImage = data.getData();
				// The gallery returns a content URI, so the MediaStore DATA column is queried to
				// get a file path the upload can read.
				String[] filePathColumns = { MediaStore.Images.Media.DATA };
				Cursor c = getContentResolver().query(selectedImage,
						filePathColumns, null, null, null);
				c.moveToFirst();
				int columnIndex = c.getColumnIndex(filePathColumns[0]);
				imagePath = c.getString(columnIndex);
				// With no file path there is nothing to encode, so the cursor is closed and the
				// upload is skipped.
				if (imagePath == null) {
					c.close();
					Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show();
					return;
				}
				Bitmap bm = BitmapHelper.getBitmapFromFile(new File(imagePath),
						80, 80);
				imageHeaderBit = bm;
				c.close();
				imageHeader.setImageBitmap(bm);
				uploadImageToServer();
			}
		}
	}

	private void uploadImageToServer() {
		StringRequest request = new StringRequest(Request.Method.POST,
				UrlManager.getUploadHeaderInterface(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject obj = new JSONObject(response);
							// A reply without "path" lands in the catch and shows the failure
							// toast; the shared user keeps its old header path.
							String path = obj.getString("path");

							GlobalData.getInstance().getUser()
									.setHeaderPath(path);
							handlerRefreahImageHeader.sendEmptyMessage(1);
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(MeActivity.this, "上传失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogHelper.ShowLog(error.toString());
						Toast.makeText(MeActivity.this, "上传失败",
								Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("memberuid", GlobalData.getInstance().getUser().getUid());
				try {
					map.put("", BitmapHelper.getFileBase64(imagePath));
				} catch (IOException e) {
					// An IOException is rethrown as AuthFailureError because that is the only
					// checked exception getParams is declared to throw.
					throw new AuthFailureError(e.toString());
				}
				return map;
			};
		};
		queue.add(request);
	}

	/**
	 * Re-shows the bitmap already chosen by the user, not an image fetched from the returned path.
	 */
	private Handler handlerRefreahImageHeader = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			imageHeader.setImageBitmap(imageHeaderBit);
		};
	};

	private View.OnClickListener onClickHeaderListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
					MeActivity.this);
			builder.setIcon(R.drawable.ic_launcher);
			// The index of each choice matters: 0 starts the camera with request code 1 and 1
			// opens the gallery with code 2, matching the branches in onActivityResult.
			String[] items = { "", "" };
			builder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						startActivityForResult(intent, 1);
						break;
					case 1:
						Intent intentFromGallery = new Intent(
								Intent.ACTION_PICK,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intentFromGallery, 2);
					}
				}
			});
			builder.show();

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// The card is dropped and re-inflated on every resume, so the listener and all view fields
		// must be re-bound, as below, or they would point at detached views.
		layoutCard.removeAllViews();

		myInfoLayout = (LinearLayout) View.inflate(this, R.layout.layout_me,
				null);
		imageHeader = (XCRoundRectImageView) myInfoLayout
				.findViewById(R.id.roundRectImageView);
		textName = (TextView) myInfoLayout.findViewById(R.id.textName);
		textlable = (TextView) myInfoLayout.findViewById(R.id.textlabel);
		imageHeader.setClickable(true);
		imageHeader.setOnClickListener(onClickHeaderListener);
		layoutCard.addView(myInfoLayout);
		initMeInfoView();
		// initMeInfoView sets the server or default avatar, so a locally chosen bitmap is applied
		// after it to win.
		if (imageHeaderBit != null) {
			imageHeader.setImageBitmap(imageHeaderBit);
		}

	}

	/**
	 * Reads every value from the shared GlobalData user each time, so it reflects any change made
	 * to that user elsewhere.
	 */
	private void initMeInfoView() {
		textName.setText(GlobalData.getInstance().getUser().getName());
		// When the label equals one of the compared values it is shown alone; otherwise a space
		// and the residue day count follow it.
		if (GlobalData.getInstance().getUser().getUserTypeLabel()
				.equalsIgnoreCase("")
				|| GlobalData.getInstance().getUser().getUserTypeLabel()
						.equalsIgnoreCase("")
				|| GlobalData.getInstance().getUser().getUserTypeLabel()
						.equalsIgnoreCase("")) {
			textlable.setText(GlobalData.getInstance().getUser()
					.getUserTypeLabel());
		} else {
			String label = GlobalData.getInstance().getUser()
					.getUserTypeLabel()
					+ " "
					+ GlobalData.getInstance().getUser().getResidueDay();
			textlable.setText(label);
		}
		/**
		 * 初始化头像
		 */
		if (GlobalData.getInstance().getUser().getHeaderid()
				.equalsIgnoreCase("0")) {
			imageHeader.setImageResource(User.getMemberTypeIconRes(Integer
					.parseInt(GlobalData.getInstance().getUser().getUserType()),
					GlobalData.getInstance().getUser().getSex()));
			imageHeader.setRoude(0);
		} else {
			// Any other id loads the uploaded image by URL through the shared ImageLoader options,
			// with a different setRoude value.
			ImageLoader.getInstance().displayImage(
					UrlManager.getImageUrl(GlobalData.getInstance().getUser()
							.getHeaderPath()), imageHeader,
					GlobalData.getInstance().getOptions());
			imageHeader.setRoude(8000);
		}

	}

	@Override
	public void initData() {
	}

	@Override
	public void initNet() {
		queue = Volley.newRequestQueue(this);
	}

	/**
	 * Logging out clears the login state, switches the main tabs to index 0 and closes this
	 * screen; the negative button only dismisses the dialog.
	 */
	public void onClickLoginout(View view) {
		new AlertDialog.Builder(this)
				.setTitle("")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton("", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						GlobalData.getInstance().setLoginState(false,
								MeActivity.this);
						GlobalData.getInstance().gotoTab(0);
						finish();
					}
				})
				.setNegativeButton("", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	/**
	 * Routes a tapped row by its view id; ids not listed here are ignored.
	 */
	public void onClickItem(View v) {
		int id = v.getId();
		if (id == R.id.layoutMyBbs) {

			MyBbsActivity.ShowMe(MeActivity.this);

		} else if (id == R.id.layoutMyOrder) {

			MyOrderActivity.ShowMe(MeActivity.this);

		} else if (id == R.id.layoutMyClass) {

			MyClassActivity.ShowMe(MeActivity.this);
		} else if (id == R.id.layoutChangePassword) {

			ChangePasswordActivity.ShowMe(MeActivity.this);

		} else if (id == R.id.layoutHelper) {
			HelperActivity.ShowMe(MeActivity.this);
		} else if (id == R.id.layoutFeedback) {
			FeedBackActivity.ShowMe(MeActivity.this);
		}
	}

	public void onClickQcode(View view) {
		MyQCodeActivity.ShowMe(MeActivity.this);
	}

	public void onClickSetting(View view) {
		SettingActivity.ShowMe(MeActivity.this);
	}
}
