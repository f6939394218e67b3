package bramevia.celebrities_calling;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;

/**
 * This activity provides preset time delays or a custom time and stores the
 * chosen option in the SETTINGS preferences
 */
public class SetTime extends ActionBarActivity implements TimePickerDialog.OnTimeSetListener {
	ListView listView;

	TextListAdapter adapter;
	Calendar calendar;
	/**
	 * Set only when a time is picked in onTimeSet, never by the preset options.
	 */
	public static long customTimeMillis;
	/**
	 * selectedOption is the list position from 0 to 7. delaySeconds changes only for options 0 to
	 * 6.
	 */
	public static int selectedOption, delaySeconds;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	// different options
	String[] options = { "5 Seconds Later", "10 Seconds Later",
			"15 Seconds Later", "30 Seconds Later", "1 Minute Later",
			"2 Minutes Later", "5 Minutes Later", "Set Custom Time" };

	/**
	 * Captured once. The picker starts at this moment's hour and minute, and onTimeSet keeps this
	 * date, moved on a day for a time that has already passed.
	 */
	public SetTime() {
		calendar = Calendar.getInstance();
	}

	@Override
	public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
		calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		calendar.set(Calendar.MINUTE, minute);
		// Milliseconds are not reset, so picking 14:30 gives 14:30:00 plus the milliseconds left
		// from construction.
		calendar.set(Calendar.SECOND, 0);
		// A time that has passed is taken at its next occurrence.
		while (calendar.before(Calendar.getInstance())) {
			calendar.add(Calendar.DATE, 1);
		}

		customTimeMillis = calendar.getTimeInMillis();
		selectedOption = 7;
		prefsEditor.putInt("speech", selectedOption);
		prefsEditor.commit();
		Toast.makeText(this, "You select Custom Time", Toast.LENGTH_SHORT)
				.show();
		finish();

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialoglist);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle("Time Delay");

		prefs = SetTime.this.getSharedPreferences("SETTINGS",
				Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();

		adapter = new TextListAdapter(this,

		R.layout.text, options);

		listView = (ListView) findViewById(R.id.list1);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// to select the delay; the last option opens a time picker
				int previousOption = selectedOption;
				selectedOption = position;
				if (selectedOption == 0) {
					Toast.makeText(SetTime.this, "You select 5 sec",
							Toast.LENGTH_SHORT).show();
					delaySeconds = 5;
					finish();
				}

				if (selectedOption == 1) {
					Toast.makeText(SetTime.this, "You select 10 sec",
							Toast.LENGTH_SHORT).show();
					delaySeconds = 10;
					finish();
				}

				if (selectedOption == 2) {
					Toast.makeText(SetTime.this, "You select 15 sec",
							Toast.LENGTH_SHORT).show();
					delaySeconds = 15;
					finish();
				}

				if (selectedOption == 3) {
					Toast.makeText(SetTime.this, "You select 30 sec",
							Toast.LENGTH_SHORT).show();
					delaySeconds = 30;
					finish();
				}

				if (selectedOption == 4) {
					Toast.makeText(SetTime.this, "You select 1 Minute",
							Toast.LENGTH_SHORT).show();
					delaySeconds = 60;
					finish();
				}

				if (selectedOption == 5) {
					Toast.makeText(SetTime.this, "You select 2 Minutes",
							Toast.LENGTH_SHORT).show();
					delaySeconds = 120;
					finish();
				}

				if (selectedOption == 6) {
					Toast.makeText(SetTime.this, "You select 5 Minutes",
							Toast.LENGTH_SHORT).show();
					delaySeconds = 300;
					finish();
				}

				// Option 7 does not finish here. The activity closes in onTimeSet, so dismissing
				// the picker leaves it open.
				if (selectedOption == 7) {
					// onTimeSet selects option 7 once a time is picked; until then the previous
					// option stays.
					selectedOption = previousOption;
					// false asks the picker for 12-hour mode.
					TimePickerDialog timePickerDialog = TimePickerDialog
							.newInstance(SetTime.this, calendar.get(Calendar.HOUR_OF_DAY),
									calendar.get(Calendar.MINUTE), false);
					timePickerDialog.show(getFragmentManager(),
							"Timepickerdialog");
				}

				// Runs for every click. Option 7 leaves the previous option stored until onTimeSet.
				// commit() writes synchronously.
				prefsEditor.putInt("speech", selectedOption);
				prefsEditor.commit();

			}

		});
		listView.setAdapter(adapter);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
