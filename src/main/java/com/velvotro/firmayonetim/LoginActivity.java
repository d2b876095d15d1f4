/*
 * Validates the three fields, then runs LoginTask, which makes two encrypted calls in order:
 * GetLoginURL turns the customer code into ServerName, and that name becomes the base of the
 * /Api/Login call and the stored serverURL. Both replies are folded into one LoginResponse where
 * ResultId 0 means success, any other server value is passed through and -1 marks a thrown
 * failure. The progress dialog brackets the task, and only success stores the user that
 * MainActivity checks for.
 */
package com.velvotro.firmayonetim;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.velvotro.firmayonetim.pojo.LoginInfo;
import com.velvotro.firmayonetim.pojo.Response.LoginResponse;
import com.velvotro.firmayonetim.pojo.Response.LoginURLResponse;
import com.velvotro.firmayonetim.pojo.UserInformation;

import org.json.JSONObject;

/**
 * Asks for customer code, user name and password. The customer's server is looked up by customer
 * code on the central host, then the user is checked on that server; success stores the user and
 * opens MainActivity.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Bound in onCreate and read again in onClick.
     */
    EditText editTextCustomerCode, editTextUserName, editTextPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        editTextCustomerCode = (EditText) findViewById(R.id.editTextCustomerCode);
        editTextUserName = (EditText) findViewById(R.id.editTextUserName);
        editTextPassword = (EditText) findViewById(R.id.editTextPassword);
        findViewById(R.id.buttonLogin).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        UserInformation userInformation = new UserInformation();
        // Customer code and user name are trimmed but the password is kept as typed; the emptiness
        // check below trims all three, so a password of only spaces is still rejected.
        userInformation.setCustomerCode(editTextCustomerCode.getText().toString().trim());
        userInformation.setUserName(editTextUserName.getText().toString().trim());
        userInformation.setPassword(editTextPassword.getText().toString());

        // Fields are checked in screen order and the first empty one gets the error and focus, so
        // at most one error shows; setError(null) clears one left from an earlier try.
        EditText[] fields = {editTextCustomerCode, editTextUserName, editTextPassword};
        for (EditText field : fields) {
            field.setError(null);
            if (field.getText().toString().trim().equals("")) {
                field.setError(getString(R.string.error_field_required));
                field.requestFocus();
                return;
            }
        }
        // The thread-pool executor runs the task at once instead of queuing it behind other tasks
        // on the serial default executor.
        new LoginTask(userInformation).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public class LoginTask extends AsyncTask<Void, Void, LoginResponse> {

        /**
         * The same object gets serverURL in doInBackground and customerId in onPostExecute before
         * it is stored.
         */
        UserInformation userInformation;

        public LoginTask(UserInformation userInformation) {
            this.userInformation = userInformation;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Helper.showProgressDialog(LoginActivity.this, getString(R.string.please_wait), getString(R.string.login_in_progress));
        }

        @Override
        protected LoginResponse doInBackground(Void... params) {
            LoginResponse loginResponse = new LoginResponse();
            try {
                JSONObject request = new JSONObject();
                request.put("CustomerCode", userInformation.getCustomerCode());
                // The first call carries only the customer code, not the user name or password.
                JSONObject reply = Helper.postToServer("http://www.service-host.example/Api/GetLoginURL", request);

                LoginURLResponse loginURLResponse = new LoginURLResponse();
                loginURLResponse.setResultId(reply.getInt("ResultId"));
                loginURLResponse.setResultMessage(reply.getString("ResultMessage"));
                // A missing ServerName gives null; with ResultId 0 the next URL would then start
                // with "null", fail to parse and end in the -1 branch.
                loginURLResponse.setServerName(reply.optString("ServerName", null));
                // A lookup error is copied into the login result and the second call is skipped.
                if (loginURLResponse.getResultId() != 0) {
                    loginResponse.setResultId(loginURLResponse.getResultId());
                    loginResponse.setResultMessage(loginURLResponse.getResultMessage());
                    return loginResponse;
                }
                userInformation.setServerURL(loginURLResponse.getServerName());

                // ServerName is used as-is as the prefix of /Api/Login, so it must carry the
                // scheme.
                reply = Helper.postToServer(userInformation.getServerURL() + "/Api/Login", Helper.getUserRequestJson(userInformation));
                loginResponse.setResultId(reply.getInt("ResultId"));
                loginResponse.setResultMessage(reply.getString("ResultMessage"));
                // LoginInfo is set only on success, which is also the only case where
                // onPostExecute reads it.
                if (loginResponse.getResultId() == 0) {
                    LoginInfo loginInfo = new LoginInfo();
                    loginInfo.setCustomerId(reply.getInt("CustomerId"));
                    loginResponse.setLoginInfo(loginInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Every thrown failure, including a non-2xx reply or a decryption error, is shown
                // as the network message.
                loginResponse.setResultId(-1);
                loginResponse.setResultMessage(getString(R.string.network_needed));
            }
            return loginResponse;
        }

        @Override
        protected void onPostExecute(LoginResponse loginResponse) {
            // Dismissed before both outcomes so neither the toast nor the next screen sits under
            // it.
            Helper.dismissProgressDialog();

            if (loginResponse.getResultId() == 0) {
                userInformation.setCustomerId(loginResponse.getLoginInfo().getCustomerId());
                // Storing the user is what makes MainActivity's login check pass.
                Helper.setUserInformationPojo(LoginActivity.this, userInformation);
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                // Finished so Back from the main screen does not return to the login form.
                finish();
            } else {
                Toast.makeText(LoginActivity.this, loginResponse.getResultMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
