/*
 * Drives the emergency contacts screen of MainActivity against StandInServer after a login. setUp
 * opens the menu and waits for the two contacts. open clicks a contact by name and takes the
 * EmergencyDetailActivity it starts. Each test then checks the detail's title, phone text and
 * checkboxes, the duration field tied to one checkbox, and whether tapping the phone starts a
 * call.
 */
package com.velvotro.firmayonetim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Job 8: the emergency contacts and a contact's detail. */
@RunWith(RobolectricTestRunner.class)
public class EmergenciesTest {

    /**
     * Kept so tearDown can pause the activity after each test.
     */
    ActivityController<MainActivity> main;
    ListView list;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        TestSupport.logIn();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.openMenu(main.get(), R.id.menuEmergencies);
        list = (ListView) main.get().findViewById(R.id.listView);
        // Waits until the list holds the two contacts that the tests open by name.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
    }

    @After
    public void tearDown() {
        main.pause();
    }

    /**
     * Compares each adapter item with the name, so the items are the contact names; every match is
     * clicked, and the detail is whatever activity was started next.
     */
    private EmergencyDetailActivity open(String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).equals(name)) {
                shadowOf(list).performItemClick(i);
            }
        }
        return TestSupport.startNext(EmergencyDetailActivity.class).get();
    }

    private static boolean checked(EmergencyDetailActivity activity, int id) {
        return ((CheckBox) activity.findViewById(id)).isChecked();
    }

    @Test
    public void detailShowsTheContactWithItsFlagsAndCallsItsNumber() {
        EmergencyDetailActivity detail = open("Ali Veli");
        assertEquals("Ali Veli", ((TextView) detail.findViewById(R.id.emergencyDetailTitle)).getText().toString());
        assertEquals("Telefon: 05551234567", ((TextView) detail.findViewById(R.id.emergencyDetailPhone)).getText().toString());
        assertNotNull(((Toolbar) detail.findViewById(R.id.toolbar)).getNavigationIcon());
        assertTrue(checked(detail, R.id.cbAcilUyariyiSMSIle));
        assertFalse(checked(detail, R.id.cbAcilUyariyiCagriIle));
        assertTrue(checked(detail, R.id.cbSonIkiUzunSureRolantideBeklerse));
        assertFalse(checked(detail, R.id.cbKameraRutSaatleriIcerisindeKameraKopuksa));

        View duration = detail.findViewById(R.id.etGuzergahDisiUyariSüresi);
        assertTrue(checked(detail, R.id.cbGuzergahSaatiDisindaCihazKapatılırsa));
        // The duration field shows only while its checkbox is ticked; unticking it with the click
        // below hides it with GONE.
        assertEquals(View.VISIBLE, duration.getVisibility());
        assertEquals("15", ((TextView) duration).getText().toString());
        detail.findViewById(R.id.cbGuzergahSaatiDisindaCihazKapatılırsa).performClick();
        assertEquals(View.GONE, duration.getVisibility());

        // The user denied the call once: the rationale shows and the permission is asked again.
        shadowOf(detail.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true);
        detail.findViewById(R.id.emergencyDetailPhone).performClick();
        assertEquals(detail.getString(R.string.permission_call), ShadowToast.getTextOfLatestToast());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // After the permission is granted on the line above, the system's answer is delivered
        // directly with request code 1155 and a granted result; the call intent must follow.
        detail.onRequestPermissionsResult(1155, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The tel: URI holds the number without the "Telefon: " prefix that the text view shows.
        assertEquals("tel:05551234567", call.getData().toString());
    }

    @Test
    public void aNumberThatIsNotElevenDigitsIsNotCalled() {
        // This contact is opened because its number fails the eleven-digit rule that the test name
        // states.
        EmergencyDetailActivity detail = open("Okul Müdürlüğü");
        assertTrue(checked(detail, R.id.cbKameraRutSaatleriIcerisindeKameraKopuksa));
        assertFalse(checked(detail, R.id.cbGuzergahSaatiDisindaCihazKapatılırsa));
        // With its checkbox unticked from the start, the duration field is hidden without any
        // click.
        assertEquals(View.GONE, detail.findViewById(R.id.etGuzergahDisiUyariSüresi).getVisibility());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        detail.findViewById(R.id.emergencyDetailPhone).performClick();
        // Even with CALL_PHONE granted beforehand, no activity starts.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
