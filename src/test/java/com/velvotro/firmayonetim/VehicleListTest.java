/*
 * Tests the vehicle list on MainActivity: the first full load, search, the state filter dialog and
 * the timed refresh. setUp waits for the expandable list's adapter, and shownCodes reads the group
 * titles in the order shown. filter toggles items in the filter dialog. timedRefresh calls the
 * fragment's private refresh method by reflection and waits for the wait overlay to hide. The
 * server records the last request body for each path, and tests can change its data before a
 * refresh.
 */
package com.velvotro.firmayonetim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.velvotro.firmayonetim.fragment.FragmentVehicleList;
import com.velvotro.firmayonetim.pojo.VehicleTemp;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/** Job 2: the vehicle list on the main screen, loaded from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VehicleListTest {

    StandInServer server;
    ActivityController<MainActivity> controller;
    ExpandableListView list;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        TestSupport.logIn();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        list = (ExpandableListView) controller.get().findViewById(R.id.expandableListView);
        // The adapter appears only after the first full load has returned.
        TestSupport.waitFor(() -> list.getExpandableListAdapter() != null);
    }

    @After
    public void tearDown() {
        // Stops the fragment's 60 s refresh timer.
        controller.pause();
    }

    /**
     * Titles of the groups as currently filtered, in adapter order.
     */
    private List<String> shownCodes() {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            codes.add(((VehicleTemp) adapter.getGroup(i)).getTitle());
        }
        return codes;
    }

    @Test
    public void fullLoadListsTheVehiclesInTurkishOrderAndSearchNarrowsByCode() {
        // Turkish order puts Ç after C, Ş after S and Ü after U. Plain code-point order would move
        // all three after Ulus 05.
        assertEquals(Arrays.asList("Cadde 01", "Çamlık 02", "Sahil 03", "Şelale 04", "Ulus 05", "Üsküdar 06"), shownCodes());
        // The first load asks for all data.
        assertEquals("true", server.lastRequests.get("/Api/GetVehicleList").optString("AllData"));
        List<String> group = TestSupport.texts(list.getExpandableListAdapter().getGroupView(2, false, null, list));
        // Group row 2 shows the code, the state text and the speed.
        assertEquals(Arrays.asList("Sahil 03", "Duruyor, Kontak Kapalı", "0 Km/h"), group);

        EditText search = (EditText) controller.get().findViewById(R.id.editTextSearch);
        // Capital SAHIL finds Sahil 03, so search ignores case; clearing the text brings back all
        // six vehicles.
        search.setText("SAHIL");
        assertEquals(Arrays.asList("Sahil 03"), shownCodes());
        search.setText("");
        assertEquals(6, shownCodes().size());
    }

    /**
     * Each index flips that item of the multi-choice state dialog before OK is pressed; the
     * checked items are the states kept.
     */
    private void filter(int... toggled) {
        controller.get().findViewById(R.id.linearLayoutFilterVehicles).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(Looper.getMainLooper()).idle();
        for (int item : toggled) {
            shadowOf(dialog).clickOnItem(item);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void stateFilterKeepsTheChosenStatesAndResetsWhenNothingMatches() {
        // Untick moving and engine-on: engine-off and not connected stay.
        filter(0, 1);
        assertEquals(Arrays.asList("Sahil 03", "Şelale 04", "Üsküdar 06"), shownCodes());
        // Untick the other two as well: nothing matches, so every vehicle shows again.
        filter(2, 3);
        assertEquals(6, shownCodes().size());
        // The selection was reset to all four, so unticking "not connected" hides only that one.
        filter(3);
        assertEquals(Arrays.asList("Cadde 01", "Çamlık 02", "Sahil 03", "Ulus 05", "Üsküdar 06"), shownCodes());
    }

    /** What the timer's tick runs on the UI thread; returns once the refreshed list shows. */
    private void timedRefresh() throws Exception {
        FragmentVehicleList fragment = (FragmentVehicleList) controller.get().getFragmentManager().findFragmentById(R.id.mainFrame);
        // startGetAllVehicles is private, so it is called through reflection; with false it asks
        // for a partial refresh, as the AllData check in the test shows.
        Method refresh = FragmentVehicleList.class.getDeclaredMethod("startGetAllVehicles", boolean.class);
        refresh.setAccessible(true);
        refresh.invoke(fragment, false);
        View wait = controller.get().findViewById(R.id.linearLayoutMainActivityWaitContainer);
        // The wait overlay hides once the refreshed list is shown, so callers can read results as
        // soon as this returns.
        TestSupport.waitFor(() -> wait.getVisibility() == View.GONE);
    }

    @Test
    public void timedRefreshAsksOnlyForKnownIdsAndShowsTheNewSpeed() throws Exception {
        JSONObject vehicle = server.data.getJSONArray("vehicles").getJSONObject(0);
        // Adds a newer position with speed 77 to the first vehicle, which the refresh must then
        // show.
        vehicle.getJSONArray("positions").put(new JSONObject("{time:'08:05',lat:41.03,lon:29.0,speed:77,ignition:3,satellites:9}"));

        timedRefresh();
        assertTrue(TestSupport.texts(list.getExpandableListAdapter().getGroupView(0, false, null, list)).contains("77 Km/h"));

        JSONObject request = server.lastRequests.get("/Api/GetVehicleList");
        assertEquals("false", request.getString("AllData"));
        // The partial refresh sends the ids of all six loaded vehicles as a comma-separated list;
        // they are compared as sets, so their order is not checked.
        assertEquals(new HashSet<>(Arrays.asList("12", "15", "21", "27", "33", "38")),
                new HashSet<>(Arrays.asList(request.getString("VehicleIds").split(","))));
        // Department and code were kept from the full load.
        assertTrue(TestSupport.texts(list.getExpandableListAdapter().getChildView(0, 0, true, null, list)).contains("Bölüm: Servis"));
    }

    @Test
    public void timedRefreshKeepsTheSearchAndTheStateFilter() throws Exception {
        EditText search = (EditText) controller.get().findViewById(R.id.editTextSearch);
        search.setText("SAHIL");
        timedRefresh();
        assertEquals(Arrays.asList("Sahil 03"), shownCodes());

        // Both the search text and the filter selection survive a refresh: the new list is
        // filtered again rather than shown whole.
        search.setText("");
        filter(0, 1);
        timedRefresh();
        assertEquals(Arrays.asList("Sahil 03", "Şelale 04", "Üsküdar 06"), shownCodes());
    }
}
