/*
 * Plain data record for one clock theme. SplashScreen builds six of these and passes them to the
 * theme store. font holds an asset path matching the SoftAlarmClock constants, animacija holds an
 * A1 to A7 code resolved by DajAnimaciju, and the colour fields hold ints in the same form as
 * android.graphics.Color constants. Nothing is validated, so any value passed in is stored as is.
 */
package com.welrilia.softalarmclock;

public class Theme{
	
	
	/**
	 * Arguments map in order to the fields. The system themes pass 0 for id, "1.0f" for scale and
	 * 0 or 1 for akt.
	 */
	public Theme(int id, String naziv, int kategorija, int satiB, int minutiB, int sekundeB, int pozB, int cifreB, String scale, 
			String font, String anim, int akt, String type, int dotsB){
		idTheme = id;
		imeTeme = naziv;
		kategorijaTeme = kategorija;
		satiBoja = satiB;
		minutiBoja = minutiB;
		sekundeBoja = sekundeB;
		pozadinaBoja = pozB;
		cifreBoja = cifreB;
		
		this.scale = scale;
		this.font = font;
		animacija = anim;
		aktivna = akt;
		this.tipTeme = type;
		dotsBoja = dotsB;
	}
	
	public int getDotsBoja() {
		return dotsBoja;
	}

	public void setDotsBoja(int dotsBoja) {
		this.dotsBoja = dotsBoja;
	}

	public String getTipTeme() {
		return tipTeme;
	}

	public void setTipTeme(String tipTeme) {
		this.tipTeme = tipTeme;
	}

	public int getAktivna() {
		return aktivna;
	}

	public void setAktivna(int aktivna) {
		this.aktivna = aktivna;
	}

	private int idTheme;
	private String imeTeme;
	private int kategorijaTeme;
	private int satiBoja;
	private int minutiBoja;
	private int sekundeBoja;
	private int pozadinaBoja;
	private int cifreBoja;
	/**
	 * Stored as text such as "1.0f" rather than as a number.
	 */
	private String scale;
	private String font;
	private String animacija;
	/**
	 * Set only to 0 or 1 by the shown callers.
	 */
	private int aktivna;
	private String tipTeme;
	private int dotsBoja;
	
	public int getIdTheme() {
		return idTheme;
	}
	public void setIdTheme(int idTheme) {
		this.idTheme = idTheme;
	}
	public String getImeTeme() {
		return imeTeme;
	}
	public void setImeTeme(String imeTeme) {
		this.imeTeme = imeTeme;
	}
	public int getKategorijaTeme() {
		return kategorijaTeme;
	}
	public void setKategorijaTeme(int kategorijaTeme) {
		this.kategorijaTeme = kategorijaTeme;
	}
	public int getSatiBoja() {
		return satiBoja;
	}
	public void setSatiBoja(int satiBoja) {
		this.satiBoja = satiBoja;
	}
	public int getMinutiBoja() {
		return minutiBoja;
	}
	public void setMinutiBoja(int minutiBoja) {
		this.minutiBoja = minutiBoja;
	}
	public int getSekundeBoja() {
		return sekundeBoja;
	}
	public void setSekundeBoja(int sekundeBoja) {
		this.sekundeBoja = sekundeBoja;
	}
	public int getPozadinaBoja() {
		return pozadinaBoja;
	}
	public void setPozadinaBoja(int pozadinaBoja) {
		this.pozadinaBoja = pozadinaBoja;
	}
	public int getCifreBoja() {
		return cifreBoja;
	}
	public void setCifreBoja(int cifreBoja) {
		this.cifreBoja = cifreBoja;
	}
	
	public String getScale() {
		return scale;
	}
	public void setScale(String scale) {
		this.scale = scale;
	}
	public String getFont() {
		return font;
	}
	public void setFont(String font) {
		this.font = font;
	}
	public String getAnimacija() {
		return animacija;
	}
	public void setAnimacija(String animacija) {
		this.animacija = animacija;
	}
}
