package com.velvotro.firmayonetim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Job 3: changing the password from the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        controller.pause();
    }

    @Test
    public void changePasswordChecksTheFieldsThenChangesItOnTheServer() throws Exception {
        StandInServer server = StandInServer.start();
        TestSupport.logIn();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        TestSupport.openMenu(activity, R.id.menuSettings);
        activity.findViewById(R.id.linearLayoutChangePassword).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText current = (EditText) dialog.findViewById(R.id.edittextChangePasswordCurrentPassword);
        EditText newPassword = (EditText) dialog.findViewById(R.id.edittextChangePasswordNewPassword);
        EditText confirm = (EditText) dialog.findViewById(R.id.edittextChangePasswordNewPasswordConfirm);
        String[][] cases = {
                {"", "5678", "5678", "current", activity.getString(R.string.error_field_required)},
                {"1111", "5678", "5678", "current", activity.getString(R.string.error_incorrect_password)},
                {"1234", "567", "567", "new", activity.getString(R.string.error_invalid_password)},
                {"1234", "5678", "5679", "confirm", activity.getString(R.string.error_incorrect_password)},
        };
        for (String[] c : cases) {
            current.setText(c[0]);
            newPassword.setText(c[1]);
            confirm.setText(c[2]);
            dialog.findViewById(R.id.dialogButtonOK).performClick();
            EditText wrong = c[3].equals("current") ? current : c[3].equals("new") ? newPassword : confirm;
            assertEquals(c[4], wrong.getError().toString());
        }
        assertNull(server.lastRequests.get("/Api/ChangePassword"));

        confirm.setText("5678");
        dialog.findViewById(R.id.dialogButtonOK).performClick();
        TestSupport.waitFor(() -> activity.getString(R.string.change_password_success).equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("5678", Helper.getUserInformationPojo(RuntimeEnvironment.getApplication()).getPassword());
        assertEquals("5678", server.data.getJSONArray("customers").getJSONObject(0).getJSONArray("users").getJSONObject(0).getString("password"));
    }
}
