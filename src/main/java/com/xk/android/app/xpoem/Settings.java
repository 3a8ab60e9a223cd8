/*
 * Lets the user switch the daily reminder on or off and pick its time, committing only when the
 * accept action is chosen. onCreate loads the stored flag and time from Prefs into the checkbox
 * and time field. The picker dialog and setTime keep calendar, selectedTime and the shown text in
 * step. saveSettings compares them with Prefs, stores any change, and schedules or cancels the
 * reminder through DailyPopupPrefs before closing; leaving through home discards edits.
 */
package com.xk.android.app.xpoem;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TimePicker;

import com.xk.android.app.xpoem.util.DailyPopupPrefs;
import com.xk.android.app.xpoem.util.Prefs;
import com.xk.android.app.xquote.R;
import com.xk.android.sdk.ui.RobotoEditText;

import java.util.Calendar;

@SuppressWarnings("deprecation")
public class Settings extends XQuoteActivity {
	@Override
	protected int getLayoutId() {
		return R.layout.activity_settings;
	}
	
	@Override
	public void exitScreen() {
		finish();
	}
	
	private CheckBox checkBox;
	private RobotoEditText timeField;
	private View timeContainer; 
	
	@Override
	protected String getScreenName() {
		return "Settings";
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitleRes(R.string.settings);
		
		checkBox = (CheckBox) findViewById(R.id.checkbox);
		timeContainer = findViewById(R.id.view2);
		timeField = (RobotoEditText) timeContainer.findViewById(R.id.edittext);
		
		// This only shows or hides the time row; nothing is stored until the accept action runs
		// saveSettings.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					timeContainer.setVisibility(View.VISIBLE);
				}else{
					timeContainer.setVisibility(View.GONE);
				}
			}
			
		});
		
		// Visibility is set here as well because setChecked(false) on a box that is already
		// unchecked does not fire the listener, so the row would keep its layout default.
		if(Prefs.isRdQuote(getApplicationContext())){
			checkBox.setChecked(true);
			timeContainer.setVisibility(View.VISIBLE);
		}else{
			checkBox.setChecked(false);
			timeContainer.setVisibility(View.GONE);
		}
		
		// calendar must exist before setTime runs, since setTime writes the hour and minute into
		// it.
		calendar = Calendar.getInstance();
		// The stored time is read as an array whose index 0 is the hour and index 1 the minute.
		int[] currTime = Prefs.getReminderTime(getApplicationContext());
		
		setTime(currTime[0], currTime[1]);
		
		timeField.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				showTimePicker();
			}
			
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.settings, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean success = true;
		switch (item.getItemId()) {
			case android.R.id.home:
				// Home closes the screen without calling saveSettings, so unsaved edits are
				// dropped.
				exitScreen();
				break;
			case R.id.action_accept:
				saveSettings();
				break;
			default:
				success = super.onOptionsItemSelected(item);
				break;
		}
		
		return success;
	}
	
	// Stores the reminder choice and reschedules or cancels the daily reminder as needed
	private void saveSettings(){
		// First case, the flag changed: turning it off cancels the reminder, while turning it on
		// schedules it at selectedTime and stores that time.
		if(checkBox.isChecked() != Prefs.isRdQuote(getApplicationContext())){
			Prefs.setRdQuote(getApplicationContext(), checkBox.isChecked());
			if(!checkBox.isChecked()){
				DailyPopupPrefs.cancelReminder(getApplicationContext());
			}else{
				DailyPopupPrefs.scheduleReminder(getApplicationContext(), selectedTime, false);
				Prefs.setReminderTime(getApplicationContext(), selectedTime);
			}
		}else if(checkBox.isChecked()){
			// Second case, still enabled: reschedule only when hour or minute differs from the
			// stored time. For example, stored {7,0} against selected {7,30} reschedules, and
			// {7,0} against {7,0} does nothing. If it is disabled and unchanged, nothing is
			// written.
			int[] currTime = Prefs.getReminderTime(getApplicationContext());
			if(selectedTime != null && (currTime[0] != selectedTime[0] || currTime[1] != selectedTime[1])){
				DailyPopupPrefs.scheduleReminder(getApplicationContext(), selectedTime, false);
				Prefs.setReminderTime(getApplicationContext(), selectedTime);
			}
		}
		
		exitScreen();
	}
	
	private Calendar calendar;
	private int[] selectedTime;
	
	/**
	 * Shared by onCreate and the picker callback, so the field, calendar and selectedTime always
	 * change together. Numbers are zero-padded: setTime(7, 5) shows "07 : 05", stores {7,5}, and
	 * clears the seconds in calendar.
	 */
	public void setTime(int hour, int minute){
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 0);
		
		timeField.setText( (hour < 10 ? ("0" + hour) : String.valueOf(hour)) +
				" : " +
				(minute < 10 ? ("0" + minute) : String.valueOf(minute)));
		
		selectedTime = new int[]{hour, minute};
	}
	
	/**
	 * Fires only when the user confirms the dialog; cancelling leaves the previous time in place.
	 */
	private TimePickerDialog.OnTimeSetListener timeSetListener =
			new TimePickerDialog.OnTimeSetListener()
			{
				@Override
				public void onTimeSet(TimePicker a_view, int a_hourOfDay, int a_minuteOfHour)
				{
					setTime(a_hourOfDay, a_minuteOfHour);
				}
			};
	
			
			private void showTimePicker()
			{
				// The dialog opens on the hour and minute last written to calendar, in 24-hour
				// mode because the last argument is true.
				TimePickerDialog dialog = new TimePickerDialog(getContext(),
						timeSetListener,
						calendar.get(Calendar.HOUR_OF_DAY),
						calendar.get(Calendar.MINUTE),
						true);
				dialog.show();
			}
}
