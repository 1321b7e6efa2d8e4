/*
 * Saves two accounts to the login-info file under the app's files directory, checks that the file
 * holds one DATA= entry with no plain account name, reads both back decrypted in saving order,
 * then deletes one and checks what remains.
 */
package com.eltator.gamesdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.eltator.gamesdk.net.model.LoginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginInfoUtilsTest {

    @Test
    public void keepsAccountsEncryptedAndForgetsADeletedOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.init(app);
        LoginInfoUtils.addLoginInfoToSDCard(app, "alice", "secret1", true);
        LoginInfoUtils.addLoginInfoToSDCard(app, "bob", "secret2", true);

        // Read directly from the logininfo folder to check the stored form, not what the utility
        // returns.
        String stored = new String(Files.readAllBytes(new File(app.getFilesDir(), "logininfo/logininfo.ini").toPath()));
        assertTrue(stored.startsWith("DATA="));
        assertFalse(stored.contains("alice"));

        List<LoginInfo> accounts = LoginInfoUtils.getInnerLoginInfo(app);
        assertEquals(2, accounts.size());
        assertEquals("secret1", accounts.get(0).getP());
        // The account added last counts as the last login.
        assertEquals("bob", LoginInfoUtils.getLastLoginInfo(app, accounts).getU());

        LoginInfoUtils.delAccountFormSDCard(app, "bob");
        accounts = LoginInfoUtils.getInnerLoginInfo(app);
        assertEquals(1, accounts.size());
        assertEquals("alice", accounts.get(0).getU());
        // After bob is deleted, the saved eltator_account value reads back as an empty string.
        assertEquals("", TwUtils.getStringKeyForValue(app, "eltator_account"));
    }
}
