/*
 * Shows the phone's image folders as a list and passes a tapped folder on to LocalAlbumDetail for
 * picking. onCreate stores the "maxPict" extra (default 3) as the picking limit in the shared
 * LocalImageHelper, reloads images from MediaStore and fills the list with the helper's folder
 * names. The adapter reads each folder's images from the same helper to draw the folder's name,
 * count and cover. When the detail screen returns and the helper's result flag is set, this screen
 * finishes with RESULT_OK; the back button finishes with RESULT_CANCELED.
 */
package com.quavaTra.imgPicker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.quavaTra.R;
import com.quavaTra.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地相册文件夹列表（extra maxPict：最多可选张数），点一个文件夹进入LocalAlbumDetail选图。
 * 选图点"完成"后本页也随之关闭，调用者从LocalImageHelper取结果。
 */
public class LocalAlbum extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Request code for the detail screen; onActivityResult checks it before it reads the helper's
     * result flag.
     */
    private static final int REQUEST_DETAIL = 1;

    private TextView mTitle;
    private View mBack;
    private ListView mListView;
    private View mEmptyView;
    private LocalImageHelper mHelper;
    /**
     * Copy of the helper's folder keys, in the helper's map order. List positions index into it,
     * so it must change only together with a new adapter.
     */
    private List<String> mFolderNames = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_album);

        mHelper = LocalImageHelper.getInstance();
        // The limit goes into the singleton, so every screen using the same helper sees it until
        // another setMaxSize call.
        mHelper.setMaxSize(getIntent().getIntExtra("maxPict", 3));

        initView();
        setData();
    }

    private void initView(){
        mTitle = (TextView) findViewById(R.id.localAlbum_tittle);
        mBack = findViewById(R.id.localAlbum_back);
        mListView = (ListView) findViewById(R.id.localAlbum_list);
        mEmptyView = findViewById(R.id.localAlbum_empty);

        mTitle.setText("相册");
        mBack.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        // With no folders the adapter count is 0, and the list shows mEmptyView instead.
        mListView.setEmptyView(mEmptyView);
    }

    private void setData(){
        // initImage clears and reloads the helper's folder map, so the keys copied below match the
        // current MediaStore contents.
        mHelper.initImage();
        mFolderNames.clear();
        mFolderNames.addAll(mHelper.getFolderMap().keySet());
        mListView.setAdapter(new FolderAdapter());
    }

    /**
     * Inner, non-static class, so it can read the activity's mFolderNames and mHelper directly.
     */
    public class FolderAdapter extends BaseAdapter {
        /**
         * One options object per adapter. Covers are cached in memory only and decoded as RGB_565,
         * which uses half the bytes per pixel of ARGB_8888. The same placeholder shows while
         * loading, on failure and for a null uri.
         */
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(false).showImageForEmptyUri(R.drawable.null_pict)
                .showImageOnFail(R.drawable.null_pict)
                .showImageOnLoading(R.drawable.null_pict)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer()).build();

        public int getCount() {
            return mFolderNames.size();
        }

        public String getItem(int position) {
            return mFolderNames.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View v, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and its views are cached in a ViewHolder tag; a recycled row
            // reuses that holder instead of calling findViewById again.
            if (v == null) {
                holder = new ViewHolder();
                v = LocalAlbum.this.getLayoutInflater().inflate(R.layout.local_album_item, parent, false);
                holder.imageView = (ImageView) v.findViewById(R.id.localAlbumItem_img);
                holder.name = (TextView) v.findViewById(R.id.localAlbumItem_name);
                holder.count = (TextView) v.findViewById(R.id.localAlbumItem_count);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            String folderName = getItem(position);
            // initImage creates each folder list together with its first image, so no list is
            // empty. get(0) below relies on this as long as initImage has not run again since
            // setData copied the keys.
            List<LocalImageHelper.LocalFile> folder = mHelper.getFolder(folderName);

            holder.name.setText(folderName);
            // A folder of 12 images shows "(12)".
            holder.count.setText(String.format("(%1$d)", folder.size()));
            // 文件夹里的第一张（最新的）图片作封面
            ImageLoader.getInstance().displayImage(folder.get(0).getThumbnailUri(),
                    new ImageViewAware(holder.imageView), options);
            return v;
        }

        private class ViewHolder {
            ImageView imageView;
            TextView name;
            TextView count;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the folder name is passed; the images themselves stay in the shared helper.
        Intent intent = new Intent(this, LocalAlbumDetail.class);
        intent.putExtra("foldername", mFolderNames.get(position));
        startActivityForResult(intent, REQUEST_DETAIL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The detail screen's resultCode is not checked. Only the helper's resultOk flag decides
        // whether this screen closes too.
        super.onActivityResult(requestCode, resultCode, data);
        // 选图页点了"完成"，相册一起关闭，回到调用的页面
        if (requestCode == REQUEST_DETAIL && mHelper.isResultOk()) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back view is handled; clicks on any other view do nothing.
        switch (v.getId()){
            case R.id.localAlbum_back:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }

}
