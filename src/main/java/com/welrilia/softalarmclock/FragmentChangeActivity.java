/*
 * Hosts one of three clock fragments plus a side menu, choosing the clock from the CT preference:
 * 2 gives FragmentAnalogDigital, 0 gives FragmentDigitalClassic, and any other value gives
 * FragmentAnalogClassic. The inherited hooks for the alarm indicator and for screen dimming are
 * forwarded to the current fragment by casting mContent according to clockType. Because of this,
 * clockType and the actual class of mContent must always agree; switchContent re-reads the
 * preference for that reason.
 */
package com.welrilia.softalarmclock;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

public class FragmentChangeActivity extends BaseActivity  {
	private Fragment mContent;
	private int clockType = 2;
	private boolean preuzeoVreme = false;
	private String datum = "";
	private String danText = "";
	private int idAlarma = 0;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		UcitajPodesavanja();
		// A fragment restored from saved state is reused as is; the nested ifs below build a new
		// one only when nothing was restored.
		if (savedInstanceState != null)
		      mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
		   if (mContent == null)
		   if(clockType== 2)
		      mContent = new FragmentAnalogDigital();
		   else if(clockType==0)
			  mContent = new FragmentDigitalClassic();
		   else
			   mContent = new FragmentAnalogClassic();
		setContentView(GetLayout());
		getSupportFragmentManager().beginTransaction()
		.replace(R.id.content_frame, mContent).commit();
		FragmentMenu fragmentMenu = new FragmentMenu();
		// Hands the inherited layoutNextAlarm to the menu before it is attached.
		fragmentMenu.setLayoutNextAlarm(this.layoutNextAlarm);
		// set the Behind View
		setBehindContentView(R.layout.menu_frame);
		getSupportFragmentManager()
		.beginTransaction()
		.replace(R.id.menu_frame, fragmentMenu)
		.commit();
	}
	@Override
	protected void onResume()
	{
			super.onResume();
			// SetIndikator only stores the inherited hasAlarm, and the fragment applies it in its
			// own SetujTemu when it resumes.
			SetujIndik();
			SetujFontNextAlarm();
	}
	@Override
	protected void SetujIndikator(boolean indikator)
	{
			super.SetujIndikator(indikator);
		// The cast throws ClassCastException if mContent does not match clockType, for example
		// after CT changes without a switchContent.
		if(clockType== 2)
			((FragmentAnalogDigital) mContent).SetIndikatorOnButton(indikator);
		else if(clockType==0)
			((FragmentDigitalClassic)mContent).SetIndikatorOnButton(indikator);
		else
			((FragmentAnalogClassic)mContent).SetIndikatorOnButton(indikator);

	}

	@Override
	protected void SlikaOff()
	{
		super.SlikaOff();
		if(clockType== 2)
			((FragmentAnalogDigital)mContent).UgasiSliku();
		else if(clockType==0)
			((FragmentDigitalClassic)mContent).UgasiSliku();
		else
			((FragmentAnalogClassic)mContent).UgasiSliku();

	}

	@Override
	protected void SlikaOn()
	{
		super.SlikaOn();
		if(clockType==2)
			((FragmentAnalogDigital)mContent).UpaliSliku();
		else if(clockType==0)
			((FragmentDigitalClassic)mContent).UpaliSliku();
		else
			((FragmentAnalogClassic) mContent).UpaliSliku();

	}
	private void SetujIndik(){
		if(clockType==2)
			((FragmentAnalogDigital)mContent).SetIndikator(hasAlarm);
		else if(clockType==0)
			((FragmentDigitalClassic)mContent).SetIndikator(hasAlarm);
		else
			((FragmentAnalogClassic) mContent).SetIndikator(hasAlarm);
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		getSupportFragmentManager().putFragment(outState, "mContent", mContent);

	}

	public void switchContent(Fragment fragment) {
		  mContent = fragment;
		  // Callers must write the new CT value before calling this, so that the re-read clockType
		  // matches the new fragment and later casts succeed.
		  UcitajPodesavanja();
		  FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		        ft.setCustomAnimations(R.anim.slide_in_alpha, R.anim.slide_out_alpha);
		        ft.replace(R.id.content_frame, fragment);
		        ft.commit();
		        SetujNextAlarm();
		        SetInFavorites();
		        // Safe to call before the committed replacement is shown, because SetIndikator
		        // touches no views.
		        SetujIndik();
				SetujFontNextAlarm();
		}
	private void UcitajPodesavanja()
	{
		SharedPreferences settings1 = getSharedPreferences("Podesavnja", MODE_PRIVATE);
		clockType = settings1.getInt("CT",clockType);
	}

	private void UpisiUPodesavanja()
	{

		SharedPreferences settings = getSharedPreferences("Podesavnja", MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
		editor.putInt("CT", clockType);
		editor.commit();
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	public boolean isOnline() {
	    ConnectivityManager cm =
	        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    // No active network returns false rather than throwing.
	    return netInfo != null && netInfo.isConnected();
	}
}
