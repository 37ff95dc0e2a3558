/*
 * Screen for writing a post of up to 300 characters with pictures and sending it to the server. A
 * grid of image cells holds the chosen pictures, and the cell at index picNumber acts as the add
 * button. Picking a photo from the camera or the gallery appends its file path to imagePathList,
 * advances picNumber and redraws the grid. Uploading sends the text, user fields from GlobalData
 * and each picture as Base64 in one POST, and hanState turns the reply into a toast, returning
 * RESULT_OK to the caller when the code is 200.
 */
package com.renvovel.fitness.Controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvovel.fitness.Base.BaseActivity;
import com.renvovel.fitness.R;
import com.renvovel.fitness.toolkit.BitmapHelper;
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

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBbsActivity extends BaseActivity {

	private EditText editContent;

	/**
	 * Grid cells in row-major order; a cell's position here equals the tag set in initView and its
	 * index into imagePathList.
	 */
	private List<ImageView> imageList;

	private LinearLayout layoutPicList;

	/**
	 * Count of chosen pictures and also the index of the add cell; it stays equal to
	 * imagePathList's size because onActivityResult grows both together.
	 */
	private int picNumber = 0;
	private List<String> imagePathList;

	private Dialog dialog;

	private RequestQueue queue;

	private TextView textCount;

	TextWatcher onContentChange = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			// Shows the characters left; for example, 12 typed characters give "288/300".
			int length = editContent.getText().length();
			textCount.setText(String.valueOf(300 - length) + "/300");
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void afterTextChanged(Editable arg0) {

		}
	};

	@Override
	public void initView() {
		setContentView(R.layout.activity_addbbs);
		// Created once here; uploadImageToServer shows it and hanState dismisses it.
		dialog = DialogHelper.createLoadingDialog(this, "消息发布中...");
		textCount = (TextView) findViewById(R.id.textCount);
		layoutPicList = (LinearLayout) findViewById(R.id.layoutPicList);
		imageList = new ArrayList<ImageView>();
		editContent = (EditText) findViewById(R.id.editContent);
		editContent.addTextChangedListener(onContentChange);
		for (int i = 0; i < layoutPicList.getChildCount(); i++) {
			LinearLayout layout = (LinearLayout) layoutPicList.getChildAt(i);
			for (int j = 0; j < layout.getChildCount(); j++) {
				imageList.add((ImageView) layout.getChildAt(j));
				layout.getChildAt(j).setOnClickListener(onClickAddListener);
				// The tag i*3+j assumes three cells per row, so row 1, column 2 gets 5, which
				// matches that cell's position in imageList.
				layout.getChildAt(j).setTag(i * 3 + j);
			}
		}
		resetImageListView();

	}

	// 已选图片显示，下一格为添加按钮，同一行剩余格占位，其余行隐藏
	private void resetImageListView() {
		// With picNumber 4, cells 0 to 3 stay visible with their pictures, and cell 4 shows the
		// add icon with wider padding. Cell 5 is INVISIBLE so row 1 keeps its layout, and cells 6
		// onward are GONE.
		for (int i = 0; i < imageList.size(); i++) {
			imageList.get(i).setPadding(10, 10, 10, 10);
			if (i == picNumber) {
				imageList.get(i).setVisibility(View.VISIBLE);
				imageList.get(i).setImageResource(R.drawable.add);
				imageList.get(i).setPadding(80, 30, 80, 30);
			} else {
				if (i < picNumber)
					imageList.get(i).setVisibility(View.VISIBLE);
				else if (i > picNumber) {
					if (i < (picNumber / 3 + 1) * 3)
						imageList.get(i).setVisibility(View.INVISIBLE);
					else
						imageList.get(i).setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void initData() {
		imagePathList = new ArrayList<String>();
	}

	@Override
	public void initNet() {
		queue = Volley.newRequestQueue(this);
	}

	private View.OnClickListener onClickAddListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Hidden cells take no clicks, so a clicked tag below picNumber always has a path in
			// imagePathList.
			int index = (Integer) v.getTag();
			if (index != picNumber) {
				ShowPicActivity.ShowMeWithUri(AddBbsActivity.this,
						imagePathList.get(index));
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						AddBbsActivity.this);
				builder.setIcon(R.drawable.ic_launcher);
				final String[] items = { "拍照", "相册" };
				builder.setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							// The tag is checked again so that only the current add cell opens the
							// camera.
							Integer index = (Integer) v.getTag();
							if (picNumber == index) {
								startActivityForResult(new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE), 1);
							}
							break;
						case 1:
							// Request code 2 marks a gallery pick in onActivityResult, as 1 marks
							// a camera shot.
							Intent intent = new Intent(Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(intent, 2);
							break;
						}
					}
				});
				builder.show();
			}

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				// The camera returns its thumbnail bitmap in the "data" extra. It is shown in the
				// add cell and then written under /takepic on external storage, with the current
				// milliseconds as the file name.
				Bitmap bm = (Bitmap) data.getExtras().get("data");
				imageList.get(picNumber).setImageBitmap(bm);
				File sd = Environment.getExternalStorageDirectory();
				String path = sd.getPath() + "/takepic";
				File dir = new File(path);
				if (dir.exists() == false) {
					dir.mkdir();
				}
				String filename = String.valueOf(System.currentTimeMillis())
						+ ".jpg";
				String filePath = path + "/" + filename;
				// The path is recorded and picNumber advanced before the redraw, so the next cell
				// becomes the add button.
				imagePathList.add(filePath);
				picNumber++;
				BitmapHelper.savePhotoToSDCardByte(bm, path, filename);
				resetImageListView();
			}
		} else if (requestCode == 2) {
			if (resultCode == RESULT_OK) {
				Uri selectedImage = data.getData();
				// The picked content URI is turned into a file path by reading the MediaStore DATA
				// column of the first row.
				String[] filePathColumns = { MediaStore.Images.Media.DATA };
				Cursor c = getContentResolver().query(selectedImage,
						filePathColumns, null, null, null);
				c.moveToFirst();
				int columnIndex = c.getColumnIndex(filePathColumns[0]);
				String imagePath = c.getString(columnIndex);
				imagePathList.add(imagePath);
				// Only a small bitmap, requested with 80 by 80, is decoded for the cell; the full
				// file is read again at upload time.
				Bitmap bm = BitmapHelper.getBitmapFromFile(new File(imagePath),
						80, 80);
				imageList.get(picNumber).setImageBitmap(bm);
				picNumber++;
				c.close();
				resetImageListView();
			}
		}

	}

	/**
	 * Started for result so the caller learns of a successful post through RESULT_OK.
	 */
	public static void ShowMe(Activity context, int requestCode) {
		Intent intent = new Intent(context, AddBbsActivity.class);
		context.startActivityForResult(intent, requestCode);
	}

	public void onClickUpload(View v) {
		uploadImageToServer();
	}

	private void uploadImageToServer() {
		dialog.show();
		StringRequest request = new StringRequest(Request.Method.POST,
				UrlManager.getUploadPicInterface(),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject obj = new JSONObject(response);
							// The server's code becomes the message's what, so hanState closes the
							// screen only on 200 and otherwise just shows msg.
							SendHandlerMessage(hanState, obj.getInt("code"),
									obj.getString("msg"));
						} catch (JSONException e) {
							e.printStackTrace();
							// Code 2 stands for a local failure, either an unparsable reply or a
							// network error; both only show a toast.
							SendHandlerMessage(hanState, 2, "上传失败");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogHelper.ShowLog(error.toString());
						SendHandlerMessage(hanState, 2, "网络异常");
					}

				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("content", editContent.getText().toString());
				map.put("sex", GlobalData.getInstance().getUser().getSex());
				map.put("membertype", GlobalData.getInstance().getUser()
						.getUserType());
				map.put("memberuid", GlobalData.getInstance().getUser().getUid());
				map.put("username", GlobalData.getInstance().getUser().getName());
				// 读不出的图片不发送，其后的图片依次前移，picnum 只数发出的图片
				int n = 0;
				// For three paths where the second one throws, the map gets pic0 and pic1, and
				// picnum is "2".
				for (int i = 0; i < imagePathList.size(); i++) {
					try {
						map.put("pic" + n,
								BitmapHelper.getFileBase64(imagePathList.get(i)));
						n++;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				map.put("picnum", String.valueOf(n));
				return map;
			}
		};
		queue.add(request);
	}

	private Handler hanState = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Every reply closes the loading dialog and shows its text, whatever the code.
			dialog.dismiss();
			Toast.makeText(AddBbsActivity.this, msg.getData().getString("msg"),
					Toast.LENGTH_LONG).show();
			if (msg.what == 200) {
				setResult(RESULT_OK);
				finish();
			}
		}

	};

}
