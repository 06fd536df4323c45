/*
 * Shows a province list sorted by the first pinyin letter, with a side letter bar that jumps the
 * list to the first row of the touched letter. Provinces come from the application's database
 * cache. filledData shortens their names, derives each sort letter and adds one extra row for the
 * located address passed in the intent, then sorts with PinyinComparator. getIntentData must run
 * before initViews because filledData reads locateAddress.
 */
package com.quavaTra.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.quavaTra.R;
import com.quavaTra.adapter.SortAdapter;
import com.quavaTra.model.ProvinceInfo;
import com.quavaTra.model.SortModel;
import com.quavaTra.util.CharacterParser;
import com.quavaTra.util.LocationUtil;
import com.quavaTra.util.PinyinComparator;
import com.quavaTra.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectAddressActivity extends BaseActivity {

	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private SortAdapter adapter; 
	private CharacterParser characterParser;

	/** * 根据拼音来排列ListView里面的数据类 */
	private PinyinComparator pinyinComparator;
	
	private String locateAddress = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_address);
		 getIntentData();
		initViews();
		
		
	}

	@SuppressLint("NewApi")
	private void getIntentData() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// locateAddress stays null when the intent has no extras; with extras but no such
				// key it becomes "定位失败".
				locateAddress = bundle.getString("locateAddress", "定位失败");
			}
		}
	}

	private void initViews() {
		((TextView) findViewById(R.id.titleView)).setText("选择地区");
		//实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		//设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new TouchLetterListener());

		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		
		List<ProvinceInfo> provinceList = mApplication.dbCache.getProvince();
		//根据a-z进行排序源数据
		List<SortModel> dateList = filledData(provinceList);
		
		adapter = new SortAdapter(this, dateList);
		sortListView.setAdapter(adapter);

	}
	
	
	
	 private class TouchLetterListener implements SideBar.OnTouchingLetterChangedListener {

	        @Override
			public void onTouchingLetterChanged(String s) {
	            //该字母首次出现的位置
	            int position = adapter.getPositionForSection(s.charAt(0));
	            // getPositionForSection returns -1 when no row has that letter, and the list is
	            // then left where it is.
	            if (position != -1) {
	                sortListView.setSelection(position);
	            }
	        }

	    }
	/**
	 * 为ListView填充数据
	 * 
	 * @param date
	 * @return
	 */
	private List<SortModel> filledData(List<ProvinceInfo> date) {

		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < date.size(); i++) {
			ProvinceInfo province = date.get(i);
			SortModel sortModel = new SortModel();
			String provinceName = province.getName();
			// Drops one trailing 省 or 市; the checks below then collapse any name containing one of
			// five region names to that short name.
			if (provinceName.endsWith("省") || provinceName.endsWith("市")) {
				provinceName = provinceName.substring(0, provinceName.length()-1);
			}
			if (provinceName.contains("广西")) {
				provinceName = "广西";
			}else if (provinceName.contains("内蒙古")) {
				provinceName = "内蒙古";
			} else if (provinceName.contains("宁夏")) {
				provinceName = "宁夏";
			}else if (provinceName.contains("西藏")) {
				provinceName = "西藏";
			}else if (provinceName.contains("新疆")) {
				provinceName = "新疆";
			}
			sortModel.setName(provinceName);
			sortModel.setId(province.getProvinceId());
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(provinceName);
			// The sort letter is the upper-cased first character of the pinyin; anything outside A
			// to Z becomes "#" below.
			String sortString = pinyin.substring(0, 1).toUpperCase();
			
			if (provinceName.equals("重庆")) {
				// 重庆 is forced to C whatever the parser returned.
				sortString = "C";
			}

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		
		// Extra row for the located address, with an id looked up from its name and a sort label
		// outside the single-letter set; where it lands after sorting depends on PinyinComparator.
		SortModel sortModel = new SortModel();
		sortModel.setName(locateAddress);
		
		String addressID = LocationUtil.getProvinceID(locateAddress);
		
		sortModel.setId(addressID);
		sortModel.setSortLetters("#当前定位地区");
		mSortList.add(0, sortModel);
		//根据a-z进行排序
		Collections.sort(mSortList, pinyinComparator);
		return mSortList;
	}
	



}
