package com.welrilia.softalarmclock;

/**
 * A tone the user can pick: where it is played from and the name shown for it.
 */
public class AlarmRingtone {

	private String putanja;
	private String naziv;
	private String album;

	public AlarmRingtone(String putanja, String naziv, String album) {
		this.putanja = putanja;
		this.naziv = naziv;
		this.album = album;
	}

	public String getPutanja() {
		return putanja;
	}

	public String getNaziv() {
		return naziv;
	}
}
