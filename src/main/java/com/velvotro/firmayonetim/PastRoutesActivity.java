/*
 * Lets the user pick a start and end time for a vehicle and shows that vehicle's past route,
 * loaded as a server page, in a WebView. The vehicle comes from the launching intent, and the end
 * time starts as the current minute. Each picker writes the chosen instant into shared millisecond
 * fields, which the range check uses, and into formatted strings that are sent to the server. The
 * request button builds a JSON payload from stored user information, passes it through
 * Helper.encrypt and loads the resulting URL. A wait container covers the screen until the page
 * finishes loading.
 */
package com.velvotro.firmayonetim;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog;
import com.velvotro.firmayonetim.pojo.UserInformation;
import com.velvotro.firmayonetim.pojo.Vehicle;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONObject;

public class PastRoutesActivity extends AppCompatActivity {

    WebView webViewPastRoutes;
    Vehicle selectedVehicle;
    /**
     * Millisecond instants of the chosen range, where -1 means not chosen yet; both are truncated
     * to whole minutes before being stored.
     */
    long startTime = -1;
    long endTime = -1;
    Button buttonRequestPastRoutes;
    TextView textViewStartDateSummary;
    TextView textViewEndDateSummary;
    /**
     * The same instants as "dd.MM.yyyy+HH:mm" text, keeping the plus sign, in the form sent as
     * StartTime and EndTime.
     */
    String formattedStartTime = "";
    String formattedEndTime = "";

    LinearLayout waitContainer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_past_routes);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Show the Up button in the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.arrow_back);

        waitContainer = (LinearLayout) findViewById(R.id.waitContainer);
        webViewPastRoutes = (WebView) findViewById(R.id.webViewPastRoutes);

        // Runs before the summary views are looked up because it only needs the intent and sets
        // the title.
        processIntent();

        textViewStartDateSummary = (TextView) findViewById(R.id.textViewStartDateSummary);
        textViewEndDateSummary = (TextView) findViewById(R.id.textViewEndDateSummary);

        buttonRequestPastRoutes = (Button) findViewById(R.id.buttonRequestPastRoutes);

        // setButtons needs buttonRequestPastRoutes assigned first, and setEndTime needs
        // textViewEndDateSummary, so these calls must stay after the lookups.
        setButtons();
        setEndTime();

    }

    public void onDestroy() {

        super.onDestroy();
        Log.d("Firma Yönetim", "onDestroy");

        // Releases the WebView's resources when the activity ends; the null check covers the case
        // where the layout lookup found nothing.
        if (webViewPastRoutes != null) {
            webViewPastRoutes.destroy();
        }


    }

    /**
     * Seeds the end of the range with the current time truncated to the minute, so the user
     * normally only has to choose a start time before the request button can appear.
     */
    private void setEndTime() {

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        SimpleDateFormat s = new SimpleDateFormat("dd.MM.yyyy+HH:mm");
        Date date = new Date();
        endTime = cal.getTimeInMillis();
        date.setTime(endTime);
        String formattedDate = s.format(date);
        formattedEndTime = formattedDate;
        // The stored string keeps the plus sign, while the label shows a space between the date
        // and the time.
        formattedDate = formattedDate.replaceAll("\\+", " ");
        textViewEndDateSummary.setText(formattedDate);


    }

    private void processIntent() {

        Intent intent = getIntent();

        if (intent != null && intent.getExtras() != null) {

            // Reads the vehicle passed as the serializable extra "selected_vehicle" and appends
            // its code to the activity title.
            selectedVehicle = (Vehicle) intent.getExtras().getSerializable("selected_vehicle");


            setTitle(getString(R.string.title_activity_past_routes) + " " + selectedVehicle.getVehicleCode());

        }

    }

    private void setButtons() {

        Button buttonSelectStartDate = (Button) findViewById(R.id.buttonSelectStartDate);
        Button buttonSelectEndDate = (Button) findViewById(R.id.buttonSelectEndDate);

        buttonSelectStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openDateAndTimeDialog(true);
            }
        });

        buttonSelectEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openDateAndTimeDialog(false);
            }
        });

        buttonRequestPastRoutes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The range is rejected unless the end is at or after the start and no more than
                // one day later, as isSuitableForDateRange checks.
                if (!isSuitableForDateRange()) {

                    Toast.makeText(getApplicationContext(), getString(R.string.date_range_not_suitable_1_day), Toast.LENGTH_LONG).show();


                } else {

                    UserInformation userInformation = Helper.getUserInformationPojo(getApplicationContext());
                    String url = userInformation.getServerURL();
                    // The history endpoint is appended to the server URL stored in the user's
                    // saved information.
                    String pastRoutesUrl = url + "/Mobile/VehicleHistory";

                    try {


                        JSONObject json = new JSONObject();
                        json.put("CustomerCode", userInformation.getCustomerCode());
                        json.put("UserName", userInformation.getUserName());
                        json.put("Password", userInformation.getPassword());
                        json.put("VehicleId", selectedVehicle.getVehicleId());
                        json.put("StartTime", formattedStartTime);
                        json.put("EndTime", formattedEndTime);

                        // Concatenating with an empty string turns the JSON object into its text
                        // form before it goes to Helper.encrypt with a fixed key string.
                        String jStr = json + "";
                        String encodedStr = Helper.encrypt("ENCRYPTION_KEY_PLACEHOLDER", jStr);
                        // The encrypted text is put into the query as JData without further
                        // encoding, and the resulting URL is loaded into the WebView.
                        pastRoutesUrl += "?JData=" + encodedStr;

                        setWebView(pastRoutesUrl);

                    } catch (Exception e) {

                        // Any failure while building the payload or URL is only logged, so nothing
                        // loads and the user gets no message.
                        e.printStackTrace();

                    }


                }


            }
        });

    }


    private void openDateAndTimeDialog(final boolean isStartDate) {


        // Hides the previously loaded route while a new date is being chosen; onPageFinished shows
        // it again after the next request.
        webViewPastRoutes.setVisibility(View.GONE);


        String startDateTitle = "Başlangıç Tarihi";
        String endDateTitle = "Bitiş Tarihi";

        String title = "";

        if (isStartDate) {
            title = startDateTitle;
        } else {
            title = endDateTitle;
        }


        try {

            new SingleDateAndTimePickerDialog.Builder(this)
                    .minutesStep(1)
                    .title(title)
                    .backgroundColor(Color.WHITE)
                    .mainColor(Color.argb(255, 70, 92, 89))
                    .titleTextColor(Color.WHITE)
                    .listener(new SingleDateAndTimePickerDialog.Listener() {
                        @Override
                        public void onDateSelected(Date date) {


                            // Truncates the picked time to the minute so that both the stored
                            // millis and the formatted text match the setEndTime format.
                            Calendar utc = Calendar.getInstance();
                            utc.setTime(date);

                            utc.set(Calendar.SECOND, 0);
                            utc.set(Calendar.MILLISECOND, 0);


                            SimpleDateFormat s = new SimpleDateFormat("dd.MM.yyyy+HH:mm");
                            // This first string is formatted before truncation and is only logged;
                            // the shown and stored values come from the branch below.
                            String formattedDate = s.format(date);
                            Log.d("Firma Yönetim", "formattedDate=" + formattedDate);

                            SimpleDateFormat sform = new SimpleDateFormat("dd.MM.yyyy+HH:mm");


                            if (isStartDate) {

                                startTime = utc.getTimeInMillis();
                                // Overwrites the picker's Date with the truncated instant, so the
                                // formatted text has zero seconds.
                                date.setTime(startTime);
                                formattedDate = sform.format(date);
                                formattedStartTime = formattedDate;
                                formattedDate = formattedDate.replaceAll("\\+", " ");
                                textViewStartDateSummary.setText(formattedDate);
                            } else {

                                endTime = utc.getTimeInMillis();
                                date.setTime(endTime);
                                formattedDate = sform.format(date);
                                formattedEndTime = formattedDate;
                                formattedDate = formattedDate.replaceAll("\\+", " ");
                                textViewEndDateSummary.setText(formattedDate);
                            }


                            // The request button appears only once both instants are set, and
                            // because setEndTime fills endTime at startup, choosing a start time
                            // is normally enough.
                            if (startTime != -1 && endTime != -1) {

                                buttonRequestPastRoutes.setVisibility(View.VISIBLE);
                            } else {
                                buttonRequestPastRoutes.setVisibility(View.GONE);
                            }


                        }
                    })
                    .display();
        } catch (Exception e) {

            e.printStackTrace();
        }


    }


    /**
     * Shows the wait container, enables JavaScript and loads the URL; the page becomes visible
     * only when onPageFinished fires.
     */
    public void setWebView(String url) {


        if (webViewPastRoutes == null) {
            // Falls back to a different layout id if the field was never assigned.
            webViewPastRoutes = (WebView) findViewById(R.id.webviewMap);
        }

        waitContainer.setVisibility(View.VISIBLE);

        webViewPastRoutes.getSettings().setJavaScriptEnabled(true);
        webViewPastRoutes.setWebViewClient(new WebViewClient() {

            // Load errors are ignored here, so no message is shown for them.
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                waitContainer.setVisibility(View.GONE);
                webViewPastRoutes.setVisibility(View.VISIBLE);

            }
        });
        webViewPastRoutes.loadUrl(url);

    }


    /**
     * An alternative picker that uses the platform DatePicker and TimePicker in a custom dialog
     * and applies the same store, format and button-visibility steps as the
     * SingleDateAndTimePickerDialog listener.
     */
    private void showDateSelector(final boolean isStartDate) {


        View mView = View.inflate(this, R.layout.custom_date_picker, null);

        final AlertDialog dialog = new AlertDialog.Builder(this).create();


        final TimePicker timePicker = (TimePicker) mView.findViewById(R.id.timePickerCustom);
        final DatePicker datePicker = (DatePicker) mView.findViewById(R.id.datePickerCustom);
        timePicker.setIs24HourView(true);


        (mView.findViewById(R.id.date_time_set)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // DatePicker months are zero-based, matching GregorianCalendar's constructor, so
                // they are passed through unchanged.
                Calendar cl = new GregorianCalendar(datePicker.getYear(),
                        datePicker.getMonth(),
                        datePicker.getDayOfMonth(),
                        timePicker.getCurrentHour(),
                        timePicker.getCurrentMinute());


                cl.set(Calendar.SECOND, 0);
                cl.set(Calendar.MILLISECOND, 0);


                String formattedDate = "";
                Date date = new Date();
                SimpleDateFormat sform = new SimpleDateFormat("dd.MM.yyyy+HH:mm");


                if (isStartDate) {

                    startTime = cl.getTimeInMillis();
                    date.setTime(startTime);
                    formattedDate = sform.format(date);
                    formattedStartTime = formattedDate;
                    formattedDate = formattedDate.replaceAll("\\+", " ");
                    textViewStartDateSummary.setText(formattedDate);
                } else {

                    endTime = cl.getTimeInMillis();
                    date.setTime(endTime);
                    formattedDate = sform.format(date);
                    formattedEndTime = formattedDate;
                    formattedDate = formattedDate.replaceAll("\\+", " ");
                    textViewEndDateSummary.setText(formattedDate);
                }


                if (startTime != -1 && endTime != -1) {

                    buttonRequestPastRoutes.setVisibility(View.VISIBLE);
                } else {
                    buttonRequestPastRoutes.setVisibility(View.GONE);
                }


                // The dialog closes only after the chosen values have been stored and shown.
                dialog.dismiss();

            }
        });


        dialog.setView(mView);
        dialog.show();


    }

    private boolean isSuitableForDateRange() {


        // 1000*60*60*24 = 86,400,000, which fits in int arithmetic before being widened to long.
        long dayLong = 1000 * 60 * 60 * 24;


        long diff = endTime - startTime;

        // Example: a start of 10:00 and an end of 10:00 the next day give a diff of exactly
        // 86,400,000, which is accepted, while 10:01 the next day or any end before the start is
        // rejected.
        if (diff > dayLong || diff < 0) {

            return false;
        } else {

            return true;
        }


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean retVal = true;

        switch (item.getItemId()) {


            // The Up arrow closes this activity and returns to the previous screen; every other
            // item goes to the default handling.
            case android.R.id.home:
                finish();

                break;

            default:
                retVal = super.onOptionsItemSelected(item);
                break;

        }

        return retVal;


    }


}
