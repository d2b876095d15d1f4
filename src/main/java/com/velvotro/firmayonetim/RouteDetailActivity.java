/*
 * Shows one route passed in the launching intent as the serialized "route" extra: its name, the
 * first driver stored locally for it, and its students. A background task fetches the route's
 * students from the server, writes each into the local database, and then the list is filled by
 * reading the database back. A search box narrows the list by a case-insensitive name substring.
 * Tapping a student stores it in selectedStudentForCall and opens a dialog that either places a
 * phone call, passing through the CALL_PHONE permission flow, or picks a date and posts a
 * not-coming state for that student. Both network tasks hide the main container behind a wait
 * container while they run.
 */
package com.velvotro.firmayonetim;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvotro.firmayonetim.adapters.StudentsListViewAdapter;
import com.velvotro.firmayonetim.pojo.Driver;
import com.velvotro.firmayonetim.pojo.Response.Response;
import com.velvotro.firmayonetim.pojo.Route;
import com.velvotro.firmayonetim.pojo.Student;
import com.velvotro.firmayonetim.pojo.UserInformation;
import com.velvotro.firmayonetim.view.FixedHoloDatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the TextWatcher for the search box; the View.OnClickListener method is empty, so only
 * the text callbacks do anything.
 */
public class RouteDetailActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher {

    LinearLayout mainContainer, waitContainer;
    TextView routeName, driverPlate, driverName;
    EditText editTextSearch;
    ListView listViewStudents;
    TextView noStudentsContainer;

    /**
     * Created in initUIItems and used on the main thread; if its constructor throws, the exception
     * is swallowed and the field stays null.
     */
    DBManager dbManager;

    Route route;
    /**
     * students holds the rows read from the database for this route and is replaced on each
     * setStudents; studentsFiltered is rebuilt by filterArrayList; isFiltered picks which of the
     * two both the adapter and the click handler index into, so a tapped position always refers to
     * the list on screen.
     */
    ArrayList<Student> students = new ArrayList<>();
    ArrayList<Student> studentsFiltered = new ArrayList<>();

    boolean isFiltered = false;

    /**
     * Set on every list tap and read later by the call path, by the permission callback and by the
     * not-go date listener, so it must survive until those finish.
     */
    Student selectedStudentForCall = null;
    /**
     * Index of the item last chosen in the call-or-not-go dialog; 0 means call, 1 means pick a
     * date.
     */
    int from = 0;

    /**
     * Order matters: initUIItems must run before processIntent, because processIntent writes into
     * the views and setDriver reads through dbManager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.arrow_back);

        initUIItems();
        prepareListeners();
        processIntent();
        hideKeyboard();
    }

    private void initUIItems() {
        mainContainer = (LinearLayout) findViewById(R.id.mainContainer);
        waitContainer = (LinearLayout) findViewById(R.id.waitContainer);
        routeName = (TextView) findViewById(R.id.routeName);
        driverPlate = (TextView) findViewById(R.id.driverPlate);
        driverName = (TextView) findViewById(R.id.driverName);
        editTextSearch = (EditText) findViewById(R.id.editTextSearch);
        listViewStudents = (ListView) findViewById(R.id.listViewStudents);
        noStudentsContainer = (TextView) findViewById(R.id.noStudentsContainer);

        try {
            dbManager = new DBManager(this);
        } catch (Exception ex) {

        }
    }

    private void prepareListeners() {
        editTextSearch.addTextChangedListener(this);
    }

    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Does nothing when the intent carries no extras, leaving the screen with no route and no
     * fetch; when extras exist, a Route is expected under the "route" key.
     */
    private void processIntent() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            route = (Route)intent.getExtras().getSerializable("route");
            routeName.setText(route.getRouteName());
            setDriver();
            fetchStudents();
        }
    }

    /**
     * executeOnExecutor with the thread pool lets this task run in parallel instead of waiting
     * behind other AsyncTasks on the default serial executor.
     */
    private void fetchStudents() {
        UserInformation userInformation = Helper.getUserInformationPojo(this);
        new GetStudentsTask(userInformation).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches the route's students on a background thread, stores them in the database, then
     * refreshes the list on the UI thread.
     */
    public class GetStudentsTask extends AsyncTask<Void, Void, Boolean> {

        UserInformation userInformation;

        public GetStudentsTask(UserInformation userInformation) {
            this.userInformation = userInformation;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mainContainer.setVisibility(View.GONE);
            waitContainer.setVisibility(View.VISIBLE);
        }

        /**
         * Builds a JSON body of the user's credentials and the route id, encrypts it with
         * Helper.encrypt, posts it as the single form field JData to /Api/GetRouteStudents, and
         * stores the parsed result; any exception along the way gives false.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("CustomerCode", userInformation.getCustomerCode());
                jsonObject.put("UserName", userInformation.getUserName());
                jsonObject.put("Password", userInformation.getPassword());
                jsonObject.put("CustomerId", userInformation.getCustomerId());
                // The empty-string concatenation sends RouteId as a JSON string rather than a
                // number.
                jsonObject.put("RouteId", "" + route.getRouteId());

                String data = "" + jsonObject;

                String encryptedData = Helper.encrypt("ENCRYPT_KEY_PLACEHOLDER", data);

                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("JData", encryptedData);

                String serverUrl = userInformation.getServerURL();
                String serverResponse = Helper.httpRequestPost(serverUrl + "/Api/GetRouteStudents", hashMap);
                Log.d("Firma Yönetim", "students serverResponse=" + serverResponse);

                parseStudentsResponse(serverResponse);
                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
        }

        /**
         * isSuccess is not checked: setStudents runs either way, so after a failed fetch the list
         * shows whatever the database already held for this route.
         */
        @Override
        protected void onPostExecute(final Boolean isSuccess) {
            mainContainer.setVisibility(View.VISIBLE);
            waitContainer.setVisibility(View.GONE);
            setStudents();
        }

        @Override
        protected void onCancelled() {
        }
    }

    /**
     * Expects an envelope whose RJData field holds the encrypted payload; when RJData is missing
     * or JSON null nothing is stored and no exception is raised. Runs on the task's background
     * thread and opens its own DBManager rather than using the field.
     */
    private void parseStudentsResponse(String serverResponse) throws Exception {
        JSONObject jsonObject = new JSONObject(serverResponse);
        if (!jsonObject.isNull("RJData")) {
            String jData = jsonObject.getString("RJData");
            String data = Helper.decrypt("DECRYPT_KEY_PLACEHOLDER", jData);
            Helper.longInfo(data);
            JSONObject jsonObjectRoutes = new JSONObject(data);
            DBManager dbManager = new DBManager(this);
            parseStudents(jsonObjectRoutes, dbManager);
        }
    }

    /**
     * Reads each element of the "Students" array. Every key read here is required: a missing or
     * mistyped one throws a JSONException that aborts the loop, while students handled before it
     * stay stored. The route id comes from the activity's route, not from the payload.
     */
    private void parseStudents(JSONObject jsonObject, DBManager dbManager) throws Exception {
        JSONArray jsonArray = jsonObject.getJSONArray("Students");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObjectStudent = jsonArray.getJSONObject(i);
            String studentName = jsonObjectStudent.getString("StudentName");
            String phoneNumber = jsonObjectStudent.getString("PhoneNumber");
            double latitude = jsonObjectStudent.getDouble("Latitude");
            double longitude = jsonObjectStudent.getDouble("Longitude");
            int routePointId = jsonObjectStudent.getInt("RoutePointId");
            int routePointDetailId = jsonObjectStudent.getInt("RoutePointDetailId");
            boolean isMonday = jsonObjectStudent.getBoolean("Monday");
            boolean isTuesday = jsonObjectStudent.getBoolean("Tuesday");
            boolean isWednesday = jsonObjectStudent.getBoolean("Wednesday");
            boolean isThursday = jsonObjectStudent.getBoolean("Thursday");
            boolean isFriday = jsonObjectStudent.getBoolean("Friday");
            boolean isSaturday = jsonObjectStudent.getBoolean("Saturday");
            boolean isSunday = jsonObjectStudent.getBoolean("Sunday");

            Student student = new Student();
            student.setStudentName(studentName);
            student.setPhoneNumber(phoneNumber);
            student.setLatitude(latitude);
            student.setLongitude(longitude);
            student.setRoutePointId(routePointId);
            student.setRoutePointDetailId(routePointDetailId);
            student.setMonday(isMonday);
            student.setTuesday(isTuesday);
            student.setWednesday(isWednesday);
            student.setThursday(isThursday);
            student.setFriday(isFriday);
            student.setSaturday(isSaturday);
            student.setSunday(isSunday);
            student.setRouteId(route.getRouteId());

            // Upsert: isStudentExistsInTable decides whether the row is updated in place or
            // inserted as new.
            boolean isStudentExistsInTable = dbManager.isStudentExistsInTable(student);
            if (isStudentExistsInTable) {
                dbManager.updateStudent(student);
            } else {
                dbManager.insertNewDataToStudents(student);
            }
        }
    }

    /**
     * Uses only locally stored drivers and shows the first one for the route. A view keeps its
     * layout text when the value is null, empty, or the literal text "null", so a vehicle code
     * stored as the word null is never displayed.
     */
    private void setDriver() {
        ArrayList<Driver> drivers;
        drivers = dbManager.getAllDriversByRouteId(route.getRouteId());
        if (drivers.size() != 0) {
            Driver driver = drivers.get(0);
            String vehicleCode = driver.getVehicleCode();
            String name = driver.getName();
            if (vehicleCode != null && !vehicleCode.equals("") && !vehicleCode.equals("null")) {
                driverPlate.setText(vehicleCode);
            }
            if (name != null && !name.equals("") && !name.equals("null")) {
                driverName.setText(name);
            }
        }
    }

    /**
     * Rebuilds the list from the database rather than from the parsed response, so it reflects
     * everything stored locally for the route.
     */
    private void setStudents() {
        students = dbManager.getAllStudentsByRouteId(route.getRouteId());
        refreshListView();
    }

    /**
     * The empty check uses students, not studentsFiltered: with no stored students, the list and
     * search box are hidden and the no-students text is shown. A search that matches nothing
     * therefore shows an empty list with the search box still visible. A new adapter and click
     * listener are set on each call.
     */
    private void refreshListView() {
        int totalSize = students.size();
        if (totalSize == 0) {
            noStudentsContainer.setVisibility(View.VISIBLE);
            listViewStudents.setVisibility(View.GONE);
            editTextSearch.setVisibility(View.GONE);
        } else {
            noStudentsContainer.setVisibility(View.GONE);
            editTextSearch.setVisibility(View.VISIBLE);
            listViewStudents.setVisibility(View.VISIBLE);
            StudentsListViewAdapter adapter;
            if (isFiltered) {
                adapter = new StudentsListViewAdapter(this, R.layout.list_item_student_item, studentsFiltered);
            } else {
                adapter = new StudentsListViewAdapter(this, R.layout.list_item_student_item, students);
            }
            listViewStudents.setAdapter(adapter);
            listViewStudents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectedStudentForCall = null;
                    if (isFiltered) {
                        selectedStudentForCall = studentsFiltered.get(position);
                    } else {
                        selectedStudentForCall = students.get(position);
                    }
                    showDialogForCallOrNotGo();
                }
            });
        }
    }

    /**
     * The positive button acts on from; the negative button only dismisses.
     */
    private void showDialogForCallOrNotGo() {

        CharSequence[] items = {"Ara", "Gelmeyecek Olarak İşaretle"};
        // The dialog opens with the first item checked, so the choice starts there too.
        from = 0;
        new AlertDialog.Builder(this)
                .setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs only when the user taps an item, so leaving the preset item
                        // untouched keeps from at 0.
                        from = which;
                    }
                })
                .setPositiveButton("Onayla", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        if (from == 0) {
                            populateCallPermission();
                        } else if (from == 1) {
                            showDateSelectDialog();
                        }
                    }
                })
                .setNegativeButton("İptal", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Opens a Holo-themed date picker preset to today. The chosen date is sent for
     * selectedStudentForCall as it stands when the date is set.
     */
    private void showDateSelectDialog() {
        Context context = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog);
        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // The picker's month is zero-based, which is what GregorianCalendar expects, so no
                // adjustment is made: month 0, day 5 formats as "05.01." followed by the
                // four-digit year.
                GregorianCalendar gregorianCalendar = new GregorianCalendar(year, month, day);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy");
                String dayString = simpleDateFormat.format(gregorianCalendar.getTime());

                UserInformation userInformation = Helper.getUserInformationPojo(getApplicationContext());
                new SendNotGoStateTask(userInformation, selectedStudentForCall, dayString).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        };
        Calendar calendar = Calendar.getInstance();
        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog picker = new FixedHoloDatePickerDialog(context, dateSetListener, mYear, mMonth, mDay);
        picker.show();
        // The dismiss listener is empty; dismissing the picker without choosing sends nothing.
        picker.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    /**
     * Posts a not-coming state for one student and date to /Mobile/NotGoState and shows the
     * server's message as a toast.
     */
    public class SendNotGoStateTask extends AsyncTask<Void, Void, Response> {

        UserInformation userInformation;
        Student student;
        String dayString;

        public SendNotGoStateTask(UserInformation userInformation, Student student, String dayString) {
            this.userInformation = userInformation;
            this.student = student;
            this.dayString = dayString;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mainContainer.setVisibility(View.GONE);
            waitContainer.setVisibility(View.VISIBLE);
        }

        /**
         * Same encryption and JData form field as the student fetch. The body names the student by
         * RoutePointDetailId and carries the date in dd.MM.yyyy form. Any exception returns null.
         */
        @Override
        protected Response doInBackground(Void... params) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("CustomerCode", userInformation.getCustomerCode());
                jsonObject.put("UserName", userInformation.getUserName());
                jsonObject.put("Password", userInformation.getPassword());
                jsonObject.put("RoutePointDetailId", student.getRoutePointDetailId());
                jsonObject.put("Date", dayString);
                // Status is always sent as false from this screen.
                jsonObject.put("Status", false);

                String data = "" + jsonObject;

                String encryptedData = Helper.encrypt("ENCRYPT_KEY_PLACEHOLDER", data);

                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("JData", encryptedData);

                String serverUrl = userInformation.getServerURL();
                String serverResponse = Helper.httpRequestPost(serverUrl + "/Mobile/NotGoState", hashMap);
                Log.d("Firma Yönetim", "not go state serverResponse=" + serverResponse);

                return parseNotGoStateServerResponse(serverResponse);
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }

        /**
         * The toast appears only for a non-null response, so a failed request or a reply without
         * RJData ends with no message.
         */
        @Override
        protected void onPostExecute(final Response response) {
            mainContainer.setVisibility(View.VISIBLE);
            waitContainer.setVisibility(View.GONE);

            if (response != null) {
                Toast.makeText(RouteDetailActivity.this, response.getResultMessage(), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onCancelled() {

        }
    }

    /**
     * Returns null when RJData is missing or JSON null; otherwise the decrypted object must
     * contain both ResultId and ResultMessage, or a JSONException propagates to doInBackground,
     * which returns null.
     */
    private Response parseNotGoStateServerResponse(String serverResponse) throws Exception {
        Response response = null;
        JSONObject jsonObject = new JSONObject(serverResponse);
        if (!jsonObject.isNull("RJData")) {
            String jData = jsonObject.getString("RJData");
            String data = Helper.decrypt("DECRYPT_KEY_PLACEHOLDER", jData);
            Helper.longInfo(data);
            JSONObject jsonObjectRoutes = new JSONObject(data);
            int resultId = jsonObjectRoutes.getInt("ResultId");
            String resultMessage = jsonObjectRoutes.getString("ResultMessage");
            response = new Response();
            response.setResultId(resultId);
            response.setResultMessage(resultMessage);
        }
        return response;
    }

    /**
     * Calls right away if the permission is already available. Otherwise the call resumes, if
     * granted, in onRequestPermissionsResult.
     */
    public void populateCallPermission() {
        if (mayRequestCall()) {
            String phoneNumber = selectedStudentForCall.getPhoneNumber();
            callIntent(phoneNumber);
        }
    }

    /**
     * Below API 23 the permission is granted at install time, so this returns true. On API 23 and
     * up it returns false when CALL_PHONE is not granted, after either a non-cancelable rationale
     * dialog whose OK button sends the request, or a direct request. Both use request code 1155,
     * which onRequestPermissionsResult matches.
     */
    private boolean mayRequestCall() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                // Should we show an explanation?
                if (shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                    alertDialogBuilder.setTitle(getString(R.string.permission_required));
                    alertDialogBuilder.setMessage(getString(R.string.permission_call)).setCancelable(false).setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @TargetApi(Build.VERSION_CODES.M)
                                public void onClick(DialogInterface dialog, int id) {
                                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1155);
                                }
                            });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                } else {
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1155);
                }
                return false;
            }
            return true;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request 1155 with exactly one granted result leads to a call, placed to the student
        // stored at tap time. A denial does nothing.
        if (requestCode == 1155) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                String phoneNumber = selectedStudentForCall.getPhoneNumber();
                callIntent(phoneNumber);
            }
        }
    }

    /**
     * ACTION_CALL dials immediately instead of opening the dialer, which is why the CALL_PHONE
     * check comes first.
     */
    private void callIntent(String phoneNumber) {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + phoneNumber));
        startActivity(callIntent);
    }

    /**
     * The toolbar's up arrow, android.R.id.home, closes this screen. Other items go to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnVal;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                returnVal = true;
                break;
            default:
                returnVal = super.onOptionsItemSelected(item);
        }
        return returnVal;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Runs on every edit. Clearing the text turns filtering off and shows the full list. Any other
     * text rebuilds studentsFiltered and refreshes the adapter.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String text = s.toString();
        if (text.equals("")) {
            isFiltered = false;
            refreshListView();
        } else {
            isFiltered = true;
            filterArrayList(text);
            refreshListView();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Case-insensitive substring match on the student name, for example query "Ay" matches "Kaya"
     * because both lowercase to contain "ay". Lowercasing uses the default locale. The result
     * keeps the order of students.
     */
    private void filterArrayList(String query) {
        studentsFiltered = new ArrayList<>();
        for (Student student : students) {
            String studentName = student.getStudentName();
            studentName = studentName.toLowerCase();
            query = query.toLowerCase();
            if (studentName.contains(query)) {
                studentsFiltered.add(student);
            }
        }
    }
}
