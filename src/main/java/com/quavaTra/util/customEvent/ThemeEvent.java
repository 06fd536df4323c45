/*
 * Before jumping to the theme list, this event replays the recorded custom-activity ids onto
 * CustomEventActivity's stack. It also sets a global flag asking the main page to check for
 * further custom activities. The list is cleared at the end.
 */
package com.quavaTra.util.customEvent;

import android.text.TextUtils;

import com.quavaTra.activity.BaseActivity;
import com.quavaTra.activity.CustomEventActivity;
import com.quavaTra.util.GlobalMapManager;

import java.util.List;

//功能描述：跳到主题推荐界面
public class ThemeEvent extends CustomEvent{
	
	private String themeUrl = "ggj://redirect/resource/themeMenuList";
	
	private BaseActivity baseActivity;
	
	private String nextCustomActivitiesId;
	
	private String historyActivityID;
	
	public ThemeEvent(BaseActivity baseActivity, String nextId, String historyActivityID){
		
		this.setKey(themeUrl);
		this.baseActivity = baseActivity;
		this.nextCustomActivitiesId = nextId;
		this.historyActivityID = historyActivityID;
		
	}

	/**
	 * 执行
	 */
	@Override
	public void executeEvent() {
		//每次跳到主页 都要看看是否还有其它customActivity
		GlobalMapManager.putData("mainPageBackCustom", new Boolean(true));
		
		//把记录的customActivity 压入stack
		List<String> ids = CustomEventActivity.getCustomActivityList();
		// Ids are pushed in recorded order, so the last recorded id ends up on top.
		for(String id : ids){
			
			CustomEventActivity.pushIDtoStack(id);
			
		}
		
		if(!TextUtils.isEmpty(historyActivityID)){
			
			// When no ids were recorded, there is no last one pushed.
			String lastId = ids.isEmpty() ? null : ids.get(ids.size() - 1);
			if(!historyActivityID.equals(lastId)){
				
				//把之前的压入
				CustomEventActivity.pushIDtoStack(historyActivityID);
				
			}
			
		}
		
		// The clear must come after the history check, since that check reads the last element of
		// ids.
		ids.clear();
		
	}

}
