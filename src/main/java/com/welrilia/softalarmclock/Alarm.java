/*
 * Holds one alarm's settings and run-time state as plain mutable fields, set once through a
 * positional constructor and then read or changed through getters and setters that do no checks.
 * Yes-or-no options are kept as int values rather than booleans; the shown BootService treats
 * aktivan as on only when it equals 1. BootService reads zakazanU as epoch milliseconds, moves it
 * forward for repeating alarms, and writes the whole object back through the theme database after
 * each change.
 */
package com.welrilia.softalarmclock;

// Klasa Alarm
public class Alarm {

	// Promenljive
	private int idAlarm;
	/**
	 * Stored exactly as given; no range is enforced here, so any int is accepted.
	 */
	private int sati;
	private int minuti;
	private String imeAlarma;
	private String imePesme;
	private String putanjaPesme;
	/**
	 * Each of these options is an int; nothing here limits it to 0 and 1, so any meaning of other
	 * values lies with the code that reads them.
	 */
	private int volumeSeek;
	private int vibration;
	private int incMelody;
	/**
	 * BootService passes this to Repeat; when Repeat reports 0, an alarm whose time has passed is
	 * switched off instead of being moved to a later day.
	 */
	private int repeat;
	private int snoozeDuration;
	private int dismissMethod;
	private int snoozeActive;
	private int aktivan;
	/**
	 * BootService sets isSnoozing, snozeNumCur and snozeTimeMiliseconds to 0 together with aktivan
	 * when it switches an alarm off, so these four are reset as a group.
	 */
	private int isSnoozing;
	private int snoozeNum;
	private int snozeNumCur;
	private long snozeTimeMiliseconds;

	private int advanced;
	private int incMelodyDur;
	private int autoDismissDur;
	private int playInSilent;
	/**
	 * Epoch milliseconds of the next firing; BootService loads it into a Calendar, adds whole days
	 * for repeating alarms, and stores the new value back.
	 */
	private long zakazanU;
	private String autodismiss;

	/**
	 * Parameters do not follow field order: akt comes thirteenth and snoozeActive is last, so
	 * values must be passed by position with care, since neighbouring ints would be swapped
	 * without any error. Strings are stored as passed, including null.
	 */
	public Alarm(int idAlarm, int sati, int minuti, String imeAlarma, String imePesme, String putanjaPesme,
			int volumeSeek, int vibration, int incMelody, int repeat, int snoozeDuration, int dismissMethod, int akt,
			int isSnoozing, int snoozeNumbers, int snoozeNumCurrent, long snozeTimeInMiliseconds, int adv,
			int incMelDur, int autoDissDur, int playInSil, long zakazan, String autoD, int snoozeActive) {
		this.idAlarm = idAlarm;
		this.sati = sati;
		this.minuti = minuti;
		this.imeAlarma = imeAlarma;
		this.imePesme = imePesme;
		this.putanjaPesme = putanjaPesme;
		this.volumeSeek = volumeSeek;
		this.vibration = vibration;
		this.incMelody = incMelody;
		this.repeat = repeat;
		this.snoozeDuration = snoozeDuration;
		this.dismissMethod = dismissMethod;
		this.snoozeActive = snoozeActive;

		this.aktivan = akt;
		this.isSnoozing = isSnoozing;
		this.snoozeNum = snoozeNumbers;
		this.snozeNumCur = snoozeNumCurrent;
		this.snozeTimeMiliseconds = snozeTimeInMiliseconds;
		this.advanced = adv;
		this.incMelodyDur = incMelDur;
		this.autoDismissDur = autoDissDur;
		this.playInSilent = playInSil;
		this.zakazanU = zakazan;
		this.autodismiss = autoD;
	}

	public String getAutodismiss() {
		return autodismiss;
	}

	public void setAutodismiss(String autodismiss) {
		this.autodismiss = autodismiss;
	}

	public long getZakazanU() {
		return zakazanU;
	}

	public void setZakazanU(long zakazanU) {
		this.zakazanU = zakazanU;
	}

	public int getAdvanced() {
		return advanced;
	}

	public void setAdvanced(int advanced) {
		this.advanced = advanced;
	}

	public int getIncMelodyDur() {
		return incMelodyDur;
	}

	public void setIncMelodyDur(int incMelodyDur) {
		this.incMelodyDur = incMelodyDur;
	}

	public int getAutoDismissDur() {
		return autoDismissDur;
	}

	public void setAutoDismissDur(int autoDismissDur) {
		this.autoDismissDur = autoDismissDur;
	}

	public int getPlayInSilent() {
		return playInSilent;
	}

	public void setPlayInSilent(int playInSilent) {
		this.playInSilent = playInSilent;
	}

	public long getSnozeTimeMiliseconds() {
		return snozeTimeMiliseconds;
	}

	public void setSnozeTimeMiliseconds(long snozeTimeMiliseconds) {
		this.snozeTimeMiliseconds = snozeTimeMiliseconds;
	}

	public int getSnozeNumCur() {
		return snozeNumCur;
	}

	public void setSnozeNumCur(int snozeNumCur) {
		this.snozeNumCur = snozeNumCur;
	}

	public int getIsSnoozing() {
		return isSnoozing;
	}

	public void setIsSnoozing(int isSnoozing) {
		this.isSnoozing = isSnoozing;
	}

	public int getSnoozeNum() {
		return snoozeNum;
	}

	public void setSnoozeNum(int snoozeNum) {
		this.snoozeNum = snoozeNum;
	}

	/**
	 * Returns the int flag rather than a boolean, so callers compare it with 1 as BootService
	 * does.
	 */
	public int isAktivan() {
		return aktivan;
	}

	public void setAktivan(int akt) {
		this.aktivan = akt;
	}

	public int getIdAlarm() {
		return idAlarm;
	}

	public void setIdAlarm(int idAlarm) {
		this.idAlarm = idAlarm;
	}

	public int getSati() {
		return sati;
	}

	public void setSati(int sati) {
		this.sati = sati;
	}

	public int getMinuti() {
		return minuti;
	}

	public void setMinuti(int minuti) {
		this.minuti = minuti;
	}

	public String getImeAlarma() {
		return imeAlarma;
	}

	public void setImeAlarma(String imeAlarma) {
		this.imeAlarma = imeAlarma;
	}

	public String getImePesme() {
		return imePesme;
	}

	public void setImePesme(String imePesme) {
		this.imePesme = imePesme;
	}

	public String getPutanjaPesme() {
		return putanjaPesme;
	}

	public void setPutanjaPesme(String putanjaPesme) {
		this.putanjaPesme = putanjaPesme;
	}

	public int getVolumeSeek() {
		return volumeSeek;
	}

	public void setVolumeSeek(int volumeSeek) {
		this.volumeSeek = volumeSeek;
	}

	public int getVibration() {
		return vibration;
	}

	public void setVibration(int vibration) {
		this.vibration = vibration;
	}

	public int getIncMelody() {
		return incMelody;
	}

	public void setIncMelody(int incMelody) {
		this.incMelody = incMelody;
	}

	public int getRepeat() {
		return repeat;
	}

	public void setRepeat(int repeat) {
		this.repeat = repeat;
	}

	public int getSnoozeDuration() {
		return snoozeDuration;
	}

	public void setSnoozeDuration(int snoozeDuration) {
		this.snoozeDuration = snoozeDuration;
	}

	public int getDismissMethod() {
		return dismissMethod;
	}

	public void setDismissMethod(int dismissMethod) {
		this.dismissMethod = dismissMethod;
	}

	public int getSnoozeActive() {
		return snoozeActive;
	}

	public void setSnoozeActive(int snoozeActive) {
		this.snoozeActive = snoozeActive;
	}

}
