/*
 * Shows the signed-in user's profile card and a grid of up to six personal photos, and lets the
 * user add photos by camera or album. Profile text comes from the user held by GlobalData, while
 * photo paths come from the user-info request started in initNet; both requests use queue, so
 * initNet creates it first. The paths are collected in imageList and drawn by reSetIconView.
 * Tapping the add slot opens a chooser whose request codes onActivityResult turns into a file path
 * for uploadImageToServer, and each successful upload appends the returned path and redraws the
 * grid.
 */
package com.renvovel.fitness.Controller;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvovel.fitness.Base.BaseActivity;
import com.renvovel.fitness.R;
import com.renvovel.fitness.entity.User;
import com.renvovel.fitness.toolkit.BitmapHelper;
import com.renvovel.fitness.toolkit.GlobalData;
import com.renvovel.fitness.toolkit.LogHelper;
import com.renvovel.fitness.toolkit.MemberInfoPic;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity {
    /**
     * Container that receives the inflated profile card.
     */
    private LinearLayout layoutCard;
    //个人信息
    private LinearLayout myInfoLayout = null;
    private XCRoundRectImageView imageHeader;
    private TextView textName;
    private TextView textlable;
    private TextView textiName;
    private TextView textPhone;
    private TextView textType;
    private String imagePath;
    private Bitmap imageHeaderBit;
    private ProgressDialog dialog;

    /**
     * Server-side paths of the user's photos, in display order; its size decides how many slots
     * show a photo and where the add slot goes.
     */
    private List<String>imageList;
    /**
     * Six photo slots whose indexes match positions in imageList.
     */
    private MemberInfoPic[]imageViewList;
    /**
     * Two rows of the photo grid; row 1 is hidden while there are fewer than three photos.
     */
    private LinearLayout[]layoutList;
    private RequestQueue queue;
    @Override
    public void initView() {
        this.setContentView(R.layout.activity_setting);
        layoutCard=(LinearLayout)this.findViewById(R.id.layoutCard);
        // The card is inflated on its own, filled here and only then added to layoutCard.
        myInfoLayout=(LinearLayout)View.inflate(this,R.layout.layout_me,null);
        dialog=new ProgressDialog(this);
        dialog.setMessage("正在上传图片");
        dialog.setCancelable(false);
        imageHeader=(XCRoundRectImageView)myInfoLayout.findViewById(R.id.roundRectImageView);
        imageHeader.setClickable(true);
        textName=(TextView)myInfoLayout.findViewById(R.id.textName);
        textlable=(TextView)myInfoLayout.findViewById(R.id.textlabel);
        layoutCard.addView(myInfoLayout);
        // Needs textName, textlable and imageHeader, which are looked up just above.
        initMeInfoView();
        ImageView btnSetting=(ImageView)this.myInfoLayout.findViewById(R.id.btnSetting);
        btnSetting.setVisibility(View.GONE);
        this.imageViewList[0]=(MemberInfoPic)this.findViewById(R.id.icon01);
        this.imageViewList[1]=(MemberInfoPic)this.findViewById(R.id.icon02);
        this.imageViewList[2]=(MemberInfoPic)this.findViewById(R.id.icon03);
        this.imageViewList[3]=(MemberInfoPic)this.findViewById(R.id.icon04);
        this.imageViewList[4]=(MemberInfoPic)this.findViewById(R.id.icon05);
        this.imageViewList[5]=(MemberInfoPic)this.findViewById(R.id.icon06);
        this.layoutList[0]=(LinearLayout)this.findViewById(R.id.layout1);
        this.layoutList[1]=(LinearLayout)this.findViewById(R.id.layout2);
        textiName = (TextView)findViewById(R.id.textiName);
        textPhone = (TextView)findViewById(R.id.textPhone);
        textType = (TextView)findViewById(R.id.textType);
        // Name, phone and type label are read once here and are not refreshed by the network
        // calls.
        this.textiName.setText(GlobalData.getInstance().getUser().getName());
        this.textPhone.setText(GlobalData.getInstance().getUser().getPhone());
        this.textType.setText(GlobalData.getInstance().getUser().getUserTypeLabel());
    }

    private void initMeInfoView(){
        this.textName.setText(GlobalData.getInstance().getUser().getName());
        // These three labels are shown alone; any other type gets the remaining days appended
        // after a space, as label + " " + residue day.
        if(GlobalData.getInstance().getUser().getUserTypeLabel().equalsIgnoreCase("游客") || GlobalData.getInstance().getUser().getUserTypeLabel().equalsIgnoreCase("终身会员") || GlobalData.getInstance().getUser().getUserTypeLabel().equalsIgnoreCase("官方")){
            this.textlable.setText(GlobalData.getInstance().getUser().getUserTypeLabel());
        }else{
            this.textlable.setText( GlobalData.getInstance().getUser().getUserTypeLabel()+" "+GlobalData.getInstance().getUser().getResidueDay());
        }

        // A header id of "0" means no uploaded header: a built-in icon is picked from the numeric
        // user type and sex, and parseInt throws NumberFormatException if the type is not a
        // number.
        if(GlobalData.getInstance().getUser().getHeaderid().equalsIgnoreCase("0")){
            this.imageHeader.setImageResource(User.getMemberTypeIconRes(Integer.parseInt(GlobalData.getInstance().getUser().getUserType()), GlobalData.getInstance().getUser().getSex()));
            this.imageHeader.setRoude(0);
        }else{
            // Otherwise the uploaded header is loaded from its URL with the shared display
            // options.
            ImageLoader.getInstance().displayImage(UrlManager.getImageUrl(GlobalData.getInstance().getUser().getHeaderPath()), this.imageHeader, GlobalData.getInstance().getOptions());
            this.imageHeader.setRoude(8000);
        }
    }


    /*
    初始化数据
     */
    @Override
    public void initData() {
        // Allocates the list and the fixed-size view arrays that initView and reSetIconView index
        // into.
        this.imageList=new ArrayList<String>();
        this.imageViewList=new MemberInfoPic[6];
        this.layoutList=new LinearLayout[2];
    }

    /**
     * 重置iconView
     */
    private void reSetIconView(){
        // Example: with 4 photos row 1 is visible, slots 0 to 3 load photos, slots 4 and 5 start
        // invisible, then slot 4 becomes the add button.
        if(this.imageList.size()<3){
            this.layoutList[1].setVisibility(View.GONE);
        }else{
            this.layoutList[1].setVisibility(View.VISIBLE);
        }
        // Every slot is reset to the placeholder and loses its click listener, so after the loop
        // only the add slot below responds to taps.
        for (int t=0;t<6;t++){
            this.imageViewList[t].setImageResource(R.drawable.innerlogo);
            if(t<this.imageList.size()){
                this.imageViewList[t].setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(UrlManager.getOssImageUrl(this.imageList.get(t)),this.imageViewList[t]);
            }else{
                this.imageViewList[t].setVisibility(View.INVISIBLE);
            }
            this.imageViewList[t].setClickable(false);
            this.imageViewList[t].setOnClickListener(null);
        }
        // With six photos there is no add slot; the guard also keeps the index within 0 to 5.
        if(this.imageList.size()<6){
            this.imageViewList[this.imageList.size()].setVisibility(View.VISIBLE);
            this.imageViewList[this.imageList.size()].setImageResource(R.drawable.bbs_add);
            this.imageViewList[this.imageList.size()].setClickable(true);
            this.imageViewList[this.imageList.size()].setOnClickListener(onClickAddListener);
        }
    }
    @Override
    public void initNet() {
        this.queue= Volley.newRequestQueue(this);
        getUserInfo();
    }
    /**
     * 上传图片
     */
    private void uploadImageToServer(final String filePath) {
        // The modal dialog is dismissed in both the response and the error listener.
        this.dialog.show();
        StringRequest request=new StringRequest(Request.Method.POST, UrlManager.getUploadUserImagesInterface(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    // Dismissed before parsing so a malformed reply still closes the dialog.
                    dialog.dismiss();
                    JSONObject obj=new JSONObject(s);
                    // The returned path is appended and the grid redrawn, which moves the add slot
                    // one place to the right.
                    imageList.add(obj.getString("path"));
                    reSetIconView();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialog.dismiss();
                LogHelper.ShowLog(volleyError.toString());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map=new HashMap<String,String>();
                // Sends the user uid and the file contents as Base64; the file is read when Volley
                // builds the request body, not when this method runs.
                map.put("memberuid", GlobalData.getInstance().getUser().getUid());
                try {
                    map.put("pic",BitmapHelper.getFileBase64(filePath));
                } catch (IOException e) {
                    // The IOException is rethrown as AuthFailureError because that is the only
                    // checked exception getParams may throw.
                    throw new AuthFailureError(e.toString());
                }
                return  map;
            }
        };
        this.queue.add(request);
    }
    /*
    选择图片
     */
    private View.OnClickListener onClickAddListener=new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
            builder.setIcon(R.drawable.ic_launcher);
            // Choice 0 starts the camera with request code 1 and choice 1 the album picker with
            // request code 2; onActivityResult branches on these codes.
            final String[] items = {"拍照", "相册"};
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            SettingActivity.this.startActivityForResult(intent,1);
                            break;
                        case 1:
                            Intent openAlbumIntent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            SettingActivity.this.startActivityForResult(openAlbumIntent, 2);
                            break;
                        default:
                            break;
                    }
                }
            });
            builder.show();
        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode==1){
            if(resultCode==RESULT_OK){
                // Without an output URI the camera returns its picture as a Bitmap in the "data"
                // extra.
                Bitmap bm = (Bitmap) data.getExtras().get("data");
                File sd=Environment.getExternalStorageDirectory();
                String path=sd.getPath()+"/takepic";
                File file=new File(path);
                // mkdir creates only the last folder, under the external storage root.
                if (!file.exists()) {
                    file.mkdir();
                }
                // The current time in milliseconds names the file, and filePath is built from the
                // same folder and name passed to savePhotoToSDCardByte, so the upload reads the
                // file just saved.
                String filename=String.valueOf(System.currentTimeMillis())+".jpg";
                String filePath=path+"/"+filename;
                BitmapHelper.savePhotoToSDCardByte(bm, path, filename);
                this.uploadImageToServer(filePath);
            }
        }else if (requestCode==2){
            if(resultCode==RESULT_OK){
                Uri selectedImage = data.getData();
                // The MediaStore DATA column holds the file path, if the picture has one, that
                // uploadImageToServer reads directly.
                String[] filePathColumns = {MediaStore.Images.Media.DATA};
                // Asks the content provider for the DATA column of the picked image.
                Cursor c = this.getContentResolver().query(selectedImage, filePathColumns, null, null, null);
                c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePathColumns[0]);
                String imagePath=c.getString(columnIndex);
                // A picked image with no file path cannot be read by the upload, so the cursor is
                // closed, a failure toast is shown and nothing is sent.
                if(imagePath==null){
                    c.close();
                    Toast.makeText(this,"上传失败",Toast.LENGTH_SHORT).show();
                    return;
                }
                BitmapHelper.getBitmapFromFile(new File(imagePath), 80, 80);
                c.close();
                // The cursor is closed before the upload starts.
                this.uploadImageToServer(imagePath);
            }
        }
    }


    /**
     * 获取当前用户信息
     */
    private void getUserInfo() {
        // On code 200 it collects the picpath of each userimage entry and asks the handler to
        // redraw; a JSON error also redraws, while another code or a network error leaves the grid
        // as it is.
        StringRequest request=new StringRequest(Request.Method.POST, UrlManager.getuserinfoInterface(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject obj = new JSONObject(s);
                    if(obj.getInt("code") == 200){
                        JSONObject userInfo = obj.getJSONObject("userinfo");
                        if(!userInfo.isNull("userimage")){
                            JSONArray userImage = userInfo.getJSONArray("userimage");
                            for (int i = 0; i < userImage.length(); i++) {
                                imageList.add(userImage.getJSONObject(i).getString("picpath"));
                            }
                            hanRefreshIconView.sendEmptyMessage(1);
                        }else{
                            hanRefreshIconView.sendEmptyMessage(1);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hanRefreshIconView.sendEmptyMessage(1);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogHelper.ShowLog(volleyError.toString());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map=new HashMap<String,String>();
                // The request is keyed by the user uid.
                map.put("uid", GlobalData.getInstance().getUser().getUid());
                Log.v("Message", GlobalData.getInstance().getUser().getUid());
                return  map;
            }
        };
        this.queue.add(request);
    }

    /**
     * Ignores the message code; every message rebuilds the grid from imageList.
     */
    private Handler hanRefreshIconView=new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            reSetIconView();
        }
    };
    /**
     * Starts this screen from any Context.
     */
    public static void ShowMe(Context context){
        Intent intent=new Intent(context,SettingActivity.class);
        context.startActivity(intent);
    }


}
