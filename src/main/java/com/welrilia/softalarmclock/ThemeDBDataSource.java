/*
 * Stores and reads clock themes and alarms in a SQLite database that it opens through a
 * ThemeSQLHelper. Callers must call open() first, since every query and update goes through the
 * database field, which stays null until then. Each read queries one of two fixed column arrays
 * and turns rows into Theme or Alarm objects through cursorToTheme or cursorToAlarm, which read
 * columns by position. Theme writes manage the akt flag per category: activating a theme first
 * clears akt for its whole category, and deactivating or deleting the active theme gives akt to
 * the category's theme of type SD.
 */
package com.welrilia.softalarmclock;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public class ThemeDBDataSource {
    // Metode za rad sa podacima u bazi
	
	
	private SQLiteDatabase database=null;//objekat baze
	private ThemeSQLHelper dbHelper;
	//array sa imenima kolona tabele tema
	private String[] allColumnsTheme={"id_T", 
			"ime_T",
			"kat_T",
			"hour",
			"min",
			"sec",
			"back",
			"num",
			"scale",
			"font",
			"anim",
			"akt",
			"type",
			"dots" };
	
	//array imena kolona za alarm
	private String[] allColumnsAlarmi={"id_alarm", 
			"sati",
			"minuri",
			"ime_alarma",
			"ime_pesme",
			"putPesme",
			"volSeek",
			"vib",
			"incMel",
			"repeat",
			"snoozeDur",
			"disMet", 
			"act", 
			"isSnooz", 
			"snooze_num", 
			"snooze_num_c", 
			"snooze_t_mili", 
			"advanced", 
			"inc_mel_dur", 
			"auto_diss_dur", 
			"play_in_sil", 
			"zak",
			"autodis", 
			"snoozeAct"
			};
		
	
	
	public ThemeDBDataSource(Context context){//konstruktor klase
		dbHelper=new ThemeSQLHelper(context);
	}
	
	/**
	 * Gets a writable handle from the helper, which may create or upgrade the schema on first use;
	 * later calls reuse the stored handle.
	 */
	public void open() throws SQLException{
		database=dbHelper.getWritableDatabase();
	}
	
	public boolean isOpen(){
		// A never-opened source has a null database, so this checks for null before asking SQLite.
		return database!=null?database.isOpen():false;
	}
	
	public void close(){
		// Closes through the helper rather than the handle; the field keeps the old reference, and
		// isOpen() then reports the handle's own closed state.
		dbHelper.close();
	}
	
	/**
	 * Valid only after open(), because database is dereferenced directly.
	 */
	public String getPath(){
	
		return database.getPath();		
	}
	

	
	private Theme cursorToTheme(Cursor cursor) {
	    // Maps the cursor's current row in allColumnsTheme order; scale, font, anim and type are
	    // read as strings and the other columns, apart from the name, as ints.
	    Theme stat = new Theme(cursor.getInt(0), cursor.getString(1), cursor.getInt(2), cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), cursor.getInt(6),
	    		cursor.getInt(7), cursor.getString(8), cursor.getString(9), cursor.getString(10), cursor.getInt(11), cursor.getString(12), cursor.getInt(13));
	    return stat;
	  }
	
	private Alarm cursorToAlarm(Cursor cursor) {
	    // Maps the current row in allColumnsAlarmi order; index 16 (snooze_t_mili) and 21 (zak)
	    // are read as longs, 22 (autodis) as a string and the rest as ints except the three name
	    // and path strings at 3 to 5.
	    Alarm al = new Alarm(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getString(3), cursor.getString(4), cursor.getString(5),cursor.getInt(6), cursor.getInt(7),
	    		cursor.getInt(8), cursor.getInt(9), cursor.getInt(10), cursor.getInt(11), cursor.getInt(12), cursor.getInt(13), cursor.getInt(14), cursor.getInt(15),
	    		cursor.getLong(16),cursor.getInt(17), cursor.getInt(18), cursor.getInt(19),cursor.getInt(20), cursor.getLong(21), cursor.getString(22), cursor.getInt(23) );
	    
	    return al;
	  }
	

	public Theme getItemTheme(int idTheme) {//nadje temu u tabeli po id-u
		String selekcija = "id_T = "+idTheme;
		Cursor cursor = database.query("theme", allColumnsTheme, selekcija, null, null, null, null);
	    // The result of moveToFirst is not checked, so the id must exist in the table for
	    // cursorToTheme to read a row.
	    cursor.moveToFirst();
	    Theme item = cursorToTheme(cursor);
	    cursor.close();
	    
	    return item;
	  }
	
	public Theme getItemThemeAkt(int kat) {//nadje aktivnu temu u tabeli
		Theme item=null;
		String selekcija = "akt = 1 AND kat_T = " + kat;//aktivna tema date kategorije
		Cursor cursor = database.query("theme", allColumnsTheme, selekcija, null, null, null, null);
		// Unlike getItemTheme, this tolerates no match: the method then returns null, so callers
		// must handle a category with no active theme.
		if(cursor!=null && cursor.moveToFirst())
		{
			  item = cursorToTheme(cursor);
			  
		}
		if(cursor!=null)
			cursor.close();
		
	   
	   return item;
	  }

	
	 
	 
	 /**
	  * Returns every theme in one category or a pair of categories, each found row wrapped into a
	  * Theme in query order.
	  */
	 public ArrayList<Theme> getAllThemeKat(int kat)
	  {
		    ArrayList<Theme> listaTema = new ArrayList<Theme>();

		    String upit=null;
		    
		    // Codes 0 to 2 select one category, and 3 to 5 select a pair: 3 means categories 0 and
		    // 1, 4 means 0 and 2, 5 means 1 and 2. Any other code leaves upit null, and a null
		    // selection makes SQLite return every theme.
		    if(kat == 0)
		    	upit="kat_T = 0";
		    else
		    	if(kat == 1)
		    		upit="kat_T = 1";
		    	else
		 		   if(kat == 2)
		 		    	upit="kat_T = 2";
		    		else
					   if(kat == 3)
					    	upit="kat_T = 1 OR kat_T = 0";
					else
						   if(kat == 4)
						    	upit="kat_T = 2 OR kat_T = 0";
					else
						   if(kat == 5)
						    	upit="kat_T = 2 OR kat_T = 1";

		    Cursor cursor = database.query("theme",
		        allColumnsTheme, upit , null, null, null, null);
		    // With zero rows the loop is skipped and the empty list is returned.
		    if(cursor.getCount() !=0){
		   
		    
		    cursor.moveToFirst();
		    while (!cursor.isAfterLast()) {
		      Theme tema = cursorToTheme(cursor);
		      listaTema.add(tema);
		      cursor.moveToNext();
		    }
		    }
		    // make sure to close the cursor
		    cursor.close();
		    return listaTema;
	  }
	 
	 /**
	  * Collects themes whose type is S or SD across all categories; the two type values are built
	  * into the selection string as quoted literals.
	  */
	 public ArrayList<Theme> getAllSystemTheme()
	  {
		    ArrayList<Theme> listaTema = new ArrayList<Theme>();
		    String type="S";
		    String type1="SD";
		    
		    String upit="type = '"+type+"' OR type = '"+type1+"'";
		    Cursor cursor = database.query("theme",
			        allColumnsTheme, upit , null, null, null, null);
			    if(cursor.getCount() !=0){
			   
			    
			    cursor.moveToFirst();
			    while (!cursor.isAfterLast()) {
			      Theme tema = cursorToTheme(cursor);
			      listaTema.add(tema);
			      cursor.moveToNext();
			    }
			    }
			    // make sure to close the cursor
			    cursor.close();
			    return listaTema;
	 }
	 
	 /**
	  * Finds the id of the SD-typed theme of one category. If several rows match, the loop leaves
	  * the id of the last one read; with none it returns 0.
	  */
	 public int getSystemThemeDefId(int kat)
	  {
		    int idTheme = 0;
		    String type="SD";
		    
		    String upit="type = '"+type+"' AND kat_T = "+kat;
		    Cursor cursor = database.query("theme",
			        allColumnsTheme, upit , null, null, null, null);
			    if(cursor.getCount() !=0){
			   
			    
			    cursor.moveToFirst();
			    while (!cursor.isAfterLast()) {
			      Theme tema = cursorToTheme(cursor);
			      idTheme = tema.getIdTheme();
			      cursor.moveToNext();
			    }
			    }
			    // make sure to close the cursor
			    cursor.close();
			    return idTheme;
	 }
	 
	 /**
	  * Unfiltered read of the whole theme table; on an empty table moveToFirst fails and the
	  * cursor is already after its last row, so the list stays empty.
	  */
	 public ArrayList<Theme> getAllTheme()
	 {
		 ArrayList<Theme> listaTema = new ArrayList<Theme>();
	      
		    Cursor cursor = database.query("theme",
		        allColumnsTheme, null , null, null, null, null);

		    cursor.moveToFirst();
		    while (!cursor.isAfterLast()) {
		      Theme tema = cursorToTheme(cursor);
		      listaTema.add(tema);
		      cursor.moveToNext();
		    }
		    // make sure to close the cursor
		    cursor.close();
		    return listaTema;
		 
		 
	 }
	 
	 
	 /**
	  * Same rows as getAllTheme, but each is wrapped in a ThemeChecked with the flag false, giving
	  * the caller a list of themes that all start unchecked.
	  */
	 public ArrayList<ThemeChecked> getAllThemeChecked()
	 {
		 ArrayList<ThemeChecked> listaTema = new ArrayList<ThemeChecked>();
		    
		    Cursor cursor = database.query("theme",
		        allColumnsTheme, null , null, null, null, null);

		    cursor.moveToFirst();
		    while (!cursor.isAfterLast()) {
		      Theme tema = cursorToTheme(cursor);
		      ThemeChecked tc=new ThemeChecked(tema,false);
		      listaTema.add(tc);
		      cursor.moveToNext();
		    }
		    // make sure to close the cursor
		    cursor.close();
		    return listaTema;
		 
		 
	 }
	 
	 /**
	  * Uses the same category codes as getAllThemeKat (0 to 5, anything else returns all themes)
	  * and wraps each row unchecked like getAllThemeChecked.
	  */
	 public ArrayList<ThemeChecked> getAllThemeKatChecked(int kat)
	  {
		    ArrayList<ThemeChecked> listaTema = new ArrayList<ThemeChecked>();

		   String upit=null;
		    
		    if(kat == 0)
		    	upit="kat_T = 0";
		    else
		    	if(kat == 1)
		    		upit="kat_T = 1";
		    	else
		 		   if(kat == 2)
		 		    	upit="kat_T = 2";
		    		else
					   if(kat == 3)
					    	upit="kat_T = 1 OR kat_T = 0";
					else
						   if(kat == 4)
						    	upit="kat_T = 2 OR kat_T = 0";
					else
						   if(kat == 5)
						    	upit="kat_T = 2 OR kat_T = 1";

		    Cursor cursor = database.query("theme",
		        allColumnsTheme, upit , null, null, null, null);
		    if(cursor.getCount() !=0){
		   
		    
		    cursor.moveToFirst();
		    while (!cursor.isAfterLast()) {
		      Theme tema = cursorToTheme(cursor);
		      ThemeChecked tc=new ThemeChecked(tema,false);
		      listaTema.add(tc);
		      cursor.moveToNext();
		    }
		    }
		    // make sure to close the cursor
		    cursor.close();
		    return listaTema;
	  }
	 
	 /**
	  * Inserts a theme without its id, so SQLite assigns one, and returns whether the insert
	  * worked.
	  */
	 public boolean CreateNewTheme(Theme t)//napravi temu i unesi je u bazu
	  {	
		
					ContentValues values=new ContentValues();
					values.put("ime_T", t.getImeTeme());
					values.put("kat_T", t.getKategorijaTeme());
					values.put("hour", t.getSatiBoja());
					values.put("min", t.getMinutiBoja());
					values.put("sec", t.getSekundeBoja());
					values.put("back", t.getPozadinaBoja());
					values.put("num", t.getCifreBoja());
					values.put("scale", t.getScale());
					values.put("font", t.getFont());
					values.put("anim", t.getAnimacija());
					// New themes are always stored inactive here, whatever t.getAktivna() says;
					// CreateNewThemeAndActivate is the path that keeps the theme's own akt.
					values.put("akt", 0);
					values.put("type", t.getTipTeme());
					values.put("dots", t.getDotsBoja());
					
					long insertId=database.insert("theme", null, values);
					Log.v("Poruka", Long.toString(insertId));
					// SQLiteDatabase.insert returns -1 on failure, so any other row id counts as
					// success.
					if(insertId != -1)
					    return true;
				
		  return false;
	  }
	 
	 //menja vrednosti teme u tabeli
	 public void azurirajItemTheme(Theme t)
	 {
		 int idTheme = t.getIdTheme();
		 int akt=t.getAktivna();
		 
		 ContentValues values=new ContentValues();
			values.put("ime_T", t.getImeTeme());
			values.put("kat_T", t.getKategorijaTeme());
			values.put("hour", t.getSatiBoja());
			values.put("min", t.getMinutiBoja());
			values.put("sec", t.getSekundeBoja());
			values.put("back", t.getPozadinaBoja());
			values.put("num", t.getCifreBoja());
			values.put("scale", t.getScale());
			values.put("font", t.getFont());
			values.put("anim", t.getAnimacija());
			values.put("akt", t.getAktivna());
			values.put("type", t.getTipTeme());
			values.put("dots", t.getDotsBoja());
			
			// The stored row is read before anything is written, so t1 still holds the old akt and
			// tells whether this update is deactivating the theme that is currently active.
			Theme t1=getItemTheme(idTheme);
			
			// A theme that becomes active first clears akt for the whole category, including
			// itself. The update below runs last, so the theme's own akt is what remains for it.
			// A theme that stays inactive leaves the category's active theme alone.
			if(akt == 1)
				DeactivateThemes(t.getKategorijaTeme());
			// Example: a theme stored with akt 1 arrives with akt 0, so the category's SD theme
			// becomes active before this row is rewritten inactive.
			if(akt == 0 && t1.getAktivna() == 1)
				{ActivateSystemDefault(t.getKategorijaTeme());
				Log.d("Aktiviram default", "ddd");}
			
			 System.out.println("Azuriram temu: "+idTheme);
			
		String strFilter="";
		Log.d("Azuriranje teme id:", Integer.toString(idTheme));   
		strFilter = "id_T = "+idTheme;
		
		
		database.update("theme", values,strFilter  , null);
		
	 }
	 
	 /**
	  * Clears akt for the whole category, then sets akt to 1 on every theme of type SD in it; if
	  * the category has no SD theme, none is left active.
	  */
	 public void ActivateSystemDefault(int kat)
	 {
		 DeactivateThemes(kat);
		 ContentValues values=new ContentValues();
		 values.put("akt", 1);
		 
		 //trazi sistemsku
			String strFilter="";
			Log.d("Azuriranje teme", "Postavljam sistemsku");
			strFilter = "kat_T = "+kat+" AND type = 'SD'";
			database.update("theme", values,strFilter  , null);
	 }
	 
	 //napravi novu temu i odma je aktivira
	 public boolean CreateNewThemeAndActivate(Theme t)
	  {	
		
					ContentValues values=new ContentValues();
					values.put("ime_T", t.getImeTeme());
					values.put("kat_T", t.getKategorijaTeme());
					values.put("hour", t.getSatiBoja());
					values.put("min", t.getMinutiBoja());
					values.put("sec", t.getSekundeBoja());
					values.put("back", t.getPozadinaBoja());
					values.put("num", t.getCifreBoja());
					values.put("scale", t.getScale());
					values.put("font", t.getFont());
					values.put("anim", t.getAnimacija());
					values.put("akt", t.getAktivna());
					values.put("type", t.getTipTeme());
					values.put("dots", t.getDotsBoja());
					
					DeactivateThemes(t.getKategorijaTeme());
					
					long insertId=database.insert("theme", null, values);
					Log.v("Poruka", Long.toString(insertId));
					if(insertId != -1)
					    return true;
				
		  return false;
	  }

	 
	 /**
	  * If the theme being deleted is the active one, the SD theme of its category is activated
	  * first, so the category is not left without an active theme.
	  */
	 public void deleteTheme(int id) //brise temu sa datim id-ijem
	 {
		 Log.d("Brisem temu", Integer.toString(id));
		
		 // getItemTheme runs twice here, and each call needs the row to exist, so id must be
		 // present before this method is called.
		 if(getItemTheme(id).getAktivna() == 1)
			 ActivateSystemDefault(getItemTheme(id).getKategorijaTeme());
		 
		 database.delete("theme", "id_T = "+id, null);
		 System.out.println("Obrisao tabelu: "+id);
	 }
	 
	 /**
	  * Returns true when at least one row of the category was updated and false for a category
	  * with no themes; the callers shown ignore the result.
	  */
	 private boolean DeactivateThemes(int kategorija) {//pravi sve teme date kategorije neaktivne
		 boolean uspeh=false;
			
		    ContentValues values=new ContentValues();
			values.put("akt", 0);
				
			String strFilter="";
			
			strFilter = "kat_T = "+kategorija;
			
			int usp=database.update("theme", values,strFilter  , null);
		
			if(usp>0)
			{
				uspeh=true;
			}
			return uspeh;
	 }
	 
	 
	 
	 
	 
	 //alarm metode
	  public long CreateNewAlarm(Alarm al)//napravi alarm i unesi ga u bazu
	  {	
		  ContentValues values=new ContentValues();
		  values.put("sati", al.getSati());
		  values.put("minuri", al.getMinuti());
		  values.put("ime_alarma", al.getImeAlarma());
		  values.put("ime_pesme", al.getImePesme());
		  values.put("putPesme", al.getPutanjaPesme());
		  values.put("volSeek", al.getVolumeSeek());
		  values.put("vib", al.getVibration());
		  values.put("incMel", al.getIncMelody());
		  values.put("repeat", al.getRepeat());
		  values.put("snoozeDur", al.getSnoozeDuration());
		  values.put("disMet", al.getDismissMethod());
		  values.put("act", al.isAktivan());
		  values.put("isSnooz", al.getIsSnoozing());
		  values.put("snooze_num", al.getSnoozeNum());
		  values.put("snooze_num_c", al.getSnozeNumCur());
		  values.put("snooze_t_mili", al.getSnozeTimeMiliseconds());
		  values.put("advanced", al.getAdvanced());
		  values.put("inc_mel_dur", al.getIncMelodyDur());
		  values.put("auto_diss_dur", al.getAutoDismissDur());
		  values.put("play_in_sil", al.getPlayInSilent());
		  values.put("zak", al.getZakazanU());
		  values.put("autodis", al.getAutodismiss());
		  values.put("snoozeAct", al.getSnoozeActive());
		  
		  long insertId=database.insert("alarmi", null, values);
		  Log.v("Poruka", Long.toString(insertId));
		  return insertId;
	  }
	  
	  public Alarm getAlarm(int idAlarm) {//nadje alarm u tabeli po id-u
			String selekcija = "id_alarm = "+idAlarm;
			Cursor cursor = database.query("alarmi", allColumnsAlarmi, selekcija, null, null, null, null);
		    // As with getItemTheme, the id must exist, because moveToFirst is not checked before
		    // cursorToAlarm reads the row.
		    cursor.moveToFirst();
		    Alarm item = cursorToAlarm(cursor);
		    cursor.close();
		    
		    return item;
		  }
	  
	  //brise sve alarme i resetuje auto increment id
	  public void DeleteAlarmsAndResetAutoInc()
	  {
		  database.delete("alarmi", null, null ); 
		  database.delete("sqlite_sequence", "name = ?", new String[] {"alarmi"});
	  }
	  
	  /**
	   * Reads all alarm rows in query order; an empty table yields an empty list because the
	   * cursor is already after its last row.
	   */
	  public ArrayList<Alarm> getAllAlarms()
	  {
		    ArrayList<Alarm> listaAlarma = new ArrayList<Alarm>();
		    
		    Cursor cursor = database.query("alarmi",
		        allColumnsAlarmi, null , null, null, null, null);

		    cursor.moveToFirst();
		    while (!cursor.isAfterLast()) {
		      Alarm alarm = cursorToAlarm(cursor);
		      listaAlarma.add(alarm);
		      cursor.moveToNext();
		    }
		    // make sure to close the cursor
		    cursor.close();
		    return listaAlarma;
	 }
	  
	  /**
	   * Same mapping as getAllAlarms, restricted to rows whose act column is 1.
	   */
	  public ArrayList<Alarm> getAllActiveAlarms()
	  {
		    ArrayList<Alarm> listaAlarma = new ArrayList<Alarm>();
		    
		    Cursor cursor = database.query("alarmi",
		        allColumnsAlarmi, "act=1" , null, null, null, null);

		    cursor.moveToFirst();
		    while (!cursor.isAfterLast()) {
		      Alarm alarm = cursorToAlarm(cursor);
		      listaAlarma.add(alarm);
		      cursor.moveToNext();
		    }
		    // make sure to close the cursor
		    cursor.close();
		    return listaAlarma;
	 }
	 
	  /**
	   * Overwrites every column except id_alarm for the row whose id matches al, so a partly
	   * filled Alarm would erase stored values.
	   */
	  public void azurirajAlarm(Alarm al)
		 {
			 int idAlarma = al.getIdAlarm();
			 
			 ContentValues values=new ContentValues();
			  values.put("sati", al.getSati());
			  values.put("minuri", al.getMinuti());
			  values.put("ime_alarma", al.getImeAlarma());
			  values.put("ime_pesme", al.getImePesme());
			  values.put("putPesme", al.getPutanjaPesme());
			  values.put("volSeek", al.getVolumeSeek());
			  values.put("vib", al.getVibration());
			  values.put("incMel", al.getIncMelody());
			  values.put("repeat", al.getRepeat());
			  values.put("snoozeDur", al.getSnoozeDuration());
			  values.put("disMet", al.getDismissMethod());
			  values.put("act", al.isAktivan());
			  values.put("isSnooz", al.getIsSnoozing());
			  values.put("snooze_num", al.getSnoozeNum());
			  values.put("snooze_num_c", al.getSnozeNumCur());
			  values.put("snooze_t_mili", al.getSnozeTimeMiliseconds());
			  values.put("advanced", al.getAdvanced());
			  values.put("inc_mel_dur", al.getIncMelodyDur());
			  values.put("auto_diss_dur", al.getAutoDismissDur());
			  values.put("play_in_sil", al.getPlayInSilent());
			  values.put("zak", al.getZakazanU());
			  values.put("autodis", al.getAutodismiss());
			  values.put("snoozeAct", al.getSnoozeActive());
			  
			String strFilter="";
			Log.d("Azuriranje alarma id:", Integer.toString(idAlarma)+" Checked: "+Integer.toString(al.isAktivan()));   
			strFilter = "id_alarm = "+idAlarma;
			
			// The row count is only logged; a missing id updates zero rows without any error.
			int cout=database.update("alarmi", values,strFilter  , null);
			Log.d("Rows", Integer.toString(cout));
			
		 }
	  
	  /**
	   * Changes only the act flag of one alarm and leaves all other columns as stored, unlike
	   * azurirajAlarm.
	   */
	  public void azurirajAlarmAkt(int id,int akt)
		 {
			 int idAlarma = id;
			 
			 ContentValues values=new ContentValues();
			  values.put("act", akt);
			  
			String strFilter="";
			Log.d("Azuriranje alarma id:", Integer.toString(idAlarma)+" Checked: "+Integer.toString(akt));   
			strFilter = "id_alarm = "+idAlarma;
			
			int cout=database.update("alarmi", values,strFilter  , null);
			Log.d("Rows", Integer.toString(cout));
			
		 }
	  
	  /**
	   * Writes only the autodis column taken from a, matching the row by a's id.
	   */
	  public void azurirajAlarmAutodismiss(Alarm a)
		 {
			 int idAlarma = a.getIdAlarm();
			 
			 ContentValues values=new ContentValues();
			  values.put("autodis", a.getAutodismiss());
			  
			String strFilter="";
			Log.d("Azuriranje alarma id:", Integer.toString(idAlarma)+" Autodismiss value: "+a.getAutodismiss());   
			strFilter = "id_alarm = "+idAlarma;
			
			int cout=database.update("alarmi", values,strFilter  , null);
			Log.d("Rows", Integer.toString(cout));
			
		 }
	  
	  /**
	   * Removes the row by a's id only; no other field of a is read, and a missing id deletes
	   * nothing.
	   */
	  public void deleteAlarm(Alarm a) //brise alarm sa datim id-ijem
	 {
		 int idAlarm = a.getIdAlarm();
		 Log.d("Brisem alarm", Integer.toString(idAlarm));
		 database.delete("alarmi", "id_alarm = "+idAlarm, null);
		 
	 }
	

}
