/*
 * Turns Chinese text into pinyin by per-character lookup: the constructor expands PINYIN_TABLE
 * into a map from each character to its syllable, and getSelling walks the input, appending either
 * the syllable or the lowercased character. One instance is shared through getInstance, and its
 * map is never changed after construction.
 */
package com.quavaTra.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 汉字转拼音（小写、不带声调），用于省份列表按首字母排序。
 * 字表只收录res/raw/area.json中省份名称用到的汉字，表外的字符保留（英文字母转小写）
 */
public class CharacterParser {
	/** 拼音与读这个音的汉字 */
	private static final String[] PINYIN_TABLE = {
			"an", "安",
			"ao", "澳",
			"bei", "北",
			"bie", "别",
			"chuan", "川",
			"dong", "东",
			"er", "尔",
			"fu", "福",
			"gan", "甘",
			"gang", "港",
			"gu", "古",
			"guang", "广",
			"gui", "贵",
			"hai", "海",
			"he", "河",
			"hei", "黑",
			"hu", "湖",
			"hui", "回徽",
			"ji", "吉",
			"jian", "建",
			"jiang", "江疆",
			"jin", "津",
			"jing", "京",
			"liao", "辽",
			"lin", "林",
			"long", "龙",
			"men", "门",
			"meng", "蒙",
			"nan", "南",
			"nei", "内",
			"ning", "宁",
			"qing", "庆青",
			"qu", "区",
			"shan", "山陕",
			"shang", "上",
			"sheng", "省",
			"shi", "市",
			"si", "四",
			"su", "肃苏",
			"tai", "台",
			"te", "特",
			"tian", "天",
			"wan", "湾",
			"wei", "维",
			"wu", "吾",
			"xi", "西",
			"xia", "夏",
			"xiang", "香",
			"xin", "新",
			"xing", "行",
			"yun", "云",
			"zang", "藏",
			"zhe", "浙",
			"zheng", "政",
			"zhi", "治",
			"chong", "重",
			"zhou", "州",
			"zhuang", "壮",
			"zi", "自",
			"zu", "族"
	};

	private static CharacterParser instance;

	private final Map<Character, String> pinyinMap = new HashMap<Character, String>();

	/**
	 * Synchronized so that two threads cannot each build an instance on first use.
	 */
	public static synchronized CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	private CharacterParser() {
		// Entries come in pairs, syllable first and then its characters, so the step is 2; a
		// character listed under two syllables would keep the later one.
		for (int i = 0; i < PINYIN_TABLE.length; i += 2) {
			String pinyin = PINYIN_TABLE[i];
			String chars = PINYIN_TABLE[i + 1];
			for (int j = 0; j < chars.length(); j++) {
				pinyinMap.put(chars.charAt(j), pinyin);
			}
		}
	}

	/**
	 * 把一段文字中的汉字换成拼音，如"广东"得到"guangdong"
	 */
	public String getSelling(String chs) {
		StringBuilder buffer = new StringBuilder();
		// For example "广东省" gives "guang" + "dong" + "sheng" = "guangdongsheng", and "Ab" gives
		// "ab".
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			String pinyin = pinyinMap.get(c);
			if (pinyin != null) {
				buffer.append(pinyin);
			} else {
				buffer.append(Character.toLowerCase(c));
			}
		}
		return buffer.toString();
	}
}
