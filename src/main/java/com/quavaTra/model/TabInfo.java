/*
 * Describes one tab: the title, the Fragment class to create for it and that fragment's arguments.
 * The constructor sets every field and only getters follow, so none of them can be reassigned
 * afterwards.
 */
package com.quavaTra.model;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 标签页: id, 标题 name, 页面的 Fragment 类 clss 及其参数 args
 */
public class TabInfo {

	private int id;
	private String name;
	private Class<? extends Fragment> clss;
	private Bundle args;

	public TabInfo(int id, String name, Class<? extends Fragment> clss, Bundle args) {
		this.id = id;
		this.name = name;
		this.clss = clss;
		this.args = args;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Class<? extends Fragment> getClss() {
		return clss;
	}

	public Bundle getArgs() {
		return args;
	}
}
