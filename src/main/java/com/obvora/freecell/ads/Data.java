package com.obvora.freecell.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Hands the whole contents of the private file "FreecellStore" back to the caller as the byte
 * array extra "rs_data", then finishes; without a readable file it finishes with no result.
 */
public class Data extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            FileInputStream fis = openFileInput("FreecellStore");
            try {
                ByteArrayOutputStream ms = new ByteArrayOutputStream();
                byte[] buf = new byte[512];
                int n;

                // read returns -1 only at end of file; n can be below 512, so only n bytes are
                // copied.
                while ((n = fis.read(buf, 0, buf.length)) != -1) {
                    ms.write(buf, 0, n);
                }
                byte[] data = ms.toByteArray();

                // Return the stored data to the calling activity.
                Intent returnIntent = new Intent();
                returnIntent.putExtra("rs_data", data);
                setResult(RESULT_OK, returnIntent);
                finish();


            } finally {
                fis.close();
            }
        } catch (IOException ignored) {
            // No store file, or it could not be read: the caller gets RESULT_CANCELED and no
            // data, as when the user backs out.
            finish();
        }

    }
}
