/*
 * Covers the notification list and FirmaApplication's push handling through the OneSignal classes
 * and StandInServer. After a login, the list must show the server's notifications newest first.
 * When a push is received, the list must reload from the server so that the one added there shows
 * once, at the top. Without a login, an opened push must send its collapse id to the server, and a
 * received push must not be broadcast.
 */
package com.velvotro.firmayonetim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.velvotro.firmayonetim.pojo.Notification;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/** Jobs 9 and 10: the notifications screen and the push handling of FirmaApplication. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * Kept so tests can add server data and read the collapse keys it received.
     */
    StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    /**
     * Reads each row's Notification content in adapter order.
     */
    private static List<String> contents(ListView list) {
        List<String> contents = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            contents.add(((Notification) list.getAdapter().getItem(i)).getContent());
        }
        return contents;
    }

    @Test
    public void notificationsShowNewestFirstAndAReceivedPushAddsTheNewOneOnce() throws Exception {
        TestSupport.logIn();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.openMenu(main.get(), R.id.menuNotifications);
        ListView list = (ListView) main.get().findViewById(R.id.listView);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        assertEquals(Arrays.asList("Cadde 01 okula ulaştı.", "Cadde 01 güzergaha çıktı."), contents(list));

        // Added only on the server's side, so the list can show it only by fetching again after
        // the push.
        server.data.getJSONArray("notifications").put(new JSONObject()
                .put("VehicleId", 12).put("RouteId", 1).put("Content", "Cadde 01 okuldan ayrıldı.").put("InformationDate", "15:40"));
        OneSignal.deliverReceived(new OSNotification());
        // Waits for exactly three rows: the new one added once, with none lost or repeated.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("Cadde 01 okuldan ayrıldı.", "Cadde 01 okula ulaştı.", "Cadde 01 güzergaha çıktı."), contents(list));
        // The row shows the content, then the time text that TestSupport.todayAt builds from the
        // server's 15:40.
        assertEquals(Arrays.asList("Cadde 01 okuldan ayrıldı.", TestSupport.todayAt("15:40")),
                TestSupport.texts(list.getAdapter().getView(0, null, list)));
        main.pause();
    }

    @Test
    public void anOpenedPushReportsItsCollapseKeyAndAPushWhileLoggedOutIsNotBroadcast() {
        OSNotificationOpenResult opened = new OSNotificationOpenResult();
        opened.notification.payload.collapseId = "bildirim-42";
        // No login happens in this test, so the collapse id must reach the server without a stored
        // user.
        OneSignal.deliverOpened(opened);
        TestSupport.waitFor(() -> server.collapseKeys.contains("bildirim-42"));

        OneSignal.deliverReceived(new OSNotification());
        // Checks every broadcast sent so far for the com.velvotro.notification action.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            assertFalse("com.velvotro.notification".equals(intent.getAction()));
        }
    }
}
