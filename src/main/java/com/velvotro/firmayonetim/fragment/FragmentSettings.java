/*
 * Shows a settings screen whose password row opens a dialog for changing the password, checks the
 * typed values against the stored user record, and sends the change to the server. onClick calls
 * changePasswordDialog. The dialog's OK button validates the fields and calls
 * changePasswordOperations. That method first runs a network check, and only if it reports a
 * connection and the fragment is still attached does it start ChangePasswordTask. The task posts
 * an encrypted JSON request and reads the encrypted reply through
 * parseChangeOperationServerResponse. A ResultId of 0 saves the new password and closes the
 * dialog; any other value, including -1 from a failure, shows an error toast and leaves the dialog
 * open.
 */
package com.velvotro.firmayonetim.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velvotro.firmayonetim.Helper;
import com.velvotro.firmayonetim.R;
import com.velvotro.firmayonetim.asynctask.IsNetworkAvailableAsyncTask;
import com.velvotro.firmayonetim.listeners.IsNetworkAvailableListener;
import com.velvotro.firmayonetim.pojo.UserInformation;

import java.util.HashMap;

import org.json.JSONObject;

public class FragmentSettings extends Fragment implements View.OnClickListener {

    View rootView;
    LinearLayout linearLayoutChangePassword;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        // This row is the only view in the shown code that gets this fragment as its click
        // listener, so onClick's switch only needs this one id.
        linearLayoutChangePassword = (LinearLayout) rootView.findViewById(R.id.linearLayoutChangePassword);
        linearLayoutChangePassword.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.linearLayoutChangePassword:
                changePasswordDialog();
                break;
            // Any other id does nothing.
            default:
                break;
        }
    }

    private void changePasswordDialog() {
        // custom dialog
        final Dialog dialog = new Dialog(getActivity());
        // Android requires window features to be requested before setContentView adds content, so
        // these two calls must stay in this order.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.change_password_dialog);
        dialog.setTitle("");

        final EditText editTextCurrentPassword = (EditText) dialog.findViewById(R.id.edittextChangePasswordCurrentPassword);
        final EditText edittextChangePasswordNewPassword = (EditText) dialog.findViewById(R.id.edittextChangePasswordNewPassword);
        final EditText edittextChangePasswordNewPasswordConfirm = (EditText) dialog.findViewById(R.id.edittextChangePasswordNewPasswordConfirm);

        CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.checkBoxChangePasswordShowPassword);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // A null transformation shows the plain text of all three fields, and a fresh
                // PasswordTransformationMethod masks them again.
                if(isChecked) {
                    editTextCurrentPassword.setTransformationMethod(null);
                    edittextChangePasswordNewPassword.setTransformationMethod(null);
                    edittextChangePasswordNewPasswordConfirm.setTransformationMethod(null);
                } else {
                    editTextCurrentPassword.setTransformationMethod(new PasswordTransformationMethod());
                    edittextChangePasswordNewPassword.setTransformationMethod(new PasswordTransformationMethod());
                    edittextChangePasswordNewPasswordConfirm.setTransformationMethod(new PasswordTransformationMethod());
                }
            }
        });

        Button dialogButtonCancel = (Button) dialog.findViewById(R.id.dialogButtonCancel);
        dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

       Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Errors from an earlier press are cleared first, so only the message from the
                // first failing check below stays on screen.
                editTextCurrentPassword.setError(null);
                edittextChangePasswordNewPassword.setError(null);
                edittextChangePasswordNewPasswordConfirm.setError(null);

                // The stored record is read on every press, so after a successful change the
                // comparison uses the newly saved password.
                UserInformation userInformation = Helper.getUserInformationPojo(getActivity());
                String currentPassword = userInformation.getPassword();
                String changePasswordCurrent = editTextCurrentPassword.getText().toString();
                String changePasswordNew = edittextChangePasswordNewPassword.getText().toString();
                String changePasswordNewConfirm = edittextChangePasswordNewPasswordConfirm.getText().toString();

                // The checks run in order and stop at the first failure. For example, a correct
                // current password with new value "abc" fails the length check (3 <= 3), while
                // "abcd" passes it and must then equal the confirmation field.
                if (changePasswordCurrent.equals("")) {
                    editTextCurrentPassword.setError(getString(R.string.error_field_required));
                    editTextCurrentPassword.requestFocus();
                } else if (!currentPassword.equals(changePasswordCurrent)) {
                    editTextCurrentPassword.setError(getString(R.string.error_incorrect_password));
                    editTextCurrentPassword.requestFocus();
                } else if (changePasswordNew.length() <= 3) {
                    edittextChangePasswordNewPassword.setError(getString(R.string.error_invalid_password));
                    edittextChangePasswordNewPassword.requestFocus();
                } else if (!changePasswordNew.equals(changePasswordNewConfirm)) {
                    // On a mismatch both new-password fields are marked, but focus goes to the
                    // confirmation field.
                    edittextChangePasswordNewPassword.setError(getString(R.string.error_incorrect_password));
                    edittextChangePasswordNewPasswordConfirm.setError(getString(R.string.error_incorrect_password));
                    edittextChangePasswordNewPasswordConfirm.requestFocus();
                } else if (changePasswordNew.equals("")) {
                    edittextChangePasswordNewPassword.setError(getString(R.string.error_field_required));
                    edittextChangePasswordNewPassword.requestFocus();
                } else {
                    // The dialog is handed on so that the task can use its context and dismiss it
                    // after a successful change.
                    changePasswordOperations(changePasswordNew, dialog);
                }
            }
        });

        dialog.show();

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // The width is 6/7 of the screen width in integer arithmetic: on a screen 1080 px wide,
        // 1080 * 6 / 7 gives 925 px.
        int width = displayMetrics.widthPixels * 6 / 7;
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Being an inner class, the task can call the fragment's getActivity and getString.
     * onPreExecute and onPostExecute run on the main thread, and doInBackground runs on a worker
     * thread.
     */
    public class ChangePasswordTask extends AsyncTask<Void, Void, Integer> {

        private final String newPassword;
        private final Dialog dialog;

        ChangePasswordTask(String newPassword, Dialog dialog) {
            this.newPassword = newPassword;
            this.dialog = dialog;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The progress dialog opened here is closed in onPostExecute, or in onCancelled if the
            // task is cancelled.
            Helper.showProgressDialog(getActivity(), getString(R.string.please_wait), getString(R.string.change_password_in_progress));
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            try {
                // The record is read through the dialog's context rather than getActivity, which
                // returns null once the fragment is detached.
                UserInformation userInformation = Helper.getUserInformationPojo(dialog.getContext());
                String customerCode = userInformation.getCustomerCode();
                String userName = userInformation.getUserName();
                String password = userInformation.getPassword();

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("CustomerCode", customerCode);
                jsonObject.put("UserName", userName);
                // The password sent is the stored one, which the OK handler has already checked
                // against what the user typed.
                jsonObject.put("Password", password);
                jsonObject.put("NewPassword", newPassword);
                // Joining the object with an empty string yields its JSON text.
                String messageToSend = jsonObject + "";

                // The whole JSON text travels encrypted as the value of a single form field,
                // JData.
                String jData = Helper.encrypt("REQUEST_KEY_PLACEHOLDER", messageToSend);

                String url = userInformation.getServerURL() + "/Api/ChangePassword";

                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("JData", jData);

                String response = Helper.httpRequestPost(url, hashMap);

                // The value returned is the server's ResultId, or -1 if the reply cannot be read.
                int resultId = parseChangeOperationServerResponse(response, false);
                return resultId;
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }

        @Override
        protected void onPostExecute(Integer resultId) {
            Helper.dismissProgressDialog();
            // The dialog's context still serves when the user has left the screen meanwhile, so
            // the new password is stored all the same.
            Context context = dialog.getContext();

            // Only 0 counts as success. resultId is never null here because doInBackground always
            // returns a boxed int.
            if (resultId == 0) {
                UserInformation userInformation = Helper.getUserInformationPojo(context);
                userInformation.setPassword(newPassword);

                // The updated record is saved back, so later requests and later validations use
                // the new password.
                Helper.setUserInformationPojo(context, userInformation);

                String text = context.getString(R.string.change_password_success);
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();

                dialog.dismiss();
            } else {
                String text = context.getString(R.string.change_password_unsuccessful);
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onCancelled() {
            Helper.dismissProgressDialog();
        }
    }

    private void changePasswordOperations(final String newPassword, final Dialog dialog) {
        IsNetworkAvailableListener isNetworkAvailableListener = new IsNetworkAvailableListener() {
            @Override
            public void isNetworkAvailable(boolean isNetworkAvailable) {
                // Once the user has left the screen, nothing is sent.
                if (!isAdded()) {
                    return;
                }
                if (isNetworkAvailable) {
                    // THREAD_POOL_EXECUTOR runs the task in parallel rather than queuing it on
                    // AsyncTask's default serial executor.
                    new ChangePasswordTask(newPassword, dialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.network_needed), Toast.LENGTH_SHORT).show();
                }
            }
        };

        // The connectivity check runs as its own background task, and its result reaches the
        // listener above.
        new IsNetworkAvailableAsyncTask(isNetworkAvailableListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The server reply must be a JSON object whose RJData string decrypts to a second JSON object
     * holding an integer ResultId.
     */
    private int parseChangeOperationServerResponse(String response, boolean isNeedSmsCode) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String rjData = jsonObject.getString("RJData");

            response = Helper.decrypt("RESPONSE_KEY_PLACEHOLDER", rjData);
            // The decrypted reply is written to the debug log under the app's tag.
            Log.d("Firma Yönetim", "parseChangeOperationServerResponse response=" + response);

            jsonObject = new JSONObject(response);

            int resultId = jsonObject.getInt("ResultId");

            return resultId;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
