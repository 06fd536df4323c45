/*
 * Shows a swipeable pager of images from a list of file paths passed in the launching Intent,
 * opening at a chosen position, with a cancel view that closes the screen.
 */
package com.quavaTra.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.quavaTra.R;
import com.quavaTra.view.GalleryWidget.FilePagerAdapter;
import com.quavaTra.view.GalleryWidget.GalleryViewPager;

import java.util.List;

public class GalleryFileActivity extends Activity {
    private GalleryViewPager mViewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_preview);
        // Intent extras: "item" is the path list, "index" is the starting page (default 0), and
        // "sampleSize" (default 1) is passed to FilePagerAdapter.
        List<String> item = getIntent().getStringArrayListExtra("item");
        int index = getIntent().getIntExtra("index", 0);
        int sampleSize = getIntent().getIntExtra("sampleSize", 1);
        FilePagerAdapter adapter = new FilePagerAdapter(this, item,sampleSize);
        mViewPager = (GalleryViewPager) findViewById(R.id.simplePre_img);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(index);
        findViewById(R.id.simplePre_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                GalleryFileActivity.this.finish();
            }
        });
    }
}
