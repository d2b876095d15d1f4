/*
 * Starts StandInServer, launches MainActivity and takes the LoginActivity it opens, then fills the
 * three login fields and clicks the button through type. An accepted login must finish the login
 * screen, store the server's URL, customer id and user name for Helper, and start MainActivity
 * again. A refused one must leave the screen open, show the field error or the server's message,
 * and store nothing.
 */
package com.velvotro.firmayonetim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.velvotro.firmayonetim.pojo.UserInformation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Job 1: the launcher asks for the login, which the stand-in checks. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    LoginActivity login;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        Robolectric.buildActivity(MainActivity.class).setup();
        // With no user stored yet, MainActivity starts LoginActivity, which startNext picks up.
        login = TestSupport.startNext(LoginActivity.class).get();
    }

    private void type(String customerCode, String userName, String password) {
        ((EditText) login.findViewById(R.id.editTextCustomerCode)).setText(customerCode);
        ((EditText) login.findViewById(R.id.editTextUserName)).setText(userName);
        ((EditText) login.findViewById(R.id.editTextPassword)).setText(password);
        login.findViewById(R.id.buttonLogin).performClick();
    }

    @Test
    public void acceptedLoginStoresTheUserAndOpensTheMainScreen() {
        type("DEMO", "yonetici", "1234");
        TestSupport.waitFor(login::isFinishing);

        UserInformation stored = Helper.getUserInformationPojo(RuntimeEnvironment.getApplication());
        assertEquals("http://demo.service-host.example", stored.getServerURL());
        // Customer id 7 and the server URL come from StandInServer's answer, not from the form.
        assertEquals(7, stored.getCustomerId());
        assertEquals("yonetici", stored.getUserName());
        TestSupport.startNext(MainActivity.class);
    }

    @Test
    public void refusedLoginShowsTheServersMessageAndStoresNothing() {
        type("DEMO", "yonetici", "");
        // An empty password is caught as a field error on the password box.
        assertEquals(login.getString(R.string.error_field_required),
                ((EditText) login.findViewById(R.id.editTextPassword)).getError().toString());

        type("DEMO", "yonetici", "9999");
        TestSupport.waitFor(() -> "Kullanıcı adı veya şifre hatalı.".equals(ShadowToast.getTextOfLatestToast()));

        type("YOK", "yonetici", "1234");
        TestSupport.waitFor(() -> "Müşteri kodu bulunamadı.".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(login.isFinishing());
        // Helper returns null because no login was accepted.
        assertNull(Helper.getUserInformationPojo(RuntimeEnvironment.getApplication()));
    }
}
