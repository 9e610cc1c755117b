/*
 * Robolectric checks of start-up and of the resource table. The first test launches through
 * App.start() and verifies that the theme database is seeded and the analog-digital clock screen
 * is built. The second walks every field of R and asks the runtime resources whether each id maps
 * back to that name and type.
 */
package com.welrilia.softalarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v4.app.Fragment;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashSeedsThemesAndOpensTheAnalogDigitalClock() {
        Activity main = App.start().get();
        assertTrue(main instanceof FragmentChangeActivity);
        SoftAlarmClock app = (SoftAlarmClock) main.getApplication();
        assertEquals(320, app.getDim());

        ThemeDBDataSource db = new ThemeDBDataSource(main);
        db.open();
        assertEquals(6, db.getAllSystemTheme().size());
        // Categories 0 to 2 must each have an active theme from the start.
        for (int category = 0; category < 3; category++)
            assertNotNull(db.getItemThemeAkt(category));
        db.close();

        Fragment content = ((FragmentChangeActivity) main).getSupportFragmentManager()
                .findFragmentById(R.id.content_frame);
        assertTrue(content instanceof FragmentAnalogDigital);
        assertTrue(main.findViewById(R.id.img_glow) instanceof GlowViewMain);
        assertNotNull(main.findViewById(R.id.layoutNextAlarm));
        assertNotNull(main.findViewById(R.id.btn_menu_new_alarm));
    }

    @Test
    public void everyResourceInTheTableHasTheIdOfRJava() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int found = 0;
        for (Class<?> kind : R.class.getClasses()) {
            // styleable holds int arrays and attribute indexes, not resource ids, so it is left
            // out.
            if (kind.getSimpleName().equals("styleable"))
                continue;
            for (Field f : kind.getFields()) {
                int id = f.getInt(null);
                String name;
                try {
                    // Ids the table does not know are skipped. Style names keep the dots that R
                    // field names turn into underscores, hence the replace below.
                    name = res.getResourceEntryName(id);
                } catch (Resources.NotFoundException e) {
                    continue;
                }
                assertEquals(kind.getSimpleName() + "/" + f.getName(), f.getName(), name.replace('.', '_'));
                assertEquals(kind.getSimpleName(), res.getResourceTypeName(id));
                found++;
            }
        }
        // More than 100 matches shows the loop really compared entries instead of skipping them
        // all.
        assertTrue(found > 100);
    }
}
