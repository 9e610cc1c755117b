/*
 * Builds a settings menu that loads its values from the private SharedPreferences file
 * "Podesavnja", shows them on toggle buttons, a clock-type radio group and a seek bar, and writes
 * each change back. Picking a clock type, or toggling weather, seconds or 24h mode, replaces the
 * main content through the hosting FragmentChangeActivity. While the menu exists it overrides the
 * system screen-off timeout: the previous value is captured when the view is built and restored in
 * onDestroy. When the device has a microphone, a ScreenReceiver registered for screen on/off
 * broadcasts gets the noise threshold from the seek bar and is switched between noise activation
 * and calibration by the toggles.
 */
package com.welrilia.softalarmclock;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

public class FragmentMenu extends Fragment {
	
	private static int ID_BROADCAST = 192837;
	/**
	 * PromeniFragment and the radio group map 0, 1 and 2 to FragmentDigitalClassic,
	 * FragmentAnalogClassic and FragmentAnalogDigital; any other stored value leaves every radio
	 * button unchecked and switches nothing.
	 */
	private int clockType = 2; // 0-Digitalni, 1-Analogni, 2-Analog and digital
	/**
	 * These int flags are stored as 0 or 1; onCreateView handles only those two values, so any
	 * other value leaves its toggle in the layout's default state and its ch flag false.
	 */
	private int weatherInfo = 1;
	private int nextAlarm = 1;
	private int mode24h = 1;
	private int noiseAct = 0;
	private int showSec = 1;
	/**
	 * Written straight to the system SCREEN_OFF_TIMEOUT; the dialog offers 300000 to 1800000 in
	 * 300000 steps, or -1.
	 */
	private int screenOn = 300000; // screen timeout in milliseconds, -1 = never turn off screen
	/**
	 * Holds the system timeout read in onCreateView so onDestroy can put it back; the initial 5 is
	 * only the fallback GetScreenTimeout returns if the setting is missing.
	 */
	private int screenOnDefault = 5;
	/**
	 * Stored under "DNA"; the navigation buttons store false before leaving and onResume stores
	 * true.
	 */
	private boolean dozvolaZaNoiseAct = true;
	/**
	 * The ch flags mirror what each toggle shows, and the click handlers flip state from these
	 * flags because a RadioButton outside a group only checks itself on tap and never unchecks.
	 */
	boolean chWeather = false;
	boolean chSeconds = false;
	boolean chNext = false;
	boolean ch24 = false;
	boolean chNoise = false;
	boolean chCalib = false;
	private boolean menuPrik = false;
	private boolean animStart = false;
	private Button btnKeepScreen;
	private String strScreenOn = "5";
	/**
	 * Noise threshold taken from the seek bar progress, stored under "AKTIV".
	 */
	private int activateAbove = 60;
	/**
	 * Every use of mReceiver is guarded by this flag, since mReceiver is only created when a
	 * microphone is reported.
	 */
	private boolean isMicExist = false;
	private RadioButton cbCalib;
	private LinearLayout layoutCalib;
	private ScreenReceiver mReceiver;
	/**
	 * One filter for screen on and off actions, reused on every re-registration of mReceiver.
	 */
	IntentFilter filter;
	private LayoutNextAlarm layoutNextAlarm;
	
	/**
	 * Must be called before onCreateView, which dereferences layoutNextAlarm whenever the stored
	 * next-alarm flag is 0 or 1.
	 */
	public void setLayoutNextAlarm(LayoutNextAlarm layoutNextAlarm) {
		this.layoutNextAlarm = layoutNextAlarm;
	}
	int checkVreme = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate runs before onCreateView, so this flag is set before any widget or receiver is
		// built.
		isMicExist = getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
	}
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// Settings are loaded first so the timeout and every widget below use the stored values
		// instead of the field initialisers.
		UcitajPodesavanja();
		
		// The current system timeout is read before it is overwritten with screenOn; reversing
		// these two lines would save our own value as the one to restore.
		screenOnDefault = GetScreenTimeout();
		SetScreenTimeout(screenOn);
		
		View vMenu = inflater.inflate(R.layout.layout_menu, container, false);
		
		// Kalibriranje:
		layoutCalib = (LinearLayout) vMenu.findViewById(R.id.layoutCalib);
		TextView tvCurrentNoise = (TextView) vMenu.findViewById(R.id.tv_menu_noise_level);
		TextView tvAboveNoise = (TextView) vMenu.findViewById(R.id.tv_menu_noise_level_above);
		SeekBar sbLevel = (SeekBar) vMenu.findViewById(R.id.seekBar1);
		// Setting the progress here reaches onProgressChanged with fromUser false, so
		// activateAbove and the label are not touched by it.
		sbLevel.setProgress(activateAbove);
		filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		if (isMicExist)
		{
			// The receiver gets the current-noise label and the seek bar, and is registered in its
			// inactive state first.
			mReceiver = new ScreenReceiver(this, tvCurrentNoise, sbLevel);
			mReceiver.SetActivateAbove(activateAbove);
			getActivity().registerReceiver(mReceiver, filter);
			tvAboveNoise.setText(Integer.toString(activateAbove));
		}
		
		Button btnNewAlarm = (Button) vMenu.findViewById(R.id.btn_menu_new_alarm);
		btnNewAlarm.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
		    	Intent i = new Intent("com.welrilia.softalarmclock.NEW_ALARM");
		    	i.putExtra("idAlarma", 0);
				startActivity(i);
				// Each navigation button starts its screen and then stores false under "DNA";
				// onResume stores true again when this fragment comes back.
				UpisiDozvolu(false);
			}
		});
		
		Button btnAllAlrms = (Button) vMenu.findViewById(R.id.btn_menu_all_alarms);
		btnAllAlrms.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SwipeDismissActivity.class);
				startActivity(intent);
				UpisiDozvolu(false);
			}
		});
		
		Button btnTheme = (Button) vMenu.findViewById(R.id.btn_menu_theme);
		btnTheme.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ThemeListActivity.class);
				startActivity(intent);
				UpisiDozvolu(false);
			}
		});
		
		Button btnAbout = (Button) vMenu.findViewById(R.id.btn_menu_about);
		btnAbout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
		    	Intent intent = new Intent("com.welrilia.softalarmclock.ABOUT");
				startActivity(intent);
				UpisiDozvolu(false);
			}
		});

		btnKeepScreen = (Button) vMenu.findViewById(R.id.btn_menu_keep_screen);
		// Label in whole minutes, for example 600000 / 60000 = 10 gives "10 min."; -1 shows the
		// "never" string resource.
		if (screenOn == -1) strScreenOn = getResources().getString(R.string.nikad);
		else strScreenOn = Integer.toString(screenOn/60000) + " min.";
		btnKeepScreen.setText(getResources().getString(R.string.str_keep_screen) + ": " + strScreenOn);
		btnKeepScreen.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				PrikaziDialogKeepScreen();
			}
		});
	     
		RadioButton cbWeather = (RadioButton) vMenu.findViewById(R.id.checkBoxWeather);
		RadioButton cbNextAlarm = (RadioButton) vMenu.findViewById(R.id.checkBoxNextAlarm);
		RadioButton cbSeconds = (RadioButton) vMenu.findViewById(R.id.checkBoxSeconds);
		RadioButton cb24Mode = (RadioButton) vMenu.findViewById(R.id.checkBox24hMode);
		RadioButton cbNoiseAct = (RadioButton) vMenu.findViewById(R.id.checkBoxNoiseAct);
		
		cbCalib = (RadioButton) vMenu.findViewById(R.id.checkBoxCalibrate);
		
		// Without a microphone both noise toggles are disabled; their click handlers also check
		// isMicExist, so mReceiver, which is null then, is never touched.
		if (isMicExist)
		{
			cbNoiseAct.setEnabled(true);
			cbCalib.setEnabled(true);
		}
		else
		{
			cbNoiseAct.setEnabled(false);
			cbCalib.setEnabled(false);
		}
		
		if (weatherInfo == 1) 
		{
			cbWeather.setChecked(true);
			chWeather = true;
		}
		else if(weatherInfo==0) 
		{
			cbWeather.setChecked(false);
			chWeather = false;
		}
			
		if (showSec == 1) 
		{
			cbSeconds.setChecked(true);
			chSeconds = true;
		}
		else if(showSec==0)
		{
			cbSeconds.setChecked(false);
			chSeconds = false;
		}
		
		if (nextAlarm == 1) 
		{
			cbNextAlarm.setChecked(true);
			// On start the next-alarm view's visibility is set directly; the click handler uses
			// ShowView instead.
			layoutNextAlarm.setVisibility(View.VISIBLE);
			chNext = true;
		}
		else if(nextAlarm==0)
		{
			cbNextAlarm.setChecked(false);
			layoutNextAlarm.setVisibility(View.INVISIBLE);
			chNext = false;
		}
		
		if (mode24h == 1) 
		{
			cb24Mode.setChecked(true);
			ch24 = true;
		}
		else if(mode24h==0)
		{
			cb24Mode.setChecked(false);
			ch24 = false;
		}
		
		// Stored noise activation is applied on start: the receiver is unregistered, its active
		// flag set, then registered again with the same filter, the same order the noise click
		// handler uses.
		if (noiseAct == 1 && isMicExist) // ako je aktivan, automatski se aktivira ovde i click:
		{
			cbNoiseAct.setChecked(true);
			getActivity().unregisterReceiver(mReceiver);
			mReceiver.SetAktivnost(true);
			getActivity().registerReceiver(mReceiver, filter);
			chNoise = true;
		}
	     
	     // Flips from chWeather, saves all settings, then recreates the current clock fragment
	     // through PromeniFragment.
	     cbWeather.setOnClickListener(new OnClickListener() {
	       public void onClick(View v) {
	         if (v instanceof RadioButton) {
	        	 RadioButton b = (RadioButton) v;
		         if (chWeather) 
		         {
		        	 b.setChecked(false);
		        	 chWeather = false;
		        	 weatherInfo=0;
		         }
		         else
		         {
		        	 b.setChecked(true);
		        	 chWeather = true;
		        	 weatherInfo = 1;
		         }
		         UpisiUPodesavanja();
		         PromeniFragment();
	         }
	         Log.d("RadioButton", "OnClick");
	       }
	     });
	     
	     // Unlike the other toggles this one recreates no fragment; it shows or hides
	     // layoutNextAlarm in place.
	     cbNextAlarm.setOnClickListener(new OnClickListener() {
	       public void onClick(View v) {
	         if (v instanceof RadioButton) {
	        	 RadioButton b = (RadioButton) v;
		         if (chNext) 
		         {
		        	 b.setChecked(false);
		        	 chNext = false;
		        	 nextAlarm=0;
		        	 layoutNextAlarm.ShowView(false);
		         }
		         else
		         {
		        	 b.setChecked(true);
		        	 chNext = true;
		        	 nextAlarm = 1;
		        	 layoutNextAlarm.ShowView(true);
		         }
		         UpisiUPodesavanja();
	         }
	       }
	     });
	     
	     cbSeconds.setOnClickListener(new OnClickListener() {
	       public void onClick(View v) {
	         if (v instanceof RadioButton) {
	        	 RadioButton b = (RadioButton) v;
		         if (chSeconds) 
		         {
		        	 b.setChecked(false);
		        	 chSeconds = false;
		        	 showSec = 0;
		         }
		         else
		         {
		        	 b.setChecked(true);
		        	 chSeconds = true;
		        	 showSec = 1;
		         }
		         UpisiUPodesavanja();
		         PromeniFragment();
	         }
	       }
	     });
	     
	     cb24Mode.setOnClickListener(new OnClickListener() {
	       public void onClick(View v) {
	         if (v instanceof RadioButton) {
	        	 RadioButton b = (RadioButton) v;
		         if (ch24) 
		         {
		        	 b.setChecked(false);
		        	 ch24 = false;
		        	 mode24h = 0;
		         }
		         else
		         {
		        	 b.setChecked(true);
		        	 ch24 = true;
		        	 mode24h = 1;
		         }
		         UpisiUPodesavanja();
		         PromeniFragment();
	         }
	       }
	     });
	     
	     // Turning noise activation on or off re-registers the receiver around the SetAktivnost
	     // call and persists noiseAct as 1 or 0.
	     cbNoiseAct.setOnClickListener(new OnClickListener() {
		       public void onClick(View v) {
		         if (v instanceof RadioButton) {
		        	 RadioButton b = (RadioButton) v;
		        	 if (isMicExist)
		        	 {
		        		 if (chNoise) 
			        	 {
			        		 b.setChecked(false);
			        		 chNoise = false;
			        		 noiseAct = 0;
			        		 getActivity().unregisterReceiver(mReceiver);
			        		 mReceiver.SetAktivnost(false);
			        		 getActivity().registerReceiver(mReceiver, filter);
			        	 }
			        	 else
			        	 {
			        		 b.setChecked(true);
			        		 chNoise = true;
			        		 noiseAct = 1;
			        		 getActivity().unregisterReceiver(mReceiver);
			        		 mReceiver.SetAktivnost(true);
			        		 getActivity().registerReceiver(mReceiver, filter);
			        	 }
			        	 UpisiUPodesavanja();
		        	 }
		        	 
		         }
		       }
		     });
	     
	     // Calibration state is never persisted: it only shows or hides the calibration layout and
	     // tells the receiver, and onPause turns it off again.
	     cbCalib.setOnClickListener(new OnClickListener() {
		       public void onClick(View v) {
		         if (v instanceof RadioButton) {
		        	 RadioButton b = (RadioButton) v;
		        	 if (isMicExist)
		        	 {
		        		 if (chCalib) 
			        	 {
			        		 b.setChecked(false);
			        		 chCalib = false;
			        		 layoutCalib.setVisibility(View.GONE);
			        		 getActivity().unregisterReceiver(mReceiver);
			        		 getActivity().registerReceiver(mReceiver, filter);
			        		 mReceiver.AktivirajKalibraciju(false);
			        	 }
			        	 else
			        	 {
			        		 b.setChecked(true);
			        		 chCalib = true;
			        		 layoutCalib.setVisibility(View.VISIBLE);
			        		 getActivity().unregisterReceiver(mReceiver);
			        		 getActivity().registerReceiver(mReceiver, filter);
			        		 mReceiver.AktivirajKalibraciju(true);
			        	 }
		        	 }
		         }
		       }
		     });
	     
	     // The threshold reaches the receiver and storage only when the drag ends; for example
	     // dragging from 60 to 75 updates the label on each step but writes "AKTIV" once, with 75,
	     // on release.
	     sbLevel.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (isMicExist)
				{
					mReceiver.SetActivateAbove(activateAbove);
					// Stores only "AKTIV" rather than rewriting every setting.
					UpisiAktivateAbove(activateAbove);
				}
				
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (isMicExist)
				{
					if (fromUser)
					{
						activateAbove = progress; 
						tvAboveNoise.setText(Integer.toString(activateAbove));
					}
				}
				
				
			}
		});
	     
        RadioButton rbDigi = (RadioButton) vMenu.findViewById(R.id.radio_digi_cla);
        RadioButton rbAna = (RadioButton) vMenu.findViewById(R.id.radio_ana_cla);
        RadioButton rbAnaDigi = (RadioButton) vMenu.findViewById(R.id.radio_ana_digi);
        
        // The stored clock type is checked before the group listener is attached at the end, so
        // setting it here does not trigger a fragment switch.
        if (clockType == 0) 
        {
        	rbDigi.setChecked(true);
        	rbAna.setChecked(false);
        	rbAnaDigi.setChecked(false);
        }
        else if (clockType == 1)
        {
        	rbDigi.setChecked(false);
        	rbAna.setChecked(true);
        	rbAnaDigi.setChecked(false);
        }
        else if (clockType == 2)
        {
        	rbDigi.setChecked(false);
        	rbAna.setChecked(false);
        	rbAnaDigi.setChecked(true);
        }
        
        RadioGroup rb = (RadioGroup) vMenu.findViewById(R.id.rdg_change_clock);
        rb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each case stores the new clockType before replacing the content, so the new
                // fragment is built after the choice is saved.
                switch (checkedId) {
                case R.id.radio_digi_cla:
                	clockType = 0;
                	UpisiUPodesavanja();
                	
                	Fragment newContent = new FragmentDigitalClassic();
            		switchFragment(newContent);
                	
                    break;

                case R.id.radio_ana_cla:
                	clockType = 1;
                	UpisiUPodesavanja();
                	
                	newContent = new FragmentAnalogClassic();
            		switchFragment(newContent);
                	
                    break;

                case R.id.radio_ana_digi:
                	clockType = 2;
                	UpisiUPodesavanja();
                	
                	newContent = new FragmentAnalogDigital();
            		switchFragment(newContent);
                	
                    break;

                default:
                    break;
                }

            }

		});
		return vMenu;
    }
	
	/**
	 * Does nothing if the fragment is detached or the host is not a FragmentChangeActivity.
	 */
	private void switchFragment(Fragment fragment) 
	{
		if (getActivity() == null)
			return;
		
		if (getActivity() instanceof FragmentChangeActivity) 
		{
			FragmentChangeActivity fca = (FragmentChangeActivity) getActivity();
			fca.switchContent(fragment);
		}
		
	}
	
	/**
	 * Builds a fresh clock fragment for the current clockType; values outside 0 to 2 switch
	 * nothing.
	 */
	private void PromeniFragment()
	{
		if (clockType == 0)
        {
        	Fragment newContent = new FragmentDigitalClassic();
    		switchFragment(newContent);
        }
        else if (clockType == 1)
        {
        	Fragment newContent = new FragmentAnalogClassic();
    		switchFragment(newContent);
        }
        else if (clockType == 2)
        {
        	Fragment newContent = new FragmentAnalogDigital();
    		switchFragment(newContent);
        }
	}
	
	/**
	 * Writes all nine values from the fields in one synchronous commit, so every caller must have
	 * updated the fields first.
	 */
	public void UpisiUPodesavanja()
    {
		SharedPreferences settings = getActivity().getSharedPreferences("Podesavnja", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
	    editor.putInt("CT", clockType);
	    editor.putInt("SWI", weatherInfo);
	    editor.putInt("SNA", nextAlarm);
	    editor.putInt("CM", mode24h);
	    editor.putInt("NACT", noiseAct);
	    editor.putInt("SHSE", showSec);
	    editor.putInt("KSON", screenOn);
	    editor.putBoolean("DNA", dozvolaZaNoiseAct);
	    editor.putInt("AKTIV", activateAbove);
	    editor.commit();
    }
    
    /**
     * Each read falls back to the field's current value, so on first run the field initialisers
     * act as the defaults.
     */
    public void UcitajPodesavanja()
    {
    	SharedPreferences settings = getActivity().getSharedPreferences("Podesavnja", Context.MODE_PRIVATE);
    	clockType = settings.getInt("CT", clockType);
    	weatherInfo =  settings.getInt("SWI", weatherInfo);
    	nextAlarm =  settings.getInt("SNA", nextAlarm);
    	mode24h =  settings.getInt("CM", mode24h);
    	noiseAct = settings.getInt("NACT", noiseAct);
    	showSec = settings.getInt("SHSE", showSec);
    	screenOn = settings.getInt("KSON", screenOn);
    	activateAbove = settings.getInt("AKTIV", activateAbove);
    	dozvolaZaNoiseAct = settings.getBoolean("DNA", dozvolaZaNoiseAct);
    }
    
    /**
     * Writes only the "DNA" flag.
     */
    public void UpisiDozvolu(boolean doz)
    {
    	SharedPreferences settings = getActivity().getSharedPreferences("Podesavnja", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
	    editor.putBoolean("DNA", doz);
	    editor.commit();
    }
    
    private void UpisiAktivateAbove(int akt)
    {
    	SharedPreferences settings = getActivity().getSharedPreferences("Podesavnja", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
	    editor.putInt("AKTIV", akt);
	    editor.commit();
    }
    
    private void PrikaziDialogKeepScreen()
    {
    	Dialog dialog = new Dialog(getActivity(), R.style.FullHeightDialog);
    	dialog.setContentView(R.layout.dialog_keep_screen);
    	dialog.setCancelable(true);
    	dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_SmileWindow;
    	RadioButton rb5Min, rb10Min, rb15Min, rb20Min, rb25Min, rb30Min, rbAll;
    	rb5Min = (RadioButton) dialog.findViewById(R.id.rb5Min);
    	rb10Min = (RadioButton) dialog.findViewById(R.id.rb10Min);
    	rb15Min = (RadioButton) dialog.findViewById(R.id.rb15Min);
    	rb20Min = (RadioButton) dialog.findViewById(R.id.rb20Min);
    	rb25Min = (RadioButton) dialog.findViewById(R.id.rb25Min);
    	rb30Min = (RadioButton) dialog.findViewById(R.id.rb30Min);
    	rbAll = (RadioButton) dialog.findViewById(R.id.rbAll);
    	// Preselects the stored timeout before the listener exists, so no callback fires; an
    	// unlisted value falls back to the 5-minute button.
    	switch (screenOn) {
		case -1:
			rbAll.setChecked(true);
			break;
		case 300000:
			rb5Min.setChecked(true);
			break;
		case 600000:
			rb10Min.setChecked(true);
			break;
		case 900000:
			rb15Min.setChecked(true);
			break;
		case 1200000:
			rb20Min.setChecked(true);
			break;
		case 1500000:
			rb25Min.setChecked(true);
			break;
		case 1800000:
			rb30Min.setChecked(true);
			break;
		default:
			rb5Min.setChecked(true);
			break;
		}
    	
    	RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.radioGroupScreen);
    	
    	radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                case R.id.rb5Min:
                	screenOn = 300000;
                    break;

                case R.id.rb10Min:
                	screenOn = 600000;
                    break;

                case R.id.rb15Min:
                	screenOn = 900000;
                    break;

                case R.id.rb20Min:
                	screenOn = 1200000;
                    break;

                case R.id.rb25Min:
                	screenOn = 1500000;
                    break;
                    
                case R.id.rb30Min:
                	screenOn = 1800000;
                    break;
                    
                case R.id.rbAll:
                	screenOn = -1;
                    break;

                default:
                    break;
                }
                
                // The new timeout is saved, read back together with the other fields, applied to
                // the system at once, and then shown on the button label.
                UpisiUPodesavanja();
                UcitajPodesavanja();
                
                SetScreenTimeout(screenOn);
                
                if (screenOn == -1) strScreenOn = getResources().getString(R.string.nikad);
        		else strScreenOn = Integer.toString(screenOn/60000) + " min.";
                btnKeepScreen.setText(getResources().getString(R.string.str_keep_screen) + ": " + strScreenOn);
                
                // Any selection closes the dialog, so one tap both applies and dismisses it.
                dialog.cancel();
            }

		});
    	
    	dialog.show();
    	
    }
    
    /**
     * Writing Settings.System needs the WRITE_SETTINGS permission; a value of -1 is passed through
     * unchanged.
     */
    private void SetScreenTimeout(int time)
    {
    	android.provider.Settings.System.putInt(getActivity().getContentResolver(), 
    			android.provider.Settings.System.SCREEN_OFF_TIMEOUT, 
    			time);
    }
    
    /**
     * Returns screenOnDefault when the setting is absent, which is 5 on the first call from
     * onCreateView.
     */
    private int GetScreenTimeout()
    {
    	int time = android.provider.Settings.System.getInt(getActivity().getContentResolver(),
                android.provider.Settings.System.SCREEN_OFF_TIMEOUT, screenOnDefault);
    	return time;
    }
    
    @Override
    public void onDestroy()
    {
    	super.onDestroy();
    	
    	// Puts back the timeout captured in onCreateView, undoing the value applied on create, on
    	// resume and from the dialog.
    	SetScreenTimeout(screenOnDefault);
    	
    	// The receiver exists only with a microphone, so its microphone input, wake lock and
    	// registration are released only in that case.
    	if (isMicExist)
    	{
    		mReceiver.MicInputStop();
    		mReceiver.ReleseWakeLock();
    		getActivity().unregisterReceiver(mReceiver);
    	}
    	Log.d("Menu onDestroy", "Vracam screen timeout na " + Integer.toString(screenOnDefault));
    }
    
    @Override
    public void onPause()
    {
    	super.onPause();
    	Log.d("Menu onPause", "Pozvao");
    	// Leaving the screen during calibration turns it off in the receiver, calls
    	// SetCalibForce(true), and resets the toggle, its flag and the layout so the view matches
    	// on return.
    	if (chCalib && isMicExist)
    	{
			 mReceiver.AktivirajKalibraciju(false);
			 mReceiver.SetCalibForce(true);
			 chCalib = false;
			 cbCalib.setChecked(false);
			 layoutCalib.setVisibility(View.GONE);
    	}
    }
    
    @Override
	public void onResume()
	{
		super.onResume();
		// Each time the fragment becomes visible it stores true under "DNA", reloads every setting
		// and reapplies the stored screen timeout.
		UpisiDozvolu(true);
		UcitajPodesavanja();
		SetScreenTimeout(screenOn);
		Log.d("On resume", "Fragment menu");
	}
}
