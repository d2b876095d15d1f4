/*
 * Tests the change-password dialog on the settings screen against a server started inside each
 * test. openChangePassword logs in, builds MainActivity, opens settings and returns the dialog
 * that the click shows. The first test feeds invalid field combinations and checks each field's
 * error, then makes one valid submit. The second test holds the server's monitor so the answer
 * arrives only after the user has moved to another screen. It then checks that the new password is
 * still saved locally.
 */
package com.velvotro.firmayonetim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.v7.widget.Toolbar;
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

    /** Logs in, opens the settings screen and its change password dialog. */
    private Dialog openChangePassword() {
        TestSupport.logIn();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.openMenu(controller.get(), R.id.menuSettings);
        controller.get().findViewById(R.id.linearLayoutChangePassword).performClick();
        // The change-password dialog is the latest dialog shown, the one opened by the click.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void changePasswordChecksTheFieldsThenChangesItOnTheServer() throws Exception {
        StandInServer server = StandInServer.start();
        Dialog dialog = openChangePassword();
        MainActivity activity = controller.get();
        EditText current = (EditText) dialog.findViewById(R.id.edittextChangePasswordCurrentPassword);
        EditText newPassword = (EditText) dialog.findViewById(R.id.edittextChangePasswordNewPassword);
        EditText confirm = (EditText) dialog.findViewById(R.id.edittextChangePasswordNewPasswordConfirm);
        // Each row holds current, new and confirm, then the field that should show the error and
        // the expected text. logIn stored 1234 as the password, so 1111 is wrong. 567 is refused
        // as a new password while 5678 is accepted later, and 5679 does not match the
        // confirmation.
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
            // Maps the row's field name to the EditText whose error is checked.
            EditText wrong = c[3].equals("current") ? current : c[3].equals("new") ? newPassword : confirm;
            assertEquals(c[4], wrong.getError().toString());
        }
        // No invalid row reached the server.
        assertNull(server.lastRequests.get("/Api/ChangePassword"));

        // The last row differed from the valid input only in the confirmation, so fixing it makes
        // all three fields valid.
        confirm.setText("5678");
        dialog.findViewById(R.id.dialogButtonOK).performClick();
        TestSupport.waitFor(() -> activity.getString(R.string.change_password_success).equals(ShadowToast.getTextOfLatestToast()));

        // Success updates both the locally stored user and the server's record of the first user
        // of the first customer.
        assertEquals("5678", Helper.getUserInformationPojo(RuntimeEnvironment.getApplication()).getPassword());
        assertEquals("5678", server.data.getJSONArray("customers").getJSONObject(0).getJSONArray("users").getJSONObject(0).getString("password"));
    }

    @Test
    public void aPasswordChangedAfterTheScreenIsLeftIsStillStored() throws Exception {
        StandInServer server = StandInServer.start();
        Dialog dialog = openChangePassword();
        ((EditText) dialog.findViewById(R.id.edittextChangePasswordCurrentPassword)).setText("1234");
        ((EditText) dialog.findViewById(R.id.edittextChangePasswordNewPassword)).setText("5678");
        ((EditText) dialog.findViewById(R.id.edittextChangePasswordNewPasswordConfirm)).setText("5678");
        // Holding the stand-in's lock keeps its answer back until the user has opened the vehicles.
        synchronized (server) {
            dialog.findViewById(R.id.dialogButtonOK).performClick();
            // Seeing the ProgressDialog shows that the request is under way before the screen is
            // switched.
            TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
            ((Toolbar) controller.get().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menuVehicles, 0);
            // Carries out the fragment change at once, so settings has been left before the lock
            // is released and the answer can arrive.
            controller.get().getFragmentManager().executePendingTransactions();
        }

        // Once the lock is released, the answer reaches a screen that is no longer shown, and the
        // stored password must still become the new one.
        TestSupport.waitFor(() -> "5678".equals(Helper.getUserInformationPojo(RuntimeEnvironment.getApplication()).getPassword()));
    }
}
