/*
 * Shows the images of one named folder in a grid and lets the user tick up to a maximum number of
 * them as a selection kept in the shared LocalImageHelper. The folder name comes from the
 * "foldername" intent extra. setData asks the helper for that folder's files and clears the
 * helper's checked list, so each opening starts with nothing chosen. Grid cells load thumbnails
 * through ImageLoader, and a tap on a thumbnail goes to the activity's onClick, which adds the
 * item to the checked list or removes it. Finish marks the helper result as ok and returns
 * RESULT_FIRST_USER, while Back returns RESULT_CANCELED.
 */
package com.quavaTra.imgPicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.quavaTra.R;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.util.ToastUtil;

import java.util.List;

public class LocalAlbumDetail extends BaseActivity implements View.OnClickListener{
    private List<LocalImageHelper.LocalFile> mCurrentFolder = null;
    private TextView mTitle,mFinish;
    private String mFolder;
    private View mBack;
    private GridView mGridView;
    private LocalImageHelper mHelper;
    private List<LocalImageHelper.LocalFile> checkedItems;
    public LocalAlbumDetail(){
        // Set in the constructor so the helper is ready before onCreate reaches setData.
        mHelper = LocalImageHelper.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_album_detail);

        // initView must run before setData, because setData writes into mTitle and mGridView.
        initView();
        setData();
    }

    private void initView(){
        mTitle = (TextView) findViewById(R.id.localImgDetail_tittle);
        mBack = findViewById(R.id.localImgDetail_back);
        mFinish = (TextView) findViewById(R.id.localImgDetail_finish);
        mGridView = (GridView) findViewById(R.id.localImgDetail_gridview);

        mBack.setOnClickListener(this);
        mFinish.setOnClickListener(this);
    }

    private void setData(){
        // The launching intent must carry a "foldername" string extra; it picks the folder and
        // becomes the screen title.
        mFolder = this.getIntent().getExtras().getString("foldername");
        mHelper.initImage();
        List<LocalImageHelper.LocalFile> folder = mHelper.getFolder(mFolder);
        // An unknown folder leaves the grid with no adapter and the title unchanged, but the
        // checked list is still cleared below.
        if(folder!=null){
            mCurrentFolder = folder;
            MyAdapter myAdapter = new MyAdapter(this, mCurrentFolder);
            mTitle.setText(mFolder);
            mGridView.setAdapter(myAdapter);
        }
        // This clears the list the helper returned, not a copy made here, so any earlier selection
        // is dropped before the user starts ticking.
        checkedItems = mHelper.getCheckedItems();
        checkedItems.clear();
    }

    public class MyAdapter extends BaseAdapter {
        private LayoutInflater miInflater;
        private Context m_context;
        DisplayImageOptions options;
        List<LocalImageHelper.LocalFile> paths;

        public MyAdapter(Context context, List<LocalImageHelper.LocalFile> paths) {
            m_context = context;
            this.paths = paths;
            // Thumbnails are cached in memory only, decoded as RGB_565, and replaced by null_pict
            // while loading, on failure or for an empty URI.
            options = new DisplayImageOptions.Builder().cacheInMemory(true)
                    .cacheOnDisk(false).showImageForEmptyUri(R.drawable.null_pict)
                    .showImageOnFail(R.drawable.null_pict)
                    .showImageOnLoading(R.drawable.null_pict)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new SimpleBitmapDisplayer()).build();
        }



        public int getCount() {
            return paths.size();
        }

        public LocalImageHelper.LocalFile getItem(int position) {
            return paths.get(position);
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View v, ViewGroup parent) {
            ViewHolder holder;
            // A recycled view with no holder tag is treated like a new one, so every cell that is
            // returned carries a ViewHolder.
            if (v == null || v.getTag() == null) {
                holder = new ViewHolder();
                v = LocalAlbumDetail.this.getLayoutInflater().inflate(R.layout.local_album_detail_item, null);
                holder.imageView = (ImageView) v.findViewById(R.id.imageView);
                holder.check = (ImageView) v.findViewById(R.id.check);
                // The chain of tags runs from thumbnail to check mark to LocalFile, set on each
                // bind below; imgClicked follows it from the tapped view to the item.
                holder.imageView.setTag(holder.check);
                holder.imageView.setOnClickListener(LocalAlbumDetail.this);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            ImageView image = holder.imageView;
            LocalImageHelper.LocalFile item = getItem(position);

            ImageLoader.getInstance().displayImage(item.getThumbnailUri(),
                    new ImageViewAware(holder.imageView), options);
            // Set again on every bind, because recycled cells move between positions.
            holder.check.setTag(item);
            // Visibility is worked out from checkedItems on each bind, so ticks survive scrolling
            // and view recycling.
            holder.check.setVisibility(checkedItems.contains(item) ? View.VISIBLE
                    : View.GONE);
            return v;
        }

        private class ViewHolder {
            ImageView imageView;
            ImageView check;
        }
    }

    /**
     * Toggles the item behind a tapped thumbnail, using contains and remove on the checked list.
     * Unticking always works. A new pick is refused with a toast once the list holds getMaxSize()
     * items: with a maximum of 9 and 9 ticked, 9 >= 9 blocks a tenth.
     */
    private void imgClicked(View v){
        View check = (View) v.getTag();
        if(checkedItems.contains(check.getTag())){
            checkedItems.remove(check.getTag());
            check.setVisibility(View.GONE);
        }else{
            if(checkedItems.size() >= mHelper.getMaxSize()){
                ToastUtil.showToast(this, String.format("您只能选择%1$d张图片~",mHelper.getMaxSize()));
            }else{
                checkedItems.add((LocalImageHelper.LocalFile) check.getTag());
                check.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.localImgDetail_back:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.localImgDetail_finish:
                // The helper's ok flag and RESULT_FIRST_USER together signal a confirmed
                // selection; the chosen items stay in the helper's checked list.
                LocalImageHelper.getInstance().setResultOk(true);
                setResult(RESULT_FIRST_USER);
                finish();
                break;
            // Only thumbnails get this activity as click listener in getView, so this case always
            // receives a thumbnail whose tag is its check mark.
            case R.id.imageView:
                imgClicked(v);
                break;
        }
    }

}
