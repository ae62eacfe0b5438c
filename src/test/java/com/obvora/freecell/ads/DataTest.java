/*
 * Runs the Data activity under Robolectric and checks what it hands back. When the app's private
 * file FreecellStore exists, the activity finishes at once with RESULT_OK and that file's bytes
 * under the extra rs_data. With no such file, it finishes with RESULT_CANCELED. Each test drives
 * the activity only through create(), so Data must set its result and finish within onCreate.
 */
package com.obvora.freecell.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import java.io.FileOutputStream;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataTest {

    @Test
    public void returnsTheWholeStoreFileAsRsData() throws Exception {
        byte[] store = new byte[1300];
        new Random(7).nextBytes(store);
        // Mode 0 is MODE_PRIVATE, so the file lands in the app's own files folder.
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("FreecellStore", 0)) {
            out.write(store);
        }

        Data data = Robolectric.buildActivity(Data.class).create().get();

        assertTrue(data.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(data).getResultCode());
        assertArrayEquals(store, shadowOf(data).getResultIntent().getByteArrayExtra("rs_data"));
    }

    @Test
    public void finishesWithNoResultWithoutAStoreFile() {
        // Robolectric gives each test a fresh app data folder, so no FreecellStore exists here.
        Data data = Robolectric.buildActivity(Data.class).create().get();

        assertTrue(data.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(data).getResultCode());
    }
}
