/*
 * Lets the user edit one stored clock theme and save it, save it as a new theme, or delete it.
 * onCreate reads a theme id from the launching intent, loads that row through ThemeDBDataSource
 * and copies its colors, font, animation code and scale into fields. The color-picker dialog, the
 * font and animation radio groups and the background gradient change those fields and push each
 * change to the AnalogLightTheme view. The save dialogs later write the fields back to the
 * database and finish the activity. Boolean flags that the animation listeners set and clear keep
 * help-panel and menu transitions from overlapping.
 */
package com.welrilia.softalarmclock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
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

public class ThemeAnalogLight extends Activity {
	private int color =Color.WHITE;
	/**
	 * Initial color handed to the picker dialog when it is built in onCreate; onOk later
	 * overwrites it with the last color applied.
	 */
	private int color1 =Color.WHITE;
	// Boje
	//Baza
	private ThemeDBDataSource themeBaza = null;
	/**
	 * Working copy of the theme colors: onCreate fills them from the stored theme, the picker's
	 * onOk changes them, and the save dialogs read them back into a Theme.
	 */
	private int bojaPozadina = Color.BLACK;
	private int bojaSati = Color.BLACK;
	private boolean temaPrikazana = false;
	private int bojaMinuti =Color.BLACK;
	private int bojaSekunde =Color.BLACK;
	private int bojaCifre =Color.BLACK;
	private int bojaKrugovi=Color.BLACK;
	/**
	 * Holds one of the SoftAlarmClock.font1..font7 asset paths; it must be non-null when onCreate
	 * compares it against those paths.
	 */
	private String fontTeme;
	View view;
	/**
	 * True while a menu is shown; the slide animation listeners change them at animation start,
	 * and the touch listener reads them to decide which menu to slide out.
	 */
	private boolean menuFontOtvoren=false;
	private boolean menuAnimOtvoren=false;
	/**
	 * Animation code "A1".."A7", matched against the animation radio buttons and passed to
	 * PostaviAnimaciju.
	 */
	private String animacijaTeme;
	private String scaleTeme;
	private Animation animIzlazFont;
	private Animation animUlazFont;
	private Animation animIzlazAnim;
	private Animation animUlazAnim;
	/**
	 * Row id from the intent extra "idT", or 0 when it is absent; the save dialog reloads this row
	 * and the delete dialog removes it.
	 */
	private int idTheme=0;
	Theme t;
	private LinearLayout hsvFont;
	private LinearLayout hsvAnim;	
	private AnalogLightTheme alt;
	private int slajd=1;// Pri HELP ovo ce da pokazuje koji je slajd
	/**
	 * True when no help-text fade is running; the back and forward clicks clear it and the fade-in
	 * end sets it again, so a click during a fade is ignored.
	 */
	private boolean zavrsioAnimaciju=true;
	/**
	 * Open and close guards for the help panel; each is cleared when its transition starts and set
	 * again when it ends.
	 */
	private boolean zavrsioAnimacijuClose=true;
	private boolean zavrsioAnimacijuOpen=true;
	
	private TextView txtNaslovHelp;
	private TextView txtNaslovHelpNastavak;
	private TextView txtTipHelp;
	private TextView txtTextHelp;
	private LinearLayout layoutHelp;
	private LinearLayout layoutPrviRed;
	private LinearLayout layoutDrugiRed;
	private LinearLayout layoutTreciRed;
	private View vIkona1;
	/**
	 * The five previews always show the same drawable, set together by PostaviAnimaciju.
	 */
	private View viewAnim1;
	private View viewAnim2;
	private View viewAnim3;
	private View viewAnim4;
	private View viewAnim5;
	
	private Button btnBackHelp;
	private Button btnForwardHelp;

	/**
	 * Order matters here: the theme must be loaded before the layout is inflated, because its
	 * background color builds the first gradient. Each Typeface is loaded from assets once and
	 * applied to the matching font radio button, so every option previews its own font.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fontovi
		Typeface tf1 = Typeface.createFromAsset(getResources().getAssets(),
				SoftAlarmClock.font1);
		Typeface tf2 = Typeface.createFromAsset(getResources().getAssets(),
				SoftAlarmClock.font2);
		Typeface tf3 = Typeface.createFromAsset(getResources().getAssets(),
				SoftAlarmClock.font3);
		Typeface tf4 = Typeface.createFromAsset(getResources().getAssets(),
			SoftAlarmClock.font4);
		Typeface tf5 = Typeface.createFromAsset(getResources().getAssets(),
			SoftAlarmClock.font5);
		Typeface tf6 = Typeface.createFromAsset(getResources().getAssets(),
			SoftAlarmClock.font6);
		Typeface tf7 = Typeface.createFromAsset(getResources().getAssets(),
			SoftAlarmClock.font7);		
		
		// Otvaranje baze i citanje id-ja prosledjene teme
		themeBaza = new ThemeDBDataSource(this);
		themeBaza.open();
		// The database must be open before getItemTheme; the same idTheme is used again by the
		// save and delete dialogs.
		idTheme = PokupiId();

		// Putem id-ja pokupi temu i njene postavke i postavi obojenost
		t = themeBaza.getItemTheme(idTheme);
		// Edits change only these fields. The object loaded here is not updated until a save
		// dialog writes the fields into a Theme.
		bojaPozadina = t.getPozadinaBoja();
		bojaSati = t.getSatiBoja();
		bojaMinuti = t.getMinutiBoja();
		bojaKrugovi=t.getDotsBoja();

		bojaSekunde = t.getSekundeBoja();
		bojaCifre = t.getCifreBoja();
		fontTeme = t.getFont();
		animacijaTeme = t.getAnimacija();
		scaleTeme = t.getScale();
		// The inflated root is kept in a field because the touch listener samples its pixels, and
		// the picker's background option replaces its background.
		view = getLayoutInflater().inflate(
				R.layout.activity_analog_light_theme, null);
		setContentView(view);
		layoutHelp = (LinearLayout) view.findViewById(R.id.layoutHelp);
		layoutPrviRed= (LinearLayout) view.findViewById(R.id.layuotPrviRed);
		layoutDrugiRed= (LinearLayout) view.findViewById(R.id.layuotDrugiRed);
		layoutTreciRed= (LinearLayout) view.findViewById(R.id.layuotTreciRed);
		txtNaslovHelp = (TextView) view.findViewById(R.id.txtNaslovHelp);
		txtNaslovHelpNastavak = (TextView) view.findViewById(R.id.txtNaslovHelpNas);
		txtTipHelp = (TextView) view.findViewById(R.id.txtTipHelp);
		txtTextHelp = (TextView) view.findViewById(R.id.txtTextHelp);
		txtTipHelp= (TextView) view.findViewById(R.id.txtTipHelp);			
		// slajd starts at 1, so the counter first reads "1/3".
		String strSlajd=Integer.toString(slajd)+"/3";
		txtTipHelp.setText(strSlajd);
		vIkona1= view.findViewById(R.id.ikonaPrva);
		// With BOTTOM_TOP the first color sits at the bottom, so the theme background fades into
		// black toward the top.
		GradientDrawable gd = new GradientDrawable(
				GradientDrawable.Orientation.BOTTOM_TOP, new int[] {
						bojaPozadina, Color.BLACK });
		gd.setGradientType(GradientDrawable.RECTANGLE);
		
		// Bojenje pozadine
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ){			
		 // setBackground exists only from API 16 (Jelly Bean); older versions take the same
		 // drawable through setBackgroundDrawable.
		 view.setBackground(gd);
		}else
		  {			
			view.setBackgroundDrawable(gd);			
		  }
		
		animIzlazFont = AnimationUtils.loadAnimation(this,
				R.anim.anim_out_theme_font);
		animUlazFont = AnimationUtils.loadAnimation(this,
				R.anim.anim_in_theme_font);
		// The font and animation menus load the same animation resources into separate Animation
		// objects, because each object carries its own listener; a shared object would keep only
		// the last listener set.
		animIzlazAnim= AnimationUtils.loadAnimation(this,
				R.anim.anim_out_theme_font);
		animUlazAnim = AnimationUtils.loadAnimation(this,
				R.anim.anim_in_theme_font);
		alt = (AnalogLightTheme) findViewById(R.id.analogLightTheme);
		hsvFont = (LinearLayout) view.findViewById(R.id.hsViewFont);
		hsvAnim = (LinearLayout) view.findViewById(R.id.hsViewAnim);
		Log.d("Scale", t.getScale());

		// The flag is cleared when the slide-out starts, so a touch during the slide-out does not
		// start it again. At the end the menu is made GONE, because a view animation only moves
		// the drawing and never hides the view.
		animIzlazFont.setAnimationListener(new AnimationListener() {

			public void onAnimationStart(Animation animation) {
				menuFontOtvoren = false;	
				
			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {

				hsvFont.setVisibility(View.GONE);
				hsvFont.clearAnimation();
								
				menuFontOtvoren = false;	
				
				alt.SetPickerActive(false);
				Log.d("Animacija izlaz", "Finish");

			}
		});

		// The menu is GONE between uses, so it is made visible when the slide-in starts; otherwise
		// the animation would run on a hidden view.
		animUlazFont.setAnimationListener(new AnimationListener() {

			public void onAnimationStart(Animation animation) {
				hsvFont.setVisibility(View.VISIBLE);
				Log.d("Animacija ulaz", "Finish");
				
				menuFontOtvoren = true;			
				
			alt.SetPickerActive(true);
				
			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {

			}
		});
		

		// Same open and close handling as the font menu, applied to the animation menu and its
		// flag.
		animIzlazAnim.setAnimationListener(new AnimationListener() {

			public void onAnimationStart(Animation animation) {
				menuAnimOtvoren = false;		
				
			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {

				hsvAnim.setVisibility(View.GONE);
				hsvAnim.clearAnimation();
								
				menuAnimOtvoren = false;	
				
				alt.SetPickerActive(false);
				Log.d("Animacija izlaz", "Finish");

			}
		});

		animUlazAnim.setAnimationListener(new AnimationListener() {

			public void onAnimationStart(Animation animation) {
				hsvAnim.setVisibility(View.VISIBLE);
				Log.d("Animacija ulaz", "Finish");
				
				menuAnimOtvoren = true;

								
				alt.SetPickerActive(true);
				
				
			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {

			}
		});
		

		RadioButton btnFont1 = (RadioButton) view.findViewById(R.id.btn_font1);
		RadioButton btnFont2 = (RadioButton) view.findViewById(R.id.btn_font2);
		RadioButton btnFont3 = (RadioButton) view.findViewById(R.id.btn_font3);
		RadioButton btnFont4 = (RadioButton) view.findViewById(R.id.btn_font4);
		RadioButton btnFont5 = (RadioButton) view.findViewById(R.id.btn_font5);
		RadioButton btnFont6 = (RadioButton) view.findViewById(R.id.btn_font6);
		RadioButton btnFont7 = (RadioButton) view.findViewById(R.id.btn_font7);
		
		// Exact string match against the seven asset paths; a font matching none leaves every
		// button unchecked. The group listener is not attached yet, so this check does not call
		// alt.SetFont.
		if (fontTeme.compareTo(SoftAlarmClock.font1) == 0)
			btnFont1.setChecked(true);
		else if (fontTeme.compareTo(SoftAlarmClock.font2) == 0)
			btnFont2.setChecked(true);
		else if (fontTeme.compareTo(SoftAlarmClock.font3) == 0)
			btnFont3.setChecked(true);
		else if (fontTeme.compareTo(SoftAlarmClock.font4) == 0)
			btnFont4.setChecked(true);
		else if (fontTeme.compareTo(SoftAlarmClock.font5) == 0)
			btnFont5.setChecked(true);
		else if (fontTeme.compareTo(SoftAlarmClock.font6) == 0)
			btnFont6.setChecked(true);
		else if (fontTeme.compareTo(SoftAlarmClock.font7) == 0)
			btnFont7.setChecked(true);
		


		RadioGroup rgFont = (RadioGroup) view.findViewById(R.id.radioGroupFont);
						
		rgFont.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			// An id outside the seven cases leaves fontTeme as it was, but still sends it to the
			// view again.
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.btn_font1:
					fontTeme = SoftAlarmClock.font1;
					break;

				case R.id.btn_font2:
					fontTeme = SoftAlarmClock.font2;
					break;

				case R.id.btn_font3:
					fontTeme = SoftAlarmClock.font3;
					break;
				case R.id.btn_font4:
					fontTeme = SoftAlarmClock.font4;
					break;
				case R.id.btn_font5:
					fontTeme = SoftAlarmClock.font5;
					break;
				case R.id.btn_font6:
					fontTeme = SoftAlarmClock.font6;
					break;
				case R.id.btn_font7:
					fontTeme = SoftAlarmClock.font7;
					break;
				default:
					break;
				}
				alt.SetFont(fontTeme);
			}
		});
		viewAnim1 = view.findViewById(R.id.viewAnimacija1);
		viewAnim2 = view.findViewById(R.id.viewAnimacija2);
		viewAnim3 = view.findViewById(R.id.viewAnimacija3);
		viewAnim4 = view.findViewById(R.id.viewAnimacija4);
		viewAnim5 = view.findViewById(R.id.viewAnimacija5);
		
		RadioGroup rgAnim = (RadioGroup) view.findViewById(R.id.radioGroupAnim);

		rgAnim.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			// This listener is attached before the initial check below, so that check also runs
			// it.
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.btn_anim1:
					Log.d("Menjam animaciju", "Promena");
					animacijaTeme = "A1";
					break;

				case R.id.btn_anim2:
					animacijaTeme = "A2";
					break;

				case R.id.btn_anim3:
					animacijaTeme = "A3";

					break;

				case R.id.btn_anim4:
					animacijaTeme = "A4";
					break;

				case R.id.btn_anim5:
					animacijaTeme = "A5";
					break;
				case R.id.btn_anim6:
					animacijaTeme = "A6";
					break;
				case R.id.btn_anim7:
					animacijaTeme = "A7";
					break;

				default:
					break;
				}

				PostaviAnimaciju(animacijaTeme);
			}
		});
		RadioButton btnAnim1 = (RadioButton) view.findViewById(R.id.btn_anim1);
		RadioButton btnAnim2 = (RadioButton) view.findViewById(R.id.btn_anim2);
		RadioButton btnAnim3 = (RadioButton) view.findViewById(R.id.btn_anim3);
		RadioButton btnAnim4 = (RadioButton) view.findViewById(R.id.btn_anim4);
		RadioButton btnAnim5 = (RadioButton) view.findViewById(R.id.btn_anim5);
		RadioButton btnAnim6 = (RadioButton) view.findViewById(R.id.btn_anim6);
		RadioButton btnAnim7 = (RadioButton) view.findViewById(R.id.btn_anim7);

		// Trace: for a stored "A3", btnAnim3 is checked, the listener sets "A3" and calls
		// PostaviAnimaciju, and the call after this chain sets the previews again. A code matching
		// no button still gets its previews from that later call.
		if (animacijaTeme.compareTo("A1") == 0)
			btnAnim1.setChecked(true);
		else if (animacijaTeme.compareTo("A2") == 0)
			btnAnim2.setChecked(true);
		else if (animacijaTeme.compareTo("A3") == 0)
			btnAnim3.setChecked(true);
		else if (animacijaTeme.compareTo("A4") == 0)
			btnAnim4.setChecked(true);
		else if (animacijaTeme.compareTo("A5") == 0)
			btnAnim5.setChecked(true);
		else if (animacijaTeme.compareTo("A6") == 0)
			btnAnim6.setChecked(true);
		else if (animacijaTeme.compareTo("A7") == 0)
			btnAnim7.setChecked(true);
		
		PostaviAnimaciju(animacijaTeme);

		// Postavka fontova
		btnFont1.setTypeface(tf1);
		// Each option is drawn in the font it selects.
		btnFont2.setTypeface(tf2);
		btnFont3.setTypeface(tf3);
		btnFont4.setTypeface(tf4);
		btnFont5.setTypeface(tf5);
		btnFont6.setTypeface(tf6);
		btnFont7.setTypeface(tf7);
		
		final ToggleButton btnPalete = (ToggleButton) view
				.findViewById(R.id.btnPalete);
		// The dialog is built once and reused by every toggle of btnPalete. In onOk each target
		// option checked in the dialog takes the chosen color, so one OK can recolor several
		// parts. The view is invalidated once, after all targets are applied.
		final AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, color1,
				new AmbilWarnaDialog.OnAmbilWarnaListener() {
			
					public void onOk(AmbilWarnaDialog dialog, int color) {
						boolean invalidateCheck=false;

						if (dialog.isCheckedHour()) {
							bojaSati = color;
							alt.SetSatiBoja(bojaSati);
							invalidateCheck=true;
							color1=bojaSati;
						}
						if (dialog.isCheckedSec()) {
							bojaSekunde = color;
							invalidateCheck=true;
							alt.SetSekundeBoja(bojaSekunde);
							color1=bojaSekunde;
						}
						// Digits and dots always take the same color from the picker.
						if (dialog.isCheckedNum()) {
							
							
							bojaCifre = color;
							bojaKrugovi=color;
							
							alt.SetCifreBoja(bojaCifre);
							alt.SetKrugoviBoja(bojaKrugovi);	
							invalidateCheck=true;
							color1=bojaCifre;
							
						}
						if (dialog.isCheckedMin()) {
							bojaMinuti = color;
							alt.SetMinutiBoja(bojaMinuti);
							invalidateCheck=true;
							color1=bojaCifre;
						}
						// The background is rebuilt as a new gradient with the chosen bottom
						// color, in the same way as in onCreate.
						if (dialog.isCheckedBack()) {
							bojaPozadina = color;
							
							GradientDrawable gd = new GradientDrawable(
									GradientDrawable.Orientation.BOTTOM_TOP,
									new int[] { bojaPozadina, Color.BLACK });
							gd.setGradientType(GradientDrawable.RECTANGLE);
																													
							
							if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN )
							{
							 view.setBackground(gd);
							}else
							{
							 view.setBackgroundDrawable(gd);
							}
							invalidateCheck=true;
							color1=bojaPozadina;
						}
						if(invalidateCheck)
						{
							alt.invalidate();
						}
					}

					// Unchecking the toggle keeps it in step with the closed dialog; the change
					// also runs the toggle's listener, which calls dialog.close().
					public void onCancel(AmbilWarnaDialog dialog) {
						btnPalete.setChecked(false);
					}
					
					@Override
					public void onPickerActiveChange(boolean isActive) 
					{
						alt.SetPickerActive(isActive);						
						
					}
				}, true, true, true, true, true,t);
		
		
		
		btnPalete
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							dialog.show();
						} else {
							dialog.close();
						}

					}
				});
		// Dodavanje listenera da ukoliko se klikne bilo gde ugasi i layout menja
				view.setOnTouchListener(new OnTouchListener() {

					// Acts only on ACTION_DOWN and returns false, so the event is not consumed.
					// The pixel under the finger is sampled first. It reaches the picker only
					// while its dialog is showing and reports the picker active. Any open menu
					// then slides out.
					public boolean onTouch(View v, MotionEvent event) {
						int ev = event.getAction();
						switch (ev) {
						
						case MotionEvent.ACTION_DOWN:
							int boja = DajBoju(view, event.getX(),
									event.getY());
							Log.d("XY", Integer.toString(boja));
							boolean invalidateCheck = false;
							
							
							if (dialog.getDialog().isShowing()
									&& dialog.isPickerActive()) {
								// ukoliko je dialog ucitan onda kada se klikne
								// po ekranu dialog preuzima tu boju u vidu
								// selectedcolor
								dialog.SetujPoziciju(boja);
							}
							
							if (invalidateCheck) 
							{
								alt.invalidate();
							}
							
							if (menuFontOtvoren) 
							{
								hsvFont.startAnimation(animIzlazFont);
							}

							if (menuAnimOtvoren) 
							{
								hsvAnim.startAnimation(animIzlazAnim);
							}

							break;
						}
						return false;
					}
				});
		Button btnSave = (Button) view.findViewById(R.id.btnSave);
		Button btnSaveApply = (Button) view.findViewById(R.id.btnSaveApply);
		Button btnDelete = (Button) view.findViewById(R.id.btnDelete);
		final Button btnHelp = (Button) view.findViewById(R.id.btnHelp);		
		Button btnAnimacija = (Button) view.findViewById(R.id.btnAnim);
		Button btnFont = (Button) view.findViewById(R.id.btnFont);

		btnBackHelp = (Button) view.findViewById(R.id.btnBackHelp);
		btnForwardHelp = (Button) view.findViewById(R.id.btnForwardHelp);

		btnAnimacija.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ovde radim da se vidi meni
				hsvAnim.startAnimation(animUlazAnim);
			}
		});
		btnFont.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ovde radim da se vidi meni
				hsvFont.startAnimation(animUlazFont);
			}
		});

		// Save
		btnSave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				PrikaziDialogSave();
			}
		});
		// Save & Apply
		btnSaveApply.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PrikaziDialogSaveAs();

			}
		});
		// Delete
		btnDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				PrikaziDialogDelete();

			}

		});
		// Themes of type "SD" or "S" cannot be overwritten or deleted here, because Save and
		// Delete are disabled and grayed. Save As still works and creates a theme of type "U".
		if(t.getTipTeme().compareTo("SD")==0 || t.getTipTeme().compareTo("S")==0)
		{
			btnSave.setEnabled(false);
			btnSave.setTextColor(Color.GRAY);
			btnDelete.setEnabled(false);
			btnDelete.setTextColor(Color.GRAY);
		}
				
		final Animation animMenuIn = AnimationUtils.loadAnimation(this, R.anim.anim_help_in);
		final Animation animMenuOut = AnimationUtils.loadAnimation(this, R.anim.anim_help_out);
		final Animation animHelpTextIn = AnimationUtils.loadAnimation(this, R.anim.anim_help_alpha_in);
		final Animation animHelpTextOut = AnimationUtils.loadAnimation(this, R.anim.anim_help_alpha_out);
		final Button btnCloseHelp= (Button) view.findViewById(R.id.btnCloseHelp);
		
		btnCloseHelp.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// A second tap during the closing slide is ignored.
				if(zavrsioAnimacijuClose)
				{
					layoutHelp.startAnimation(animMenuOut);
				}
				
			}
		});
		// While the panel slides in, the help button stays unclickable. At the end only the close
		// button is made clickable, so open and close cannot overlap.
		animMenuIn.setAnimationListener(new AnimationListener() {

			public void onAnimationStart(Animation animation) {
				layoutHelp.setVisibility(View.VISIBLE);
				zavrsioAnimacijuOpen=false;
				btnHelp.setClickable(false);

			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {
				layoutHelp.clearAnimation();
				layoutHelp.requestLayout();
				zavrsioAnimacijuOpen=true;
				
				btnHelp.setClickable(false);
				btnCloseHelp.setClickable(true);
				
				
			}
		});

		animMenuOut.setAnimationListener(new AnimationListener() {

			public void onAnimationStart(Animation animation) {
				zavrsioAnimacijuClose=false;
				btnCloseHelp.setClickable(false);
							}

			public void onAnimationRepeat(Animation animation) {

			}

			// Closing resets the panel to slide 1 before hiding it, so the next open starts from
			// the first slide.
			public void onAnimationEnd(Animation animation) {
				slajd=1;
				PostaviKontroleHelp(slajd);
				layoutHelp.setVisibility(View.GONE);
				layoutHelp.clearAnimation();
				layoutHelp.requestLayout();
				zavrsioAnimaciju=true;
				
				zavrsioAnimacijuClose=true;
				
				btnHelp.setClickable(true);
				btnCloseHelp.setClickable(false);
				
			}
		});
		
		animHelpTextIn.setAnimationListener(new AnimationListener() {

			public void onAnimationStart(Animation animation) {

			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {
				
				zavrsioAnimaciju=true;

			}
		});
		animHelpTextOut.setAnimationListener(new AnimationListener() {

			public void onAnimationStart(Animation animation) {

			}

			public void onAnimationRepeat(Animation animation) {

			}

			// The slide content is swapped only once the old text has faded out; slajd was already
			// changed by the click. Then the same views fade back in, and the end of that fade
			// re-enables back and forward.
			public void onAnimationEnd(Animation animation) {
				
				PostaviKontroleHelp(slajd);

				txtNaslovHelp.startAnimation(animHelpTextIn);
				txtTipHelp.startAnimation(animHelpTextIn);
				layoutPrviRed.startAnimation(animHelpTextIn);
				layoutDrugiRed.startAnimation(animHelpTextIn);
				

			}
		});

		btnHelp.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// The guard is cleared here as well as at animation start, so a second tap before
				// the animation starts does not restart it.
				if(zavrsioAnimacijuOpen)
				{
					zavrsioAnimacijuOpen=false;
					layoutHelp.setVisibility(View.VISIBLE);
					layoutHelp.startAnimation(animMenuIn);
					
					
				};
				
				Log.d("Pritinuo", "Btn help");

			}
		});

		btnBackHelp.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				if (zavrsioAnimaciju) {
					zavrsioAnimaciju=false;
					txtNaslovHelp.startAnimation(animHelpTextOut);
					txtTipHelp.startAnimation(animHelpTextOut);
					layoutPrviRed.startAnimation(animHelpTextOut);
					layoutDrugiRed.startAnimation(animHelpTextOut);
					
					// On slide 1 the number stays at 1, but the text still fades out and back in
					// with unchanged content.
					if(slajd>1)
					{
						slajd--;
					}

					
				}

			}
		});
		
		btnForwardHelp.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				if (zavrsioAnimaciju) {
					zavrsioAnimaciju=false;
					txtNaslovHelp.startAnimation(animHelpTextOut);
					txtTipHelp.startAnimation(animHelpTextOut);
					layoutPrviRed.startAnimation(animHelpTextOut);
					layoutDrugiRed.startAnimation(animHelpTextOut);
								
					// There is no upper check here; on slide 3 PostaviKontroleHelp hides the
					// forward button and makes it unclickable. Trace: on slide 2 a click sets
					// slajd to 3, and the fade-out end shows slide 3 with only back available.
					slajd++;					
					
				}

			}
		});
		
	}//END ONCREATE()
	/**
	 * The parameter hides the field of the same name. A value outside 1..3 changes no buttons or
	 * texts, only the counter; for example 4 gives "4/3".
	 */
	private void PostaviKontroleHelp(int slajd)
	{
		// Only slide 1 shows the third row; slides 2 and 3 hide it.
		if(slajd==1)
		{ 
			btnBackHelp.setVisibility(View.INVISIBLE);
			
			btnBackHelp.setClickable(false);
			
			btnForwardHelp.setVisibility(View.VISIBLE);
			
			btnForwardHelp.setClickable(true);
			
			layoutTreciRed.setVisibility(View.VISIBLE);
			vIkona1.setBackgroundResource(R.drawable.pal_press);
			txtNaslovHelpNastavak.setText(getResources().getString(R.string.to_open_color_picker));
			txtTextHelp.setText(getResources().getString(R.string.tip12));
		}else if(slajd==2)
		{ 
			btnForwardHelp.setVisibility(View.VISIBLE);
			btnBackHelp.setVisibility(View.VISIBLE);
			layoutTreciRed.setVisibility(View.GONE);
			
			btnBackHelp.setClickable(true);
			
			btnForwardHelp.setClickable(true);
			
			vIkona1.setBackgroundResource(R.drawable.font_click);
			txtNaslovHelpNastavak.setText(getResources().getString(R.string.tip21));
			txtTextHelp.setText(getResources().getString(R.string.tip22));
		}else if(slajd==3)
		{ 	
			
			
			btnForwardHelp.setVisibility(View.INVISIBLE);
			btnBackHelp.setVisibility(View.VISIBLE);
			layoutTreciRed.setVisibility(View.GONE);
			btnBackHelp.setClickable(true);
			btnForwardHelp.setClickable(false);
			
						
			vIkona1.setBackgroundResource(R.drawable.anim_click);
			txtNaslovHelpNastavak.setText(getResources().getString(R.string.tip31));
			txtTextHelp.setText(getResources().getString(R.string.tip33));
		}
		String strSlajd=Integer.toString(slajd)+"/3";
		txtTipHelp.setText(strSlajd);
	}

	// Dobijanje boje iz view-a prema klika ekrana
	// Ovo je metoda pozivanja daljinskog odredjivanja da ukoliko se klikne a
	// dialog boje je upaljen da toj poziciji odgovara boja
	private int DajBoju(View view, float x1, float y1) {
		// Coordinates are truncated to whole pixels. getPixel throws if they fall outside the
		// bitmap, so they must lie inside the view.
		final int x = (int) x1;
		final int y = (int) y1;
		// Each call draws the whole view into a new ARGB_8888 bitmap at 4 bytes per pixel; a
		// 1080x1920 view needs about 8.3 MB per press. The returned int is the packed ARGB color.
		Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		view.draw(c);
		int pixel = b.getPixel(x, y);
		Log.d("R", Integer.toString(Color.red(pixel)));
		Log.d("G", Integer.toString(Color.green(pixel)));
		Log.d("B", Integer.toString(Color.blue(pixel)));

		return pixel;
	}
	private void PostaviAnimaciju(String animId)
	{
		// The code is turned into a drawable resource by SoftAlarmClock.DajAnimaciju and applied
		// to all five previews.
		int res=SoftAlarmClock.DajAnimaciju(animId);
		viewAnim1.setBackgroundResource(res);
		viewAnim2.setBackgroundResource(res);
		viewAnim3.setBackgroundResource(res);
		viewAnim4.setBackgroundResource(res);
		viewAnim5.setBackgroundResource(res);
	}

	@Override
	protected void onStart() {
		// The stored theme is pushed to the clock view on the first start, after onCreate has
		// loaded it. A later start keeps the edits that the view shows.
		super.onStart();
		if (!temaPrikazana)
			alt.SetTheme(t);
		temaPrikazana = true;
	
	}
	@Override
	protected void onPause() {
		super.onPause();
		// The database is closed on pause and reopened on resume. The isOpen checks stop a double
		// open after onCreate and a double close.
		if (themeBaza.isOpen()) {
			themeBaza.close();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The "DNA" preference is set true here and false in onResume.
		UpisiDozvolu(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!themeBaza.isOpen())
		{
			themeBaza.open();
		}
		// Called each time the activity comes back to the foreground, after the database is
		// reopened.
		UpisiDozvolu(false);
	}

	/**
	 * Writes the flag into the private "Podesavnja" preferences. commit writes synchronously, and
	 * its boolean result is not checked.
	 */
	public void UpisiDozvolu(boolean doz) {
		SharedPreferences settings = getSharedPreferences("Podesavnja",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putBoolean("DNA", doz);
		editor.commit();

	}

	// Dobijanje boje iz view-a prema klika ekrana
	// Ovo je metoda pozivanja daljinskog odredjivanja da ukoliko se klikne a
	// dialog boje je upaljen da toj poziciji odgovara boja
	private int DajBoju(float x1, float y1) {
		// Same sampling as the three-argument DajBoju, but it always reads the root view field.
		final int x = (int) x1;
		final int y = (int) y1;
		Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		view.draw(c);
		int pixel = b.getPixel(x, y);
		Log.d("R", Integer.toString(Color.red(pixel)));
		Log.d("G", Integer.toString(Color.green(pixel)));
		Log.d("B", Integer.toString(Color.blue(pixel)));

		return pixel;
	}


	// Pravim i jedan metod koji pokuplja id objekta koji je upisan u aktivnost
	// kao putem intent-a
	// Ukoliko nije upisan vrednost je 0
	protected int PokupiId() {
		// getInt returns 0 when the bundle exists but has no "idT" key, the same as when there are
		// no extras.
		Bundle b = this.getIntent().getExtras();
		int id = 0;
		if (b != null) {
			id = b.getInt("idT");
		}
		return id;
	}

	/**
	 * Both save buttons build a new Theme from the working fields with id 0 and type "U". One
	 * calls CreateNewThemeAndActivate and the other CreateNewTheme. Either one closes the dialog
	 * and finishes the activity whether or not the insert succeeded; the result is only logged.
	 */
	private void PrikaziDialogSaveAs() {
		final String poruka = getResources().getString(R.string.unesiteImeTeme);
		final Dialog dialog = new Dialog(this, R.style.FullHeightDialog);
		dialog.setContentView(R.layout.dialog_opsti_opsti);
		dialog.setCancelable(true);
		dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_SmileWindow;

		final EditText etName = (EditText) dialog
				.findViewById(R.id.etNameTheme);
		Button btnSaveApply = (Button) dialog.findViewById(R.id.btnSaveAndApply);
		btnSaveApply.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Treba videti da li je EditText prazan ili je cist
				String ime = etName.getText().toString();
				// An empty name is refused with a toast and the dialog stays open; a name of only
				// spaces is not empty and passes.
				if (etName.getText() == null || ime.compareTo("") == 0) {
					Toast.makeText(ThemeAnalogLight.this, poruka,
							Toast.LENGTH_SHORT).show();
				} else {
					// Idem da kreiram novu temu

					scaleTeme = alt.GetScaleFactor();

					Theme t = new Theme(0, ime, 1, bojaSati,
							bojaMinuti, bojaSekunde, bojaPozadina, bojaCifre,
							scaleTeme, fontTeme, animacijaTeme, 1, "U", bojaKrugovi);
					boolean uspeh = themeBaza.CreateNewThemeAndActivate(t);
					if (uspeh)
					{
						Log.d("Kreirao novu temu", "Nova tema");
					} else
					{
						Log.d("Nova tema", "Nije kreirana");
					}

					dialog.dismiss();
					ThemeAnalogLight.this.finish();
				}
			}
		});

		Button btnSave = (Button) dialog.findViewById(R.id.btnSave);
		btnSave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Treba videti da li je EditText prazan ili je cist
				String ime = etName.getText().toString();
				if (etName.getText() == null || ime.compareTo("") == 0) {
					Toast.makeText(ThemeAnalogLight.this, poruka,
							Toast.LENGTH_SHORT).show();

				} else {
					// Idem da kreiram novu temu
					scaleTeme = alt.GetScaleFactor();

					Theme t = new Theme(0, ime, 1, bojaSati,
							bojaMinuti, bojaSekunde, bojaPozadina, bojaCifre,
							scaleTeme, fontTeme, animacijaTeme, 1, "U", bojaKrugovi);
					// Same construction as the button above; only the data-source call differs.
					boolean uspeh = themeBaza.CreateNewTheme(t);
					if (uspeh)
					{
						Log.d("Kreirao novu temu", "Nova tema");
					} else
					{
						Log.d("Nova tema", "Nije kreirana");
					}

					dialog.dismiss();
					ThemeAnalogLight.this.finish();
				}
			}
		});

		Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();

	}

	/**
	 * Overwrites the current row. The theme is read again by idTheme, its name is shown, and the
	 * working fields are copied onto that fresh object before the update. Save & Apply also calls
	 * setAktivna(1); plain Save leaves that field as stored.
	 */
	private void PrikaziDialogSave() {
		final Dialog dialog = new Dialog(this, R.style.FullHeightDialog);
		dialog.setContentView(R.layout.dialog_save);
		dialog.setCancelable(true);
		dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_SmileWindow;

		TextView tvName = (TextView) dialog.findViewById(R.id.tvNameTheme);
		final Theme t = themeBaza.getItemTheme(idTheme);
		tvName.setText(t.getImeTeme());
		Button btnSaveApply = (Button) dialog.findViewById(R.id.btnSaveAndApply);
		btnSaveApply.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				scaleTeme = alt.GetScaleFactor();
				t.setAnimacija(animacijaTeme);
				t.setSatiBoja(bojaSati);
				t.setMinutiBoja(bojaMinuti);
				t.setSekundeBoja(bojaSekunde);
				t.setPozadinaBoja(bojaPozadina);
				t.setCifreBoja(bojaCifre);
				t.setDotsBoja(bojaKrugovi);
				t.setScale(scaleTeme);
				t.setFont(fontTeme);
				t.setAktivna(1);
				themeBaza.azurirajItemTheme(t);

				dialog.dismiss();
				ThemeAnalogLight.this.finish();
				
				dialog.dismiss();

			}
		});

		Button btnSave = (Button) dialog.findViewById(R.id.btnSave);
		btnSave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				scaleTeme = alt.GetScaleFactor();
				t.setAnimacija(animacijaTeme);
				t.setSatiBoja(bojaSati);
				t.setMinutiBoja(bojaMinuti);
				t.setSekundeBoja(bojaSekunde);
				t.setPozadinaBoja(bojaPozadina);
				t.setCifreBoja(bojaCifre);
				t.setDotsBoja(bojaKrugovi);
				t.setScale(scaleTeme);
				t.setFont(fontTeme);
				themeBaza.azurirajItemTheme(t);

				dialog.dismiss();
				ThemeAnalogLight.this.finish();

			}
		});

		Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();

	}

	/**
	 * Confirmation reuses the dialog_pick_song layout with its icon and two buttons relabeled.
	 * Confirming deletes the row with idTheme and finishes the activity.
	 */
	private void PrikaziDialogDelete() {
		final Dialog dialog = new Dialog(this, R.style.FullHeightDialog);
		dialog.setContentView(R.layout.dialog_pick_song);
		dialog.setCancelable(true);

		dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_SmileWindow;

		View lay1 = dialog
				.findViewById(R.id.ikona);
		lay1.setBackgroundResource(R.drawable.delete);
		TextView tvPoruka = (TextView) dialog.findViewById(R.id.tvPoruka);
		tvPoruka.setText(getResources().getString(R.string.are_you_sure_));

		Button btnRing = (Button) dialog.findViewById(R.id.btnRing);
		btnRing.setText(getResources().getString(R.string.yes));
		btnRing.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				themeBaza.deleteTheme(idTheme);
				dialog.dismiss();
				ThemeAnalogLight.this.finish();

			}
		});
		// The second button only dismisses the dialog, so the theme stays and the editor remains
		// open.
		Button btnSD = (Button) dialog.findViewById(R.id.btnSD);
		btnSD.setText(getResources().getString(R.string.cancel));
		btnSD.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});
		dialog.show();

	}
	
}//END CLASS
