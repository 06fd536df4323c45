package com.quavaTra.view.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

/**
 * Base of the wheel adapters: keeps the registered observers; no view for empty rows.
 */
public abstract class AbstractWheelAdapter implements WheelViewAdapter {

	private List<DataSetObserver> observers = new LinkedList<DataSetObserver>();

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}
}
