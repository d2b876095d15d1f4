/*
 * Tests the three actions on a vehicle's row in MainActivity's expandable list: past routes, send
 * message and location report. setUp waits for the list to load and builds the child view of the
 * first vehicle. clickAction presses one of its buttons and checks the intent Robolectric
 * recorded, and each test then builds the target activity from that intent itself. pickDateAndTime
 * finds the pickers in a dialog's view tree and sets them from a Calendar; both the past-routes
 * range and the message send time use it. The server records request bodies and serves the history
 * page that the WebView's URL points at.
 */
package com.velvotro.firmayonetim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.Address;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.velvotro.firmayonetim.pojo.UserInformation;
import com.velvotro.firmayonetim.pojo.Vehicle;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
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

/** Jobs 4-6: a vehicle's past routes, send message and location report, from the vehicle list. */
@RunWith(RobolectricTestRunner.class)
public class VehicleActionsTest {

    StandInServer server;
    ActivityController<MainActivity> main;
    /**
     * Built from the adapter rather than taken from the screen; clickAction clicks its buttons
     * directly.
     */
    View firstVehicle;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        TestSupport.logIn();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ExpandableListView list = (ExpandableListView) main.get().findViewById(R.id.expandableListView);
        // The adapter is set only after the first vehicle fetch returns.
        TestSupport.waitFor(() -> list.getExpandableListAdapter() != null);
        // The child row of "Cadde 01", the first vehicle, with its three actions.
        firstVehicle = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
    }

    @After
    public void tearDown() {
        main.pause();
    }

    private Intent clickAction(int buttonId, Class<?> expected) {
        firstVehicle.findViewById(buttonId).performClick();
        // peek leaves the intent queued, unlike TestSupport.startNext, which takes it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Each action passes the chosen vehicle as a serializable extra under selected_vehicle.
        assertEquals("Cadde 01", ((Vehicle) intent.getSerializableExtra("selected_vehicle")).getVehicleCode());
        return intent;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickDateAndTime(AlertDialog dialog, Calendar when) {
        // find walks the decor view depth first and returns the first view of each type, so the
        // dialog is expected to hold one picker of each kind.
        DatePicker datePicker = TestSupport.find(dialog.getWindow().getDecorView(), DatePicker.class);
        TimePicker timePicker = TestSupport.find(dialog.getWindow().getDecorView(), TimePicker.class);
        datePicker.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        timePicker.setHour(when.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(when.get(Calendar.MINUTE));
    }

    /**
     * Today's date with the given hour and minute; seconds and milliseconds are those of the
     * current time.
     */
    private static Calendar today(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        return calendar;
    }

    /**
     * Opens the start or end picker, sets it, presses OK and idles so the screen shows the choice.
     */
    private static void pickPastRoutesTime(PastRoutesActivity activity, int buttonId, Calendar when) {
        activity.findViewById(buttonId).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        pickDateAndTime(dialog, when);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void pastRoutesRefusesMoreThanADayAndLoadsTheVehiclesPositions() throws Exception {
        Intent intent = clickAction(R.id.buttonPastRoutes, PastRoutesActivity.class);
        PastRoutesActivity activity = Robolectric.buildActivity(PastRoutesActivity.class, intent).setup().get();
        View request = activity.findViewById(R.id.buttonRequestPastRoutes);
        // The request button stays hidden until both ends of the range have been chosen.
        assertEquals(View.GONE, request.getVisibility());

        // The range runs from 06:00 two days ago to 09:00 today, which is over one day, so the
        // request is refused with a toast.
        Calendar twoDaysAgo = today(6, 0);
        twoDaysAgo.add(Calendar.DAY_OF_MONTH, -2);
        pickPastRoutesTime(activity, R.id.buttonSelectStartDate, twoDaysAgo);
        pickPastRoutesTime(activity, R.id.buttonSelectEndDate, today(9, 0));
        assertEquals(View.VISIBLE, request.getVisibility());
        request.performClick();
        assertEquals(activity.getString(R.string.date_range_not_suitable_1_day), ShadowToast.getTextOfLatestToast());

        // Moving the start to 07:40 today leaves a range of 1 h 20 min, which is accepted and
        // loads the history URL into the WebView.
        pickPastRoutesTime(activity, R.id.buttonSelectStartDate, today(7, 40));
        request.performClick();
        WebView webView = (WebView) activity.findViewById(R.id.webViewPastRoutes);
        String url = shadowOf(webView).getLastLoadedUrl();
        // The URL starts with the server URL stored by TestSupport.logIn, and its query carries
        // the request as JData.
        assertTrue(url, url.startsWith("http://demo.service-host.example/Mobile/VehicleHistory?JData="));

        // Robolectric's WebView records the URL but does not fetch it, so the test fetches the
        // page itself to check what the server returns.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        String page;
        try (InputStream in = connection.getInputStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The positions at 07:45 and 08:00 fall inside the 07:40 to 09:00 range; 07:30 is before
        // it and must be left out.
        assertTrue(page, page.contains("Cadde 01") && page.contains("07:45") && page.contains("08:00"));
        assertFalse(page, page.contains("07:30"));
    }

    @Test
    public void sendMessageChecksTheFormAndReportsTheVehicleNotReachedAtThePickedTime() throws Exception {
        Intent intent = clickAction(R.id.buttonSendMessage, SendMessageToVehicleActivity.class);
        // The intent also carries all six loaded vehicles for the recipient dialog.
        assertEquals(6, ((ArrayList<?>) intent.getSerializableExtra("all_vehicles")).size());
        SendMessageToVehicleActivity activity = Robolectric.buildActivity(SendMessageToVehicleActivity.class, intent).setup().get();
        EditText title = (EditText) activity.findViewById(R.id.editTextSendMessageTitle);
        EditText content = (EditText) activity.findViewById(R.id.editTextSendMessageContent);
        View send = activity.findViewById(R.id.buttonSendMessageConfirm);

        // With both fields empty the check fails as a toast; once the title is set, the content
        // field shows the error instead.
        send.performClick();
        assertEquals(activity.getString(R.string.error_field_required), ShadowToast.getTextOfLatestToast());
        title.setText("Toplantı saati");
        send.performClick();
        assertEquals(activity.getString(R.string.error_field_required), content.getError().toString());

        activity.findViewById(R.id.selectVehicle).performClick();
        AlertDialog select = ShadowAlertDialog.getLatestAlertDialog();
        LinearLayout boxes = (LinearLayout) select.findViewById(R.id.container);
        // Select All toggles: the first press checks every box and the second clears them all.
        select.findViewById(R.id.dialogButtonSelectAll).performClick();
        for (int i = 0; i < boxes.getChildCount(); i++) {
            assertTrue(((CheckBox) boxes.getChildAt(i)).isChecked());
        }
        select.findViewById(R.id.dialogButtonSelectAll).performClick();
        for (int i = 0; i < boxes.getChildCount(); i++) {
            assertFalse(((CheckBox) boxes.getChildAt(i)).isChecked());
        }
        // Boxes 0 and 3 are ticked, so the header counts two vehicles and the request carries two
        // VehicleIds.
        boxes.getChildAt(0).performClick();
        boxes.getChildAt(3).performClick();
        select.findViewById(R.id.dialogOk).performClick();
        assertEquals("Alıcı: 2 Araç seçili", ((TextView) activity.findViewById(R.id.sendMessageTitle)).getText().toString());

        activity.findViewById(R.id.buttonSelectMessageDate).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        Calendar when = Calendar.getInstance();
        when.set(2026, Calendar.DECEMBER, 18, 9, 30);
        pickDateAndTime(picker, when);
        // The time is stored by the picker layout's own date_time_set view, not by the dialog's
        // positive button.
        picker.findViewById(R.id.date_time_set).performClick();

        content.setText("Yarın okulda olun");
        send.performClick();
        // Waits for a dialog that is neither the picker nor the recipient dialog: the send result.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != picker && ShadowAlertDialog.getLatestAlertDialog() != select);
        List<String> result = TestSupport.texts(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.container));
        // The result lists the vehicles the message could not reach, here one of the two picked,
        // followed by the failure text.
        assertEquals(Arrays.asList("Şelale 04", "Mesajınız yukarıdaki cihazlara gönderilememiştir."), result);

        JSONObject sent = server.lastRequests.get("/Api/SendDeviceMessage");
        // Values are form-encoded inside the JSON: a space becomes +, a colon %3A, and non-ASCII
        // letters their percent-encoded UTF-8 bytes.
        assertEquals("18.12.2026+09%3A30", sent.getString("SendDateTime"));
        assertEquals("Toplant%C4%B1+saati", sent.getString("Title"));
        JSONArray vehicles = sent.getJSONArray("Vehicles");
        // Compared as sets, so the order of the picked vehicles in the request does not matter.
        assertEquals(new HashSet<>(Arrays.asList(12, 27)),
                new HashSet<>(Arrays.asList(vehicles.getJSONObject(0).getInt("VehicleId"), vehicles.getJSONObject(1).getInt("VehicleId"))));

        // A send that fails on the way shows an error and keeps the typed message.
        UserInformation userInformation = Helper.getUserInformationPojo(activity);
        // Adding a path to the stored server URL makes the next send fail, which shows the
        // network_needed toast.
        userInformation.setServerURL(userInformation.getServerURL() + "/yok");
        Helper.setUserInformationPojo(activity, userInformation);
        title.setText("Toplantı saati");
        content.setText("Yarın okulda olun");
        send.performClick();
        TestSupport.waitFor(() -> activity.getString(R.string.network_needed).equals(ShadowToast.getTextOfLatestToast()));
        // The typed content stays in the field, so the user can send it again.
        assertEquals("Yarın okulda olun", content.getText().toString());
    }

    @Test
    public void locationReportListsTheDaysPositionsAndFillsInTheAddresses() {
        Intent intent = clickAction(R.id.buttonLocationReport, VehicleLocationReportActivity.class);
        // Only create() runs first, so the geocoder field exists before any lookup starts; its
        // shadow gets the result before start and resume.
        ActivityController<VehicleLocationReportActivity> controller = Robolectric.buildActivity(VehicleLocationReportActivity.class, intent).create();
        VehicleLocationReportActivity activity = controller.get();
        Address address = new Address(new Locale("tr", "TR"));
        address.setAddressLine(0, "Cağaloğlu, Fatih/İstanbul");
        shadowOf(activity.geocoder).setFromLocation(Arrays.asList(address));
        controller.start().resume().visible();

        ListView list = (ListView) activity.findViewById(R.id.listView);
        // Waits for at least two rows and for the address lookup to fill in the second one.
        TestSupport.waitFor(() -> list.getChildCount() > 1
                && TestSupport.texts(list.getChildAt(1)).contains("Cağaloğlu, Fatih/İstanbul"));
        List<String> first = TestSupport.texts(list.getChildAt(0));
        // A row lists the time, the state text, speed, satellite count, total distance and the
        // looked-up address, in that order.
        assertEquals(Arrays.asList(TestSupport.todayAt("07:30"), "Marş açık, hareketsiz", "Hız: 0 Km/h", "Uydu: 9",
                "Toplam Mesafe: 2.33 KM", "Cağaloğlu, Fatih/İstanbul"), first);
        assertTrue(TestSupport.texts(list.getChildAt(1)).contains("Marş açık, hareket halinde"));

        // A row the list recycles for another position takes no late address of its old one.
        View row = list.getAdapter().getView(1, list.getChildAt(0), list);
        // onAddressFetchFinished gets an address and the position it was looked up for. The row
        // now shows position 1, so this late result for position 0 must leave it unchanged.
        activity.onAddressFetchFinished("Beyoğlu/İstanbul", 0);
        assertTrue(TestSupport.texts(row).contains("Cağaloğlu, Fatih/İstanbul"));
    }
}
