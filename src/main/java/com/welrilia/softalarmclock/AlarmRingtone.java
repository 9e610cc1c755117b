/*
 * Holds two strings that the constructor sets and getters expose; they are stored as given, with
 * no checks, so null passes through.
 */
package com.welrilia.softalarmclock;

/**
 * A tone the user can pick: where it is played from and the name shown for it. The album is
 * not kept.
 */
public class AlarmRingtone {

	private String putanja;
	private String naziv;

	public AlarmRingtone(String putanja, String naziv, String album) {
		this.putanja = putanja;
		this.naziv = naziv;
	}

	public String getPutanja() {
		return putanja;
	}

	public String getNaziv() {
		return naziv;
	}
}
