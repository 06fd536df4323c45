/*
 * Lists problem descriptions, one row each. On a tap it shows the activity's loading indicator,
 * records an analytics event and requests that problem's detail through ProblemDetailCallback.
 */
package com.quavaTra.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.Log;
import com.quavaTra.R;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.model.SimpleProblemInfo;
import com.quavaTra.netTaskCallback.problem.ProblemDetailCallback;
import com.quavaTra.request.ProblemDetailRequest;
import com.quavaTra.util.StringUtils;
import com.quavaTra.util.Verifier;
import com.quavaTra.util.baseInterface.NetworkTask;

import java.util.HashMap;
import java.util.List;

public class ProblemAdapter extends BaseAdapter {

	private List<SimpleProblemInfo> problemList;
	private BaseActivity baseActivity;
	private LayoutInflater inflater;

	public ProblemAdapter(List<SimpleProblemInfo> problemList,
			BaseActivity baseActivity) {
		super();
		this.problemList = problemList;
		this.baseActivity = baseActivity;
		inflater = baseActivity.getLayoutInflater();
	}

	@Override
	public int getCount() {
		// When Verifier.isEffectiveList rejects the list, the adapter reports zero rows, so
		// getView is never asked for one.
		return Verifier.isEffectiveList(problemList) ? problemList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return Verifier.isEffectiveList(problemList) ? problemList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A fresh row is inflated on every call and convertView is ignored, so nothing from an old
		// row needs resetting. The description must be non-null because trim is called on it
		// before StringUtils.ToDBC.
		SimpleProblemInfo problemInfo = (SimpleProblemInfo) getItem(position);
		String describle = problemInfo.getDesc();
		describle = StringUtils.ToDBC(describle.trim());
		View view = inflater.inflate(R.layout.probleme_listview_item, null);
		TextView describleView = (TextView) view
				.findViewById(R.id.describleView);
		describleView.setText(describle);
		// Only the last row hides problemDeliverView; with 4 problems that is position 3.
		if (position == problemList.size() - 1) {
			view.findViewById(R.id.problemDeliverView).setVisibility(View.GONE);
		}

		String problemID = problemInfo.getProblemId();
		// The listener keeps the processed description, which is the same text shown in the row.
		ItemViewListener clickListener = new ItemViewListener(problemID,
				describle);
		view.setOnClickListener(clickListener);

		return view;
	}

	private class ItemViewListener implements View.OnClickListener {

		private String problemID;
		private String desc;

		public ItemViewListener(String problemID, String desc) {
			this.problemID = problemID;
			this.desc = desc;
		}

		@Override
		public void onClick(View v) {
			// Order on tap: loading is shown first, then the analytics event carrying the problem
			// id and description is sent, and only then does the detail request start.
			baseActivity.showloading(true);
			Log.i("", "yyyyyyyyy" + desc);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("problemId", problemID);
			map.put("problemDesc", desc);
			MobclickAgent.onEvent(baseActivity, "CustomerPager_Problem", map);
			ProblemDetailRequest request = new ProblemDetailRequest(problemID);
			ProblemDetailCallback netCallback = new ProblemDetailCallback(
					baseActivity);
			NetworkTask.executeNetwork(request, netCallback);
		}
	}

}
