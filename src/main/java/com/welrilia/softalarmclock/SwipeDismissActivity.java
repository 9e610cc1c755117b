/*
 * Lists alarms and lets the user swipe one away with a timed undo, delete all of them, or tap one
 * to open it. A tap is routed by the alarm's autodismiss value and snoozing flag to a dismissal
 * dialog, the snoozing screen or the editor. Every deletion path cancels the alarm, removes it
 * from the database, clears the saved favourite id if it matches, and then calls RecreateAlarms
 * and NotifyNextAlarm. A full-screen ad is loaded and shown at most twice across all runs, counted
 * in shared preferences.
 */
package com.welrilia.softalarmclock;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nhaarman.listviewanimations.ArrayAdapter;
import com.nhaarman.listviewanimations.itemmanipulation.OnDismissCallback;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.contextualundo.ContextualUndoAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter;

public class SwipeDismissActivity extends ListAlarmi implements OnDismissCallback,
        ContextualUndoAdapter.DeleteItemCallback {

    /**
     * Innermost adapter. The list shows it through the undo and fade-in wrappers, but click
     * positions and deletions index into it directly.
     */
    private ArrayAdapter<Alarm> mAdapter;

    private InterstitialAd interstitial;

    /**
     * Saved favourite alarm id. A value of -1, or any value not above 0, means there is no
     * favourite.
     */
    private long inFavorites = -1;

    /**
     * Count of ads already shown, persisted under REKINT.
     */
    private int brojReklama = 0;

    @SuppressWarnings("unchecked")
    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mAdapter = createListAdapter();

        UcitajIdFav();
        UcitajBrReklama();

        // Swiped rows turn into an undo row with a 3000 ms countdown. This activity is passed as
        // the delete callback that reaches deleteItem, and the formatter supplies the countdown
        // text.
        ContextualUndoAdapter contextualUndoAdapter = new ContextualUndoAdapter(
                mAdapter, R.layout.undo_row, R.id.undo_row_undobutton, 3000, R.id.undo_row_texttv
                , this, new MyFormatCountDownCallback());

        AlphaInAnimationAdapter swingBottomInAnimationAdapter = new AlphaInAnimationAdapter(contextualUndoAdapter);
        // The fade-in wrapper is given the list view and starts its animations after a 1000 ms
        // delay.
        swingBottomInAnimationAdapter.setInitialDelayMillis(1000);
        swingBottomInAnimationAdapter.setAbsListView(getListView());
        getListView().setAdapter(swingBottomInAnimationAdapter);

        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                Log.d("Clicked position:", Integer.toString(pos));

                Alarm a = mAdapter.getItem(pos);

                // An autodismiss value of "0" means the alarm is not marked as autodismissed. Any
                // other value is shown in the dialog as the time it was dismissed.
                if (a.getAutodismiss().compareTo("0") == 0) {
                    if (a.getIsSnoozing() == 1) {
                        Intent intentSnoozing = new Intent(SwipeDismissActivity.this,
                                AlarmSnoozing.class);

                        intentSnoozing.putExtra("idAlarma", a.getIdAlarm());

                        startActivity(intentSnoozing);
                    } else {
                        Intent i = new Intent("com.welrilia.softalarmclock.NEW_ALARM");
                        i.putExtra("idAlarma", a.getIdAlarm());
                        startActivity(i);
                    }
                }
                else{
                    Log.d("SwipeDismissActivity","Alarm autodismised");
                    PrikaziDialogAutodismised(a);
                }
                Log.d("Clicked position alarm:", Integer.toString(a.getIdAlarm()));
            }
        });

        Button btnDeleteAll = (Button) findViewById(R.id.btnDelete);

        btnDeleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alarmi.size() > 0) {
                    PrikaziDialogDelete();
                }
            }
        });

        // The ad is only created while fewer than two have been shown, so interstitial stays null
        // after that.
        if(brojReklama < 2) {
            // Create the interstitial.
            interstitial = new InterstitialAd(this);

            interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

            AdRequest adRequest = new AdRequest.Builder().build();

            interstitial.loadAd(adRequest);
        }
    }

    private void displayInterstitial() {
        // interstitial is non-null here because brojReklama only grows: a count below 2 now was
        // also below 2 when onCreate built the ad. Nothing shows until loading has finished, so an
        // early resume may skip the ad.
        if(brojReklama < 2){
            if (interstitial.isLoaded()) {
                interstitial.show();
                brojReklama++;
                UpisiReklamu(brojReklama);
            }
        }
    }

    private void PrikaziDialogDelete() {

        final Dialog dialog = new Dialog(this, R.style.FullHeightDialog);

        // Reuses the song-picker layout, swapping its icon and button labels for a yes/cancel
        // prompt.
        dialog.setContentView(R.layout.dialog_pick_song);

        dialog.setCancelable(true);

        dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_SmileWindow;

        dialog.findViewById(R.id.ikona).setBackgroundResource(R.drawable.delete);

        TextView tvPoruka = (TextView) dialog.findViewById(R.id.tvPoruka);

        tvPoruka.setText(getResources().getString(R.string.are_you_sure_));

        Button btnRing = (Button) dialog.findViewById(R.id.btnRing);

        btnRing.setText(getResources().getString(R.string.yes));

        btnRing.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Each alarm is deleted from the database and cancelled only if active. The
                // favourite id is reset if it pointed at this alarm. The schedule is rebuilt once
                // after the loop.
                for (int i = 0; i < alarmi.size(); i++) {
                    Alarm a = alarmi.get(i);

                    ObrisiAlarmIzBaze(a);

                    if (a.isAktivan() == 1) {
                        CancelAlarm(a);
                    }

                    if (inFavorites > 0) {
                        if (inFavorites == a.getIdAlarm()) {
                            UpisiIdFav(-1);
                        }
                    }
                }
                RecreateAlarms();

                NotifyNextAlarm();

                mAdapter.notifyDataSetChanged();

                dialog.dismiss();
            }
        });

        Button btnSD = (Button) dialog.findViewById(R.id.btnSD);
        btnSD.setText("Cancel");
        btnSD.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void PrikaziDialogAutodismised(final Alarm a) {
        final Alarm al = a;

        final Dialog dialog = new Dialog(this, R.style.FullHeightDialog);

        dialog.setContentView(R.layout.dialog_autodismised);

        dialog.setCancelable(true);

        dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_SmileWindow;

        TextView tvPoruka = (TextView) dialog.findViewById(R.id.tvPoruka);

        tvPoruka.setText("Warrning!");

       TextView tvAutoPoruka = (TextView) dialog.findViewById(R.id.tvAutoPoruka);

        tvAutoPoruka.setText("Alarm '" + al.getImeAlarma() + "' autodismissed at " + a.getAutodismiss());

        Button btnOk = (Button) dialog.findViewById(R.id.btnOK);

        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Resetting the value to "0" and saving it means the next tap on this alarm takes
                // the normal open path instead of this dialog.
                al.setAutodismiss("0");
                AzurirajAutoDissAlarma(al);

                RecreateAlarms();

                NotifyNextAlarm();

                mAdapter.notifyDataSetChanged();

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onDismiss(final AbsListView listView, final int[] reverseSortedPositions) {
        // Positions arrive largest first, so each removal leaves the smaller positions pointing at
        // the same rows. For positions 5 and 2, removing 5 first keeps 2 valid.
        for (int position : reverseSortedPositions) {
            mAdapter.remove(position);
        }
    }

    @Override
    public void deleteItem(int position) {

        // The alarm is read before removal, since afterwards the same position holds the next row.
        Alarm a = mAdapter.getItem(position);

        mAdapter.remove(position);

        CancelAlarm(a);

        if (inFavorites > 0) {
            if (inFavorites == a.getIdAlarm()) {
                UpisiIdFav(-1);
            }
        }

        ObrisiAlarmIzBaze(a);

        RecreateAlarms();

        NotifyNextAlarm();

        mAdapter.notifyDataSetChanged();
        Log.d("Removed alarm with idAlarma:", Integer.toString(a.getIdAlarm()));

        Log.d("Id favorites", Long.toString(inFavorites));
    }

    @Override
    protected void onResume() {

        super.onResume();

        // The favourite id and the list are reloaded on every resume, so the list matches the
        // stored alarms each time the screen returns. The adapter is cleared and refilled from
        // getItems after RecreateAlarms.
        UcitajIdFav();

        RecreateAlarms();
        mAdapter.clear();
        mAdapter.addAll(getItems());

        displayInterstitial();
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    private void UcitajIdFav() {

        SharedPreferences settings = getSharedPreferences("Podesavnja", MODE_PRIVATE);

        // The current field value is the default, so a missing key leaves -1. UcitajBrReklama does
        // the same and leaves 0.
        inFavorites = settings.getLong("FAV", inFavorites);
    }

    private void UpisiIdFav(long id) {

        SharedPreferences settings = getSharedPreferences("Podesavnja", MODE_PRIVATE);

        SharedPreferences.Editor editor = settings.edit();

        editor.putLong("FAV", id);

        // commit writes synchronously, so the new value is stored before the caller continues.
        editor.commit();
    }

    private void UcitajBrReklama() {

        SharedPreferences settings = getSharedPreferences("Podesavnja", MODE_PRIVATE);

        brojReklama = settings.getInt("REKINT", brojReklama);
    }

    private void UpisiReklamu(int number) {

        SharedPreferences settings = getSharedPreferences("Podesavnja", MODE_PRIVATE);

        SharedPreferences.Editor editor = settings.edit();

        editor.putInt("REKINT",number);

        editor.commit();
    }

    private class MyFormatCountDownCallback implements ContextualUndoAdapter.CountDownFormatter {
        @Override
        public String getCountDownString(long millisUntilFinished) {
            // Rounds up so a partial second still counts: 2500 ms shows 3 seconds and 1 ms shows
            // 1. Only 0 or less shows the dismissing text.
            int seconds = (int) Math.ceil(millisUntilFinished / 1000.0);

            if (seconds > 0) {
                return getResources().getQuantityString(R.plurals.countdown_seconds, seconds, seconds);
            }

            return getString(R.string.countdown_dismissing);
        }
    }

}
