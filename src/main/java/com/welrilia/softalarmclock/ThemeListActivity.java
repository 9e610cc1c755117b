/*
 * Shows the saved clock themes in an animated grid, filtered by three category check boxes, and
 * lets the user open, create or delete themes. The boxes are turned into one filter code by
 * DekodirajKod, and that code is kept in the code field. Each full refresh calls
 * RecreateThemes(code) first and then clears the adapter and refills it from GetThemes(), so those
 * steps must stay in that order. Opening a theme or making a new one starts an editor by intent
 * action, chosen by category 0, 1 or 2, with the theme id in the idT extra. An interstitial ad is
 * loaded and shown on resume until it has been shown twice, a count kept in shared preferences.
 */
package com.welrilia.softalarmclock;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nhaarman.listviewanimations.ArrayAdapter;
import com.nhaarman.listviewanimations.itemmanipulation.OnDismissCallback;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.contextualundo.ContextualUndoAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;

import java.util.Arrays;

public class ThemeListActivity extends ListTheme implements OnDismissCallback, ContextualUndoAdapter.DeleteItemCallback{

	private ArrayAdapter<ThemeChecked> mAdapter;
	GridView gridView;
	SwingBottomInAnimationAdapter swingBottomInAnimationAdapter;
	/**
	 * Preset read by DekodirajCB to set the three boxes at start; with its value 0 all three start
	 * unchecked.
	 */
	int checkBoxes=0;
	/**
	 * Current filter code from DekodirajKod, 0 to 6; onResume and the delete dialog reuse it so
	 * the list keeps the same filter.
	 */
	int code=0;

	private InterstitialAd interstitial;
	/**
	 * How many interstitials have been shown, loaded from and saved to shared preferences; ads
	 * stop once it reaches 2.
	 */
	private int brojReklama=0;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


       	// The stored count must be read before the ad block at the end of onCreate, which creates
       	// an ad only while the count is below 2.
       	UcitajBrReklama();

		mAdapter = createListAdapter();
		
		gridView= (GridView) findViewById(R.id.activity_gridview_gv);
		
		// The grid shows this animation wrapper, while all later list changes go to mAdapter
		// underneath it; items slide in from the bottom after a 300 ms start delay.
		swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(mAdapter);
		swingBottomInAnimationAdapter.setAbsListView(gridView);
		
		swingBottomInAnimationAdapter.setInitialDelayMillis(300);
		gridView.setAdapter(swingBottomInAnimationAdapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override 
			public void onItemClick(AdapterView<?> parent, View v, 
					int position, long id) 
			{	
				int idTheme=mAdapter.get(position).getT().getIdTheme();
				int kategorija=mAdapter.get(position).getT().getKategorijaTeme();
				
				// A category other than 0, 1 or 2 matches no branch, so the click then does
				// nothing.
				if(kategorija==2)//broj 2 je kod kategorije analogno-digitalnog
				{
					Intent i = new Intent("com.welrilia.softalarmclock.THEME_ANALOG_DIGITAL");
					i.putExtra("idT", idTheme);
					startActivity(i);
				}
				else if(kategorija==0)//broj 0 je kod kategorije digitalnog
				{
					Intent i = new Intent("com.welrilia.softalarmclock.THEME_DIGITAL_CLASSIC");
					i.putExtra("idT", idTheme);
					startActivity(i);
				}
				
				else if(kategorija==1)//broj 1 je kod kategorije analognog
				{
					Intent i = new Intent("com.welrilia.softalarmclock.THEME_ANALOG_LIGHT");
					i.putExtra("idT", idTheme);
					startActivity(i);
				}
			}          
		});

		final CheckBox cbDigital=(CheckBox) findViewById(R.id.cbDigital);
		final CheckBox cbAnalog=(CheckBox) findViewById(R.id.cbAnalog);
		final CheckBox cbAnaDigi=(CheckBox) findViewById(R.id.cbAnaDigi);
		Button btnNew=(Button) findViewById(R.id.btnNewTheme);
		Button btnDelete=(Button) findViewById(R.id.btnDeleteChecked);

		btnNew.setOnClickListener(new View.OnClickListener() {    
			
			public void onClick(View v) {        			
				PrikaziDialogKategorija();
			}
		});		


		btnDelete.setOnClickListener(new View.OnClickListener() {    
			
			public void onClick(View v) 
			{        			
			 
				// The confirmation dialog opens only when DaLiImaChekiranih returns true;
				// otherwise the click does nothing.
				boolean imaZaBrisanje=DaLiImaChekiranih();
				if(imaZaBrisanje){
					PrikaziDialogDelete();
				}
				
 
			}
		});	

		// The boxes are set here before their listeners are attached below, so this start state
		// triggers no refresh; the list is filled in onResume, which runs after onCreate.
		DekodirajCB(cbDigital,cbAnalog,cbAnaDigi);


		cbDigital.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) 
			{
				Log.d("Checked", "Checked");
				// Each listener passes its own box's new state and reads the other two as they
				// stand; for example, checking Digital while Analog is checked and Analog-digital
				// is not gives code 3.
				code=DekodirajKod(isChecked,cbAnalog.isChecked(),cbAnaDigi.isChecked());
				Log.d("Checked", Integer.toString(code));
				RecreateThemes(code);
				mAdapter.clear();
				mAdapter.addAll(GetThemes());
			}	
		});

		cbAnalog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				Log.d("Checked", "Checked");
				code=DekodirajKod(cbDigital.isChecked(),isChecked,cbAnaDigi.isChecked());
				Log.d("Checked", Integer.toString(code));
				RecreateThemes(code);
				mAdapter.clear();
				mAdapter.addAll(GetThemes());
			}
		});

		cbAnaDigi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				Log.d("Checked", "Checked");
				code=DekodirajKod(cbDigital.isChecked(),cbAnalog.isChecked(),isChecked);
				Log.d("Checked", Integer.toString(code));
				RecreateThemes(code);
				mAdapter.clear();
				mAdapter.addAll(GetThemes());
			}	
		});

		//Uzimamo interstitial 
		if (brojReklama < 2)
		{
			// Create an interstitial.
			interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

			// Create ad request.
			AdRequest adRequest = new AdRequest.Builder().build();

			// Begin loading your interstitial.
			interstitial.loadAd(adRequest);

		}


	}

	private void displayInterstitial() 
	{
		// The count is tested first, so isLoaded is never called when onCreate made no ad and
		// interstitial is still null; an ad that has not finished loading is skipped this time.
		if ((brojReklama < 2) && (interstitial.isLoaded()))
		{
			interstitial.show();
			// The new count is saved at once, so the limit of two holds across later starts of the
			// activity.
			brojReklama++;
			UpisiReklamu(brojReklama);

		}
	}


	private void PrikaziDialogDelete() {
		final Dialog dialog = new Dialog(this, R.style.FullHeightDialog);
		// Reuses the song-picking dialog layout, relabelling btnRing as the yes button and btnSD
		// as cancel.
		dialog.setContentView(R.layout.dialog_pick_song);
		dialog.setCancelable(true);
		

		    WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
		wmlp.windowAnimations=R.style.Animations_SmileWindow;
		
		View icon=dialog.findViewById(R.id.ikona);
        icon.setBackgroundResource(R.drawable.delete);
		
		TextView tvPoruka=(TextView) dialog.findViewById(R.id.tvPoruka);
		tvPoruka.setText(getResources().getString(R.string.are_you_sure_));
		
		Button btnRing=(Button) dialog.findViewById(R.id.btnRing);
		btnRing.setText(getResources().getString(R.string.yes));
		btnRing.setOnClickListener(new android.view.View.OnClickListener() 
		{
          public void onClick(View v) 
          {
        	  // If DeleteChecked returns false the list is not refreshed and the dialog stays
        	  // open.
        	  boolean imaZaBrisanje=DeleteChecked();
        	  if(imaZaBrisanje)
        	  {
        		  RecreateThemes(code);
        		  mAdapter.clear();
        		  mAdapter.addAll(GetThemes());
        		  dialog.dismiss();
        	  }
          
          } 
      });
		
		Button btnSD=(Button) dialog.findViewById(R.id.btnSD);
		btnSD.setText("Cancel");
		btnSD.setOnClickListener(new android.view.View.OnClickListener() {
          public void onClick(View v) {
          dialog.dismiss();
          } 
      });


		dialog.show();
	}

	private void DekodirajCB(CheckBox digi,CheckBox ana, CheckBox anaDigi) 
	{

		// Preset 0 clears all three boxes; 1 to 7 set digital, analog, analog-digital, then the
		// pairs digital-analog, digital-analog-digital, analog-analog-digital, then all three; any
		// other value leaves them as they are.
		if(checkBoxes==0)
		{
			digi.setChecked(false);
			ana.setChecked(false);
			anaDigi.setChecked(false);
		}

		else if(checkBoxes==1)
		{
			digi.setChecked(true);
			ana.setChecked(false);
			anaDigi.setChecked(false);
		}

		else if(checkBoxes==2)
		{
			digi.setChecked(false);
			ana.setChecked(true);
			anaDigi.setChecked(false);
		}

		else if(checkBoxes==3)
		{
			digi.setChecked(false);
			ana.setChecked(false);
			anaDigi.setChecked(true);
		}

		else if(checkBoxes==4)
		{
			digi.setChecked(true);
			ana.setChecked(true);
			anaDigi.setChecked(false);
		}

		else if(checkBoxes==5)
		{
			digi.setChecked(true);
			ana.setChecked(false);
			anaDigi.setChecked(true);
		}
		else if(checkBoxes==6)
		{
			digi.setChecked(false);
			ana.setChecked(true);
			anaDigi.setChecked(true);
		}
		else if(checkBoxes==7)
		{
			digi.setChecked(true);
			ana.setChecked(true);
			anaDigi.setChecked(true);
		}

		// Preset numbers differ from filter codes: preset 1 (digital only) gives code 0, and
		// preset 0 (nothing checked) falls to the last branch of DekodirajKod and gives 6.
		code=DekodirajKod(digi.isChecked(),ana.isChecked(), anaDigi.isChecked());
	}

	private int DekodirajKod(boolean digi, boolean ana, boolean anaDigi) 
	{
		int code;
		// Codes 0 to 5 cover one or two checked boxes; the final else takes both all three checked
		// and none checked, so either case gives 6.
		if(digi==true && ana==false&& anaDigi==false)//samo digi
			code=0;		
		
		else if(digi==false && ana==true&& anaDigi==false)//samo ana
			code=1;		
		
		else if(digi==false && ana==false&& anaDigi==true)//samo ana digi
			code=2;		
		
		else if(digi==true && ana==true&& anaDigi==false)//digi i ana
			code=3;		
		
		else if(digi==true && ana==false&& anaDigi==true)//digi i ana digi
			code=4;	
		
		else if(digi==false && ana==true&& anaDigi==true)//ana i ana digi
			code=5;
		
		else //sve 
			code=6;
		return code;


	}

	@Override
	public void onDismiss(AbsListView listView, int[] reverseSortedPositions) 
	{

		// Positions arrive in descending order, so removing the higher ones first keeps the lower
		// indexes pointing at the same items.
		for (int position : reverseSortedPositions) 
		{
			mAdapter.remove(position);
		}
		Toast.makeText(
				this,
				"Removed positions: " + Arrays.toString(reverseSortedPositions),
				Toast.LENGTH_SHORT).show();

	}


	@Override
	public void deleteItem(int position) 
	{

		// The id must be read before the item is removed, since afterwards the position refers to
		// the next item or is out of range.
		int idTheme=mAdapter.get(position).getT().getIdTheme();
		DeleteItem(idTheme);
		Log.d("Brisanje","OnDismiss" );
		mAdapter.remove(position);
		mAdapter.notifyDataSetChanged();
		Toast.makeText(
				this,
				"Removed positions: " + Integer.toString(position),
				Toast.LENGTH_SHORT).show();

	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		// Runs after onCreate and on each return from an editor, so the grid is rebuilt with the
		// current filter each time the screen shows.
		RecreateThemes(code);
		mAdapter.clear();
		mAdapter.addAll(GetThemes());
		Log.d("OnResume","OnResume" );
		displayInterstitial();
	}
	/*
     * Returns the countdown string to display in the undo bar.
     */
    private class MyFormatCountDownCallback implements ContextualUndoAdapter.CountDownFormatter {

        @Override
        public String getCountDownString(long millisUntilFinished) {
            // Rounds up, so 1500 ms left shows as 2 seconds and 1 ms as 1; only at 0 ms or less
            // does it switch to the dismissing text.
            int seconds = (int) Math.ceil((millisUntilFinished / 1000.0));

            if (seconds > 0) {
                return getResources().getQuantityString(R.plurals.countdown_seconds, seconds, seconds);
            }

            return getString(R.string.countdown_dismissing);
        }
    }
    
	private void PrikaziDialogKategorija() {
		final Dialog dialog = new Dialog(this, R.style.FullHeightDialog);
		dialog.setContentView(R.layout.dialog_category);
		dialog.setCancelable(true);

		// The layout's button ids are used by position here: btnSaveAndApply opens the digital
		// editor, btnSave the analog one and btnCancel the analog-digital one.
		Button btnDigi = (Button) dialog.findViewById(R.id.btnSaveAndApply);
		btnDigi.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) 
			{
				Intent i = new Intent("com.welrilia.softalarmclock.THEME_DIGITAL_CLASSIC");
 			    // Each editor starts from the system default of its own category: 0 digital,
 			    // 1 analog and 2 analog-digital, as the list click uses them.
 			    int idTheme=DajIdSistemske(0);
 			   i.putExtra("idT", idTheme);
 			    startActivity(i);
 			    dialog.dismiss();     			    
			}
		});
		
		
		Button btnAna = (Button) dialog.findViewById(R.id.btnSave);
		btnAna.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) 
			{
				Intent i = new Intent("com.welrilia.softalarmclock.THEME_ANALOG_LIGHT");
 			    int idTheme=DajIdSistemske(1);
 			   i.putExtra("idT", idTheme);
 			    startActivity(i);
 			    dialog.dismiss();     			    
			}
		});
		
		
		Button btnAnaDigi = (Button) dialog.findViewById(R.id.btnCancel);
		btnAnaDigi.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) 
			{
				Intent i = new Intent("com.welrilia.softalarmclock.THEME_ANALOG_DIGITAL");
 			    int idTheme=DajIdSistemske(2);
 			   i.putExtra("idT", idTheme);
 			    startActivity(i);
 			    dialog.dismiss();     			    
			}
		});

		dialog.show();     
	}
	
    private void UcitajBrReklama() {
		SharedPreferences  settings1 = getSharedPreferences("Podesavnja", Context.MODE_PRIVATE);
		// Falls back to the field's current value, 0 on first run, when nothing has been saved
		// under REKINT1.
		brojReklama=settings1.getInt("REKINT1", brojReklama);
	}
	private void UpisiReklamu(int broj) {
		SharedPreferences  settings = getSharedPreferences("Podesavnja", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("REKINT1", broj); // value to store
		// commit writes synchronously on this thread and returns whether the write succeeded; its
		// result is not checked here.
		editor.commit();
	}

}
