/*
 * Lets the user edit one stored clock theme and save it. onCreate takes the theme id from the
 * "idT" extra, loads that theme through ThemeDBDataSource, copies its colours, font, animation
 * code and scale into fields, and hands the Theme to the GlowViewTheme in the layout. The colour
 * picker, the font and animation radio groups and their slide-in menus change those fields and
 * push each change to the view at once. The save dialogs write the fields back, either over the
 * loaded theme or as a new one, and then finish the activity. A three-slide help panel uses flags
 * that track whether its animations have finished, so taps made during an animation are ignored.
 */
package com.welrilia.softalarmclock;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.welrilia.colorpicker.AmbilWarnaDialog;

public class ThemeAnalogDigital extends Activity{
	
	/**
	 * Every colour, font and animation change below is sent to this view right away, so the screen
	 * shows unsaved edits; onStart also calls its Update().
	 */
	private GlowViewTheme gv;
	
	View view;
	
	private int color=Color.WHITE;
	/**
	 * Passed to the AmbilWarnaDialog constructor once in onCreate; onOk sets it to the last colour
	 * it applied.
	 */
	private int color1 = Color.WHITE;
	
	/**
	 * Opened in onCreate, closed in onPause and reopened in onResume; all theme reads, saves and
	 * deletes go through it, so it must be open when a dialog button runs.
	 */
	private ThemeDBDataSource themeBaza = null;
	/**
	 * Working copies of the theme colours. They start black, onCreate replaces them with the
	 * stored values, and the save dialogs write these fields back, not anything read from the
	 * view.
	 */
	private int bojaPozadina = Color.BLACK;
	private int bojaSati = Color.BLACK;
	private int bojaMinuti = Color.BLACK;
	private int bojaSekunde = Color.BLACK;
	private int bojaCifre = Color.BLACK;
	/**
	 * Read from the stored theme, then replaced by gv.GetScaleFactor() just before each save.
	 */
	private String scaleTeme;
	private String fontTeme;
	/**
	 * Holds an animation code; the animation radio group sets it to one of "A1" to "A7".
	 */
	private String animacijaTeme;
	
	//promenljive za segade animaciju menija font
	private boolean menuFontOtvoren = false;
	/**
	 * Font menu slide animations. Their listeners keep menuFontOtvoren in step with what is on
	 * screen, so a touch on the root only starts the out animation while the menu is open.
	 */
	private Animation animIzlazFont;
	private Animation animUlazFont;
	private LinearLayout hsvFont;
	//promenljive za segade animaciju menija animacije
	private boolean menuAnimOtvoren = false;
	/**
	 * Loaded from the same resources as the font pair but as separate instances, because each
	 * instance carries its own listener tied to hsvAnim; one shared instance would keep only the
	 * listener set last.
	 */
	private Animation animIzlazAnim;
	private Animation animUlazAnim;
	private LinearLayout hsvAnim;
	
	/**
	 * Comes from PokupiId; it is 0 when the intent has no extras. Load, save and delete all use
	 * this id.
	 */
	private int idTheme = 0;
	
	//help
	private Button btnBackHelp;
	private Button btnForwardHelp;
	private TextView txtNaslovHelp, txtNaslovHelpNastavak;
	private TextView txtTextHelp;
	private TextView txtTipHelp;
	private LinearLayout layoutHelp;
	/**
	 * Current help slide, 1 to 3. The arrow handlers change it, and the close animation resets it
	 * to 1.
	 */
	private int slajd = 1;
	/**
	 * Set to false while the help text fades for a slide change; the arrow handlers do nothing
	 * until the fade-in ends.
	 */
	private boolean zavrsioAnimaciju = true;
	/**
	 * Set to false from the start of the help close animation until its end, so a second tap on
	 * close is ignored.
	 */
	private boolean zavrsioAnimacijuClose = true;
	/**
	 * Cleared by the help button before it starts the open animation, and set again when that
	 * animation ends.
	 */
	private boolean zavrsioAnimacijuOpen = true;
	private View vIkona1;
	
	//layout opisa ikona
	private LinearLayout layoutPrviRed, layoutDrugiRed, layoutTreciRed;
	
	/**
	 * All five views get the same background resource for the chosen animation code.
	 */
	private View viewAnim1, viewAnim2, viewAnim3, viewAnim4, viewAnim5;
	
	private int lastCheckedFont = 1;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// All seven typefaces are built up front so that each font radio button can be drawn in
		// its own face.
		Typeface tf1 = Typeface.createFromAsset(getResources().getAssets(), SoftAlarmClock.font1);
		Typeface tf2 = Typeface.createFromAsset(getResources().getAssets(), SoftAlarmClock.font2);
		Typeface tf3 = Typeface.createFromAsset(getResources().getAssets(), SoftAlarmClock.font3);
		Typeface tf4 = Typeface.createFromAsset(getResources().getAssets(), SoftAlarmClock.font4);
		Typeface tf5 = Typeface.createFromAsset(getResources().getAssets(), SoftAlarmClock.font5);
		Typeface tf6 = Typeface.createFromAsset(getResources().getAssets(), SoftAlarmClock.font6);
		Typeface tf7 = Typeface.createFromAsset(getResources().getAssets(), SoftAlarmClock.font7);
		
		// The database is opened before the theme is read; the same Theme object t is later passed
		// to gv and to the colour dialog.
		themeBaza = new ThemeDBDataSource(this);
		themeBaza.open();
		idTheme = PokupiId();
		Theme t = themeBaza.getItemTheme(idTheme);
		bojaPozadina = t.getPozadinaBoja();
		bojaSati = t.getSatiBoja();
		bojaMinuti = t.getMinutiBoja();
		bojaSekunde = t.getSekundeBoja();
		bojaCifre = t.getCifreBoja();
		fontTeme = t.getFont();
		animacijaTeme = t.getAnimacija();
		scaleTeme = t.getScale();
		
		// Inflated into the view field so the gradient background and the touch listener attach to
		// the root view, which is also what setContentView shows.
		view = getLayoutInflater().inflate(R.layout.activity_analog_digital_theme, null);
		setContentView(view);
		
		//help
		layoutHelp = (LinearLayout)view.findViewById(R.id.layoutHelp);
		layoutPrviRed = (LinearLayout)view.findViewById(R.id.layuotPrviRed);
		layoutDrugiRed = (LinearLayout)view.findViewById(R.id.layuotDrugiRed);
		layoutTreciRed = (LinearLayout)view.findViewById(R.id.layuotTreciRed);
		//txt
		txtNaslovHelp = (TextView)view.findViewById(R.id.txtNaslovHelp);
		txtNaslovHelpNastavak = (TextView)view.findViewById(R.id.txtNaslovHelpNas);
		txtTipHelp = (TextView)view.findViewById(R.id.txtTipHelp);
		txtTextHelp = (TextView)view.findViewById(R.id.txtTextHelp);
		txtTipHelp = (TextView)view.findViewById(R.id.txtTipHelp);
		// The help counter starts as "1/3" to match slajd = 1.
		String strSlajd = Integer.toString(slajd);
		txtTipHelp.setText(strSlajd + "/3");
		//image
		vIkona1 = view.findViewById(R.id.ikonaPrva);
		
		
		//promena pozadine
		GradientDrawable gd = new GradientDrawable(
				GradientDrawable.Orientation.BOTTOM_TOP,new int[] {bojaPozadina, Color.BLACK});
		// BOTTOM_TOP places the theme background colour at the bottom and fades to black at the
		// top.
		gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		// setBackground needs API 16; older devices fall back to setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			view.setBackground(gd);
		}
		else{
			view.setBackgroundDrawable(gd);
		}
		animIzlazFont = AnimationUtils.loadAnimation(this, R.anim.anim_out_theme_font);
		animUlazFont = AnimationUtils.loadAnimation(this, R.anim.anim_in_theme_font);
		
		animIzlazAnim = AnimationUtils.loadAnimation(this, R.anim.anim_out_theme_font);
		animUlazAnim = AnimationUtils.loadAnimation(this, R.anim.anim_in_theme_font);
		
		gv = (GlowViewTheme)findViewById(R.id.img_glow);	
		
		hsvFont = (LinearLayout)view.findViewById(R.id.hsViewFont);
		hsvAnim = (LinearLayout)view.findViewById(R.id.hsViewAnim);
		
		// The whole stored theme goes to the view before any listener is attached, so the first
		// frame matches the database.
		gv.SetTheme(t);
		
		Log.d("Scale", t.getScale());
		
		animIzlazFont.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				// The flag is cleared as soon as the slide-out starts, so further touches during
				// it don't restart the animation.
				menuFontOtvoren = false; //ako radim animaciju mislim da je zatvoren na licu mesta
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Hiding the menu and clearing the animation only at the end keeps it visible for
				// the whole slide-out and stops it keeping the animation's transform.
				hsvFont.setVisibility(View.GONE);
				hsvFont.clearAnimation();
				menuFontOtvoren = false;
				gv.SetPickerActive(false);
				Log.d("Animacija izlaz", "Finish");
				
			}
		});
		animUlazFont.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				// The menu becomes visible as the slide-in begins; otherwise a GONE menu would
				// animate unseen.
				hsvFont.setVisibility(View.VISIBLE);
				Log.d("Animacija ulaz", "Finish");
				menuFontOtvoren = true;
				gv.SetPickerActive(true);
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
			}
		});
		
		animIzlazAnim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				// Same role as for the font menu: the animation menu counts as closed from the
				// first frame of its slide-out.
				menuAnimOtvoren = false; //ako radim animaciju mislim da je zatvoren na licu mesta
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				hsvAnim.setVisibility(View.GONE);
				hsvAnim.clearAnimation();
				menuAnimOtvoren = false;
				gv.SetPickerActive(false);
				Log.d("Animacija izlaz", "Finish");
				
			}
		});
		animUlazAnim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				// Shows the animation menu as its slide-in starts and marks it open.
				hsvAnim.setVisibility(View.VISIBLE);
				Log.d("Animacija ulaz", "Finish");
				menuAnimOtvoren = true;
				gv.SetPickerActive(true);
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
					
			}
		});
	
		RadioButton btnFont1 = (RadioButton)view.findViewById(R.id.btn_font1);
		RadioButton btnFont2 = (RadioButton)view.findViewById(R.id.btn_font2);
		RadioButton btnFont3 = (RadioButton)view.findViewById(R.id.btn_font3);
		RadioButton btnFont4 = (RadioButton)view.findViewById(R.id.btn_font4);
		RadioButton btnFont5 = (RadioButton)view.findViewById(R.id.btn_font5);
		RadioButton btnFont6 = (RadioButton)view.findViewById(R.id.btn_font6);
		RadioButton btnFont7 = (RadioButton)view.findViewById(R.id.btn_font7);
		
		// The stored font path is compared with the seven SoftAlarmClock constants; if none
		// matches, no button is checked. This runs before rgFont gets its listener, so checking a
		// button here does not call gv.SetFont.
		if(fontTeme.compareTo(SoftAlarmClock.font1)==0){
			btnFont1.setChecked(true);
		}
		else if(fontTeme.compareTo(SoftAlarmClock.font2)==0){
			btnFont2.setChecked(true);
		}
		else if(fontTeme.compareTo(SoftAlarmClock.font3)==0){
			btnFont3.setChecked(true);
		}
		else if(fontTeme.compareTo(SoftAlarmClock.font4)==0){
			btnFont4.setChecked(true);
		}
		else if(fontTeme.compareTo(SoftAlarmClock.font5)==0){
			btnFont5.setChecked(true);
		}
		else if(fontTeme.compareTo(SoftAlarmClock.font6)==0){
			btnFont6.setChecked(true);
		}
		else if(fontTeme.compareTo(SoftAlarmClock.font7)==0){
			btnFont7.setChecked(true);
		}
		
		RadioGroup rgFont = (RadioGroup)view.findViewById(R.id.radioGroupFont);
		rgFont.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// fake is true only for the first font and false for the other six. An unknown id
				// leaves fontTeme unchanged, and fake stays true.
				boolean fake = true;
				switch (checkedId) {
					case R.id.btn_font1:{
						fontTeme = SoftAlarmClock.font1;
						fake = true;
						break;
					}
					case R.id.btn_font2:{
						fontTeme = SoftAlarmClock.font2;
						fake = false;
						break;
					}
					case R.id.btn_font3:{
						fontTeme = SoftAlarmClock.font3;
						fake = false;
						break;
					}
					case R.id.btn_font4:{
						fontTeme = SoftAlarmClock.font4;
						fake = false;
						break;
					}
					case R.id.btn_font5:{
						fontTeme = SoftAlarmClock.font5;
						fake = false;
						break;
					}
					case R.id.btn_font6:{
						fontTeme = SoftAlarmClock.font6;
						fake = false;
						break;
					}
					case R.id.btn_font7:{
						fontTeme = SoftAlarmClock.font7;
						fake = false;
						break;
					}
				default:
					break;
				}
				// Sends the chosen font straight to the view; it is stored only when a save dialog
				// is confirmed.
				gv.SetFont(fontTeme, fake, true);
				
			}
		});
	
		//animacije
		//--------------------------------------------------------
		viewAnim1 = view.findViewById(R.id.viewAnimacija1);
		viewAnim2 = view.findViewById(R.id.viewAnimacija2);
		viewAnim3 = view.findViewById(R.id.viewAnimacija3);
		viewAnim4 = view.findViewById(R.id.viewAnimacija4);
		viewAnim5 = view.findViewById(R.id.viewAnimacija5);
		RadioGroup rgAnim = (RadioGroup)view.findViewById(R.id.radioGroupAnim);
		// This listener is attached before the stored animation button is checked below, so that
		// check fires it and updates the preview views.
		rgAnim.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.btn_anim1:{
						Log.d("Menjam animaciju", "Promena");
						animacijaTeme = "A1";
						break;
					}
					case R.id.btn_anim2:{
						animacijaTeme = "A2";
						break;
					}
					case R.id.btn_anim3:{
						animacijaTeme = "A3";
						break;
						
					}
					case R.id.btn_anim4:{
						animacijaTeme = "A4";
						break;
						
					}
					case R.id.btn_anim5:{
						animacijaTeme = "A5";
						break;
						
					}
					case R.id.btn_anim6:{
						animacijaTeme = "A6";
						break;
					}
					case R.id.btn_anim7:{
						animacijaTeme = "A7";
						break;
						
					}
				default:
					break;
				}
				// Runs for every id, including the default case, in which case the previous code
				// is simply applied again.
				PostaviAnimaciju(animacijaTeme);
			}
		});
		RadioButton btnAnim1 = (RadioButton)view.findViewById(R.id.btn_anim1);
		RadioButton btnAnim2 = (RadioButton)view.findViewById(R.id.btn_anim2);
		RadioButton btnAnim3 = (RadioButton)view.findViewById(R.id.btn_anim3);
		RadioButton btnAnim4 = (RadioButton)view.findViewById(R.id.btn_anim4);
		RadioButton btnAnim5 = (RadioButton)view.findViewById(R.id.btn_anim5);
		RadioButton btnAnim6 = (RadioButton)view.findViewById(R.id.btn_anim6);
		RadioButton btnAnim7 = (RadioButton)view.findViewById(R.id.btn_anim7);
		
		// Same matching as for fonts, but with the fixed codes "A1" to "A7". After this chain
		// PostaviAnimaciju is called directly, so the preview views are set even when no button
		// matched.
		if(animacijaTeme.compareTo("A1")==0){
			btnAnim1.setChecked(true);
		}
		else if(animacijaTeme.compareTo("A2")==0){
			btnAnim2.setChecked(true);
		}
		else if(animacijaTeme.compareTo("A3")==0){
			btnAnim3.setChecked(true);
		}
		else if(animacijaTeme.compareTo("A4")==0){
			btnAnim4.setChecked(true);
		}
		else if(animacijaTeme.compareTo("A5")==0){
			btnAnim5.setChecked(true);
		}
		else if(animacijaTeme.compareTo("A6")==0){
			btnAnim6.setChecked(true);
		}
		else if(animacijaTeme.compareTo("A7")==0){
			btnAnim7.setChecked(true);
		}
		//promeniti animaciju
		PostaviAnimaciju(animacijaTeme);
		
		//--------------------------------------------------------
		
		btnFont1.setTypeface(tf1);
		btnFont2.setTypeface(tf2);
		btnFont3.setTypeface(tf3);
		btnFont4.setTypeface(tf4);
		btnFont5.setTypeface(tf5);
		btnFont6.setTypeface(tf6);
		btnFont7.setTypeface(tf7);
		
		//-----------------------------------
		final ToggleButton btnPalete = (ToggleButton)view.findViewById(R.id.btnPalete);
		//dugme paleta color picker
		
		final AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, color1, new AmbilWarnaDialog.OnAmbilWarnaListener() {
			
			@Override
			public void onOk(AmbilWarnaDialog dialog, int color) {
				// Every target box checked in the dialog gets the same colour, and more than one
				// can be checked. color1 ends as the colour of the last checked target in the
				// order hour, minute, second, digits, background. For example, with hour and
				// background checked and red picked, bojaSati and bojaPozadina become red, the
				// gradient is rebuilt, and gv is invalidated once.
				boolean invalidateCheck = false;
				
				if(dialog.isCheckedHour()){
					bojaSati = color;
					gv.SetGlowColor(bojaSati);
					invalidateCheck = true;
					color1 = bojaSati;
				}
				if(dialog.isCheckedMin()){
					bojaMinuti = color;
					invalidateCheck = true;
					gv.SetMinutiColor(bojaMinuti);
					color1 = bojaMinuti;
				}
				if(dialog.isCheckedSec()){
					bojaSekunde = color;
					invalidateCheck = true;
					gv.SetSekundeColor(bojaSekunde);
					color1 = bojaSekunde;
				}
				if(dialog.isCheckedNum()){
					bojaCifre = color;
					gv.SetShadowColor(bojaCifre);
					invalidateCheck = true;
					color1 = bojaCifre;
				}
				if(dialog.isCheckedBack()){
					bojaPozadina = color;
					// A background change rebuilds the same bottom-to-black gradient as onCreate
					// and also passes the colour to the view with SetColorInside.
					GradientDrawable gd = new GradientDrawable(
							GradientDrawable.Orientation.BOTTOM_TOP,new int[] {bojaPozadina, Color.BLACK});
					gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
						view.setBackground(gd);
					}
					else{
						view.setBackgroundDrawable(gd);
					}
					gv.SetColorInside(bojaPozadina);
					invalidateCheck = true;
					color1 = bojaPozadina;
				}
								
				// The view is redrawn only when at least one target was checked; with no box
				// checked, onOk changes nothing.
				if(invalidateCheck){
					gv.invalidate();
				}				
			}
			
			@Override
			public void onCancel(AmbilWarnaDialog dialog) {
				// Unchecking the toggle fires its own listener, which calls dialog.close(), and
				// leaves it ready to open the dialog on the next press.
				btnPalete.setChecked(false);	
			}

			@Override
			public void onPickerActiveChange(boolean isActive) {
							
			}

		}, true, true, true, true, true, t);
		btnPalete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The palette toggle's checked state decides whether the picker dialog is shown or
				// closed.
				if (isChecked){
					dialog.show();
				}
				else{
					dialog.close();				
				}				
			}
		});
		
		view.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int ev = event.getAction();
				switch(ev){
					// Any touch-down on the root starts the slide-out of whichever menu is open;
					// both can be open at the same time.
					case MotionEvent.ACTION_DOWN:{
						//ako je otvoren font ili anim menija zatvori ga promenom prikaza
						if(menuFontOtvoren){
							hsvFont.startAnimation(animIzlazFont);
							
						}
						if(menuAnimOtvoren){
							hsvAnim.startAnimation(animIzlazAnim);
						}
						
						break;
					}
				}
				// Returns false, so the touch is not consumed here.
				return false;
			}
		});
		
		Button btnSave = (Button)view.findViewById(R.id.btnSave);
		Button btnSaveApply = (Button)view.findViewById(R.id.btnSaveApply);
		Button btnDelete = (Button)view.findViewById(R.id.btnDelete);
		//help
		final Button btnHelp = (Button)view.findViewById(R.id.btnHelp);
		//dugme za font
		Button btnFont = (Button)view.findViewById(R.id.btnFont);
		//dugme za anim
		Button btnAnimacija = (Button)view.findViewById(R.id.btnAnim);
		btnBackHelp = (Button)view.findViewById(R.id.btnBackHelp);
		btnForwardHelp = (Button)view.findViewById(R.id.btnForwardHelp);
		
		btnFont.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// Opening only starts the animation; the in listener makes the menu visible
					// and sets menuFontOtvoren.
					hsvFont.startAnimation(animUlazFont);
			}
		});
		btnAnimacija.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					hsvAnim.startAnimation(animUlazAnim);
			}
		});
		
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					PrikaziDialogSave();
			}
		});
		
		btnSaveApply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PrikaziDialogSaveAs();
				
			}
		});
		btnDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PrikaziDialogDelete();
				
			}
		});
		
		
		// Themes of type "SD" or "S" cannot be overwritten or deleted from here, so Save and
		// Delete are disabled and greyed out, while save-as stays enabled. The delete dialog
		// checks the type again.
		if(t.getTipTeme().compareTo("SD")==0 || t.getTipTeme().compareTo("S")==0 ){
			btnSave.setEnabled(false);
			btnSave.setTextColor(Color.GRAY);
			btnDelete.setEnabled(false);
			btnDelete.setTextColor(Color.GRAY);
		}
		
		//DEO za help sranja i animacije
		//----------------------------------------------------------------------------------
		//load animation
		final Animation animMenuIn = AnimationUtils.loadAnimation(this, R.anim.anim_help_in);
		// Help panel open and close animations, plus the fade-out and fade-in used when changing
		// slides.
		final Animation animMenuOut = AnimationUtils.loadAnimation(this, R.anim.anim_help_out);
		final Animation animHelpTextIn = AnimationUtils.loadAnimation(this, R.anim.anim_help_alpha_in);
		final Animation animHelpTextOut = AnimationUtils.loadAnimation(this, R.anim.anim_help_alpha_out);
		//close button
		final Button btnCloseHelp = (Button)view.findViewById(R.id.btnCloseHelp);
		btnCloseHelp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A close is started only when no close animation is running.
				if(zavrsioAnimacijuClose){
					layoutHelp.startAnimation(animMenuOut);
				}
				
			}
		});
		//animacijski listeneri
		//listen animacija otvaranja
		animMenuIn.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				// While the panel opens, the help button is made unclickable so a second open
				// can't start.
				layoutHelp.setVisibility(View.VISIBLE);
				zavrsioAnimacijuOpen = false;
				btnHelp.setClickable(false);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// At the end of the open, the help button stays unclickable and only close is
				// enabled; the close animation's end makes help clickable again.
				layoutHelp.clearAnimation();
				layoutHelp.requestLayout();
				zavrsioAnimacijuOpen = true;
				btnHelp.setClickable(false);
				btnCloseHelp.setClickable(true);
			}
		});
		//listen animacija zatvaranja
		animMenuOut.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				zavrsioAnimacijuClose= false;
				btnCloseHelp.setClickable(false);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Resetting to slide 1 and redrawing the controls means the next open always
				// starts on the first slide. Setting zavrsioAnimaciju to true unlocks the arrows
				// if a slide fade was cut short by closing.
				slajd = 1; //reset da se na zatvaranje reseta na 1 slajd menija
				PostaviKontroleHelp(slajd);
				layoutHelp.setVisibility(View.GONE);
				layoutHelp.clearAnimation();
				layoutHelp.requestLayout();
				zavrsioAnimaciju = true;
				zavrsioAnimacijuClose = true;
				btnHelp.setClickable(true);
				btnCloseHelp.setClickable(false);
			}
		});
		//animacijski listen animacije promene teksta menija HELP
		animHelpTextIn.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// The arrow buttons unlock only after the fade-in ends.
				zavrsioAnimaciju = true;
				
			}
		});
		//LISTEN OUT ANIMACIJE HELP MENIJA
		animHelpTextOut.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// By now the click handler has already changed slajd, so the controls are redrawn
				// for the new slide while the text is hidden, and only then fade back in. For
				// example, forward on slide 1 sets slajd to 2, the text fades out,
				// PostaviKontroleHelp(2) runs, and the text fades in.
				PostaviKontroleHelp(slajd);
				//na kraju out animacije pokreni in  
				txtNaslovHelp.startAnimation(animHelpTextIn);
				txtTipHelp.startAnimation(animHelpTextIn);
				layoutPrviRed.startAnimation(animHelpTextIn);
				layoutDrugiRed.startAnimation(animHelpTextIn);
				
			}
		});     
		//listener buttona
		btnHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores taps while an open is already in progress.
				if(zavrsioAnimacijuOpen){
					zavrsioAnimacijuOpen=false;
					layoutHelp.setVisibility(View.VISIBLE);
					layoutHelp.startAnimation(animMenuIn);
				}
				Log.d("Pritinuo", "Btn help");
			}
		});
		//next i prev btn
		btnBackHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts the fade-out and lowers slajd right away, never below 1, so the fade-out
				// listener sees the new slide.
				if(zavrsioAnimaciju){
					zavrsioAnimaciju = false;
					//odradi animaciju help teksta
					txtNaslovHelp.startAnimation(animHelpTextOut);
					txtTipHelp.startAnimation(animHelpTextOut);
					layoutPrviRed.startAnimation(animHelpTextOut);
					layoutDrugiRed.startAnimation(animHelpTextOut);
					//promeni gornje text views po zavrsetku animacije teksta, promena broja slajda
					if(slajd>1)
						slajd--;
				}
				
			}
		});
		//next i prev btn
		btnForwardHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// There is no upper check here; on slide 3 PostaviKontroleHelp hides the forward
				// button and makes it unclickable, which keeps slajd from going past 3.
				if(zavrsioAnimaciju){
					zavrsioAnimaciju = false;
					//odradi animaciju help teksta
					txtNaslovHelp.startAnimation(animHelpTextOut);
					txtTipHelp.startAnimation(animHelpTextOut);
					layoutPrviRed.startAnimation(animHelpTextOut);
					layoutDrugiRed.startAnimation(animHelpTextOut);
					//promeni gornje text views po zavrsetku animacije teksta, promena broja slajda
					slajd++;
				}
				
			}
		});
		//----------------------------------------------------------------------------
	}//END ON CREATE
	
	/**
	 * Resolves the code to a resource id with SoftAlarmClock.DajAnimaciju and sets it as the
	 * background of all five preview views.
	 */
	private void PostaviAnimaciju(String animId){
		
		int res = SoftAlarmClock.DajAnimaciju(animId);
		
		viewAnim1.setBackgroundResource(res);
		viewAnim2.setBackgroundResource(res);
		viewAnim3.setBackgroundResource(res);
		viewAnim4.setBackgroundResource(res);
		viewAnim5.setBackgroundResource(res);
	}
	
	/**
	 * For slides 1 to 3 it sets which arrows are visible and clickable, whether the third icon row
	 * shows, the icon and the two help texts. Any other value only updates the counter. Slide 1
	 * hides back, slide 3 hides forward, and slide 2 shows both.
	 */
	private void PostaviKontroleHelp(int slajd){
		
		if(slajd == 1){
			btnBackHelp.setVisibility(View.INVISIBLE);
			btnBackHelp.setClickable(false);
			btnForwardHelp.setVisibility(View.VISIBLE);
			btnForwardHelp.setClickable(true);
			//ikone
			layoutTreciRed.setVisibility(View.VISIBLE);
			vIkona1.setBackgroundResource(R.drawable.pal_press);
			txtNaslovHelpNastavak.setText(getResources().getString(R.string.to_open_color_picker));
			txtTextHelp.setText(getResources().getString(R.string.tip12));
		}
		else if(slajd == 2){
			btnForwardHelp.setVisibility(View.VISIBLE);
			btnBackHelp.setVisibility(View.VISIBLE);
			//sakrij treci layout
			layoutTreciRed.setVisibility(View.GONE);
			btnBackHelp.setClickable(true);
			btnForwardHelp.setClickable(true);
			vIkona1.setBackgroundResource(R.drawable.font_click);
			txtNaslovHelpNastavak.setText(getResources().getString(R.string.tip21));
			txtTextHelp.setText(getResources().getString(R.string.tip22));
		}
		else if(slajd == 3){
			btnForwardHelp.setVisibility(View.INVISIBLE);
			btnBackHelp.setVisibility(View.VISIBLE);
			//sakrij treci layout
			layoutTreciRed.setVisibility(View.GONE);
			btnBackHelp.setClickable(true);
			btnForwardHelp.setClickable(false);
			vIkona1.setBackgroundResource(R.drawable.anim_click);
			txtNaslovHelpNastavak.setText(getResources().getString(R.string.tip31));
			txtTextHelp.setText(getResources().getString(R.string.tip33));
		}
		String strSlajd = Integer.toString(slajd);
		txtTipHelp.setText(strSlajd + "/3");
	}

	/**
	 * Draws the given view into a new ARGB_8888 bitmap of its current size and reads the pixel at
	 * the truncated coordinates, for example (10.7, 4.2) reads (10, 4). The view must already be
	 * laid out, and the point must lie inside it, or getPixel throws. Returns the ARGB colour and
	 * logs its RGB parts.
	 */
	private int DajBoju(View view, float x1, float y1){
		
		int x = (int)x1;
		int y = (int)y1;
		
		Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		
		view.draw(c);
		
		int pixel = b.getPixel(x, y);
		
		Log.d("R", Integer.toString(Color.red(pixel)));
		Log.d("G", Integer.toString(Color.green(pixel)));
		Log.d("B", Integer.toString(Color.blue(pixel)));
		
		return pixel;
	}
	
	/**
	 * Runs each time the activity becomes visible, not only after onCreate.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		gv.Update();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// The database is closed whenever the activity leaves the foreground and reopened in
		// onResume, so dialog buttons, which can only be pressed while resumed, find it open.
		if(themeBaza.isOpen()){
			themeBaza.close();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Writes true once the activity is destroyed; onResume writes false, so the flag is false
		// only while this screen is in use.
		UpisiDozvolu(true);
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(!themeBaza.isOpen()){
			themeBaza.open();
		}
		UpisiDozvolu(false);
	}
	
	/**
	 * Stores the boolean under "DNA" in the private "Podesavnja" preferences; commit writes it
	 * synchronously before returning.
	 */
	public void UpisiDozvolu(boolean doz){
		//sharedPerefecnces
		SharedPreferences settings = getSharedPreferences("Podesavnja", MODE_PRIVATE);
		//flag
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("DNA", doz);
		editor.commit();
	}

	private int DajBoju(float x1, float y1){
					
		int x = (int)x1;
		int y = (int)y1;
		
		Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		
		view.draw(c);
		
		int pixel = b.getPixel(x, y);
		
		Log.d("R", Integer.toString(Color.red(pixel)));
		Log.d("G", Integer.toString(Color.green(pixel)));
		Log.d("B", Integer.toString(Color.blue(pixel)));
		
		return pixel;
	}
	
	/**
	 * Returns 0 when there are no extras; Bundle.getInt also returns 0 when "idT" is missing.
	 */
	protected int PokupiId(){
		int id = 0;
		Bundle b = getIntent().getExtras();
		if(b != null){
			id = b.getInt("idT");
		}
		return id;
	}
	
	//FUNKCIJA za upis nove teme saveas
	private void PrikaziDialogSaveAs(){
		
		// Save-as dialog: both save buttons require a non-empty name. Each builds a new Theme from
		// the current fields with type "U", then dismisses the dialog and finishes even if the
		// insert fails, which is only logged. Save and apply calls CreateNewThemeAndActivate, and
		// plain save calls CreateNewTheme.
		final String poruka = getResources().getString(R.string.unesiteImeTeme);
		
		final Dialog dialog = new Dialog(ThemeAnalogDigital.this, R.style.FullHeightDialog);	
		dialog.setContentView(R.layout.dialog_opsti_opsti);
		dialog.setCancelable(true);		
		dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_SmileWindow;
		
		final EditText etName = (EditText)dialog.findViewById(R.id.etNameTheme);
			
		Button btnSaveApply = (Button)dialog.findViewById(R.id.btnSaveAndApply);
		btnSaveApply.setOnClickListener(new View.OnClickListener() {
		
		@Override
			public void onClick(View v) {
			String ime = etName.getText().toString();
			// An empty name shows a toast and keeps the dialog open.
			if(etName.getText()==null || ime.compareTo("")==0){
				Toast.makeText(ThemeAnalogDigital.this, poruka, Toast.LENGTH_SHORT).show();
			}
			else{
				// The scale is read back from the view at save time, so scaling done in the view
				// is included.
				scaleTeme = gv.GetScaleFactor();
				Theme t = new Theme(0, ime, 2, bojaSati, bojaMinuti, bojaSekunde, bojaPozadina, bojaCifre, scaleTeme, fontTeme, animacijaTeme, 1, "U", -1);
				boolean uspeh = themeBaza.CreateNewThemeAndActivate(t);
				if(uspeh){
					Log.d("Kreirao novu temu", "Nova tema");
				}
				else{
					Log.d("Nova tema", "Nije kreirana");
				}
				//promeni aktivnost nazad
				dialog.dismiss();
				ThemeAnalogDigital.this.finish();
			}
		}
		});
		Button btnSave = (Button)dialog.findViewById(R.id.btnSave);
		btnSave.setOnClickListener(new View.OnClickListener() {
		
		@Override
			public void onClick(View v) {
			String ime = etName.getText().toString();
			if(etName.getText()==null || ime.compareTo("")==0){
				Toast.makeText(ThemeAnalogDigital.this, poruka, Toast.LENGTH_SHORT).show();
			}
			else{
				scaleTeme = gv.GetScaleFactor();
				Theme t = new Theme(0, ime, 2, bojaSati, bojaMinuti, bojaSekunde, bojaPozadina, bojaCifre, scaleTeme, fontTeme, animacijaTeme, 1, "U", -1);
				boolean uspeh = themeBaza.CreateNewTheme(t);
				if(uspeh){
					Log.d("Kreirao novu temu", "Nova tema");
				}
				else{
					Log.d("Nova tema", "Nije kreirana");
				}
				//promeni aktivnost nazad
				dialog.dismiss();
				ThemeAnalogDigital.this.finish();
			}
		}
		});
		//ne
		Button btnCancel = (Button)dialog.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
		
		@Override
			public void onClick(View v) {
			dialog.dismiss();
		}
		});
		dialog.show();
	}	

	
	//funckcija za snimanje postojece teme
	private void PrikaziDialogSave(){
		
		getResources().getString(R.string.unesiteImeTeme);
		
		// Overwrite dialog for the loaded theme. Both save buttons copy every edited field into
		// the Theme reloaded below and call azurirajItemTheme. Save and apply also sets aktivna to
		// 1, while plain Save keeps the stored value.
		final Dialog dialog = new Dialog(ThemeAnalogDigital.this, R.style.FullHeightDialog);	
		dialog.setContentView(R.layout.dialog_save);
		dialog.setCancelable(true);		
		dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_SmileWindow;
		
		TextView tvName = (TextView)dialog.findViewById(R.id.tvNameTheme);
		// The theme is reloaded from the database so its name, type and other stored values come
		// from the current row; only the edited fields are replaced.
		final Theme t = themeBaza.getItemTheme(idTheme);
		tvName.setText(t.getImeTeme());
			
		Button btnSaveApply = (Button)dialog.findViewById(R.id.btnSaveAndApply);
		btnSaveApply.setOnClickListener(new View.OnClickListener() {
		
		@Override
			public void onClick(View v) {
				scaleTeme = gv.GetScaleFactor();
				t.setAnimacija(animacijaTeme);
				t.setSatiBoja(bojaSati);
				t.setMinutiBoja(bojaMinuti);
				t.setSekundeBoja(bojaSekunde);
				t.setPozadinaBoja(bojaPozadina);
				t.setCifreBoja(bojaCifre);
				t.setScale(scaleTeme);
				t.setFont(fontTeme);
				t.setAktivna(1);
				themeBaza.azurirajItemTheme(t);
				//promeni aktivnost nazad
				dialog.dismiss();
				ThemeAnalogDigital.this.finish();
				dialog.dismiss();
		}
		});
		Button btnSave = (Button)dialog.findViewById(R.id.btnSave);
		btnSave.setOnClickListener(new View.OnClickListener() {
		
		@Override
			public void onClick(View v) {
				scaleTeme = gv.GetScaleFactor();
				t.setAnimacija(animacijaTeme);
				t.setSatiBoja(bojaSati);
				t.setMinutiBoja(bojaMinuti);
				t.setSekundeBoja(bojaSekunde);
				t.setPozadinaBoja(bojaPozadina);
				t.setCifreBoja(bojaCifre);
				t.setScale(scaleTeme);
				t.setFont(fontTeme);
				themeBaza.azurirajItemTheme(t);
				//promeni aktivnost nazad
				dialog.dismiss();
				ThemeAnalogDigital.this.finish();
		}
		});
		//ne
		Button btnCancel = (Button)dialog.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
		
		@Override
			public void onClick(View v) {
			dialog.dismiss();
		}
		});
		dialog.show();
	}	
	
	/**
	 * Confirmation dialog for deleting the loaded theme. It reuses the dialog_pick_song layout and
	 * relabels its two buttons as yes and cancel.
	 */
	private void PrikaziDialogDelete(){
		
		final Dialog dialog = new Dialog(ThemeAnalogDigital.this, R.style.FullHeightDialog);
		dialog.setContentView(R.layout.dialog_pick_song);
		dialog.setCancelable(true);		
		dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_SmileWindow;
		
		View view = dialog.findViewById(R.id.ikona);
		view.setBackgroundResource(R.drawable.delete);
		
		TextView tvPoruka = (TextView)dialog.findViewById(R.id.tvPoruka);
		tvPoruka.setText(getResources().getString(R.string.are_you_sure_));
		
		Button btnRing = (Button)dialog.findViewById(R.id.btnRing);		
		btnRing.setText(getResources().getString(R.string.yes));			
		btnRing.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {	
				// The type is read again from the database at confirm time. "SD" and "S" themes
				// get a toast and the dialog stays open; any other theme is deleted by id and the
				// activity finishes.
				String tipTeme = themeBaza.getItemTheme(idTheme).getTipTeme();
				if(tipTeme.compareTo("SD") == 0 || tipTeme.compareTo("S") == 0){
					Toast.makeText(ThemeAnalogDigital.this, getResources().getString(R.string.notDeleteTheme), Toast.LENGTH_SHORT).show();
				}
				else{
					themeBaza.deleteTheme(idTheme);				
					dialog.dismiss();
					ThemeAnalogDigital.this.finish();
				}
			}
		});
		Button btnSD = (Button)dialog.findViewById(R.id.btnSD);
		btnSD.setText(getResources().getString(R.string.cancel));		
		btnSD.setOnClickListener(new View.OnClickListener() {
		
		@Override
			public void onClick(View v) {
			dialog.dismiss();
		}
		});
		dialog.show();
	}
}
