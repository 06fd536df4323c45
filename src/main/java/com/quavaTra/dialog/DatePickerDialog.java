/*
 * Shows a themed alert dialog that wraps the date picker from the datepicker layout, starting at
 * the given year, month and day, and sends the chosen date to the supplied OnDateSetListener only
 * when the positive button is pressed.
 */
package com.quavaTra.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.quavaTra.R;

public class DatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener{
	
	DatePicker datePicker;
	android.app.DatePickerDialog.OnDateSetListener callback;
	int year , month , day;
	public DatePickerDialog(Context context ,android.app.DatePickerDialog.OnDateSetListener callback ,int year ,int month ,int day) {
		super(context,R.style.Theme_DeviceDefault_Dialog_Alert);
		
		this.year = year ;
		this.month = month;
		this.day = day;
		this.callback = callback;
		
		this.setButton(DialogInterface.BUTTON_POSITIVE, "确定", this);
		this.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", this);
		this.setTitle("请选择日期");
		View view = LayoutInflater.from(context).inflate(R.layout.datepicker, null);
		this.setView(view);
		datePicker = (DatePicker)view.findViewById(R.id.datepicker_datePicker);
		// The picker starts with no change listener, so edits are read back only in onClick, and
		// month uses DatePicker's zero-based numbering.
		datePicker.init(year, month, day, null);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The negative button falls through without calling back, so cancelling never reaches the
		// listener.
		if(which == DialogInterface.BUTTON_POSITIVE){
			callback.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
			
		}

	}

}
