/*
 * Shows product comments in a paged list, reading its entries from the items list inherited from
 * PagingBaseAdapter. Each row binds the commenter's avatar, name, time and text, an optional
 * reply, and up to three attached images. The image views send their clicks to
 * ProductDetailActivity and carry their row position as a string tag.
 */
package com.quavaTra.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quavaTra.R;
import com.quavaTra.activity.ProductDetailActivity;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.model.CommentsInfo;
import com.quavaTra.view.CircleImageView;
import com.quavaTra.view.pagegridview.PagingBaseAdapter;

public class ProductCommAdapter extends PagingBaseAdapter<CommentsInfo>{

	ProductDetailActivity mContext;
	private KplusApplication mApplication;
	/**
	 * Images are cached on disk only, not in memory. EXIF data is ignored and bitmaps decode as
	 * RGB_565.
	 */
	private DisplayImageOptions options;
	
	public ProductCommAdapter(ProductDetailActivity context){
		mContext = context;
		mApplication = (KplusApplication) mContext.getApplicationContext();
		options = new DisplayImageOptions.Builder()
			.bitmapConfig(Bitmap.Config.RGB_565)
			.cacheInMemory(false)
			.cacheOnDisk(true)
			.considerExifParams(false)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.build();
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(R.layout.prod_comm_item, null);
			holder = new ViewHolder();
			
			holder.img = (CircleImageView) convertView.findViewById(R.id.prodCommItem_icon);
			holder.name = (TextView) convertView.findViewById(R.id.prodCommItem_name);
			holder.time = (TextView) convertView.findViewById(R.id.prodCommItem_date);
			holder.content = (TextView) convertView.findViewById(R.id.prodCommItem_text);
			holder.reply = (TextView) convertView.findViewById(R.id.prodCommItem_replyText);
			holder.imgLo = (LinearLayout) convertView.findViewById(R.id.prodCommItem_imgLo);
			holder.replyLine = convertView.findViewById(R.id.prodCommItem_replyLine);
			// Click listeners are attached once, when a row is created. imgLo must hold at least
			// three children, because getChildAt returns null past its last child.
			for(int i = 0; i < 3; i++) {
				holder.imgLo.getChildAt(i).setOnClickListener(mContext);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommentsInfo info = items.get(position);
		holder.name.setText(info.getName());
		holder.time.setText(info.getTime());
		holder.content.setText(info.getContent());
		mApplication.imgLoader.displayImage(info.getHeadImage(), holder.img, options);
		// Both reply branches set visibility, because a recycled row may still show the previous
		// comment's reply.
		if(TextUtils.isEmpty(info.getReply())){
			holder.replyLine.setVisibility(View.GONE);
			holder.reply.setVisibility(View.GONE);
		}else{
			holder.replyLine.setVisibility(View.VISIBLE);
			holder.reply.setVisibility(View.VISIBLE);
			holder.reply.setText(info.getReply());
		}
		// A comment may carry at most three images. Example with two images on row 5: children 0
		// and 1 are shown, tagged "5" and loaded, then the second loop hides child 2. With a null
		// or empty image list the whole strip is hidden and the children are left as they were.
		if(info.getContentImage() == null||info.getContentImage().size() == 0){
			holder.imgLo.setVisibility(View.GONE);
		}else {
			holder.imgLo.setVisibility(View.VISIBLE);
			int i = 0;
			for(; i < info.getContentImage().size(); i++){
				holder.imgLo.getChildAt(i).setVisibility(View.VISIBLE);
				holder.imgLo.getChildAt(i).setTag(String.valueOf(position));
				mApplication.imgLoader.displayImage(info.getContentImage().get(i), (ImageView)holder.imgLo.getChildAt(i), options);
			}
			for(; i < 3; i++){
				holder.imgLo.getChildAt(i).setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	static class ViewHolder{
		CircleImageView img;
		TextView name,time,content,reply;
		LinearLayout imgLo;
		View replyLine;
	}
}
