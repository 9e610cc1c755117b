/*
 * Pairs a Theme reference, fixed at construction, with a flag that setChecked can change at any
 * time afterwards.
 */
package com.welrilia.softalarmclock;

/**
 * A theme together with the mark the theme list keeps for it.
 */
public class ThemeChecked
{
	private Theme t;
	private boolean checked;

	public ThemeChecked(Theme t, boolean checked)
	{
		this.t = t;
		this.checked = checked;
	}

	public Theme getT()
	{
		return t;
	}

	public boolean isChecked()
	{
		return checked;
	}

	public void setChecked(boolean checked)
	{
		this.checked = checked;
	}
}
