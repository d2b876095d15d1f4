/*
 * Drives the routes screen through Robolectric against a server started fresh for each test. setUp
 * stores a logged-in user and builds MainActivity, and openRoute goes from the routes menu item to
 * RouteDetailActivity for the route with the given name. The tests then read the detail's views.
 * Work that waits on a response runs off the main thread, so each dependent step goes through
 * TestSupport.waitFor, which idles the main looper until a condition holds. chooseForStudent
 * drives the per-student dialog, and the server's recorded absences and editable data let tests
 * check what was sent and what a later fetch returns.
 */
package com.velvotro.firmayonetim;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvotro.firmayonetim.pojo.Route;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Job 7: the routes screen and a route's detail, with its driver and students. */
@RunWith(RobolectricTestRunner.class)
public class RoutesTest {

    /**
     * Started before each test. Its absences list and data object are read and changed by the
     * tests to check requests and later responses.
     */
    StandInServer server;
    ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        TestSupport.logIn();
        // setup() runs create, start and resume, so the activity starts its first fetches here;
        // logIn runs first so the stored user already exists at that point.
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        main.pause();
    }

    /** Opens the routes screen, waits for the fetched routes and taps the one named. */
    private RouteDetailActivity openRoute(String name) {
        TestSupport.openMenu(main.get(), R.id.menuRoutes);
        ListView routes = (ListView) main.get().findViewById(R.id.listView);
        // Waits until the adapter holds both fetched routes, so the loop sees every row. A name
        // that matches no row clicks nothing, and startNext then fails because no activity was
        // asked for.
        TestSupport.waitFor(() -> routes.getAdapter() != null && routes.getAdapter().getCount() == 2);
        for (int i = 0; i < routes.getAdapter().getCount(); i++) {
            if (((Route) routes.getAdapter().getItem(i)).getRouteName().equals(name)) {
                shadowOf(routes).performItemClick(i);
            }
        }
        // The click only records an intent in Robolectric; startNext builds and sets up the detail
        // activity from that intent.
        RouteDetailActivity detail = TestSupport.startNext(RouteDetailActivity.class).get();
        ListView students = (ListView) detail.findViewById(R.id.listViewStudents);
        // The student list gets its adapter once the detail's own fetch has returned, so callers
        // can read the driver and students at once.
        TestSupport.waitFor(() -> students.getAdapter() != null);
        return detail;
    }

    private static String text(RouteDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * position picks the student row; action is the dialog item to click, or negative to keep the
     * item checked as the dialog opens. OK is pressed in both cases.
     */
    private static void chooseForStudent(RouteDetailActivity detail, int position, int action) {
        shadowOf((ListView) detail.findViewById(R.id.listViewStudents)).performItemClick(position);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Idles the looper so the shown dialog has run its pending work before an item is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        if (action >= 0) {
            shadowOf(dialog).clickOnItem(action);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void routeDetailShowsDriverAndStudentsAndSearchNarrowsByName() {
        RouteDetailActivity detail = openRoute("Sabah Servisi - Çamlık Koleji");
        assertEquals("Sabah Servisi - Çamlık Koleji", text(detail, R.id.routeName));
        assertEquals("Ahmet Yılmaz", text(detail, R.id.driverName));
        assertEquals("Cadde 01", text(detail, R.id.driverPlate));
        ListView students = (ListView) detail.findViewById(R.id.listViewStudents);
        assertEquals(2, students.getAdapter().getCount());

        ((EditText) detail.findViewById(R.id.editTextSearch)).setText("AYŞ");
        assertEquals(1, students.getAdapter().getCount());
        // The row shows its number prefix and the name as two separate TextViews.
        assertEquals(Arrays.asList("1- ", "Ayşe Kaya"), TestSupport.texts(students.getAdapter().getView(0, null, students)));
    }

    @Test
    public void markingAStudentNotComingSendsTheAbsenceAndCallingAsksForThePermission() throws Exception {
        RouteDetailActivity detail = openRoute("Akşam Servisi - Sahil");

        // Item 1 of the first student's dialog opens a date picker for the absence.
        chooseForStudent(detail, 0, 1);
        DatePickerDialog picker = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        // DatePicker months count from zero, so 11 appears as month 12 both in the toast and in
        // the Date field sent.
        picker.updateDate(2026, 11, 21);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> "Zeynep Şahin 21.12.2026 tarihinde gelmeyecek olarak işaretlendi.".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject absence = server.absences.get(0);
        // The absence sends the student's RoutePointDetailId and the picked day in day.month.year
        // form.
        assertEquals(2001, absence.getInt("RoutePointDetailId"));
        assertEquals("21.12.2026", absence.getString("Date"));

        // Confirming the dialog's first item, checked as it opens, calls the student.
        chooseForStudent(detail, 0, -1);
        assertEquals(Arrays.asList(Manifest.permission.CALL_PHONE),
                Arrays.asList(shadowOf(detail).getLastRequestedPermission().requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Robolectric records the permission request but never answers it, so the test grants the
        // permission and calls the result handler itself; only then does the activity start the
        // call.
        detail.onRequestPermissionsResult(1155, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call intent carries the first student's number as a tel: URI.
        assertEquals("tel:05551110003", call.getData().toString());
    }

    @Test
    public void aChangedDriverShowsAfterTheRoutesAreFetchedAgain() throws Exception {
        // The first visit is finished before the server's driver name changes. The second
        // openRoute opens the menu again, and the new name shows only if the routes are fetched
        // again rather than reused.
        openRoute("Sabah Servisi - Çamlık Koleji").finish();
        // Changes the driver of the first route in the server's data, which the next fetch
        // returns.
        server.data.getJSONArray("routes").getJSONObject(0).getJSONObject("driver").put("name", "Hasan Çelik");

        RouteDetailActivity detail = openRoute("Sabah Servisi - Çamlık Koleji");
        assertEquals("Hasan Çelik", text(detail, R.id.driverName));
    }
}
