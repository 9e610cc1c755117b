/*
 * Builds a time picker from three wheels (hours, minutes, AM/PM) plus up and down buttons, and
 * converts between wheel positions and a 24-hour clock. The constructor reads the clock mode from
 * shared preferences and inflates the layout. onFinishInflate attaches the layout and calls Init,
 * which sets up the adapters, shows the current or preset time and wires the buttons. SetTime and
 * the getters read and write the wheels, so they work only after Init has run.
 */
package com.welrilia.wheel;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.welrilia.softalarmclock.R;

import java.util.Calendar;

public class TimePickerSSoft extends LinearLayout {

	private WheelView hours;
	private WheelView mins;
	private WheelView ampm;
	/**
	 * sati and minuti hold an hour (0–23) and a minute passed in through SetTime. satiMin is the
	 * lowest hour label: 0 in 24-hour mode, 1 in 12-hour mode.
	 */
	private int sati = 0, satiMin = 0;
	private int minuti = 0;
	/**
	 * Set by SetTime so that SetTimeUnutra uses sati and minuti instead of the current time.
	 */
	private boolean spolja = false;

	private Context con;
	
	private String[] strAMPM = { "AM", "PM" };
	/**
	 * 0 means the 12-hour mode with the AM/PM wheel shown; any other value means the 24-hour mode.
	 */
	private int isAMPM = 0;		// Da li je AMPM ili 24 format
	
	private View mView;
	private LinearLayout layoutAMPM;

	public TimePickerSSoft(Context context, AttributeSet attrs) {
		super(context, attrs);
		con = context;
		
		// This must run before Init, because isAMPM decides the hour range and whether the AM/PM
		// wheel is shown.
		UcitajPodesavanja();

		final LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The view is not attached here; onFinishInflate adds it as the first child.
		mView = inflater.inflate(R.layout.time_picker_ssoft, this, false);
		if(!isInEditMode()){	// Ako nije preview screen
			// Outside edit mode only, so layoutAMPM stays null in the layout preview, and Init
			// guards its use the same way.
			layoutAMPM = (LinearLayout) mView.findViewById(R.id.layoutAMPM);
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		this.addView(mView, 0);

		// Inicijalizacija
		Init();
	}

	// Inicijalizacija
	private void Init() {
		// This local sati hides the field and is only the highest hour label: 12 in 12-hour mode,
		// 23 otherwise.
		int sati = 23;
		if(isAMPM==0){
			sati = 12;
			satiMin = 1;
		}
		
		hours = (WheelView) mView.findViewById(R.id.hour);
		hours.setVisibleItems(3);
		// In 12-hour mode the labels run from 01 to 12, so wheel index = hour − 1; in 24-hour mode
		// index = hour.
		NumericWheelAdapter hourAdapter = new NumericWheelAdapter(con, satiMin, sati, "%02d");
		hourAdapter.setItemResource(R.layout.wheel_text_item);
		hourAdapter.setItemTextResource(R.id.text);
		hours.setViewAdapter(hourAdapter);

		 mins = (WheelView) mView.findViewById(R.id.mins);
		 mins.setVisibleItems(3);
		 NumericWheelAdapter minAdapter = new NumericWheelAdapter(con, 0, 59, "%02d");
		 minAdapter.setItemResource(R.layout.wheel_text_item);
		 minAdapter.setItemTextResource(R.id.text);
		 mins.setViewAdapter(minAdapter);
	
		 mins.setCyclic(true);
		 mins.setCurrentItem(30, true);
		
		 ampm = (WheelView) mView.findViewById(R.id.wheelAmPm);
		 ampm.setVisibleItems(3);
		 ArrayWheelAdapter<String> ampmAdapter = new ArrayWheelAdapter<String>(con, strAMPM);
		 ampmAdapter.setItemResource(R.layout.wheel_text_item);
		 ampmAdapter.setItemTextResource(R.id.text);
		 ampm.setViewAdapter(ampmAdapter);
		
		 SetTimeUnutra();
		 
		 Button btnDownM = (Button) mView.findViewById(R.id.btnDownM);
		 btnDownM.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				mins.setCurrentItem(mins.getCurrentItem() - 1, true);
			}
		});

		 Button btnUpM = (Button) mView.findViewById(R.id.btnUpM);
		 btnUpM.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				mins.setCurrentItem(mins.getCurrentItem() + 1, true);
			}
		});
		 
		Button btnDownH = (Button) mView.findViewById(R.id.btnDownH);
		 btnDownH.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				hours.setCurrentItem(hours.getCurrentItem()-1, true);
			}
		});

		 Button btnUpH = (Button) mView.findViewById(R.id.btnUpH);
		 btnUpH.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				hours.setCurrentItem(hours.getCurrentItem()+1, true);
			}
		});
		 
		 Button btnDownAMPM = (Button) mView.findViewById(R.id.btnDownAMPM);
		 btnDownAMPM.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				ampm.setCurrentItem(ampm.getCurrentItem()-1, true);
			}
		});

		 Button btnUpAMPM = (Button) mView.findViewById(R.id.btnUpAMPM);
		 btnUpAMPM.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				ampm.setCurrentItem(ampm.getCurrentItem()+1, true);
			}
		});
		 
		// Ako nije preview screen
		if(!isInEditMode()){
			// Da li je prikaz AMPM ili 24
			if(isAMPM==0){
				layoutAMPM.setVisibility(VISIBLE);
			}
			else
			{
				layoutAMPM.setVisibility(GONE);
			}
		}
	}

	// Postavljanje vremena 
	private void SetTimeUnutra() {
		Calendar calendar = Calendar.getInstance();
		if (spolja) {
			calendar.set(Calendar.HOUR_OF_DAY, sati);
			calendar.set(Calendar.MINUTE, minuti);
		}
		
		if(isAMPM==0){
			// AMPM
			int sat = calendar.get(Calendar.HOUR);
			if(sat==0){		// U AMPM formatu ima samo do 12 sati
				sat = 12;
			}
			// Calendar.HOUR gives 0–11, and 0 is shown as 12. Example: 13:05 gives HOUR 1, index
			// 0, label "01", and AM_PM 1 selects "PM".
			hours.setCurrentItem(sat-1);
		}
		else
		{
			// 24 sata
			hours.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
		}
		mins.setCurrentItem(calendar.get(Calendar.MINUTE));
		ampm.setCurrentItem(calendar.get(Calendar.AM_PM));
	}

	/*
	 * Postavljanje spoljnog vremena
	 */
	public void SetTime(int sat, int minut) {
		sati = sat;
		minuti = minut;
		spolja = true;
		// hours and mins must already be set up by Init, so call this only after inflation has
		// finished.
		SetTimeUnutra();
	}

	// Dobavljanje minuta
	public int getMins(){
		return mins.getCurrentItem();
	}

	// Dobavljanje sati
	public int getHours(){
		int hour;
		// Turns index + 1 back into 0–23: 12 AM becomes 0; a PM hour below 12 gets 12 added (5 PM
		// gives 17); 12 PM stays 12.
		if(isAMPM==0){
			// AMPM
			hour = hours.getCurrentItem()+1;
			String ampm = getAMPM();
			if(ampm.compareTo("AM")==0){
				// Ako je AM format
				// AM u 24 format
				if(hour == 12){
					hour = 0;
				}
			}
			else
			if(ampm.compareTo("PM")==0){
				// Ako je PM format
				if(hour<12){
					hour = hour + 12;
				}
			}
		}
		else
		{
			hour = hours.getCurrentItem();
		}
		return hour;
	}

	// Dobavljanje AM PM
	public String getAMPM(){
		return strAMPM[ampm.getCurrentItem()];
	}
	
	// Ucitavanje podesavanja
	public void UcitajPodesavanja() {
		SharedPreferences settings = con.getSharedPreferences("Podesavnja", Context.MODE_PRIVATE);
		if(!isInEditMode()){	// Ako nije preview screen
			// Reads the int under "CM" from the "Podesavnja" preferences; if the key is absent,
			// the value stays 0, the 12-hour mode.
			isAMPM = settings.getInt("CM", isAMPM); 
		}
	}
}
