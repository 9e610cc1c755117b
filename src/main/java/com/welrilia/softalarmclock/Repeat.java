/*
 * Holds an alarm's weekly repeat days as a seven-bit mask, bit 0 for Monday through bit 6 for
 * Sunday. repeatBool is a decoded copy that every change refreshes. The Calendar helpers remap
 * these days to Calendar's Sunday-first order, either to test one date or to count the days to the
 * next repeat.
 */
package com.welrilia.softalarmclock;

import android.util.Log;

import java.util.Calendar;

public class Repeat
{
	/**
	 * Stored mask; for example 5 sets bits 0 and 2, so Monday and Wednesday.
	 */
	private int repeat = 0;
	private boolean[] repeatBool = new boolean[7];

	public Repeat(int repeat)
	{
		this.repeat = repeat;
		DekodRepeatInBool();
	}

	/**
	 * day is expected from 0 to 6, since the decode after it reads only those seven bits.
	 */
	public void SetRepeat(int day, boolean set)
	{
		if (set)
		{
			repeat |= (1 << day); // set the flag

		} else
		{
			repeat &= ~(1 << day); // clear the flag
		}

		DekodRepeatInBool();
	}

	public int GetRepeat()
	{
		return repeat;
	}

	private void DekodRepeatInBool()
	{
		for (int i = 0; i < 7; i++)
		{
			repeatBool[i] = isSet(i);
		}
	}

	public boolean[] GetRepeatBool()
	{
		return repeatBool;
	}

	private boolean isSet(int day)
	{
		return (repeat & (1 << day)) > 0;
	}

	/**
	 * Returns how many days after the given date the next repeat day falls, from 1 to 7, or 0 if
	 * no day is set. If the given weekday is the only one set, the result is 7.
	 */
	public int ProvaliRepeat(Calendar podesenoVreme)
	{
		boolean[] dan =
		{ false, false, false, false, false, false, false };
		int dodaj = 0;
		int danasnjiDan = podesenoVreme.get(Calendar.DAY_OF_WEEK);

		if (repeatBool[0])
		{ // pon
			dan[1] = true;
		}
		if (repeatBool[1])
		{ // uto
			dan[2] = true;
		}
		if (repeatBool[2])
		{ // sre
			dan[3] = true;
		}
		if (repeatBool[3])
		{ // cet
			dan[4] = true;
		}
		if (repeatBool[4])
		{ // pet
			dan[5] = true;
		}
		if (repeatBool[5])
		{ // sub
			dan[6] = true;
		}
		if (repeatBool[6])
		{ // ned
			dan[0] = true;
		}

		// dan is indexed like DAY_OF_WEEK minus 1 (0 is Sunday), so starting j at DAY_OF_WEEK
		// checks the following day first, and Saturday's 7 wraps to Sunday. Example: for a
		// Wednesday (4) with only Friday set, i 1 checks Thursday, i 2 finds Friday, and the
		// method returns 2.
		int j = danasnjiDan;
		if (j == 7)
		{
			j = 0;
		}
		for (int i = 1; i < 8; i++)
		{
			if (j == 7)
			{
				j = 0;
			}
			if (dan[j] == true)
			{
				dodaj = i;
				break;
			}
			j++;
		}

		return dodaj;

	}

	/**
	 * True when the weekday of the given date is one of the repeat days.
	 */
	public boolean ProveriPodeseniDan(Calendar podeseniDan)
	{
		boolean danasnjiDan = false;
		boolean[] dan =
		{ false, false, false, false, false, false, false };

		if (repeatBool[0])
		{ // pon
			dan[1] = true;
		}
		if (repeatBool[1])
		{ // uto
			dan[2] = true;
		}
		if (repeatBool[2])
		{ // sre
			dan[3] = true;
		}
		if (repeatBool[3])
		{ // cet
			dan[4] = true;
		}
		if (repeatBool[4])
		{ // pet
			dan[5] = true;
		}
		if (repeatBool[5])
		{ // sub
			dan[6] = true;
		}
		if (repeatBool[6])
		{ // ned
			dan[0] = true;
		}

		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives dan's
		// index.
		int index = podeseniDan.get(Calendar.DAY_OF_WEEK) - 1;
		if (dan[index] == true)
		{
			danasnjiDan = true;
		} else if (dan[index] == false)
		{
			danasnjiDan = false;
		}

		return danasnjiDan;
	}

	/**
	 * Overwrites all seven bits from the flags, so a day set earlier is cleared when its flag is
	 * false.
	 */
	public void SetujRepeatFinal(boolean pon, boolean uto, boolean sre, boolean cet, boolean pet, boolean sub, boolean ned)
	{

		if (pon == true)
		{
			SetRepeat(0, true);
		} else
		{
			SetRepeat(0, false);
		}

		if (uto == true)
		{
			SetRepeat(1, true);
		} else
		{
			SetRepeat(1, false);
		}

		if (sre == true)
		{
			SetRepeat(2, true);
		} else
		{
			SetRepeat(2, false);
		}

		if (cet == true)
		{
			SetRepeat(3, true);
		} else
		{
			SetRepeat(3, false);
		}

		if (pet == true)
		{
			SetRepeat(4, true);
		} else
		{
			SetRepeat(4, false);
		}

		if (sub == true)
		{
			SetRepeat(5, true);
		} else
		{
			SetRepeat(5, false);
		}

		if (ned == true)
		{
			SetRepeat(6, true);
		} else
		{
			SetRepeat(6, false);
		}
		DekodRepeatInBool();

		Log.d("Repeat", Integer.toString(repeat));
	}
}
