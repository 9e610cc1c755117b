/*
 * Creates and opens the SQLite database file sat_theme.db, which holds two tables: theme for clock
 * theme settings and alarmi for alarms. The public constants name the tables and columns so other
 * code can build queries that match the schema made in onCreate. The database is at version 1 and
 * onUpgrade has an empty body, so raising the version would leave existing tables as they are.
 */
package com.welrilia.softalarmclock;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ThemeSQLHelper extends SQLiteOpenHelper {

	
	//Podaci o bazi
	private static final String IME_BAZE="sat_theme.db";
	/**
	 * SQLiteOpenHelper stores this number in the database and calls onUpgrade when the value here
	 * is higher than the stored one.
	 */
	private static final int VERZIJA_BAZE = 1;
	
	//Tabela theme
	public static final String TABELA_THEME="theme";
	//kolone tabele theme
	public static final String K_ID_THEME="id_T";//primarni kljuc
	public static final String K_IME_THEME="ime_T";
	public static final String K_KATEGORIJA_THEME="kat_T";
	public static final String K_HOUR_THEME="hour";
	public static final String K_MIN_THEME="min";
	public static final String K_SEC_THEME="sec";
	public static final String K_BACK_THEME="back";//background id 
	public static final String K_NUM_THEME="num";//numerals
	public static final String K_AKT_THEME="akt";//is Active =1 , not Active=0
	/**
	 * This column and scale, font and anim are text in the create statement; the other theme
	 * columns are integers.
	 */
	public static final String K_TYPE_THEME="type";//Hands type
	public static final String K_SCALE_THEME="scale";//Scale
	public static final String K_FONT_THEME="font";//font_style
	public static final String K_ANIM_THEME="anim";//Hour_type
	public static final String K_DOTS_THEME="dots";//Seconds
	
	//Tabela alarmi
	public static final String TABELA_ALARMI="alarmi";
	
	//kolone alarmi
	public static final String ID_ALARMA="id_alarm";//primarni kljuc
	public static final String ALARM_SATI="sati";
	public static final String ALARM_MINUTI="minuri";
	public static final String NAZIV_ALARMA="ime_alarma";
	public static final String IME_PESME="ime_pesme";
	public static final String PUT_PESME="putPesme";
	public static final String VOLUME_SEEK="volSeek";
	public static final String VIBRACIJA="vib";
	public static final String INC_MELODY="incMel";
	public static final String REPEAT="repeat";
	public static final String SNOOZE_DUR="snoozeDur";
	public static final String DISMISS_METHOD="disMet";
	public static final String AKTIVAN="act";
	public static final String IS_SNOOZING="isSnooz";
	public static final String SNOOZE_NUM="snooze_num";
	public static final String SNOOZE_NUM_CUR="snooze_num_c";
	public static final String SNOOZE_TIME_MILI="snooze_t_mili";
	public static final String ADVANCED="advanced";
	public static final String INC_MEL_DURATION="inc_mel_dur";
	public static final String AUTO_DISMISS_DURATION="auto_diss_dur";
	public static final String PLAY_IN_SILENT="play_in_sil";
	public static final String ZAKAZAN_U="zak";
	/**
	 * Unlike the other alarm columns besides the three name and path columns, this one is stored
	 * as text.
	 */
	public static final String AUTO_DIS="autodis";
	public static final String SNOOZE_ACT="snoozeAct";
	

	
	
	//Kreiranje tabele theme
		private static final String KREIRAJ_TABELU_THEME="create table "+TABELA_THEME+"( "
				+K_ID_THEME+" integer primary key autoincrement, "
				+K_IME_THEME+" text not null, "
				+K_KATEGORIJA_THEME+" integer not null, "
				+K_HOUR_THEME+" integer not null, "
				+K_MIN_THEME+" integer not null, "
				+K_SEC_THEME+" integer not null, "
				+K_BACK_THEME+" integer not null, "
				+K_NUM_THEME+" integer not null, "
				+K_AKT_THEME+" integer not null, "
				+K_TYPE_THEME+" text not null, "
				+K_SCALE_THEME+" text not null, "
				+K_FONT_THEME+" text not null, "
				+K_ANIM_THEME+" text not null, "
				+K_DOTS_THEME+" integer not null);";
		
		//Kreiranje tabele alarmi
				private static final String KREIRAJ_TABELU_ALARMI="create table "+TABELA_ALARMI+"( "
						+ID_ALARMA+" integer primary key autoincrement, "
						+ALARM_SATI+" integer not null, "
						+ALARM_MINUTI+" integer not null, "
						+NAZIV_ALARMA+" text not null, "
						+IME_PESME+" text not null, "
						+PUT_PESME+" text not null, "
						+VOLUME_SEEK+" integer not null, "
						+VIBRACIJA+" integer not null, "
						+INC_MELODY+" integer not null, "
						+REPEAT+" integer not null, "
						+SNOOZE_DUR+" integer not null, "
						+DISMISS_METHOD+" integer not null, "
						+AKTIVAN+" integer not null, "
						+IS_SNOOZING+" integer not null, "
						+SNOOZE_NUM+" integer not null, "
						+SNOOZE_NUM_CUR+" integer not null, "
						+SNOOZE_TIME_MILI+" integer not null, "
						+ADVANCED+" integer not null, "
						+INC_MEL_DURATION+" integer not null, "
						+AUTO_DISMISS_DURATION+" integer not null, "
						+PLAY_IN_SILENT+" integer not null, "
						+ZAKAZAN_U+" integer not null, "
						+AUTO_DIS+" text not null, "
						+SNOOZE_ACT+" integer not null);";

	
	/**
	 * Passing null as the cursor factory uses the default cursors; the file is opened or created
	 * only when a readable or writable database is first requested.
	 */
	public ThemeSQLHelper(Context context) {
		super(context, IME_BAZE, null, VERZIJA_BAZE);
	}

	/**
	 * Called only when the database file does not yet exist, so changes to the create statements
	 * reach only newly created databases.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every column but the autoincrement id is declared not null, so an insert into either
		// table must give a value for each column or SQLite rejects the row.
		db.execSQL(KREIRAJ_TABELU_THEME);

		db.execSQL(KREIRAJ_TABELU_ALARMI);
		
		
	}
	

	/**
	 * With this empty body a higher VERZIJA_BAZE would update the stored version number but change
	 * no table.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
