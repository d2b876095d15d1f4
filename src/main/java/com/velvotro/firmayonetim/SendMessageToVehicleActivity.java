/*
 * Lets the user write a title and a body and send them to one or more vehicles through a server
 * endpoint. The vehicle passed in by the launching intent is the default recipient. A checkbox
 * dialog fills a table of chosen vehicles, keyed by their index in the full list, and an empty
 * table means only the default vehicle is addressed. A date/time dialog can set a send time;
 * otherwise the moment of the tap is used. On confirm, the inputs are URL-encoded, wrapped with
 * the stored credentials into JSON, encrypted and posted by SendDeviceMessageTask off the main
 * thread, and the decrypted reply drives a dialog listing vehicles the message did not reach.
 */
package com.velvotro.firmayonetim;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.velvotro.firmayonetim.listeners.DrawableClickListener;
import com.velvotro.firmayonetim.pojo.Response.SendMessageToDeviceResponse;
import com.velvotro.firmayonetim.pojo.UserInformation;
import com.velvotro.firmayonetim.pojo.Vehicle;
import com.velvotro.firmayonetim.view.CustomEdittext;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity itself serves as click listener for the recipient row and the confirm button, as
 * drawable listener for the title field and as checked-change listener, so each callback
 * dispatches on the view id or position it receives.
 */
public class SendMessageToVehicleActivity extends AppCompatActivity implements View.OnClickListener, DrawableClickListener, CompoundButton.OnCheckedChangeListener {
    TextView sendMessageTitle;
    CustomEdittext editTextSendMessageTitle, editTextSendMessageContent;
    LinearLayout selectVehicle;
    LinearLayout waitContainer, mainContainer;
    ArrayList<Vehicle> allVehicles;
    ArrayAdapter<CharSequence> adapter;
    Vehicle selectedVehicle;
    /**
     * Maps an index in allVehicles to the checkbox built for it in the open selection dialog; it
     * is replaced each time the dialog opens, so refreshCheckBoxes only touches the boxes
     * currently shown.
     */
    Hashtable<Integer, CheckBox> checkBoxHashtable = new Hashtable<>();
    Button buttonSelectMessageDate;
    TextView textViewMessageDate;

    /**
     * -1 means no time was picked, and the confirm handler then uses the current time; once a time
     * is picked it stays for every later send from this screen.
     */
    long messageTimeMillis = -1;
    String formattedMessageTime = "";

    protected ArrayList<CharSequence> selectedVehiclesChar = new ArrayList<>();
    /**
     * Keys are indexes into allVehicles, so checking the same vehicle twice overwrites one entry;
     * an empty table makes getVehiclesJsonString fall back to selectedVehicle.
     */
    Hashtable<Integer, Vehicle> selectedVehicles = new Hashtable<>();
    /**
     * Toggled only by the select-all button, not by single checkbox clicks: the first tap selects
     * every vehicle, the next clears all, and the state carries over between dialog openings.
     */
    boolean isSelectAllClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_message_to_vehicle);
        // Toolbar//
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The Up arrow shown here is handled in onOptionsItemSelected, which just finishes the
        // activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.arrow_back);
        //___ReferencesStart__//
        sendMessageTitle = (TextView) findViewById(R.id.sendMessageTitle);
        editTextSendMessageTitle = (CustomEdittext) findViewById(R.id.editTextSendMessageTitle);
        editTextSendMessageContent = (CustomEdittext) findViewById(R.id.editTextSendMessageContent);
        // Taps on the title field's drawable reach onClick(DrawablePosition), where every position
        // falls to the no-op default branch.
        editTextSendMessageTitle.setDrawableClickListener(this);
        waitContainer = (LinearLayout) findViewById(R.id.waitContainer);
        mainContainer = (LinearLayout) findViewById(R.id.mainContainer);

        selectVehicle = (LinearLayout) findViewById(R.id.selectVehicle);
        selectVehicle.setOnClickListener(this);

        buttonSelectMessageDate = (Button) findViewById(R.id.buttonSelectMessageDate);
        textViewMessageDate = (TextView) findViewById(R.id.textViewMessageDate);
        //___ReferencesEnd__//

        processIntent();

        Button buttonSendMessageConfirm = (Button) findViewById(R.id.buttonSendMessageConfirm);
        buttonSendMessageConfirm.setOnClickListener(this);

        buttonSelectMessageDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateSelector();
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        // Only a default branch exists, so any call is ignored; the vehicle checkboxes report
        // through the click listeners from setCheckBoxListener instead.
        switch (buttonView.getId()) {
            default:
                break;

        }

    }

    /**
     * Date Selector
     */
    private void showDateSelector() {
        // The dialog's content comes from a custom layout holding both pickers, and only its set
        // button closes it with a result.
        View view = View.inflate(SendMessageToVehicleActivity.this, R.layout.custom_date_picker, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(SendMessageToVehicleActivity.this).create();
        final TimePicker timePicker = (TimePicker) view.findViewById(R.id.timePickerCustom);
        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.datePickerCustom);
        timePicker.setIs24HourView(true);

        view.findViewById(R.id.date_time_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DatePicker months are zero-based like Calendar's, so March arrives as 2 and
                // passes straight through; this constructor leaves seconds and milliseconds at
                // zero.
                Calendar calendar = new GregorianCalendar(datePicker.getYear(),
                        datePicker.getMonth(),
                        datePicker.getDayOfMonth(),
                        timePicker.getCurrentHour(),
                        timePicker.getCurrentMinute());

                SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");
                Date resultdate = new Date();
                // Stored in the field so the confirm handler sends at this picked time instead of
                // the tap time.
                messageTimeMillis = calendar.getTimeInMillis();
                resultdate.setTime(messageTimeMillis);
                String resultDateStr = sdf.format(resultdate);
                formattedMessageTime = resultDateStr;
                resultDateStr = resultDateStr.replaceAll("\\+", " ");//Dikkat!
                textViewMessageDate.setText(resultDateStr);
                alertDialog.dismiss();
            }
        });

        alertDialog.setView(view);
        alertDialog.show();
    }

    /**
     * Reached only when the reply's ResultId is 0. Each not-sent id is looked up in allVehicles
     * and its code listed; ids with no match are skipped but still count toward the length check,
     * so the failure sentence can appear with no codes above it.
     */
    private void showSuccessfullDialog(SendMessageToDeviceResponse sendMessageToDeviceResponse) throws Exception {
        JSONArray jsonArrayNotSended = sendMessageToDeviceResponse.getNotSendedVehicleIds();
        final AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(SendMessageToVehicleActivity.this);
        View dialogView = getLayoutInflater().inflate(R.layout.custom_show_successful_dialog, null);
        alertDialogBuilderUserInput.setView(dialogView);
        LinearLayout container = (LinearLayout) dialogView.findViewById(R.id.container);
        Button dialogButtonCancel = (Button) dialogView.findViewById(R.id.dialogButtonCancel);
        Button dialogButtonOK = (Button) dialogView.findViewById(R.id.dialogButtonOK);

        for (int i = 0; i < jsonArrayNotSended.length(); i++) {
            //Add VehicleCode in JsonArray to container
            int sendedVehicleId = jsonArrayNotSended.getJSONObject(i).getInt("VehicleId");
            Vehicle vehicle = getSelectedVehicle(sendedVehicleId);
            if (vehicle != null) {
                TextView textView = new TextView(SendMessageToVehicleActivity.this);
                textView.setText(vehicle.getVehicleCode());
                textView.setTextColor(Color.BLACK);
                container.addView(textView);
            }
        }

        // The closing sentence depends only on how many ids the server reported as not sent.
        if (jsonArrayNotSended.length() > 0) {
            TextView textView = new TextView(SendMessageToVehicleActivity.this);
            textView.setText("Mesajınız yukarıdaki cihazlara gönderilememiştir.");
            textView.setTextColor(Color.BLACK);
            container.addView(textView);
        } else {
            TextView textView = new TextView(SendMessageToVehicleActivity.this);
            textView.setText("Mesajınız bütün cihazlara gönderilmiştir.");
            textView.setTextColor(Color.BLACK);
            container.addView(textView);
        }

        // The buttons live in the already inflated view, so their listeners still take effect when
        // set after show.
        final AlertDialog alertDialog = alertDialogBuilderUserInput.create();
        alertDialog.show();

        dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes both the dialog and the screen, while OK below only closes the
                // dialog so another message can be written.
                alertDialog.dismiss();
                finish();
            }
        });

        dialogButtonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Linear search returning the first vehicle with a matching id, or null when none matches;
     * allVehicles must already be set by processIntent.
     */
    private Vehicle getSelectedVehicle(int vehicleId) {
        Vehicle foundVehicle = null;
        for (Vehicle vehicle : allVehicles) {
            if (vehicle.getVehicleId() == vehicleId) {
                foundVehicle = vehicle;
                break;
            }
        }
        return foundVehicle;
    }

    /**
     * Carries one send: the constructor runs on the main thread inside onClick, onPreExecute swaps
     * in the waiting view, doInBackground builds, encrypts and posts the request, and
     * onPostExecute restores the form and reports the outcome.
     */
    public class SendDeviceMessageTask extends AsyncTask<Void, Void, SendMessageToDeviceResponse> {
        private final String sendDateTime;
        private final JSONArray vehicles;

        private String message;
        private String title;

        public SendDeviceMessageTask(String message, String title, String sendDateTime, JSONArray vehicles) {
            super();
            this.message = message;
            this.title = title;
            this.sendDateTime = sendDateTime;
            this.vehicles = vehicles;
            // Runs on the main thread here, since the task is built in the confirm click handler.
            hideKeyboard();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The form is hidden while the request runs, so the confirm button cannot be pressed
            // again until onPostExecute shows it.
            waitContainer.setVisibility(View.VISIBLE);
            mainContainer.setVisibility(View.GONE);
        }

        @Override
        protected SendMessageToDeviceResponse doInBackground(Void... params) {
            // Stays null if any step throws. onPostExecute then restores the layout, keeps the
            // inputs for another try and shows an error.
            SendMessageToDeviceResponse sendMessageToDeviceResponse = null;
            try {
                // Customer code, user name, password and server URL are read from the stored user
                // information on every send.
                UserInformation userInformation = Helper.getUserInformationPojo(getApplicationContext());
                JSONObject jsonObjectServerRequest = new JSONObject();
                jsonObjectServerRequest.put("CustomerCode", userInformation.getCustomerCode());
                jsonObjectServerRequest.put("UserName", userInformation.getUserName());
                jsonObjectServerRequest.put("Password", userInformation.getPassword());
                jsonObjectServerRequest.put("Message", this.message);
                jsonObjectServerRequest.put("Title", this.title);
                jsonObjectServerRequest.put("SendDateTime", this.sendDateTime);
                jsonObjectServerRequest.put("Vehicles", this.vehicles);


                // Concatenation calls JSONObject.toString, giving the compact JSON text that gets
                // encrypted.
                String stringToBeSend = jsonObjectServerRequest + "";
                // The whole JSON text is encrypted and sent as the single form field JData, so no
                // request field travels in plain text.
                String encryptedRequestJson = Helper.encrypt("REQUEST_KEY_PLACEHOLDER", stringToBeSend);

                HashMap<String, String> httpRequestParameters = new HashMap<String, String>();
                httpRequestParameters.put("JData", encryptedRequestJson);
                String serverURL = userInformation.getServerURL();
                // The endpoint path is appended directly to the server URL stored for the user.
                String httpRequest = serverURL + "/Api/SendDeviceMessage";
                String serverResponse = null;
                serverResponse = Helper.httpRequestPost(httpRequest, httpRequestParameters);
                // Malformed or incomplete replies make the parser throw; the catch below then
                // leaves the result null.
                sendMessageToDeviceResponse = parseSendDeviceMessageResponse(serverResponse);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return sendMessageToDeviceResponse;
        }

        @Override
        protected void onPostExecute(final SendMessageToDeviceResponse sendMessageToDeviceResponse) {
            // The form comes back in every outcome, success or failure.
            waitContainer.setVisibility(View.GONE);
            mainContainer.setVisibility(View.VISIBLE);
            hideKeyboard();
            if (sendMessageToDeviceResponse == null) {
                Toast.makeText(SendMessageToVehicleActivity.this, getString(R.string.network_needed), Toast.LENGTH_SHORT).show();
            } else {
                // Both inputs are cleared once the server has answered.
                editTextSendMessageTitle.setText("");
                editTextSendMessageContent.setText("");
                // ResultId 0 opens the result dialog; any other value shows the server's message
                // as a toast, including -1 with "Sunucu Hatası" from the parser when RJData is
                // missing.
                if (sendMessageToDeviceResponse.getResultId() == 0) {
                    // Any exception while building the result dialog is swallowed, so in that case
                    // nothing is shown after the fields are cleared.
                    try {
                        showSuccessfullDialog(sendMessageToDeviceResponse);
                    } catch (Exception e) {
                    }
                } else {
                    Toast.makeText(SendMessageToVehicleActivity.this, sendMessageToDeviceResponse.getResultMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        protected void onCancelled() {
        }
    }

    /**
     * The outer reply must be JSON; isNull treats an absent RJData and a JSON null alike, giving
     * result -1 with no id arrays set. Otherwise RJData is decrypted and parsed, and ResultId,
     * ResultMessage and both id arrays are required, since each get call throws when its key is
     * missing, which ends in the network toast.
     */
    private SendMessageToDeviceResponse parseSendDeviceMessageResponse(String serverResponse) throws Exception {
        SendMessageToDeviceResponse sendMessageToDeviceResponse = new SendMessageToDeviceResponse();

        JSONObject jsonObjectResponse = new JSONObject(serverResponse);
        if (jsonObjectResponse.isNull("RJData")) {
            sendMessageToDeviceResponse.setResultId(-1);
            sendMessageToDeviceResponse.setResultMessage("Sunucu Hatası");
        } else {
            String rjData = jsonObjectResponse.getString("RJData");
            String serverResponseDecrypted = Helper.decrypt("RESPONSE_KEY_PLACEHOLDER", rjData);
            // The decrypted reply is written to the debug log under the app's tag.
            Log.d("Firma Yönetim", "SendDeviceMessageTask serverResponse=" + serverResponseDecrypted);
            JSONObject jsonObjectSendMessage = new JSONObject(serverResponseDecrypted);
            int resultId = jsonObjectSendMessage.getInt("ResultId");
            String resultMessage = jsonObjectSendMessage.getString("ResultMessage");

            sendMessageToDeviceResponse.setResultId(resultId);
            sendMessageToDeviceResponse.setResultMessage(resultMessage);

            JSONArray jsonArraySended = jsonObjectSendMessage.getJSONArray("SendedVehicleIds");
            sendMessageToDeviceResponse.setSendedVehicleIds(jsonArraySended);

            JSONArray jsonArrayNotSended = jsonObjectSendMessage.getJSONArray("NotSendedVehicleIds");
            sendMessageToDeviceResponse.setNotSendedVehicleIds(jsonArrayNotSended);
        }

        return sendMessageToDeviceResponse;
    }

    /**
     * The soft keyboard is closed through the window token of whichever view holds focus; with no
     * focused view nothing happens.
     */
    private void hideKeyboard() {
        // Check if no view has focus:
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Both extras are read only when the intent has extras, and selected_vehicle is used right
     * away, so it must be present then; without extras both fields stay null.
     */
    private void processIntent() {
        Intent mIntent = getIntent();
        if (mIntent != null) {
            if (mIntent.getExtras() != null) {
                selectedVehicle = (Vehicle) mIntent.getExtras().getSerializable("selected_vehicle");
                allVehicles = (ArrayList<Vehicle>) mIntent.getExtras().getSerializable("all_vehicles");
                String text = selectedVehicle.getVehicleCode();
                sendMessageTitle.setText(getString(R.string.receiver) + " " + text);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id: the recipient row opens the selection dialog, the confirm button
        // validates and sends.
        switch (v.getId()) {
            case R.id.selectVehicle:
                showSelectVehicleDialog();
                break;
            case R.id.buttonSendMessageConfirm:
                try {
                    String title = editTextSendMessageTitle.getText().toString();
                    String content = editTextSendMessageContent.getText().toString();

                    // An empty title gets focus and a toast, an empty body gets focus and an
                    // inline error; text of only spaces counts as filled in.
                    if (title.equals("")) {
                        editTextSendMessageTitle.requestFocus();
                        Toast.makeText(SendMessageToVehicleActivity.this, getString(R.string.error_field_required), Toast.LENGTH_SHORT).show();
                    } else if (content.equals("")) {
                        editTextSendMessageContent.requestFocus();
                        editTextSendMessageContent.setError(getString(R.string.error_field_required));
                    } else {
                        // The encoding is done before the text goes into the JSON, so the server
                        // gets encoded strings; "Yağ değişimi" becomes
                        // "Ya%C4%9F+de%C4%9Fi%C5%9Fimi".
                        title = URLEncoder.encode(title, "UTF-8");
                        content = URLEncoder.encode(content, "UTF-8");
                        // Clears an inline error left by an earlier attempt with an empty body.
                        editTextSendMessageContent.setError(null);

                        // The message is sent at the time picked in showDateSelector, or at the
                        // moment of the tap when none was picked.
                        Calendar cal = Calendar.getInstance();
                        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");
                        Date resultdate = new Date();
                        // This local shadows the field, and -1 in the field selects the current
                        // time.
                        long messageTimeMillis = this.messageTimeMillis != -1 ? this.messageTimeMillis : cal.getTimeInMillis();
                        resultdate.setTime(messageTimeMillis);
                        String resultDateStr = sdf.format(resultdate);

                        String formattedMessageTime = resultDateStr;

                        // Encoding turns the space between date and time into + and each colon
                        // into %3A, so 14:30 travels as 14%3A30.
                        formattedMessageTime = URLEncoder.encode(formattedMessageTime, "UTF-8");
                        // The thread-pool executor lets this task run without waiting behind other
                        // AsyncTasks on the default serial executor; content is passed first
                        // because the constructor takes the message before the title.
                        new SendDeviceMessageTask(content, title, formattedMessageTime, getVehiclesJsonString()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }

    }

    /**
     * Builds an array of {"VehicleId": id} objects; with no selection it holds only the default
     * vehicle, otherwise one entry per selected vehicle in Hashtable enumeration order, not list
     * order. An exception stops filling and returns what was built so far.
     */
    private JSONArray getVehiclesJsonString() {
        JSONArray jsonArray = new JSONArray();
        try {

            if (selectedVehicles.size() == 0) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("VehicleId", selectedVehicle.getVehicleId());
                jsonArray.put(jsonObject);
            } else {
                Enumeration<Vehicle> vehicleEnumeration = selectedVehicles.elements();
                while (vehicleEnumeration.hasMoreElements()) {
                    Vehicle vehicle = vehicleEnumeration.nextElement();
                    JSONObject jsonObject = new JSONObject();

                    jsonObject.put("VehicleId", vehicle.getVehicleId());
                    jsonArray.put(jsonObject);
                }
            }
        } catch (Exception ex) {

        }

        return jsonArray;
    }


    /**
     * One checkbox per vehicle is built with its list index as tag and checked when that index is
     * in selectedVehicles, so earlier choices show again when the dialog reopens.
     */
    protected void showSelectVehicleDialog() {
        checkBoxHashtable = new Hashtable<>();
        final AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(SendMessageToVehicleActivity.this);
        View dialogView = getLayoutInflater().inflate(R.layout.custom_send_message_to_vehicle, null);
        alertDialogBuilderUserInput.setView(dialogView);
        LinearLayout container = (LinearLayout) dialogView.findViewById(R.id.container);

        for (int i = 0; i < allVehicles.size(); i++) {
            //dynamic checkbox
            Vehicle vehicle = allVehicles.get(i);

            CheckBox checkBox = new CheckBox(SendMessageToVehicleActivity.this);
            checkBox.setText(vehicle.getVehicleCode());
            checkBox.setTextSize(16);
            checkBox.setTag(i);

            if (selectedVehicles.containsKey(i)) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }

            setCheckBoxListener(checkBox);
            container.addView(checkBox);//append checkbox
            checkBoxHashtable.put(i, checkBox);//add to checkbox to hashmap
        }

        Button buttonOk = (Button) dialogView.findViewById(R.id.dialogOk);
        Button buttonCancel = (Button) dialogView.findViewById(R.id.dialogButtonCancel);
        Button buttonSelectAll = (Button) dialogView.findViewById(R.id.dialogButtonSelectAll);

        final AlertDialog alertDialog = alertDialogBuilderUserInput.create();
        alertDialog.show();

        buttonSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The table is always replaced: with the flag false it gets every index, with it
                // true it stays empty. With 3 vehicles the first tap checks keys 0, 1 and 2, and
                // the second tap unchecks all.
                selectedVehicles = new Hashtable<>();

                if (!isSelectAllClicked) {
                    for (int i = 0; i < allVehicles.size(); i++) {
                        Vehicle vehicle = allVehicles.get(i);
                        selectedVehicles.put(i, vehicle);
                    }
                }
                refreshCheckBoxes();
                isSelectAllClicked = !isSelectAllClicked;
            }
        });

        // Cancel only closes the dialog; checkbox clicks were already written into
        // selectedVehicles, so they are kept.
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // The label shows the default vehicle's code when nothing is selected, otherwise the
        // count, so 3 selected vehicles read as the receiver text followed by "3 Araç seçili".
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                int selectedSize = selectedVehicles.size();
                if (selectedVehicles.size() == 0) {
                    String text = selectedVehicle.getVehicleCode();
                    sendMessageTitle.setText(getString(R.string.receiver) + " " + text);
                } else {
                    sendMessageTitle.setText(getString(R.string.receiver) + " " + selectedSize + " Araç seçili");
                }
            }
        });

    }

    /**
     * Set vehicle selected/unselected
     */
    private void setCheckBoxListener(CheckBox checkBox) {
        // A click listener is used rather than a checked-change listener, so setChecked calls from
        // refreshCheckBoxes do not change the table; isChecked already holds the new state when it
        // runs.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox selectedCheckBox = (CheckBox) view;
                boolean selected = selectedCheckBox.isChecked();
                // The tag is the Integer index set in showSelectVehicleDialog, unboxed for use as
                // the table key.
                int arrayId = (int) selectedCheckBox.getTag();

                Vehicle vehicle = allVehicles.get(arrayId);
                if (selected) {
                    selectedVehicles.put(arrayId, vehicle);
                } else {
                    selectedVehicles.remove(arrayId);
                }
            }
        });
    }

    /**
     * Makes each shown checkbox match the table after select-all has replaced it.
     */
    private void refreshCheckBoxes() {
        Enumeration<Integer> integerEnumeration = checkBoxHashtable.keys();

        while (integerEnumeration.hasMoreElements()) {
            int arrayId = integerEnumeration.nextElement();
            CheckBox checkBox = checkBoxHashtable.get(arrayId);
            if (selectedVehicles.containsKey(arrayId)) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        }
    }

    /**
     * Returns vehicle codes in the same order as allVehicles.
     */
    private ArrayList<String> getTitlesList() {
        ArrayList<String> vehicleTitles = new ArrayList<>();
        for (Vehicle vehicle : allVehicles) {
            vehicleTitles.add(vehicle.getVehicleCode());
        }

        return vehicleTitles;
    }

    /**
     * Appends every entry of selectedVehiclesChar followed by a comma into a builder, then
     * notifies adapter that its data changed.
     */
    protected void onChangeSelectedReceivers() {
        StringBuilder stringBuilderReceivers = new StringBuilder();
        for (CharSequence receivers : selectedVehiclesChar) {
            stringBuilderReceivers.append(receivers + ",");
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(DrawablePosition target) {
        switch (target) {

            default:
                break;
        }
    }
}
