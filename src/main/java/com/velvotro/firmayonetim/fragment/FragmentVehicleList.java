/*
 * Shows the account's vehicles in an expandable list. The list is first filled from the local
 * database, then from an encrypted server call that GetAllVehiclesTask runs off the main thread. A
 * full load at view creation wipes and refills both the vehicle tables and the in-memory table.
 * While the fragment is resumed, a refresh runs every minute; it sends the known vehicle ids and
 * overwrites only the live fields of stored rows. Both hashtables are static and shared by every
 * instance: hashtableVehicles holds all vehicles, and hashtableVehiclesFiltered holds the result
 * of the last search or state filter. refreshExpandableListView redraws the list from either
 * table, and typing a search and the state-filter dialog each replace the other's result.
 */
package com.velvotro.firmayonetim.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velvotro.firmayonetim.DBManager;
import com.velvotro.firmayonetim.Helper;
import com.velvotro.firmayonetim.R;
import com.velvotro.firmayonetim.adapters.ExpandableListViewAdapter;
import com.velvotro.firmayonetim.pojo.Response.VehicleListResponse;
import com.velvotro.firmayonetim.pojo.UserInformation;
import com.velvotro.firmayonetim.pojo.Vehicle;
import com.velvotro.firmayonetim.pojo.VehicleTemp;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentVehicleList  extends Fragment implements TextWatcher, View.OnClickListener {
    View rootView;
    ExpandableListView expandableListView;
    EditText editTextSearch;
    Timer timerVehicleList;
    LinearLayout linearLayoutExpandableListContainer,linearLayoutFilterVehicles,linearLayoutMainActivityWaitContainer;

    /**
     * Maps each filter code 0 to 3 to whether that state is ticked, and all four start true. A map
     * whose values are all true means no state filter is in force. The keys must stay exactly
     * 0..3, because showFilterDialog unboxes get(0) to get(3) and the loops run i from 0 to
     * size().
     */
    Hashtable<Integer,Boolean> selectedFilterItems = new Hashtable<>();

    /**
     * Keyed by vehicle id, so a repeated id overwrites the earlier entry. It is static, and
     * onCreateView and every full load replace it with a new table.
     */
    static Hashtable<Integer,Vehicle> hashtableVehicles;
    /**
     * filterArrayList builds a new table on each call. After a state filter that matches nothing,
     * this field points to the very same object as hashtableVehicles.
     */
    static Hashtable<Integer,Vehicle> hashtableVehiclesFiltered;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_vehicle_list, container, false);

        linearLayoutExpandableListContainer = (LinearLayout)rootView.findViewById(R.id.linearLayoutExpandableListContainer);

        linearLayoutFilterVehicles = (LinearLayout) rootView.findViewById(R.id.linearLayoutFilterVehicles);
        linearLayoutMainActivityWaitContainer = (LinearLayout) rootView.findViewById(R.id.linearLayoutMainActivityWaitContainer);
        linearLayoutFilterVehicles.setOnClickListener(this);


        editTextSearch = (EditText) rootView.findViewById(R.id.editTextSearch);
        editTextSearch.addTextChangedListener(this);

        expandableListView = (ExpandableListView) rootView.findViewById(R.id.expandableListView);

        selectedFilterItems.put(0,true);
        selectedFilterItems.put(1,true);
        selectedFilterItems.put(2,true);
        selectedFilterItems.put(3,true);
        // Seeded from the database so the table holds the stored vehicles, and getVehicleIdsText
        // has ids, before any server reply. A database failure is only printed and leaves the
        // table empty.
        hashtableVehicles = new Hashtable<>();
        try {

            DBManager dbManager = new DBManager(getActivity());
            ArrayList<Vehicle> arrayListVehicles = dbManager.getAllVehicles();

            for (Vehicle vehicle : arrayListVehicles){
                hashtableVehicles.put(vehicle.getVehicleId(),vehicle);
            }

        }catch (Exception e){
            e.printStackTrace();
        }


        // Each new view starts with a full load, which clears and refills the stored vehicle
        // tables.
        boolean isAllDataNeeded = true;
        startGetAllVehicles(isAllDataNeeded);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The null check stops a repeated onResume from scheduling a second timer. The first run
        // comes after 60000 ms and then repeats every 60000 ms until onPause cancels it.
        if(timerVehicleList == null) {
            timerVehicleList = new Timer();
            timerVehicleList.schedule(new TimerTask() {
                @Override
                public void run() {
                    // TimerTask.run executes on the timer's own thread. Once the fragment is
                    // detached the task cancels its timer; otherwise it moves to the UI thread,
                    // because starting an AsyncTask and changing views in onPreExecute must happen
                    // there.
                    if(isAdded() == false){
                            try {
                                timerVehicleList.cancel();
                                timerVehicleList = null;
                            }catch (Exception e){

                            }
                    }else{
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                boolean isAllDataNeeded = false;
                                startGetAllVehicles(isAllDataNeeded);
                            }
                        });
                    }


                }
            }, 60 * 1000, 60 * 1000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // A cancelled Timer cannot be scheduled again, so nulling the field lets the next onResume
        // create a fresh one.
        try {
            timerVehicleList.cancel();
            timerVehicleList = null;
        }catch (Exception e){

        }
    }

    /**
     * Uses the thread pool executor so this request runs alongside other AsyncTasks instead of
     * queuing behind them on the serial executor.
     */
    private void startGetAllVehicles( boolean isAllDataNeeded){
        UserInformation userInformation = Helper.getUserInformationPojo(getActivity());
        GetAllVehiclesTask getAllVehiclesTask = new GetAllVehiclesTask(userInformation,isAllDataNeeded);
        getAllVehiclesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The dialog cannot be dismissed by tapping outside it, and its only button finishes the host
     * activity.
     */
    private void alertUserNoHost() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle("Sunucu Çalışmıyor");
        alertDialogBuilder.setMessage("Şu anda sunucuya ulaşamıyoruz. Daha sonra tekrar deneyin.")
                .setCancelable(false)
                .setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        getActivity().finish();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * A null RJData gives ResultId -1 with a local message. Otherwise RJData is decrypted and
     * ResultId and ResultMessage are read, and only ResultId 0 applies the vehicles through
     * getVehicleList, which writes the database and hashtableVehicles. This runs inside
     * doInBackground, and JSON or decrypt errors propagate to its catch.
     */
    private VehicleListResponse parseVehicleResponse(String serverResponse, boolean isAllDataNeeded) throws  Exception{
        VehicleListResponse vehicleListResponse = new VehicleListResponse();

        JSONObject jsonObject = new JSONObject(serverResponse);

        if(jsonObject.isNull("RJData")){
            vehicleListResponse.setResultMessage("Yanlış istek");
            vehicleListResponse.setResultId(-1);
        }else{
            String rjData = jsonObject.getString("RJData");

            String decrypted = Helper.decrypt("RESPONSE_KEY_PLACEHOLDER",rjData);

            jsonObject = new JSONObject(decrypted);

            int resultId = jsonObject.getInt("ResultId");

            String resultMessage = jsonObject.getString("ResultMessage");

            vehicleListResponse.setResultId(resultId);
            vehicleListResponse.setResultMessage(resultMessage);
            if(resultId == 0){
                getVehicleList(jsonObject,isAllDataNeeded);
            }
        }
        return vehicleListResponse;
    }

    /**
     * Joins the ids of hashtableVehicles with commas. For ids 7, 12 and 30 the loop builds
     * "7,12,30," and the trailing comma is then cut, giving "7,12,30". The order follows Hashtable
     * enumeration, not id order, and a null or empty table gives "".
     */
    private String getVehicleIdsText(){
        String vehicleIds;

        if(hashtableVehicles == null){
            vehicleIds = "";
        }else if(hashtableVehicles.size() == 0){
            vehicleIds = "";
        }else{
            vehicleIds = "";
            Enumeration<Vehicle> enumeration = hashtableVehicles.elements();
            while (enumeration.hasMoreElements()){
                Vehicle vehicle = enumeration.nextElement();
                vehicleIds += (vehicle.getVehicleId()+",");
            }
            if(vehicleIds.length() > 0){
                vehicleIds = vehicleIds.substring(0,vehicleIds.length()-1);
            }

            Log.d("Firma Yönetim","getVehicleIdsText="+vehicleIds);
        }



        return vehicleIds;
    }

    /**
     * A full load clears the tables and the map, builds each Vehicle from every field and inserts
     * it. A partial load starts from the stored row for each id, overwrites only ignition, speed,
     * today's km, position and date, then updates the row. Department, phone and the two codes are
     * read from the reply only on a full load.
     */
    private void getVehicleList(JSONObject jsonObject,boolean isAllDataNeeded) throws Exception{
        DBManager dbManager = new DBManager(getActivity());
        if(isAllDataNeeded){
            dbManager.deleteVehiclesTables();
            hashtableVehicles = new Hashtable<>();
        }

        JSONArray jsonArray = jsonObject.getJSONArray("Vehicles");

        for (int i = 0; i < jsonArray.length(); i++){
            JSONObject jsonObjectVehicle = jsonArray.getJSONObject(i);

            int vehicleId = jsonObjectVehicle.getInt("VehicleId");

            int ignitionStatus = jsonObjectVehicle.getInt("IgnitionStatus");
            int speed = jsonObjectVehicle.getInt("Speed");
            double todayKm = jsonObjectVehicle.getDouble("TodayKm");
            double latitude = jsonObjectVehicle.getDouble("Latitude");
            double longitude = jsonObjectVehicle.getDouble("Longitude");
            String date = jsonObjectVehicle.getString("Date");

            Vehicle vehicle = new Vehicle();
            // On a partial refresh the stored row supplies the fields the reply leaves out, such
            // as the vehicle code used for titles and search.
            if(isAllDataNeeded == false){
                vehicle = dbManager.getVehicleById(vehicleId);
            }


            if(isAllDataNeeded) {

                int departmentId = jsonObjectVehicle.getInt("DepartmentId");
                String departmentName = jsonObjectVehicle.getString("DepartmentName");
                String phone = jsonObjectVehicle.getString("Phone");
                String vehicleCode = jsonObjectVehicle.getString("VehicleCode");
                String deviceCode = jsonObjectVehicle.getString("DeviceCode");

                vehicle.setDepartmentId(departmentId);
                vehicle.setDepartmentName(departmentName);
                vehicle.setVehicleCode(vehicleCode);
                vehicle.setPhone(phone);
                vehicle.setDeviceCode(deviceCode);
            }

            vehicle.setVehicleId(vehicleId);
            vehicle.setIgnition(ignitionStatus);
            vehicle.setSpeed(speed);
            vehicle.setTodayKm(todayKm);
            vehicle.setLatitude(latitude);
            vehicle.setLongitude(longitude);
            vehicle.setDate(date);
            // Each vehicle is written to the map and the database before the next is parsed. An
            // exception part-way through leaves the earlier vehicles applied.
            hashtableVehicles.put(vehicleId,vehicle);

            if(isAllDataNeeded == false) {
                dbManager.updateVehicle(vehicle);
            }else{
                dbManager.insertNewDataToVehicles(vehicle);
            }

        }
    }

    /**
     * Children are built in the order of the already sorted titles, so group i and child i
     * describe the same vehicle. Ids are looked up in the table passed in, which must be the table
     * the titles came from.
     */
    private ArrayList<Vehicle> getExpandableSubtitles(Hashtable<Integer,Vehicle> hashtableVehicles,ArrayList<VehicleTemp> titles){
        ArrayList<Vehicle> subtitles = new ArrayList<>();
        for(VehicleTemp vehicleTemp : titles){

            int vehicleId = vehicleTemp.getVehicleId();
            Vehicle vehicle = hashtableVehicles.get(vehicleId);
            subtitles.add(vehicle);

        }

        return subtitles;
    }

    /**
     * Case-insensitive substring match on the vehicle code, so code "34 AB 12" matches search
     * "ab". It always scans hashtableVehicles, so a search ignores any ticked states.
     */
    private void filterArrayList(String searchText){
        hashtableVehiclesFiltered = new Hashtable<Integer, Vehicle>();
        Enumeration<Vehicle> enumeration = hashtableVehicles.elements();
        while(enumeration.hasMoreElements()){
            Vehicle vehicle = enumeration.nextElement();
            String vehicleCode = vehicle.getVehicleCode();
            vehicleCode = vehicleCode.toLowerCase();
            searchText = searchText.toLowerCase();
            if(vehicleCode.contains(searchText)){
                hashtableVehiclesFiltered.put(vehicle.getVehicleId(),vehicle);
            }
        }


    }

    /**
     * Makes one VehicleTemp per vehicle and turns the integer ignition value into a string for
     * carState.
     */
    private ArrayList<VehicleTemp> getExpandableTitles(Hashtable<Integer,Vehicle> hashtableVehicles){
        ArrayList<VehicleTemp> titles = new ArrayList<>();
        Enumeration<Vehicle> enumeration = hashtableVehicles.elements();
        while(enumeration.hasMoreElements()){

            Vehicle vehicle = enumeration.nextElement();


            String title = vehicle.getVehicleCode();
            String carState = vehicle.getIgnition()+"";

            int carSpeed = vehicle.getSpeed();
            int vehicleId = vehicle.getVehicleId();
            VehicleTemp vehicleTemp = new VehicleTemp();
            vehicleTemp.setTitle(title);
            vehicleTemp.setCarState(carState);
            vehicleTemp.setSpeed(carSpeed);
            vehicleTemp.setVehicleId(vehicleId);
            titles.add(vehicleTemp);
        }

        return titles;
    }


    /**
     * Titles are sorted before the children are built so both lists share one order. The adapter
     * is only built while an activity is attached.
     */
    private void refreshExpandableListView(Hashtable<Integer,Vehicle> hashtableVehiclesParam){

        ArrayList<VehicleTemp> titles = getExpandableTitles(hashtableVehiclesParam);
        Collections.sort(titles, new CustomComparator());
        ArrayList<Vehicle> subTitles = getExpandableSubtitles(hashtableVehiclesParam,titles);

        if(getActivity() != null) {
            ExpandableListViewAdapter expandableListAdapter = new ExpandableListViewAdapter(getActivity(), subTitles, titles);

            expandableListView.setAdapter(expandableListAdapter);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * An empty search shows the full table, which also drops any state filter in force. Any other
     * text replaces the filtered table with the search result.
     */
    @Override
    public void onTextChanged(CharSequence newText, int start, int before, int count) {
        String searchText = newText.toString();
        if(searchText.equals("")) {

            refreshExpandableListView(hashtableVehicles);
        }else {
            filterArrayList(searchText);
            refreshExpandableListView(hashtableVehiclesFiltered);


        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.linearLayoutFilterVehicles:
                showFilterDialog();
                break;
        }
    }

    /**
     * Each tick writes straight into selectedFilterItems. Closing the dialog without pressing
     * Filter still keeps the ticks for the next opening and for later refreshes.
     */
    private void showFilterDialog(){
        // Unboxing get(0) to get(3) needs all four keys present. Every reset path puts all four.
        boolean[] selectedBefore =
                {
                        selectedFilterItems.get(0),
                        selectedFilterItems.get(1),
                        selectedFilterItems.get(2),
                        selectedFilterItems.get(3),
                };

        String item1 = getString(R.string.vehicle_on_move);
        String item2 = getString(R.string.vehicle_stops_engine_works);
        String item3 = getString(R.string.vehicle_stops_engine_not_works);
        String item4 = getString(R.string.vehicle_not_connected);

        String[] items =
                {
                        item1,
                        item2,
                        item3,
                        item4
                };


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.filter_vehicle));
        builder.setMultiChoiceItems(items, selectedBefore, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item, boolean isChecked) {
                selectedFilterItems.put(item,isChecked);
            }
        });

        builder.setPositiveButton(getString(R.string.filter), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {


                // Collects the ticked codes in order, so ticks on 0 and 2 give [0, 2].
                ArrayList<Integer> filterList = new ArrayList<>();
                for(int i = 0; i < selectedFilterItems.size(); i++){
                    if(selectedFilterItems.get(i) == true){
                        filterList.add(i);
                    }
                }

                filterArrayList(filterList);
                refreshExpandableListView(hashtableVehiclesFiltered);
            }
        });

        builder.setNeutralButton(getString(R.string.clear), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clear ticks all four states and shows the full table. It leaves the search text
                // as it is.
                selectedFilterItems = new Hashtable<>();
                selectedFilterItems.put(0,true);
                selectedFilterItems.put(1,true);
                selectedFilterItems.put(2,true);
                selectedFilterItems.put(3,true);

                refreshExpandableListView(hashtableVehicles);
            }
        });
        builder.show();
    }

    // Filter codes: 0 moving, 1 stopped with engine on, 2 stopped with engine off, 3 not connected
    private void filterArrayList(ArrayList<Integer> filterList){

        // The result is a union: a vehicle is kept if it matches any ticked code. Because the
        // table is keyed by id, a vehicle matching two codes appears once. Ignition values other
        // than 1, 2 and 3 match no code.
        hashtableVehiclesFiltered = new Hashtable<Integer, Vehicle>();

        Iterator<Integer> iteratorFilter = filterList.iterator();

        while(iteratorFilter.hasNext()){
            int filterCode = iteratorFilter.next();
            Enumeration<Vehicle> enumeration = hashtableVehicles.elements();
            while(enumeration.hasMoreElements()){
                Vehicle vehicle = enumeration.nextElement();
                int carState = vehicle.getIgnition();
                int speed = vehicle.getSpeed();
                // Ignition 3 is split by speed: speed 4 counts as moving (code 0), while speed 3
                // or lower counts as stopped with the engine on (code 1).
                if(filterCode == 0 && carState == 3 && speed > 3){
                    hashtableVehiclesFiltered.put(vehicle.getVehicleId(),vehicle);
                }

                if(filterCode == 1 && carState == 3 && speed <= 3){
                    hashtableVehiclesFiltered.put(vehicle.getVehicleId(),vehicle);
                }

                if(filterCode == 2 && carState == 2){
                    hashtableVehiclesFiltered.put(vehicle.getVehicleId(),vehicle);
                }

                if(filterCode == 3 && carState == 1){
                    hashtableVehiclesFiltered.put(vehicle.getVehicleId(),vehicle);
                }

            }
        }

        // Nothing matched: reset the selection and show every vehicle
        if(hashtableVehiclesFiltered.size() == 0){
            // An empty filterList, with nothing ticked, also ends here and shows every vehicle.
            selectedFilterItems = new Hashtable<>();
            selectedFilterItems.put(0,true);
            selectedFilterItems.put(1,true);
            selectedFilterItems.put(2,true);
            selectedFilterItems.put(3,true);

            hashtableVehiclesFiltered = hashtableVehicles;
        }
    }

    /**
     * Lowercased titles are compared with a Turkish collator, so letters such as ç, ğ and ş sort
     * by Turkish alphabet rules. A new collator is fetched on every comparison, and toLowerCase
     * uses the device's default locale.
     */
    public class CustomComparator implements Comparator<VehicleTemp> {
        @Override
        public int compare(VehicleTemp o1, VehicleTemp o2) {

            Collator trCollator = Collator.getInstance(new Locale("tr", "TR"));

            String firstName = o1.getTitle().toLowerCase();
            String secondName = o2.getTitle().toLowerCase();

            return trCollator.compare(firstName, secondName );
        }
    }

    /**
     * Only the request, parsing and database writes run in doInBackground. onPreExecute shows the
     * wait panel and hides the list, and onPostExecute does the reverse.
     */
    public class GetAllVehiclesTask extends AsyncTask<Void,Void,VehicleListResponse> {

        UserInformation userInformation;
        boolean isAllDataNeeded;
        /**
         * Built on the main thread, so the credentials and server URL are read before the
         * background work starts.
         */
        public GetAllVehiclesTask(UserInformation userInformation,boolean isAllDataNeeded) {
            this.userInformation = userInformation;
            this.isAllDataNeeded = isAllDataNeeded;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            linearLayoutMainActivityWaitContainer.setVisibility(View.VISIBLE);
            linearLayoutExpandableListContainer.setVisibility(View.GONE);
        }


        @Override
        protected VehicleListResponse doInBackground(Void... params) {
            try {

                // VehicleIds is always sent: empty on a full load and the comma list on a partial
                // one.
                String vehicleIds = "";
                JSONObject jsonObjectRequest = new JSONObject();

                jsonObjectRequest.put("CustomerCode", userInformation.getCustomerCode());
                jsonObjectRequest.put("UserName", userInformation.getUserName());
                jsonObjectRequest.put("Password", userInformation.getPassword());

                jsonObjectRequest.put("VehicleIds",vehicleIds);


                if(isAllDataNeeded){
                    // AllData is sent as the string "true" or "false", not as a JSON boolean.
                    jsonObjectRequest.put("AllData","true");
                }else{
                    jsonObjectRequest.put("AllData","false");
                    String vehicleIdsText = getVehicleIdsText();
                    jsonObjectRequest.put("VehicleIds",vehicleIdsText);
                }

                // String concatenation calls JSONObject.toString, which gives compact JSON. That
                // text is encrypted and posted as the form field JData to the server URL followed
                // by /Api/GetVehicleList.
                String jsonString = jsonObjectRequest+"";

                String encrypted = Helper.encrypt("REQUEST_KEY_PLACEHOLDER",jsonString);

                HashMap<String, String> args = new HashMap<>();
                args.put("JData", encrypted);
                String url2Request = userInformation.getServerURL();
                String serverResponse =  Helper.httpRequestPost(url2Request+"/Api/GetVehicleList", args);

                return parseVehicleResponse(serverResponse,isAllDataNeeded);
            }catch (Exception e){
                Log.d("Firma Yönetim", "exception class=" + e.getClass().getCanonicalName());
                // The check matches the exception class by name. Only an unreachable host shows
                // the dialog, and only while the fragment is attached. Any other failure returns
                // null and leaves the list as it was.
                if (e.getClass().getCanonicalName().equals("java.net.NoRouteToHostException") && isAdded()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            alertUserNoHost();
                        }
                    });
                }
            }

            // A null result reaches onPostExecute, which then only restores the visibility of the
            // wait panel and list.
            return null;
        }

        @Override
        protected void onPostExecute(VehicleListResponse result) {

            // Visibility is restored first, so it happens for every outcome, including a null
            // result.
            linearLayoutMainActivityWaitContainer.setVisibility(View.GONE);
            linearLayoutExpandableListContainer.setVisibility(View.VISIBLE);


            if(result != null){
                // ResultId 0 means getVehicleList has already applied the vehicles, so only the
                // list needs redrawing.
                if(result.getResultId() == 0){
                    // The search text, or else a state filter that leaves a state out, stays in
                    // force over the new data.
                    if(editTextSearch.getText().length() == 0 && selectedFilterItems.containsValue(false)){
                        ArrayList<Integer> filterList = new ArrayList<>();
                        for(int i = 0; i < selectedFilterItems.size(); i++){
                            if(selectedFilterItems.get(i) == true){
                                filterList.add(i);
                            }
                        }
                        filterArrayList(filterList);
                        refreshExpandableListView(hashtableVehiclesFiltered);
                    }else{
                        // Replays onTextChanged with the current text. Empty text redraws the full
                        // table; other text reruns the search over the new data.
                        onTextChanged(editTextSearch.getText(), 0, 0, 0);
                    }
                }else{
                    // The toast is only shown while attached, because getActivity returns null
                    // after the fragment is detached.
                    if(isAdded()) {
                        Toast.makeText(getActivity(), result.getResultMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                // Today is marked as fetched after any full load that got a parsed response,
                // whatever its ResultId, unless the fragment was detached meanwhile.
                if(isAllDataNeeded && isAdded()){
                    Helper.setVehicleListFeched(getActivity(),Helper.getTodayString(),true);
                }

            }


        }

        /**
         * Left empty. A cancelled AsyncTask skips onPostExecute, so the wait panel would stay
         * visible.
         */
        @Override
        protected void onCancelled() {

        }
    }
}
