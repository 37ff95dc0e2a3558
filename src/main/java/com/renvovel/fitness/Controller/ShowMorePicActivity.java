/*
 * Full-screen pager over a list of image URLs passed in as a JSON array string, with a
 * "current/total" counter. initData parses the extra into imageList, which initView then reads for
 * the counter and the BbsImageAdapter, so initData must run first. Tapping an image closes the
 * screen.
 */
package com.renvovel.fitness.Controller;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.renvovel.fitness.Base.BaseActivity;
import com.renvovel.fitness.R;
import com.renvovel.fitness.adapter.BbsImageAdapter;
import com.renvovel.fitness.entity.ItemArticle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ShowMorePicActivity extends BaseActivity {
    private ViewPager vp;
    private BbsImageAdapter headerApt;
    private List<ItemArticle> imageList;
    private TextView textCount;
    @Override
    public void initView() {
        this.setContentView(R.layout.activity_showmorepic);
        this.textCount=(TextView)this.findViewById(R.id.textCount);
        // The counter starts at the first page, so an empty list shows "1/0".
        this.textCount.setText("1/"+this.imageList.size());
        this.vp = (ViewPager) findViewById(R.id.vp_hottest);
        // The adapter's click listener closes the screen.
        headerApt = new BbsImageAdapter(this, imageList, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ShowMorePicActivity.this.finish();
            }
        });
        vp.setAdapter(headerApt);
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the leftmost visible page, so the count changes while
                // swiping. For example, position 2 of 5 shows "3/5".
                textCount.setText((position+1)+"/"+imageList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
    @Override
    public void initData() {
        // Expects the "jsonArray" extra set by ShowMe; each element is read as a string and
        // becomes the image URL of one ItemArticle.
        String json=this.getIntent().getExtras().getString("jsonArray");
        this.imageList=new ArrayList<ItemArticle>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i=0;i<array.length();i++){
                ItemArticle item=new ItemArticle();
                item.setImageUrl(array.getString(i));
                this.imageList.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void initNet() {

    }
    /**
     * Starts the pager with a JSON array of image URL strings.
     */
    public static void ShowMe(Context context,String jsonArray){
        Intent intent=new Intent(context,ShowMorePicActivity.class);
        intent.putExtra("jsonArray",jsonArray);
        context.startActivity(intent);
    }
}
