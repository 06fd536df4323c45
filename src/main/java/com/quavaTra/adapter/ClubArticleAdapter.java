/*
 * Adapter for club articles, backed by the items list of PagingBaseAdapter. Each row shows an
 * article's title and loads its image through the application's image loader with the shared
 * display options.
 */
package com.quavaTra.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavaTra.R;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.model.ArticleInfo;
import com.quavaTra.view.pagegridview.PagingBaseAdapter;

/**
 * 俱乐部文章列表：每行一张图和标题，取回的每页文章追加在后面。
 */
public class ClubArticleAdapter extends PagingBaseAdapter<ArticleInfo> {

	private BaseActivity activity;

	public ClubArticleAdapter(BaseActivity activity) {
		super();
		this.activity = activity;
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
		if (convertView == null) {
			// Rows are inflated only when no recycled view is given; title and image are rebound
			// on every call.
			convertView = LayoutInflater.from(activity).inflate(R.layout.club_item, null);
		}
		ArticleInfo article = items.get(position);
		((TextView) convertView.findViewById(R.id.clubItem_title)).setText(article.getTitle());
		ImageView img = (ImageView) convertView.findViewById(R.id.clubItem_img);
		// Called on every bind, so a recycled ImageView is pointed at this row's image and not the
		// one it showed before.
		activity.mApplication.imgLoader.displayImage(article.getImage(), img, activity.mApplication.options);
		return convertView;
	}
}
