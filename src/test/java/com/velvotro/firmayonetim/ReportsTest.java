/*
 * Logs in against StandInServer, opens a report from MainActivity's menu and compares the texts of
 * chosen rows with the figures the server computed. open waits until the list holds the expected
 * row count, so the row checks run only after the data has arrived.
 */
package com.velvotro.firmayonetim;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/** Jobs 11 and 12: the speed report and the student infos, computed by the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        TestSupport.logIn();
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        main.pause();
    }

    private ListView open(int menuItem, int rows) {
        TestSupport.openMenu(main.get(), menuItem);
        ListView list = (ListView) main.get().findViewById(R.id.listView);
        // Waits for an exact count, 6 rows for the speed report and 3 for student infos, then
        // returns the list.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    @Test
    public void speedReportNamesEachVehicleWithItsTopSpeedAndWholeKm() {
        ListView list = open(R.id.menuSpeedReport, 6);
        // Distance shows as a whole number, 2, with no decimals.
        assertEquals(Arrays.asList("Araç: Cadde Servisi", "Maksimum Hız: 55", "Toplam Mesafe: 2"),
                TestSupport.texts(list.getAdapter().getView(0, null, list)));
        // Row 3 is a vehicle whose top speed and distance both read 0.
        assertEquals(Arrays.asList("Araç: Şelale Servisi", "Maksimum Hız: 0", "Toplam Mesafe: 0"),
                TestSupport.texts(list.getAdapter().getView(3, null, list)));
    }

    @Test
    public void studentInfosShowActiveAndPassiveWithMailAndRoute() {
        ListView list = open(R.id.menuStudentInfos, 3);
        // Each student row shows the phone with Aktif or Pasif, then the mail, then the route and
        // school joined by " - ".
        assertEquals(Arrays.asList("05551110001 - Aktif", "ayse.kaya@example.com", "Sabah Servisi - Çamlık Koleji"),
                TestSupport.texts(list.getAdapter().getView(0, null, list)));
        assertEquals(Arrays.asList("05551110002 - Pasif", "mehmet.oz@example.com", "Sabah Servisi - Çamlık Koleji"),
                TestSupport.texts(list.getAdapter().getView(1, null, list)));
    }
}
