/*
 * Checks that encrypted shared preferences work in the Robolectric host. An AES256_GCM MasterKey
 * backs a preferences file named "host_test", whose keys use AES256_SIV and whose values use
 * AES256_GCM. A string committed through one instance is read back through a second instance
 * opened the same way.
 */
package standin;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The host set-up the app's encrypted preferences rest on: the keystore stand-in (installed by
 * KeyStoreInstaller before the application starts) under security-crypto and Tink.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EncryptedPrefsHostTest {

    /**
     * Opened afresh on each call, so the read goes through a new MasterKey and preferences object,
     * not the one that wrote.
     */
    private static SharedPreferences open(Context context) throws Exception {
        MasterKey key = new MasterKey.Builder(context).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build();
        return EncryptedSharedPreferences.create(context, "host_test", key,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
    }

    @Test
    public void writesAndReadsBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the value is stored before the second open reads it.
        open(context).edit().putString("k", "value").commit();
        assertEquals("value", open(context).getString("k", null));
    }
}
