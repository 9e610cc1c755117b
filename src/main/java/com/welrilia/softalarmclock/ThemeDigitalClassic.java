/*
 * An Android screen that edits one stored clock theme. It loads the theme whose id arrives in the
 * "idT" extra and shows it on a DigitalClassicTheme preview and on a gradient behind the whole
 * screen. The user changes colors through an AmbilWarnaDialog, whose picker can take the color of
 * any pixel tapped on the screen. Fonts and animations are picked from two sliding radio menus,
 * and a three-slide help panel explains the controls. Guard flags keep each menu and the help
 * panel from restarting an animation that is already running. The save, save-as and delete dialogs
 * write through ThemeDBDataSource and then finish the activity; that data source is opened in
 * onCreate and onResume and closed in onPause.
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

public class ThemeDigitalClassic extends Activity {
	/**
	 * Holds the last color applied by the picker's onOk; it starts as white, and that starting
	 * value is the one the picker receives when it is built.
	 */
	private int color=Color.WHITE;
	private int color1=Color.WHITE;
	/**
	 * Opened in onCreate before the theme is read, closed in onPause and reopened in onResume, so
	 * every dialog callback runs against an open source.
	 */
	private ThemeDBDataSource themeBaza = null;
	/**
	 * Working copies of the theme's colors, loaded from the stored theme in onCreate and written
	 * back by the save dialogs. Only the picker's onOk changes them, and only bojaSekunde,
	 * bojaCifre and bojaPozadina.
	 */
	private int bojaPozadina=Color.BLACK;
	private int bojaSati=Color.BLACK;
	private int bojaMinuti=Color.BLACK;
	private int bojaSekunde=Color.BLACK;
	private int bojaCifre=Color.BLACK;
    private DigitalClassicTheme dct;
    private LinearLayout hsvFont;
    private LinearLayout hsvAnim;
    private String fontTeme;
    private String animacijaTeme;
    private String scaleTeme;
	/**
	 * These two flags are true from the start of a menu's slide-in until the start of its
	 * slide-out. The screen touch handler reads them to decide which menus to slide out.
	 */
	private boolean menuFontOtvoren = false;
	private boolean menuAnimOtvoren = false;
	private LinearLayout layoutHelp;
	private Animation animIzlazFont;
	private Animation animUlazFont;
	private Animation animIzlazAnim;
	private Animation animUlazAnim;
	private LinearLayout layoutPrviRed;
	private LinearLayout layoutDrugiRed;
	private LinearLayout layoutTreciRed;
	private TextView txtNaslovHelp;
	private TextView txtNaslovHelpNastavak;
	private TextView txtTipHelp;
	private TextView txtTextHelp;
	private View vIkona1;
	private Button btnBackHelp;
	private Button btnForwardHelp;
	/**
	 * Current help slide, from 1 to 3. The help buttons change it first, and the panel content
	 * catches up when the fade-out animation ends.
	 */
	private int slajd=1;
	/**
	 * These flags block re-entry: zavrsioAnimaciju covers a slide change, zavrsioAnimacijuClose
	 * the closing of the help panel, and zavrsioAnimacijuOpen its opening.
	 */
	private boolean zavrsioAnimaciju=true;
	private boolean zavrsioAnimacijuClose=true;
	private boolean zavrsioAnimacijuOpen=true;
	private int idTheme=0;
	private View viewAnim1;
	private View viewAnim2;
	private View viewAnim3;
	private View viewAnim4;
	private View viewAnim5;
    private int lastCheckedFont=1;
    /**
     * The inflated root layout, kept as a field so that the picker callback can replace its
     * background and the touch handler can sample its pixels.
     */
    View view; 
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the seven typefaces from assets. They are used only to draw each font radio button
        // in its own face.
        Typeface tf1= Typeface.createFromAsset(this.getResources().getAssets(), SoftAlarmClock.font1);
        Typeface tf2= Typeface.createFromAsset(this.getResources().getAssets(), SoftAlarmClock.font2);
        Typeface tf3= Typeface.createFromAsset(this.getResources().getAssets(), SoftAlarmClock.font3);
        Typeface tf4= Typeface.createFromAsset(this.getResources().getAssets(), SoftAlarmClock.font4);
        Typeface tf5= Typeface.createFromAsset(this.getResources().getAssets(), SoftAlarmClock.font5);
        Typeface tf6= Typeface.createFromAsset(this.getResources().getAssets(), SoftAlarmClock.font6);
        Typeface tf7= Typeface.createFromAsset(this.getResources().getAssets(), SoftAlarmClock.font7);
        themeBaza=new ThemeDBDataSource(this);
        themeBaza.open();
        
        // Falls back to id 0 when the activity was started without extras.
        idTheme=PokupiId();
        Theme t=themeBaza.getItemTheme(idTheme);
        bojaPozadina=t.getPozadinaBoja();
        bojaSati=t.getSatiBoja();
        bojaMinuti=t.getMinutiBoja();
        bojaSekunde=t.getSekundeBoja();
        bojaCifre=t.getCifreBoja();
        fontTeme=t.getFont();
        animacijaTeme=t.getAnimacija();
        scaleTeme=t.getScale();
        view=getLayoutInflater().inflate(R.layout.activity_digital_classic_theme, null);
        setContentView(view);
		layoutHelp=(LinearLayout)view.findViewById(R.id.layoutHelp);
		layoutPrviRed=(LinearLayout)view.findViewById(R.id.layuotPrviRed);
		layoutDrugiRed=(LinearLayout)view.findViewById(R.id.layuotDrugiRed);
		layoutTreciRed=(LinearLayout)view.findViewById(R.id.layuotTreciRed);
		txtNaslovHelp=(TextView)view.findViewById(R.id.txtNaslovHelp);
		txtNaslovHelpNastavak=(TextView)view.findViewById(R.id.txtNaslovHelpNas);
		txtTipHelp=(TextView)view.findViewById(R.id.txtTipHelp);
		txtTextHelp=(TextView)view.findViewById(R.id.txtTextHelp);
		txtTipHelp=(TextView)view.findViewById(R.id.txtTipHelp);
		// The help counter starts at "1/3"; PostaviKontroleHelp rewrites it on every slide change.
		String strSlajd=Integer.toString(slajd)+"/3";
		txtTipHelp.setText(strSlajd);
       vIkona1=view.findViewById(R.id.ikonaPrva);
        // BOTTOM_TOP places the first color at the bottom. A blue bojaPozadina therefore gives
        // blue along the bottom edge, fading to black at the top.
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[] {bojaPozadina,  Color.BLACK});
           gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
           // View.setBackground exists only from API 16, so older platforms use the deprecated
           // setBackgroundDrawable.
           if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
          view.setBackground(gd);
           }
           else
           {
        	   view.setBackgroundDrawable(gd);
           }
               
        // The same two animation resources are loaded twice into separate objects.
        // setAnimationListener replaces the previous listener, so sharing one instance would let
        // the font listener hide or show the animation menu as well.
        animIzlazFont = AnimationUtils.loadAnimation(this, R.anim.anim_out_theme_font);
        animUlazFont = AnimationUtils.loadAnimation(this, R.anim.anim_in_theme_font);
        animIzlazAnim = AnimationUtils.loadAnimation(this, R.anim.anim_out_theme_font);
        animUlazAnim = AnimationUtils.loadAnimation(this, R.anim.anim_in_theme_font);
        dct=(DigitalClassicTheme)findViewById(R.id.digitalClassicTheme);
        hsvFont=(LinearLayout)view.findViewById(R.id.hsViewFont);
        hsvAnim=(LinearLayout)view.findViewById(R.id.hsViewAnim);
        // Hands the whole loaded theme to the preview. The preview's starting font and colors come
        // from here, not from the radio groups.
        dct.SetTheme(t);
        Log.d("Scale", t.getScale());
        
		// The flag is cleared when the slide-out starts, so a second tap during the slide-out does
		// not restart it. The menu is hidden only at the end, so the slide-out stays visible while
		// it runs.
		animIzlazFont.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
				menuFontOtvoren = false;
			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {
				hsvFont.setVisibility(View.GONE);
				hsvFont.clearAnimation();
				menuFontOtvoren = false;
				dct.SetPickerActive(false);
				Log.d("Animacija izlaz", "Finish");

			}
		});

		// The menu is made visible at the start of the slide-in so the slide-in can be seen. The
		// flag is also set at the start, so a tap during the slide-in already slides the menu back
		// out.
		animUlazFont.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
				hsvFont.setVisibility(View.VISIBLE);
				Log.d("Animacija ulaz", "Finish");
				menuFontOtvoren = true;
				dct.SetPickerActive(true);
			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {

			}
		});

		animIzlazAnim.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
				menuAnimOtvoren = false;
			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {
				hsvAnim.setVisibility(View.GONE);
				hsvAnim.clearAnimation();
				menuAnimOtvoren = false;
				dct.SetPickerActive(false);
				Log.d("Animacija izlaz", "Finish");

			}
		});

		animUlazAnim.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
				hsvAnim.setVisibility(View.VISIBLE);
				Log.d("Animacija ulaz", "Finish");
				menuAnimOtvoren = true;
				dct.SetPickerActive(true);
			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {

			}
		});
		
		RadioButton btnFont1=(RadioButton)view.findViewById(R.id.btn_font1);
		RadioButton btnFont2=(RadioButton)view.findViewById(R.id.btn_font2);
		RadioButton btnFont3=(RadioButton)view.findViewById(R.id.btn_font3);
		RadioButton btnFont4=(RadioButton)view.findViewById(R.id.btn_font4);
		RadioButton btnFont5=(RadioButton)view.findViewById(R.id.btn_font5);
		RadioButton btnFont6=(RadioButton)view.findViewById(R.id.btn_font6);
		RadioButton btnFont7=(RadioButton)view.findViewById(R.id.btn_font7);
		// Checks the button whose asset matches the stored font; if none matches, no button is
		// checked. This runs before the group listener is attached below, so the preselection does
		// not call SetFont.
		if(fontTeme.compareTo(SoftAlarmClock.font1)==0)
		{
			btnFont1.setChecked(true);
		}
		else if(fontTeme.compareTo(SoftAlarmClock.font2)==0)
		{
			btnFont2.setChecked(true);
		}
		else if(fontTeme.compareTo(SoftAlarmClock.font3)==0)
		{
			btnFont3.setChecked(true);
		}
		else if(fontTeme.compareTo(SoftAlarmClock.font4)==0)
		{
			btnFont4.setChecked(true);
		}
		else if(fontTeme.compareTo(SoftAlarmClock.font5)==0)
		{
			btnFont5.setChecked(true);
		}
		else if(fontTeme.compareTo(SoftAlarmClock.font6)==0)
		{
			btnFont6.setChecked(true);
		}
		else if(fontTeme.compareTo(SoftAlarmClock.font7)==0)
		{
			btnFont7.setChecked(true);
		}
		

		RadioGroup rgFont=(RadioGroup)view.findViewById(R.id.radioGroupFont);
		rgFont.setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener() {
			
			// The flag passed to SetFont starts true, is true for font 1 and false for fonts 2 to
			// 7. An id outside the seven buttons leaves both fontTeme and the flag unchanged.
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				boolean fake=true;
				switch (checkedId) {
				case R.id.btn_font1:
					
					fontTeme=SoftAlarmClock.font1;
					fake=true;
					break;
				case R.id.btn_font2:
					fake=false;
					fontTeme=SoftAlarmClock.font2;
					break;
				case R.id.btn_font3:
					fake=false;
					fontTeme=SoftAlarmClock.font3;
					break;
				case R.id.btn_font4:
					fake=false;
					fontTeme=SoftAlarmClock.font4;
					break;
				case R.id.btn_font5:
					fake=false;
					fontTeme=SoftAlarmClock.font5;
					break;
				case R.id.btn_font6:
					fake=false;
					fontTeme=SoftAlarmClock.font6;
					break;
				case R.id.btn_font7:

					fontTeme=SoftAlarmClock.font7;
					fake=false;
					break;
				}

				// Passes the chosen asset name, the flag and true to the preview on every change
				// of selection.
				dct.SetFont(fontTeme,fake,true);
			}
		});
		
		viewAnim1=view.findViewById(R.id.viewAnimacija1);
		viewAnim2=view.findViewById(R.id.viewAnimacija2);
		viewAnim3=view.findViewById(R.id.viewAnimacija3);
		viewAnim4=view.findViewById(R.id.viewAnimacija4);
		viewAnim5=view.findViewById(R.id.viewAnimacija5);
		RadioGroup rgAnim=(RadioGroup)view.findViewById(R.id.radioGroupAnim);
		// Attached before the stored animation is preselected below, so checking that stored
		// button also runs this listener.
		rgAnim.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.btn_anim1:
					Log.d("Menjam animaciju", "Promena");
					animacijaTeme="A1";
					break;

				case R.id.btn_anim2:
					animacijaTeme="A2";
					break;

				case R.id.btn_anim3:
					animacijaTeme="A3";
					break;

				case R.id.btn_anim4:
					animacijaTeme="A4";
					break;

				case R.id.btn_anim5:
					animacijaTeme="A5";
					break;
					
				case R.id.btn_anim6:
					animacijaTeme="A6";
					break;
					
				case R.id.btn_anim7:
					animacijaTeme="A7";
					break;
					
				}
				
				// Applies the chosen code as the background of the five sample views.
				PostaviAnimaciju(animacijaTeme);
			}
		});
    RadioButton btnAnim1=(RadioButton)view.findViewById(R.id.btn_anim1);
		RadioButton btnAnim2=(RadioButton)view.findViewById(R.id.btn_anim2);
		RadioButton btnAnim3=(RadioButton)view.findViewById(R.id.btn_anim3);
		RadioButton btnAnim4=(RadioButton)view.findViewById(R.id.btn_anim4);
		RadioButton btnAnim5=(RadioButton)view.findViewById(R.id.btn_anim5);
		RadioButton btnAnim6=(RadioButton)view.findViewById(R.id.btn_anim6);
		RadioButton btnAnim7=(RadioButton)view.findViewById(R.id.btn_anim7);
		// Checks the button for the stored code A1 to A7; any other code leaves the group
		// unchecked.
		if(animacijaTeme.compareTo("A1")==0)
		{
			btnAnim1.setChecked(true);
		}
		else if(animacijaTeme.compareTo("A2")==0)
		{
			btnAnim2.setChecked(true);
		}
		else if(animacijaTeme.compareTo("A3")==0)
		{
			btnAnim3.setChecked(true);
		}
		else if(animacijaTeme.compareTo("A4")==0)
		{
			btnAnim4.setChecked(true);
		}
		else if(animacijaTeme.compareTo("A5")==0)
		{
			btnAnim5.setChecked(true);
		}
		else if(animacijaTeme.compareTo("A6")==0)
		{
			btnAnim6.setChecked(true);
		}
		else if(animacijaTeme.compareTo("A7")==0)
		{
			btnAnim7.setChecked(true);
		}
		
		// Applies the stored code even when it matched none of the buttons above.
		PostaviAnimaciju(animacijaTeme);
		
		btnFont1.setTypeface(tf1);
		btnFont2.setTypeface(tf2);
		btnFont3.setTypeface(tf3);
		btnFont4.setTypeface(tf4);
		btnFont5.setTypeface(tf5);
		btnFont6.setTypeface(tf6);
		btnFont7.setTypeface(tf7);
        final ToggleButton btnPalete=(ToggleButton)view.findViewById(R.id.btnPalete);
        // The picker is built once and reused each time the toggle opens it. It starts with color1
        // and receives the loaded theme, and the trailing flags are passed through unchanged.
        final AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, color1, new AmbilWarnaDialog.OnAmbilWarnaListener() {        	
        	
			@Override
			public void onOk(AmbilWarnaDialog dialog, int color) {
				// Both checks can be on at once, and then one color goes to the digits, the
				// seconds and the background. The preview is redrawn only if at least one check
				// applied.
				boolean invalidateCheck=false;
				if (dialog.isCheckedNum()) {
					// Seconds and digits always get the same picked color here.
					bojaSekunde=color;
					bojaCifre=color;
					dct.SetNumbersColor(bojaCifre);
					dct.SetSecColor(bojaSekunde);
					invalidateCheck=true;
					color1=bojaCifre;
				}
				if (dialog.isCheckedBack()) {
					// Rebuilds the screen gradient the same way onCreate does, using the new
					// bottom color.
					bojaPozadina=color;
					GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
			                new int[] {bojaPozadina,  Color.BLACK});
			           gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
			           if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			          view.setBackground(gd);
			           }
			           else
			           {
			        	   view.setBackgroundDrawable(gd);
			           }
					invalidateCheck=true;
					color1=bojaPozadina;
				}
				if(invalidateCheck)
				{
					dct.invalidate();
				}
			}

			@Override
			public void onCancel(AmbilWarnaDialog dialog) {
				// Unchecking the toggle also fires its own listener with false, which calls
				// dialog.close().
				btnPalete.setChecked(false);
			}

			@Override
			public void onPickerActiveChange(boolean isActive) {
				dct.SetPickerActive(isActive);
			}
		},false,false,false,true,true,t);
        // The toggle's state mirrors the picker: checked shows the picker and unchecked closes it.
        btnPalete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
				{
					dialog.show();		
				}
				else
				{
					
						dialog.close();
				}
			}
		});
        
        view.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_DOWN is handled. Returning false leaves the event unconsumed.
				int ev = event.getAction();
				int boja;
				switch (ev) { 
				case MotionEvent.ACTION_DOWN: 
					Log.d("Klik na ekran", "Klik ");
					boolean invalidateCheck=false;
					// Samples the color under the finger every time, even when the picker is
					// closed.
					boja=DajBoju(view,event.getX(),event.getY());
					Log.d("XY",Integer.toString(boja));
					// The sampled color reaches the picker only while its dialog is showing and it
					// reports itself active.
					if(dialog.getDialog().isShowing() && dialog.isPickerActive())
					{
					dialog.SetujPoziciju(boja);
					}
					if(invalidateCheck)
					{
						dct.invalidate();
					}
					// A tap anywhere slides out each menu that is open, and both can be closing at
					// once.
					if (menuFontOtvoren) {

						hsvFont.startAnimation(animIzlazFont);

					}
                    if (menuAnimOtvoren) {

						hsvAnim.startAnimation(animIzlazAnim);

					}
					break; }				
				return false;
			}
		});
		
        Button btnSave=(Button)view.findViewById(R.id.btnSave);
        Button btnSaveApply=(Button)view.findViewById(R.id.btnSaveApply);
        Button btnDelete=(Button)view.findViewById(R.id.btnDelete);
        final Button btnHelp=(Button)view.findViewById(R.id.btnHelp);
	    Button btnFont=(Button)view.findViewById(R.id.btnFont);
	    Button btnAnimacija=(Button)view.findViewById(R.id.btnAnim);
		 btnBackHelp=(Button)view.findViewById(R.id.btnBackHelp);
		 btnForwardHelp=(Button)view.findViewById(R.id.btnForwardHelp);

	    btnFont.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
        // The theme type codes "SD" and "S" disable Save and Delete and grey their text, leaving
        // only Save As.
        if(t.getTipTeme().compareTo("SD")==0 || t.getTipTeme().compareTo("S")==0)
        {
        	btnSave.setEnabled(false);
        	btnSave.setTextColor(Color.GRAY);
        	btnDelete.setEnabled(false);
        	btnDelete.setTextColor(Color.GRAY);
        }
        // Four help animations: the panel slides in and out, and its text fades out and in between
        // slides.
        final Animation animMenuIn = AnimationUtils.loadAnimation(this, R.anim.anim_help_in);
		final Animation animMenuOut = AnimationUtils.loadAnimation(this, R.anim.anim_help_out);
		final Animation animHelpTextIn = AnimationUtils.loadAnimation(this, R.anim.anim_help_alpha_in);
		final Animation animHelpTextOut = AnimationUtils.loadAnimation(this, R.anim.anim_help_alpha_out);
			 final Button btnCloseHelp=(Button)view.findViewById(R.id.btnCloseHelp);
			 btnCloseHelp.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Ignored while a close animation is running, since starting it again
						// would restart the slide-out.
						if(zavrsioAnimacijuClose)
						{
						layoutHelp.startAnimation(animMenuOut);
						}
						
					}
				});
				
			animMenuIn.setAnimationListener(new Animation.AnimationListener() {

				// The help button is made unclickable for as long as the panel is open; the close
				// animation makes it clickable again.
				public void onAnimationStart(Animation animation) {			
					layoutHelp.setVisibility(View.VISIBLE);
					zavrsioAnimacijuOpen=false;
					btnHelp.setClickable(false);
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {

					// Clears the finished animation, marks opening as done and enables the close
					// button.
					layoutHelp.clearAnimation();
					layoutHelp.requestLayout();
					zavrsioAnimacijuOpen=true;
					btnHelp.setClickable(false);
					btnCloseHelp.setClickable(true);
				}
			});
			
			animMenuOut.setAnimationListener(new Animation.AnimationListener() {

				public void onAnimationStart(Animation animation) {
					zavrsioAnimacijuClose=false;
					btnCloseHelp.setClickable(false);
				}

				public void onAnimationRepeat(Animation animation) {
				}

				// Closing resets the panel to slide 1, so reopening always starts at the first
				// slide. It also clears zavrsioAnimaciju in case a slide change was cut off.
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
			
			animHelpTextIn.setAnimationListener(new Animation.AnimationListener() {

				public void onAnimationStart(Animation animation) {					
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					// Slide changes are accepted again only after the fade-in finishes, so clicks
					// during the whole fade-out and fade-in cycle are ignored.
					zavrsioAnimaciju=true;
				}
			});
			
			animHelpTextOut.setAnimationListener(new Animation.AnimationListener() {

				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					// Swaps the content while the text is faded out, using slajd as the button
					// already changed it, then fades the same views back in.
					PostaviKontroleHelp(slajd);
					txtNaslovHelp.startAnimation(animHelpTextIn);
					txtTipHelp.startAnimation(animHelpTextIn);
					layoutPrviRed.startAnimation(animHelpTextIn);
					layoutDrugiRed.startAnimation(animHelpTextIn);
				}
			});
			
			btnHelp.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// The flag is cleared at once, so a double tap cannot start the slide-in
					// twice.
					if (zavrsioAnimacijuOpen) {
						zavrsioAnimacijuOpen = false;
						layoutHelp.setVisibility(View.VISIBLE);
						layoutHelp.startAnimation(animMenuIn);
					}
					Log.d("Pritinuo", "Btn help");
				}

			});
			
			btnBackHelp.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Starts the fade-out at once and changes slajd now; the content follows when
					// the fade-out ends. On slide 1 the number stays at 1, although the fade cycle
					// still runs.
					if(zavrsioAnimaciju)
					{
						zavrsioAnimaciju=false;
						txtNaslovHelp.startAnimation(animHelpTextOut);
						txtTipHelp.startAnimation(animHelpTextOut);
						layoutPrviRed.startAnimation(animHelpTextOut);
						layoutDrugiRed.startAnimation(animHelpTextOut);
						if(slajd>1)
						{
							slajd--;						
						}
					}
				}
			});
			btnForwardHelp.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// No upper bound is needed here, because PostaviKontroleHelp hides this button
					// and makes it unclickable on slide 3.
					if(zavrsioAnimaciju)
					{
						zavrsioAnimaciju=false;
						txtNaslovHelp.startAnimation(animHelpTextOut);
						txtTipHelp.startAnimation(animHelpTextOut);
						layoutPrviRed.startAnimation(animHelpTextOut);
						layoutDrugiRed.startAnimation(animHelpTextOut);
						slajd++;					
					}					
				}
			});
    }
    
	/**
	 * Resolves the animation code to a resource id through SoftAlarmClock.DajAnimaciju and sets
	 * that same resource on all five sample views.
	 */
	private void PostaviAnimaciju(String id) {
		int res = SoftAlarmClock.DajAnimaciju(id);
		viewAnim1.setBackgroundResource(res);
		viewAnim2.setBackgroundResource(res);
		viewAnim3.setBackgroundResource(res);
		viewAnim4.setBackgroundResource(res);
		viewAnim5.setBackgroundResource(res);
	}
    
	/**
	 * Slide 1 hides Back, slide 3 hides Forward and slide 2 shows both. Only slide 1 shows the
	 * third row, and each slide sets its own icon and texts. Any other value changes only the
	 * counter; for example, 2 gives "2/3".
	 */
	private void PostaviKontroleHelp(int slajd) {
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
		}
		else if(slajd==2)
		{

			btnForwardHelp.setVisibility(View.VISIBLE);
			btnBackHelp.setVisibility(View.VISIBLE);
			layoutTreciRed.setVisibility(View.GONE);
			btnBackHelp.setClickable(true);
			btnForwardHelp.setClickable(true);
		    vIkona1.setBackgroundResource(R.drawable.font_click);
			txtNaslovHelpNastavak.setText(getResources().getString(R.string.tip21));
			txtTextHelp.setText(getResources().getString(R.string.tip22));
		}
		else if(slajd==3)
		{
			btnForwardHelp.setVisibility(View.INVISIBLE);
			btnBackHelp.setVisibility(View.VISIBLE);
			btnBackHelp.setClickable(true);
			btnForwardHelp.setClickable(false);
			layoutTreciRed.setVisibility(View.GONE);
		    vIkona1.setBackgroundResource(R.drawable.anim_click);
			txtNaslovHelpNastavak.setText(getResources().getString(R.string.tip31));
			txtTextHelp.setText(getResources().getString(R.string.tip33));
		}
		String strSlajd=Integer.toString(slajd)+"/3";
		txtTipHelp.setText(strSlajd);
	}
    
    @Override
    protected void onStart() {		
		super.onStart();
		// Refreshes the preview every time the activity becomes visible.
		dct.Update();
	}
	
    @Override
    protected void onPause() {
   	 super.onPause();
   	// The open check keeps close from being called on a source that is already closed.
   	if(themeBaza.isOpen())
   	{
   		themeBaza.close();
   	}
    }
    
    @Override
    protected void onDestroy() {
   	 
   	 super.onDestroy();
   	 // The preference is written true here and false in onResume, so it reads false while this
   	 // screen is resumed. onPause leaves it unchanged.
   	 UpisiDozvolu(true);
    }
    
    @Override
    protected void onResume() {
   	 super.onResume();
   	 if(!themeBaza.isOpen())
   	 {
   		 themeBaza.open();
   	 }
   	 UpisiDozvolu(false);
    }
    
    /**
     * Writes the boolean under key "DNA" in the private "Podesavnja" preferences. commit writes
     * synchronously, and its result is ignored.
     */
    public void UpisiDozvolu(boolean doz) {
		SharedPreferences settings = getSharedPreferences("Podesavnja", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("DNA", doz);
		editor.commit();
	}
	
    /**
     * Renders the whole root view, children included, into a new ARGB_8888 bitmap and reads one
     * pixel. The touch coordinates are truncated, so 120.7 becomes 120. The view is laid out by
     * the time it gets touches, so its size is nonzero. A result of 0xFF336699 logs R 51, G 102
     * and B 153.
     */
    private int DajBoju(View view, float x1, float y1)
    {
    	int  x=(int)x1;
    	int  y=(int)y1;
    	Bitmap b=Bitmap.createBitmap(view.getWidth(),view.getHeight(),Bitmap.Config.ARGB_8888);
    	Canvas c=new Canvas(b);
    	view.draw(c);
    	int pixel=b.getPixel(x, y);
    	Log.d("R",Integer.toString(Color.red(pixel)));
    	Log.d("G",Integer.toString(Color.green(pixel)));
    	Log.d("B",Integer.toString(Color.blue(pixel)));
    	    	
    	return pixel;
    }
   
    /**
     * Bundle.getInt returns 0 when "idT" is missing, the same value used when there are no extras
     * at all.
     */
    protected int PokupiId() {
		int id;
		Bundle b = getIntent().getExtras();
		if (b != null) {
			id=b.getInt("idT");
		} else
		{
			id=0;
		}
		return id;		
	}
    
    /**
     * Creates a new theme from the current working values. An empty name shows a toast and leaves
     * the dialog open.
     */
    private void PrikaziDialogSaveAs() {
		final String poruka = getResources().getString(R.string.unesiteImeTeme);
		final Dialog dialog = new Dialog(ThemeDigitalClassic.this,
				R.style.FullHeightDialog);
		dialog.setContentView(R.layout.dialog_opsti_opsti);
		dialog.setCancelable(true);
		dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_SmileWindow;

		final EditText etName = (EditText) dialog.findViewById(R.id.etNameTheme);
		Button btnSaveApply = (Button) dialog.findViewById(R.id.btnSaveAndApply);
		btnSaveApply.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				String ime = etName.getText().toString();
				if (etName.getText() == null || ime.compareTo("") == 0) {
					Toast.makeText(ThemeDigitalClassic.this, poruka, Toast.LENGTH_SHORT).show();
					return;
				}
				// The scale is read from the preview at save time, because that is where it may
				// have changed.
				scaleTeme=dct.GetScaleFactor();
				Theme t = new Theme(0, ime, 0, bojaSati, bojaMinuti, bojaSekunde, bojaPozadina,bojaCifre, scaleTeme,fontTeme, animacijaTeme, 1, "U",-1);
				// Save and apply differs from plain Save here only in calling
				// CreateNewThemeAndActivate instead of CreateNewTheme. A failure is only logged,
				// and the activity finishes either way.
				boolean uspeh = themeBaza.CreateNewThemeAndActivate(t);
				if(uspeh)
				{
					Log.d("Kreirao novu temu", "Nova tema");
				}
				else
				{
					Log.d("Nova tema", "Nije kreirana");

				}
				dialog.dismiss();
				ThemeDigitalClassic.this.finish();
			}
		});
		Button btnSave = (Button) dialog.findViewById(R.id.btnSave);
		btnSave.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				String ime = etName.getText().toString();
				if (etName.getText() == null || ime.compareTo("") == 0) {
					Toast.makeText(ThemeDigitalClassic.this, poruka, Toast.LENGTH_SHORT).show();
					return;
				}
				scaleTeme=dct.GetScaleFactor();
				Theme t = new Theme(0, ime, 0, bojaSati, bojaMinuti, bojaSekunde, bojaPozadina,bojaCifre, scaleTeme,fontTeme, animacijaTeme, 1, "U",-1);				
				boolean uspeh = themeBaza.CreateNewTheme(t);
				if(uspeh)
				{
					Log.d("Kreirao novu temu", "Nova tema");
				}
				else
				{
					Log.d("Nova tema", "Nije kreirana");

				}
				dialog.dismiss();
				ThemeDigitalClassic.this.finish();
			}
		});
		Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
    
    /**
     * Overwrites the theme being edited. The name is shown read-only, so it stays the same.
     */
    private void PrikaziDialogSave() {
		getResources().getString(R.string.unesiteImeTeme);
		final Dialog dialog = new Dialog(ThemeDigitalClassic.this,
				R.style.FullHeightDialog);
		dialog.setContentView(R.layout.dialog_save);
		dialog.setCancelable(true);
		dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_SmileWindow;

		final TextView tvName = (TextView) dialog.findViewById(R.id.tvNameTheme);
		// Reloads the stored row by idTheme and overwrites its fields with the working values.
		// Fields this screen does not edit keep their stored values.
		final Theme t=themeBaza.getItemTheme(idTheme);
		tvName.setText(t.getImeTeme());
		Button btnSaveApply = (Button) dialog.findViewById(R.id.btnSaveAndApply);
		btnSaveApply.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				
				scaleTeme=dct.GetScaleFactor();
				t.setAnimacija(animacijaTeme);
				t.setSatiBoja(bojaSati);
				t.setMinutiBoja(bojaMinuti);
				t.setSekundeBoja(bojaSekunde);
				t.setPozadinaBoja(bojaPozadina);
				t.setCifreBoja(bojaCifre);
				t.setScale(scaleTeme);
				t.setFont(fontTeme);
				// Only save and apply sets the active value to 1 before updating.
				t.setAktivna(1);
				themeBaza.azurirajItemTheme(t);
				
				dialog.dismiss();
				ThemeDigitalClassic.this.finish();
				dialog.dismiss();
			}
		});
		Button btnSave = (Button) dialog.findViewById(R.id.btnSave);
		btnSave.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				scaleTeme=dct.GetScaleFactor();
				t.setAnimacija(animacijaTeme);
				t.setSatiBoja(bojaSati);
				t.setMinutiBoja(bojaMinuti);
				t.setSekundeBoja(bojaSekunde);
				t.setPozadinaBoja(bojaPozadina);
				t.setCifreBoja(bojaCifre);
				t.setScale(scaleTeme);
				t.setFont(fontTeme);
				themeBaza.azurirajItemTheme(t);
				dialog.dismiss();
				ThemeDigitalClassic.this.finish();
			}
		});
		Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
    
    /**
     * Reuses the dialog_pick_song layout, swapping its icon and message and relabelling its two
     * buttons as Yes and Cancel.
     */
    private void PrikaziDialogDelete() {
		
		final Dialog dialog = new Dialog(ThemeDigitalClassic.this,
				R.style.FullHeightDialog);
		dialog.setContentView(R.layout.dialog_pick_song);
		dialog.setCancelable(true);
		dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_SmileWindow;

		dialog.findViewById(R.id.ikona).setBackgroundResource(R.drawable.delete);
		final TextView tvPoruka = (TextView) dialog.findViewById(R.id.tvPoruka);
		tvPoruka.setText(getResources().getString(R.string.are_you_sure_));
		Button btnRing = (Button) dialog.findViewById(R.id.btnRing);
		btnRing.setText(getResources().getString(R.string.yes));
		btnRing.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Deletes the theme by the id it was loaded with, then closes the editor.
				themeBaza.deleteTheme(idTheme);
				dialog.dismiss();
				ThemeDigitalClassic.this.finish();
			}
		});
		Button btnSD = (Button) dialog.findViewById(R.id.btnSD);
		btnSD.setText(getResources().getString(R.string.cancel));
		btnSD.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
    
}
