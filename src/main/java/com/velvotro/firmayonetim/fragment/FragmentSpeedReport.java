/*
 * GetSpeedReportTask posts the user request with a Date from Helper.getTodayString to
 * /Api/GetSpeedReport. On ResultId 0 it adds one SpeedReport per array entry to the speedReports
 * field. Nothing is written to the database; onPostExecute gives that in-memory list to
 * SpeedReportAdapter, so the rows come straight from the reply. There is no click handling.
 */
package com.velvotro.firmayonetim.fragment;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.velvotro.firmayonetim.Helper;
import com.velvotro.firmayonetim.R;
import com.velvotro.firmayonetim.adapters.SpeedReportAdapter;
import com.velvotro.firmayonetim.pojo.Response.Response;
import com.velvotro.firmayonetim.pojo.SpeedReport;
import com.velvotro.firmayonetim.pojo.UserInformation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Today's speed report: per vehicle its top speed and total km, as the server computes them.
 */
public class FragmentSpeedReport extends Fragment {

    LinearLayout waitContainer;
    ListView listView;
    /**
     * Filled on the background thread in doInBackground and read on the UI thread in
     * onPostExecute. AsyncTask orders these two steps, so the adapter sees every added entry.
     */
    ArrayList<SpeedReport> speedReports = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list, container, false);
        waitContainer = (LinearLayout) rootView.findViewById(R.id.waitContainer);
        listView = (ListView) rootView.findViewById(R.id.listView);

        // One fetch per created view, run on the pool executor.
        new GetSpeedReportTask(Helper.getUserInformationPojo(getActivity())).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return rootView;
    }

    public class GetSpeedReportTask extends AsyncTask<Void, Void, Response> {

        UserInformation userInformation;

        public GetSpeedReportTask(UserInformation userInformation) {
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
                // Only the date is added; unlike the routes and emergency calls, no CustomerId is
                // sent.
                request.put("Date", Helper.getTodayString());
                JSONObject reply = Helper.postToServer(userInformation.getServerURL() + "/Api/GetSpeedReport", request);
                response.setResultId(reply.getInt("ResultId"));
                response.setResultMessage(reply.getString("ResultMessage"));
                // For any non-zero id the list is left unchanged and the message appears as a
                // toast.
                if (response.getResultId() == 0) {
                    JSONArray jsonArray = reply.getJSONArray("SpeedReports");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.getJSONObject(i);
                        SpeedReport speedReport = new SpeedReport();
                        speedReport.setGrupAdi(json.getString("GrupAdi"));
                        speedReport.setAracAdi(json.getString("AracAdi"));
                        speedReport.setAracGorunurAdi(json.getString("AracGorunurAdi"));
                        speedReport.setTarihSaat(json.getString("TarihSaat"));
                        // getInt truncates a fractional number, so a MaksimumHiz of 87.6 would be
                        // read as 87, while ToplamKm keeps its fraction through getDouble.
                        speedReport.setMaksimumHiz(json.getInt("MaksimumHiz"));
                        speedReport.setToplamKm(json.getDouble("ToplamKm"));
                        // Entries keep the reply's order, and the adapter shows them in that
                        // order.
                        speedReports.add(speedReport);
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
            // Hidden before the isAdded check; a detached fragment stops there because getActivity
            // would be null.
            waitContainer.setVisibility(View.GONE);
            if (!isAdded()) {
                return;
            }
            if (response.getResultId() != 0) {
                Toast.makeText(getActivity(), response.getResultMessage(), Toast.LENGTH_SHORT).show();
            }
            // Built after every result, including failures, so the list replaces the waiting view
            // even when it has no rows.
            listView.setAdapter(new SpeedReportAdapter(getActivity(), R.layout.list_item_speed_report, speedReports));
        }
    }
}
