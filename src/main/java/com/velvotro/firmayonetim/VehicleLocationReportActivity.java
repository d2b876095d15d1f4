/*
 * onCreate reads the Vehicle extra and starts GetLocationReportTask, which posts the user fields
 * plus VehicleId and today's date and fills locationReports and km on the background thread. Its
 * onPostExecute builds the adapter from them and then starts one GetAddressTask per row. Each
 * finished lookup calls back onAddressFetchFinished with its row index, which updates both the
 * stored report and the visible row; the adapter exists before any lookup starts, so every
 * callback finds it.
 */
package com.velvotro.firmayonetim;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.velvotro.firmayonetim.adapters.VehicleLocationReportAdapter;
import com.velvotro.firmayonetim.listeners.GetAddressListener;
import com.velvotro.firmayonetim.pojo.Response.Response;
import com.velvotro.firmayonetim.pojo.UserInformation;
import com.velvotro.firmayonetim.pojo.Vehicle;
import com.velvotro.firmayonetim.pojo.VehicleLocationReport;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Today's positions of the vehicle in "selected_vehicle", with that day's km. Each row's address
 * is looked up in the background and filled in when it arrives.
 */
public class VehicleLocationReportActivity extends AppCompatActivity implements GetAddressListener {

    LinearLayout waitContainer;
    ListView listView;
    Vehicle selectedVehicle;
    /**
     * Filled in doInBackground and only read on the UI thread afterwards; its indexes are the
     * positions shared by the adapter and the address tasks.
     */
    ArrayList<VehicleLocationReport> locationReports = new ArrayList<>();
    VehicleLocationReportAdapter adapter;
    Geocoder geocoder;
    /**
     * The day's km from the reply; stays 0 when the request fails.
     */
    double km;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_location_report);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.arrow_back);

        waitContainer = (LinearLayout) findViewById(R.id.waitContainer);
        listView = (ListView) findViewById(R.id.listView);
        // Turkish locale, so address lines come back in Turkish.
        geocoder = new Geocoder(this, new Locale("tr", "TR"));

        // The starting Intent must carry a Vehicle under "selected_vehicle", as the vehicle list's
        // location report button does.
        selectedVehicle = (Vehicle) getIntent().getExtras().getSerializable("selected_vehicle");
        setTitle(getString(R.string.location_report) + " " + selectedVehicle.getVehicleCode());

        new GetLocationReportTask(Helper.getUserInformationPojo(this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onAddressFetchFinished(String address, int position) {
        // The position is the index the task was started with, so model and row stay matched
        // whatever order lookups finish in.
        locationReports.get(position).setAddress(address);
        adapter.refreshAddressText(position, address);
    }

    public class GetLocationReportTask extends AsyncTask<Void, Void, Response> {

        UserInformation userInformation;

        public GetLocationReportTask(UserInformation userInformation) {
            this.userInformation = userInformation;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            waitContainer.setVisibility(View.VISIBLE);
        }

        @Override
        protected Response doInBackground(Void... params) {
            Response response = new Response();
            try {
                JSONObject request = Helper.getUserRequestJson(userInformation);
                request.put("VehicleId", selectedVehicle.getVehicleId());
                request.put("Date", Helper.getTodayString());
                JSONObject reply = Helper.postToServer(userInformation.getServerURL() + "/Api/GetVehicleLocationReport", request);
                response.setResultId(reply.getInt("ResultId"));
                response.setResultMessage(reply.getString("ResultMessage"));
                if (response.getResultId() == 0) {
                    // km and the rows are read only when ResultId is 0.
                    km = reply.getDouble("Km");
                    JSONArray jsonArray = reply.getJSONArray("Locations");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.getJSONObject(i);
                        VehicleLocationReport locationReport = new VehicleLocationReport();
                        locationReport.setServerTimeStamp(json.getString("ServerTimeStamp"));
                        locationReport.setAltitude(json.getInt("Altitude"));
                        locationReport.setSpeed(json.getInt("Speed"));
                        locationReport.setKontakDurum(json.getInt("KontakDurum"));
                        locationReport.setLatitude(json.getDouble("Latitude"));
                        locationReport.setLongitude(json.getDouble("Longitude"));
                        // Starts empty and is replaced only if a lookup returns an address.
                        locationReport.setAddress("");
                        locationReports.add(locationReport);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                response.setResultId(-1);
                response.setResultMessage(getString(R.string.network_needed));
            }
            return response;
        }

        @Override
        protected void onPostExecute(Response response) {
            waitContainer.setVisibility(View.GONE);
            // The list is still built after an error; rows parsed before a mid-list failure remain
            // and are shown.
            if (response.getResultId() != 0) {
                Toast.makeText(VehicleLocationReportActivity.this, response.getResultMessage(), Toast.LENGTH_SHORT).show();
            }
            adapter = new VehicleLocationReportAdapter(VehicleLocationReportActivity.this, R.layout.list_item_vehicle_loc_report, locationReports, km);
            listView.setAdapter(adapter);
            for (int i = 0; i < locationReports.size(); i++) {
                // All lookups run on the thread pool at once and finish in any order, which is why
                // each carries its position.
                new GetAddressTask(locationReports.get(i), i, VehicleLocationReportActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * Looks one position's address up with the Geocoder; with no answer the row keeps its text.
     */
    public class GetAddressTask extends AsyncTask<Void, Void, String> {

        VehicleLocationReport locationReport;
        int position;
        GetAddressListener getAddressListener;

        public GetAddressTask(VehicleLocationReport locationReport, int position, GetAddressListener getAddressListener) {
            this.locationReport = locationReport;
            this.position = position;
            this.getAddressListener = getAddressListener;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // Asks for at most one result; a failed lookup throws and is caught below.
                List<Address> addresses = geocoder.getFromLocation(locationReport.getLatitude(), locationReport.getLongitude(), 1);
                // Only a first address with a non-null first line counts as an answer.
                if (addresses != null && addresses.size() > 0 && addresses.get(0).getAddressLine(0) != null) {
                    return addresses.get(0).getAddressLine(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String address) {
            // A null result skips the callback, leaving the row's empty address.
            if (address != null) {
                getAddressListener.onAddressFetchFinished(address, position);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
