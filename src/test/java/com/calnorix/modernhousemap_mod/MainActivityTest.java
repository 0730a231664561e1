/*
 * Checks that tapping the second list entry starts LoadingActivity with that entry's title, code
 * and file name as extras.
 */
package com.calnorix.modernhousemap_mod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void tapOnAnEntryOpensLoadingWithItsExtras() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.modList);
        // At least two entries are needed for position 1 to exist.
        assertTrue(list.getAdapter().getCount() >= 2);

        list.performItemClick(null, 1, 1);

        Intent intent = Screens.nextScreen(activity);
        assertEquals(LoadingActivity.class.getName(), intent.getComponent().getClassName());
        // These values must match the second item of each resource array.
        assertEquals("Modern House 2", intent.getStringExtra("Mesizumcz"));
        assertEquals("2", intent.getStringExtra("no3r1z9vgltyx4y8"));
        assertEquals("modern_house_2.mcworld", intent.getStringExtra("lbqorwnjktr3dcbc"));
    }
}
