/*
 * Builds a titled hint dialog whose body is one centred text line per string in the list, closed
 * by a bottom button. The constructor inflates the layout first and then fills the title, the body
 * and the bottom button, all through the one inflated dialogView. Callers may change the button
 * text, reach inner views by ID, and show or cancel the dialog.
 */
package com.quavaTra.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavaTra.R;
import com.quavaTra.util.Verifier;

import java.util.List;

/**
 * 提示窗口
 * 
 */
public class HintDialog{

	 private Activity activity;
	 private Dialog dialog;
	 private String title;
	 private View dialogView;
	 private List<String> contentList;
	 
	public HintDialog(Activity activity,String title,List<String> contentList){
		this.activity=activity;
		this.title=title;
		this.contentList=contentList;
		// initDialog must run first, because every later step looks up views inside dialogView.
		initDialog(activity);
		initTitleView();
		initConatinerView();
		initBottomView();
	}
	
	/**
	 * Lets callers reach any view of the inflated hint_dialog layout by its ID.
	 */
	public View findViewByID(int viewID){
		View view=dialogView.findViewById(viewID);
		return view;
	}
	
	private void initDialog(Activity activity){
		dialog=new Dialog(activity,R.style.dialog);
		LayoutInflater layoutInflater=LayoutInflater.from(activity);
		dialogView=layoutInflater.inflate(R.layout.hint_dialog, null);
		dialog.setContentView(dialogView);
	}
	

	private void  initTitleView(){
		TextView dialogTitleView=(TextView) dialogView.findViewById(R.id.dialogTitleView);
		// An empty or null title hides the title line.
		if(TextUtils.isEmpty(title)){
			dialogTitleView.setVisibility(View.GONE);
		}else{
			dialogTitleView.setVisibility(View.VISIBLE);
			dialogTitleView.setText(title);
		}
	}
	
	private void initConatinerView(){
		// Lines are added only when Verifier.isEffectiveList accepts the list; otherwise the body
		// stays as the layout left it.
		if(Verifier.isEffectiveList(contentList)){
			LinearLayout dialogContainerView=(LinearLayout) dialogView.findViewById(R.id.dialogContainerView);
			if(TextUtils.isEmpty(title)){
				LinearLayout.LayoutParams layoutParam= new LinearLayout.LayoutParams(
					    LinearLayout.LayoutParams.MATCH_PARENT,
					    LinearLayout.LayoutParams.WRAP_CONTENT);
				// With no title shown, a negative top margin of 20 pixels pulls the body upward
				// into the space left by the hidden title.
				layoutParam.setMargins(0, -20, 0, 0);
				dialogContainerView.setLayoutParams(layoutParam);
			}
		
			for (String content : contentList) {
				// Each string becomes its own MTextView at text size 13, with 10 px of top padding
				// and centred in black_text colour.
				MTextView dialogTextView=new MTextView(activity);
				dialogTextView.setMText(content);
				dialogTextView.setTextSize(13);
				//先获得Resources
				Resources resources = activity.getResources();
				dialogTextView.setPadding(0, 10, 0, 0);
				dialogTextView.setTextColor(resources.getColor(R.color.black_text));
				dialogTextView.setGravity(Gravity.CENTER);
				dialogTextView.invalidate();
				dialogContainerView.addView(dialogTextView);
			}
		}
	}
	
	private void initBottomView(){
		View konwView=dialogView.findViewById(R.id.konwView);
		CancleDialogListener cancleListener=new CancleDialogListener();
		// The bottom button closes the dialog through cancleDialog.
		konwView.setOnClickListener(cancleListener);
	}
	
	/**
	 * 设置底部文字
	 * @param bottomStr
	 */
	public void setBottomText(String bottomStr){
		// Only the label changes; the click still cancels the dialog.
		TextView konwView=(TextView) dialogView.findViewById(R.id.konwView);
		konwView.setText(bottomStr);
	}
	
	public void showDialog(){
		dialog.show();
	}
	
	public void cancleDialog(){
		dialog.cancel();
	}
	
	/**
	 * 取消窗口点击监听
	 * 
	 */
	private class CancleDialogListener implements OnClickListener {
		public void onClick(View view) {
			cancleDialog();
		}
	};
}
