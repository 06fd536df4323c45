/*
 * Shows a swipeable preview of images whose file paths arrive as the "info" string-array extra,
 * with a "current/total" counter in the title. setData decodes every path into a scaled bitmap
 * inside its own ImageView before the pager is set up. After that the adapter only attaches and
 * detaches those prebuilt views. The page-change listener keeps the counter on the selected page,
 * and Back just closes the screen.
 */
package com.quavaTra.imgPicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.quavaTra.R;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

public class PreviewImg extends BaseActivity implements View.OnClickListener{
    private ViewPager mVp;
    private View mBack,mDelete;
    private TextView mTitle;
    private List<String> mList = new ArrayList<String>();
    private List<ImageView> mViewList = new ArrayList<ImageView>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_img);

        initView();

        setData();
    }
    
    private void initView(){
        mBack = findViewById(R.id.previewImg_back);
        mVp = (ViewPager) findViewById(R.id.previewImg_views);
        mTitle = (TextView) findViewById(R.id.previewImg_tittle);
        
        mBack.setOnClickListener(this);
    }
    
    private void setData(){
        // The intent must carry the "info" array; a null array would make the for-each loop throw.
        String[] imgs = this.getIntent().getStringArrayExtra("info");
        for (String item: imgs){
            // mList and mViewList are filled in step, so page i shows the view built from path i,
            // and mList's size is the total in the counter.
            mList.add(item);

            ImageView v = new ImageView(this);
            // Every image is decoded here, up front and on the calling thread, so the work and
            // memory grow with the number of paths.
            v.setImageBitmap(BitmapUtil.getScaledBitmap(item,240, 360));
            mViewList.add(v);
        }
        MyViewPagerAdapter adapter = new MyViewPagerAdapter(this);

        mVp.setAdapter(adapter);
        mVp.setOnPageChangeListener(new MyOnPageChangeListener());

        // The first page is set by hand, since the listener only updates the title when the
        // selected page changes.
        setCount(0);
    }
    
    private void setCount(int count){
        // Positions are zero-based, so position 0 of three images reads "1/3" and position 2 reads
        // "3/3".
        mTitle.setText(String.format("%1$d/%2$d", count + 1, mList.size()));
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.previewImg_back:
                this.finish();
                break;
            
        }
    }
    
    public class MyViewPagerAdapter extends PagerAdapter {
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(false).showImageForEmptyUri(R.drawable.null_pict)
                .showImageOnFail(R.drawable.null_pict).showImageOnLoading(R.drawable.null_pict)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer()).build();

        public MyViewPagerAdapter(Context context) {
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; the ImageView and its bitmap stay in mViewList, ready for
            // when the page is needed again.
            container.removeView(mViewList.get(position));
        }

        public int getCount() {
            return mViewList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as the key, so comparing by identity is
            // enough.
            return arg0 == arg1;
        }

        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the prebuilt view for this position and returns that same view as the page key.
            ImageView v = mViewList.get(position);
            container.addView(v, 0);
            return v;
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Keeps the title counter on the page the user lands on.
            setCount(arg0);
        }
    }
    
}
