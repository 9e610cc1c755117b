/*
 * Shows the stored clock themes in a list and lets the user switch a theme on or off or mark it
 * for deletion. The themes come from ThemeDBDataSource into the teme list: every theme in
 * onCreate, and later a single category through RecreateThemes, which also keeps that category
 * code. MyListAdapter reads the activity's teme field directly to bind each row's name, font,
 * category text and colour swatches. Toggle changes are written back to the database and the list
 * is then reloaded. The database is opened in onCreate and onResume and closed in onPause, so its
 * calls belong while the activity is resumed.
 */
package com.welrilia.softalarmclock;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.nhaarman.listviewanimations.ArrayAdapter;

import java.util.ArrayList;

public class ListTheme extends Activity
{

	private static ListView mListView;
	/**
	 * Themes behind the rows, each with a checked flag for deletion; RecreateThemes replaces the
	 * whole list, and the adapter's getCount and getView read it directly.
	 */
	private ArrayList<ThemeChecked> teme = null;
	private ThemeDBDataSource themeBaza = null;
	// 6 is every category, as the list that onCreate loads
	private int themeCode = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.themes_layout);
		themeBaza = new ThemeDBDataSource(this);
		themeBaza.open();
		teme = themeBaza.getAllThemeChecked();
	}

	/**
	 * Loads only the themes of category code and keeps that code, so the toggle handler can reload
	 * the same filter after a change.
	 */
	public void RecreateThemes(int code)
	{
		teme = themeBaza.getAllThemeKatChecked(code);
		themeCode = code;
	}

	public ArrayList<ThemeChecked> GetThemes()
	{
		return teme;
	}

	public ListView getListView()
	{
		return mListView;
	}

	/**
	 * The adapter is built on the teme list as it is when this is called.
	 */
	protected ArrayAdapter<ThemeChecked> createListAdapter()
	{
		return new MyListAdapter(this, getItems());
	}

	public ArrayList<ThemeChecked> getItems()
	{
		return teme;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Paired with the open in onResume, so the source stays open only while the activity is
		// resumed; onCreate also opens it before the first onResume.
		themeBaza.close();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		themeBaza.open();

	}

	/**
	 * Delete selected theme from database.
	 *
	 * @param id
	 *		Row id of item you want to delete from database.
	 */
	public void DeleteItem(int id)
	{
		themeBaza.deleteTheme(id);
		Log.d("Brisanje", "Brisanje");
	}

	/**
	 * Returns the id that the database gives as the system default theme for category kat, logging
	 * it on the way.
	 */
	protected int DajIdSistemske(int kat)
	{
		int id = themeBaza.getSystemThemeDefId(kat);
		Log.d("IdSysstem", Integer.toString(id));

		return id;
	}

	/**
	 * Walks all of teme and deletes from the database, by theme id, every entry whose checked flag
	 * is set; returns true if any entry was checked. An empty list deletes nothing and gives
	 * false.
	 */
	protected boolean DeleteChecked()
	{
		boolean ima = false;
		for (int i = 0; i < teme.size(); i++)
		{
			if (teme.get(i).isChecked() == true)
			{
				ima = true;
				DeleteItem(teme.get(i).getT().getIdTheme());
			}
		}
		return ima;
	}

	/**
	 * True if any entry in teme is checked, false for an empty list or when none is checked;
	 * unlike DeleteChecked it changes nothing.
	 */
	protected boolean DaLiImaChekiranih()
	{
		boolean ima = false;
		for (int i = 0; i < teme.size(); i++)
		{
			if (teme.get(i).isChecked() == true)
			{
				ima = true;
			}
		}

		return ima;
	}

	/**
	 * Kljuc za vrednosti kategorija:<br>
	 * 0 digitalna<br>
	 * 1 analogna<br>
	 * 2 anadigi
	 *
	 * @param kat
	 *		Broj kojim se oznacava kategorija teme
	 * @return Vraca tekst kategorije teme.
	 */
	private String DekodirajTextKategorije(int kat)
	{
		// Any value other than 0, 1 or 2 returns no category text, so the row shows only the clock
		// type label.
		String kategorijaTeme = "";
		if (kat == 2)
		{
			kategorijaTeme = getResources().getString(R.string.str_ana_digi);
		} else if (kat == 0)
		{
			kategorijaTeme = getResources().getString(R.string.str_digi_cla);
		} else if (kat == 1)
		{
			kategorijaTeme = getResources().getString(R.string.str_ana_cla);
		}

		return kategorijaTeme;
	}

	private class MyListAdapter extends ArrayAdapter<ThemeChecked>
	{

		private final Context mContext;

		public MyListAdapter(final Context context, final ArrayList<ThemeChecked> items)
		{
			super(items);
			mContext = context;

		}

		/**
		 * Each row's id is its position in teme.
		 */
		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public boolean hasStableIds()
		{
			return true;
		}

		@Override
		public int getCount()
		{
			// Counts the activity's current teme rather than a copy, so a list swapped in by
			// RecreateThemes is counted here; a null list gives no rows.
			return (teme != null) ? teme.size() : 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// Rows are recycled: a reused view keeps the state and listeners of the theme it last
			// showed, so every widget below is set again, each visibility in both branches.
			View view = convertView;
			if (view == null)
			{
				final LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(R.layout.grid_theme_row, null);
			}
			final Theme th = teme.get(position).getT();

			// Builds the typeface from the asset path stored in the theme, on every bind.
			Typeface tf = Typeface.createFromAsset(getAssets(), teme.get(position).getT().getFont());
			final int kat = th.getKategorijaTeme();
			final String kategorija = DekodirajTextKategorije(kat);

			final ToggleButton tbAct = (ToggleButton) view.findViewById(R.id.toggleActive);
			final CheckBox cbDel = (CheckBox) view.findViewById(R.id.cbDelete);
			final TextView tvNaziv = (TextView) view.findViewById(R.id.txtImeTeme);
			final TextView tvFont = (TextView) view.findViewById(R.id.txtFontTeme);
			final TextView tvSati = (TextView) view.findViewById(R.id.tvSati);
			final TextView tvMinuti = (TextView) view.findViewById(R.id.tvMinuti);
			final TextView tvKategorija = (TextView) view.findViewById(R.id.txtKategorijaTeme);

			tvNaziv.setText(th.getImeTeme());
			tvFont.setTypeface(tf);
			tvKategorija.setText(getResources().getString(R.string.clock_type_) + kategorija);

			final View vHours = view.findViewById(R.id.vSati);
			final View vMinutes = view.findViewById(R.id.vMinuti);
			final View vSeconds = view.findViewById(R.id.vSekunde);
			final View vBackground = view.findViewById(R.id.vPozadina);
			final View vNumbers = view.findViewById(R.id.vCifre);
			// These casts need the row layout's swatch backgrounds to be GradientDrawable; each
			// then gets the matching colour of the theme.
			GradientDrawable drawableHrs = (GradientDrawable) vHours.getBackground();
			GradientDrawable drawableMin = (GradientDrawable) vMinutes.getBackground();
			GradientDrawable drawableSec = (GradientDrawable) vSeconds.getBackground();
			GradientDrawable drawableBackground = (GradientDrawable) vBackground.getBackground();
			GradientDrawable drawableNumbers = (GradientDrawable) vNumbers.getBackground();

			drawableHrs.setColor(th.getSatiBoja());
			drawableMin.setColor(th.getMinutiBoja());
			drawableSec.setColor(th.getSekundeBoja());
			drawableBackground.setColor(th.getPozadinaBoja());
			drawableNumbers.setColor(th.getCifreBoja());
			// Category 0 (digital) has no hour or minute colour, so it hides those swatches and
			// labels. INVISIBLE keeps their space, so the row layout does not shift.
			if (th.getKategorijaTeme() == 0)
			{
				vHours.setVisibility(View.INVISIBLE);
				vMinutes.setVisibility(View.INVISIBLE);
				tvSati.setVisibility(View.INVISIBLE);
				tvMinuti.setVisibility(View.INVISIBLE);
			} else
			{
				vHours.setVisibility(View.VISIBLE);
				vMinutes.setVisibility(View.VISIBLE);
				tvSati.setVisibility(View.VISIBLE);
				tvMinuti.setVisibility(View.VISIBLE);

			}
			// Only aktivna 1 shows as on; any other value shows as off.
			if (th.getAktivna() == 1)
			{
				tbAct.setChecked(true);
			} else
			{
				tbAct.setChecked(false);
			}

			tbAct.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					ToggleButton c = (ToggleButton) v;
					// The toggle already shows its new state here. Turning on saves aktivna 1.
					// Turning off saves 0 unless the theme type is "SD", in which case only a
					// toast appears and the stored value stays as it was.
					if (c.isChecked() == true)
					{
						th.setAktivna(1);
						themeBaza.azurirajItemTheme(th);
						Log.d("recreate", "True, active");
					} else if (c.isChecked() == false)
					{
						if (th.getTipTeme().compareTo("SD") != 0)
						{
							th.setAktivna(0);
							themeBaza.azurirajItemTheme(th);
						} else
						{
							Toast.makeText(ListTheme.this, "Jedna tema mora biti aktivirana", Toast.LENGTH_SHORT).show();
						}
						Log.d("recreate", "False, not active");
					}

					// Reloads from the database with the remembered category code and refills the
					// adapter, so the rows follow the stored values, including an "SD" theme whose
					// turn off was refused.
					RecreateThemes(themeCode);
					clear();
					addAll(GetThemes());
				}
			});

			// Themes of type "SD" or "S" get no delete checkbox, so they can't be marked for
			// deletion from this list.
			if (th.getTipTeme().compareTo("SD") == 0 || th.getTipTeme().compareTo("S") == 0)
			{
				cbDel.setVisibility(View.GONE);
			} else
			{
				// A recycled row still holds the listener of its old position.
				cbDel.setOnCheckedChangeListener(null);
				// The checkbox takes its state from the ThemeChecked entry, since the view may
				// have last shown another theme.
				if (teme.get(position).isChecked())
				{
					cbDel.setChecked(true);
				} else
				{
					cbDel.setChecked(false);
				}
				cbDel.setVisibility(View.VISIBLE);
				// Writes each change back to the entry at this position, which is what
				// DeleteChecked and DaLiImaChekiranih read.
				cbDel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
					{
						if (isChecked)
						{
							Log.d("Theme id for deleting", Integer.toString(th.getIdTheme()));

							teme.get(position).setChecked(true);
						} else
						{

							teme.get(position).setChecked(false);
						}
					}
				});

			}
			return view;
		}
	}
}
