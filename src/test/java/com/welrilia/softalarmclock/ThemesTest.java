/*
 * Robolectric tests of the theme list and the three theme editors. The list is opened from the
 * main screen's menu and its rows are built straight from the GridView adapter. Theme state is
 * read back from the database through App.db(), so each check sees what was saved rather than what
 * is drawn. Editors are opened with the same custom actions the list sends, with the theme id in
 * idT. userTheme adds a user theme first wherever a test must edit or delete one, because the six
 * seeded themes show no delete box.
 */
package com.welrilia.softalarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ThemesTest {

    /** Opens the theme list the way the menu's Themes button does. */
    private static Activity themeList() {
        return App.fromMenu(R.id.btn_menu_theme, 1500);
    }

    private static GridView grid(Activity list) {
        return list.findViewById(R.id.activity_gridview_gv);
    }

    private static int position(Activity list, String name) {
        // Positions change with the adapter's filter, so themes are found by name each time
        // instead of by fixed index.
        ListAdapter a = grid(list).getAdapter();
        for (int i = 0; i < a.getCount(); i++)
            if (((ThemeChecked) a.getItem(i)).getT().getImeTeme().equals(name))
                return i;
        throw new AssertionError("no theme " + name);
    }

    private static View row(Activity list, String name) {
        // Builds a row without a recycled view, so it reflects the adapter's state at that moment;
        // clicks on it reach the database, as the toggle test shows.
        return grid(list).getAdapter().getView(position(list, name), null, grid(list));
    }

    private static Theme theme(String name) {
        // Gives null when no theme has that name, which the delete tests use to prove removal.
        for (Theme t : App.db().getAllTheme())
            if (t.getImeTeme().equals(name))
                return t;
        return null;
    }

    private static int userTheme(String name, int category) {
        // The category decides which editor opens it (1 with THEME_ANALOG_LIGHT, 2 with
        // THEME_ANALOG_DIGITAL in these tests). "A1" and "0.60" are the animation and scale the
        // tests later compare against, and "U" marks a user theme. The id is looked up by name
        // afterwards.
        App.db().CreateNewTheme(new Theme(0, name, category, 0xFF112233, 0xFF445566, 0xFF778899, 0xFF000010,
                0xFFAABBCC, "0.60", SoftAlarmClock.font1, "A1", 0, "U", -1));
        return theme(name).getIdTheme();
    }

    /** Opens an editor the way the list's tap does. */
    private static Activity editor(String action, int idTheme) {
        Activity e = App.follow(new Intent(action).putExtra("idT", idTheme)).get();
        // Gives the new editor half a second of posted work before tests touch its views.
        App.idle(500);
        return e;
    }

    @Test
    public void theListShowsEveryThemeAndTheBoxesFilterByClockType() {
        Activity list = themeList();
        assertEquals(6, grid(list).getAdapter().getCount());
        // Orange is seeded, so its row shows no delete box; vSati is INVISIBLE for Winter but
        // VISIBLE for Soft.
        View orange = row(list, "Orange");
        assertEquals("Clock type: Analog digital",
                ((TextView) orange.findViewById(R.id.txtKategorijaTeme)).getText().toString());
        assertEquals(View.GONE, orange.findViewById(R.id.cbDelete).getVisibility());
        assertEquals(View.INVISIBLE, row(list, "Winter").findViewById(R.id.vSati).getVisibility());
        assertEquals(View.VISIBLE, row(list, "Soft").findViewById(R.id.vSati).getVisibility());

        list.findViewById(R.id.cbDigital).performClick();
        assertEquals(2, grid(list).getAdapter().getCount());
        list.findViewById(R.id.cbAnalog).performClick();
        assertEquals(4, grid(list).getAdapter().getCount());
    }

    @Test
    public void theRowToggleActivatesAThemeAndSwitchingItOffBringsBackTheDefault() {
        Activity list = themeList();
        row(list, "Valentine").findViewById(R.id.toggleActive).performClick();
        assertEquals(1, theme("Valentine").getAktivna());
        assertEquals(0, theme("Orange").getAktivna());
        row(list, "Valentine").findViewById(R.id.toggleActive).performClick();
        assertEquals(0, theme("Valentine").getAktivna());
        assertEquals(1, theme("Orange").getAktivna());
        row(list, "Orange").findViewById(R.id.toggleActive).performClick();
        assertEquals(1, theme("Orange").getAktivna());
    }

    @Test
    public void checkedUserThemesAreDeletedAfterTheConfirmAndRecycledRowsKeepTheirMarks() {
        App.start();
        // Two user themes of category 1 make eight rows; after Mine is deleted, 7 remain.
        userTheme("Mine", 1);
        userTheme("Other", 1);
        Activity list = themeList();
        GridView grid = grid(list);
        View mine = grid.getAdapter().getView(position(list, "Mine"), null, grid);
        mine.findViewById(R.id.cbDelete).performClick();
        // Rebinding Mine's row view to Other must not carry Mine's checked box over, so only Mine
        // is deleted.
        grid.getAdapter().getView(position(list, "Other"), mine, grid);

        list.findViewById(R.id.btnDeleteChecked).performClick();
        // btnRing confirms the delete dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRing).performClick();
        assertNull(theme("Mine"));
        assertNotNull(theme("Other"));
        assertEquals(7, grid.getAdapter().getCount());
    }

    @Test
    public void aTapOpensTheThemesEditorAndNewThemeStartsFromItsTypesDefault() {
        Activity list = themeList();
        int pos = position(list, "Orange");
        // The id argument is the position here.
        grid(list).performItemClick(row(list, "Orange"), pos, pos);
        Intent open = App.next(list);
        assertEquals("com.welrilia.softalarmclock.THEME_ANALOG_DIGITAL", open.getAction());
        assertEquals(theme("Orange").getIdTheme(), open.getIntExtra("idT", 0));
        assertTrue(App.follow(open).get() instanceof ThemeAnalogDigital);

        // The new-theme dialog's buttons lead to different editors: btnSaveAndApply opens the
        // digital classic editor on Winter, btnSave the one for Soft, each with that default
        // theme's id in idT.
        list.findViewById(R.id.btnNewTheme).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSaveAndApply).performClick();
        Intent digital = App.next(list);
        assertEquals("com.welrilia.softalarmclock.THEME_DIGITAL_CLASSIC", digital.getAction());
        assertEquals(theme("Winter").getIdTheme(), digital.getIntExtra("idT", 0));
        list.findViewById(R.id.btnNewTheme).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSave).performClick();
        assertEquals(theme("Soft").getIdTheme(), App.next(list).getIntExtra("idT", 0));
    }

    private static void touch(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 10 ms apart, in coordinates local to v.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Opens the colour panel and picks a hue on its strip. */
    private static Dialog pickHue(Activity editor, float fraction) {
        editor.findViewById(R.id.btnPalete).performClick();
        App.idle(300);
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        View hue = panel.findViewById(R.id.ambilwarna_viewHue);
        // fraction picks how far down the hue strip the touch lands. The saturation-brightness
        // square is then touched near its top right, at 0.9 of its width and 0.1 of its height, so
        // a new colour is chosen.
        touch(hue, hue.getWidth() / 2f, hue.getHeight() * fraction);
        View square = panel.findViewById(R.id.ambilwarna_viewSatBri);
        touch(square, square.getWidth() * 0.9f, square.getHeight() * 0.1f);
        return panel;
    }

    @Test
    public void theAnalogDigitalEditorSavesAPickedColourAFontAndAnAnimation() {
        App.start();
        int id = userTheme("Mine", 2);
        App.db().azurirajItemTheme(theme("Mine"));
        Activity editor = editor("com.welrilia.softalarmclock.THEME_ANALOG_DIGITAL", id);
        pickHue(editor, 0.5f);
        // The second btnPalete click closes the colour panel before the font strip is opened.
        editor.findViewById(R.id.btnPalete).performClick();
        editor.findViewById(R.id.btnFont).performClick();
        App.idle(500);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.hsViewFont).getVisibility());
        editor.findViewById(R.id.btn_font3).performClick();
        editor.findViewById(R.id.btnAnim).performClick();
        App.idle(500);
        editor.findViewById(R.id.btn_anim2).performClick();
        App.idle(1000);
        editor.findViewById(R.id.btnSave).performClick();
        // The confirm dialog's own btnSave commits. Mine stays inactive and Orange stays the
        // active analog-digital theme, so saving does not change which theme is applied.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSave).performClick();

        Theme saved = theme("Mine");
        assertNotEquals(0xFF112233, saved.getSatiBoja());
        assertEquals(SoftAlarmClock.font3, saved.getFont());
        assertEquals("A2", saved.getAnimacija());
        assertEquals(0, saved.getAktivna());
        assertNotNull(App.db().getItemThemeAkt(2));
        assertEquals(1, theme("Orange").getAktivna());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void saveAsNeedsANameAndStoresANewUserThemeOfTheEditorsType() {
        App.start();
        Activity editor = editor("com.welrilia.softalarmclock.THEME_DIGITAL_CLASSIC", theme("Winter").getIdTheme());
        assertTrue(editor instanceof ThemeDigitalClassic);
        // btnSave starts disabled for the seeded Winter theme, so only Save as is open. An empty
        // name gives a toast and stores nothing. A named theme is stored as a new "U" theme of
        // category 0, made active in Winter's place, with a colour unlike Winter's.
        assertTrue(!editor.findViewById(R.id.btnSave).isEnabled());
        pickHue(editor, 0.25f);
        editor.findViewById(R.id.btnSaveApply).performClick();
        Dialog saveAs = ShadowDialog.getLatestDialog();
        saveAs.findViewById(R.id.btnSaveAndApply).performClick();
        assertEquals("Enter the name of the theme", ShadowToast.getTextOfLatestToast());
        ((EditText) saveAs.findViewById(R.id.etNameTheme)).setText("Blue night");
        saveAs.findViewById(R.id.btnSaveAndApply).performClick();

        Theme created = theme("Blue night");
        assertEquals(0, created.getKategorijaTeme());
        assertEquals("U", created.getTipTeme());
        assertEquals(1, created.getAktivna());
        assertNotEquals(theme("Winter").getCifreBoja(), created.getCifreBoja());
        assertEquals(0, theme("Winter").getAktivna());
    }

    @Test
    public void theAnalogEditorDeletesAUserThemeAfterTheConfirmAndShowsHelpPages() {
        App.start();
        int id = userTheme("Mine", 1);
        Activity editor = editor("com.welrilia.softalarmclock.THEME_ANALOG_LIGHT", id);
        assertTrue(editor instanceof ThemeAnalogLight);
        editor.findViewById(R.id.btnHelp).performClick();
        App.idle(500);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.layoutHelp).getVisibility());
        TextView page = editor.findViewById(R.id.txtTipHelp);
        // Help has three pages: forward goes 1/3 to 2/3 to 3/3, the forward button hides on the
        // last page, and back returns to 2/3.
        for (String shown : new String[] {"2/3", "3/3"}) {
            assertTrue(editor.findViewById(R.id.btnForwardHelp).isShown());
            editor.findViewById(R.id.btnForwardHelp).performClick();
            App.idle(1000);
            assertEquals(shown, page.getText().toString());
            assertTrue(page.isShown() && editor.findViewById(R.id.btnBackHelp).isShown());
        }
        assertTrue(!editor.findViewById(R.id.btnForwardHelp).isShown());
        editor.findViewById(R.id.btnBackHelp).performClick();
        App.idle(1000);
        assertEquals("2/3", page.getText().toString());

        // Deleting goes through the same btnRing confirm as the list and then finishes the editor.
        editor.findViewById(R.id.btnDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRing).performClick();
        assertNull(theme("Mine"));
        assertTrue(editor.isFinishing());
    }

    private static MotionEvent pinch(long down, int action, float cx, float cy, float half) {
        // Two fingers sit on one horizontal line at cx-half and cx+half, so their span is 2*half.
        // ACTION_DOWN carries one pointer and every other action carries both.
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? cx - half : cx + half;
            coords[i].y = cy;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, action == MotionEvent.ACTION_DOWN ? 1 : 2,
                props, coords, 0, 0, 1, 1, 0, 0, android.view.InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    /** A pinch on the screen reaches the preview through the window, which maps it by the view's scale. */
    @Test
    public void aPinchGoesOnFromTheSavedScale() {
        App.start();
        int id = userTheme("Mine", 2);
        Activity editor = editor("com.welrilia.softalarmclock.THEME_ANALOG_DIGITAL", id);
        GlowViewTheme face = editor.findViewById(R.id.img_glow);
        View window = editor.getWindow().getDecorView();
        int[] at = new int[2];
        ((View) face.getParent()).getLocationInWindow(at);
        // Events go through the decor view like real touches, so the face's centre is taken in
        // window coordinates: its parent's window location plus the face's offset in it.
        float cx = at[0] + face.getLeft() + face.getWidth() / 2f, cy = at[1] + face.getTop() + face.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(pinch(down, MotionEvent.ACTION_DOWN, cx, cy, 70));
        // POINTER_DOWN with pointer index 1 adds the second finger at span 140.
        window.dispatchTouchEvent(pinch(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, 70));
        // Moves follow at spans 200, 220, 240 and 260. The expectation takes the growth from 200
        // to 260, a factor of 1.3, so the saved scale 0.60 should end near 0.78, within 0.03.
        for (int half = 100; half <= 130; half += 10) {
            // Gives each move a later event time than the one before.
            SystemClock.sleep(20);
            window.dispatchTouchEvent(pinch(down, MotionEvent.ACTION_MOVE, cx, cy, half));
        }
        window.dispatchTouchEvent(pinch(down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, 130));
        assertEquals(0.60f * 260 / 200, Float.parseFloat(face.GetScaleFactor()), 0.03f);
    }

    private static List<String> drawnTexts(View v) {
        // Draws the view onto an offscreen bitmap and collects the strings recorded by
        // Robolectric's shadow canvas, since drawn text cannot otherwise be read.
        Canvas canvas = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
        v.draw(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < Shadows.shadowOf(canvas).getTextHistoryCount(); i++)
            texts.add(Shadows.shadowOf(canvas).getDrawnTextEvent(i).text);
        return texts;
    }

    @Test
    public void thePreviewsShowPmInTheAfternoon() {
        TimeZone zone = TimeZone.getDefault();
        int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Picks a zone where the local hour is 15 now. The offset (15 - utcHour + 36) % 24 - 12
        // always lies between -12 and +11. At 20:00 UTC it is 31 % 24 - 12 = -5, giving GMT-05:00,
        // where it is 15:00.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", (15 - hour + 36) % 24 - 12)));
        try {
            App.start();
            Activity digital = editor("com.welrilia.softalarmclock.THEME_DIGITAL_CLASSIC", theme("Winter").getIdTheme());
            List<String> texts = drawnTexts(digital.findViewById(R.id.digitalClassicTheme));
            assertTrue(texts.toString(), texts.contains("PM") && !texts.contains("AM"));
            Activity analogDigital = editor("com.welrilia.softalarmclock.THEME_ANALOG_DIGITAL", theme("Orange").getIdTheme());
            texts = drawnTexts(analogDigital.findViewById(R.id.img_glow));
            assertTrue(texts.toString(), texts.contains("PM") && !texts.contains("AM"));
        } finally {
            // The default zone is JVM-wide, so it is restored even when an assertion fails.
            TimeZone.setDefault(zone);
        }
    }
}
