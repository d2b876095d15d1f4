/*
 * Each created view starts one GetEmergenciesTask. Its doInBackground posts the user request plus
 * CustomerId to /Api/GetEmergencies and, on ResultId 0, replaces the stored emergency rows with
 * the reply's entries. onPostExecute then reads every stored emergency back through DBManager,
 * keeps them in the emergencies field and shows their names. The click listener maps a row
 * position back into that same list. The screen lists the database contents rather than the reply,
 * so a failed call still shows what an earlier success stored.
 */
package com.velvotro.firmayonetim.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.velvotro.firmayonetim.DBManager;
import com.velvotro.firmayonetim.EmergencyDetailActivity;
import com.velvotro.firmayonetim.Helper;
import com.velvotro.firmayonetim.R;
import com.velvotro.firmayonetim.pojo.Emergency;
import com.velvotro.firmayonetim.pojo.Response.Response;
import com.velvotro.firmayonetim.pojo.UserInformation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the customer's emergency contacts, stores them and lists the stored ones by name; a tap
 * opens the contact's detail.
 */
public class FragmentEmergencies extends Fragment {

    /**
     * Progress container, shown in onPreExecute and hidden in onPostExecute, both of which run on
     * the UI thread.
     */
    LinearLayout waitContainer;
    ListView listView;
    /**
     * Backing data for the click listener, empty until the first task finishes. onPostExecute
     * replaces it with the stored rows and builds the names adapter from it in the same order, so
     * list position i is emergencies.get(i).
     */
    ArrayList<Emergency> emergencies = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list, container, false);
        waitContainer = (LinearLayout) rootView.findViewById(R.id.waitContainer);
        listView = (ListView) rootView.findViewById(R.id.listView);
        // Reads emergencies when a row is tapped, not when the listener is registered, so it sees
        // the list the latest onPostExecute assigned.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), EmergencyDetailActivity.class);
                intent.putExtra("selectedEmergency", emergencies.get(position));
                startActivity(intent);
            }
        });

        // THREAD_POOL_EXECUTOR lets this task run alongside other fragments' tasks instead of
        // queueing behind them on the serial default executor.
        new GetEmergenciesTask(Helper.getUserInformationPojo(getActivity())).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return rootView;
    }

    public class GetEmergenciesTask extends AsyncTask<Void, Void, Response> {

        /**
         * Read from Helper on the UI thread when the task is built; doInBackground uses only this
         * reference.
         */
        UserInformation userInformation;

        public GetEmergenciesTask(UserInformation userInformation) {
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
            // Any exception in this block ends in the catch and becomes ResultId -1 with the
            // network_needed text. That covers a failed post as well as a missing or mistyped JSON
            // key.
            try {
                JSONObject request = Helper.getUserRequestJson(userInformation);
                request.put("CustomerId", userInformation.getCustomerId());
                JSONObject reply = Helper.postToServer(userInformation.getServerURL() + "/Api/GetEmergencies", request);
                response.setResultId(reply.getInt("ResultId"));
                response.setResultMessage(reply.getString("ResultMessage"));
                // Only ResultId 0 touches the database; any other id leaves the stored rows as
                // they were and the server's message is shown later. Example: ResultId 0 with
                // three entries clears the rows and inserts three, while ResultId 5 leaves them
                // untouched.
                if (response.getResultId() == 0) {
                    DBManager dbManager = new DBManager(getActivity());
                    // Called once, before this reply's first insert.
                    dbManager.deleteEmergencyTables();
                    JSONArray jsonArray = reply.getJSONArray("Emergencies");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.getJSONObject(i);
                        Emergency emergency = new Emergency();
                        emergency.setName(json.getString("Name"));
                        emergency.setPhone(json.getString("Phone"));
                        emergency.setStartTime(json.getString("StartTime"));
                        emergency.setEndTime(json.getString("EndTime"));
                        // The remaining keys are copied one for one. Each getBoolean or getInt
                        // throws if its key is absent, which sends the whole call to the catch.
                        emergency.setAcilUyariyiSMSIleYap(json.getBoolean("AcilUyariyiSMSIleYap"));
                        emergency.setAcilUyariyiCagriIleYap(json.getBoolean("AcilUyariyiCagriIleYap"));
                        emergency.setAcilUyariyiMobilBildirimIleYap(json.getBoolean("AcilUyariyiMobilBildirimIleYap"));
                        emergency.setSabahAracHareketEtmezseUyar(json.getBoolean("SabahAracHareketEtmezseUyar"));
                        emergency.setNoktaDisindaIndirirseUyar(json.getBoolean("NoktaDisindaIndirirseUyar"));
                        emergency.setIndiBindiYapilmazsaUyar(json.getBoolean("IndiBindiYapilmazsaUyar"));
                        emergency.setOkulCikisindaYoklamaYapilmazsaUyar(json.getBoolean("OkulCikisindaYoklamaYapilmazsaUyar"));
                        emergency.setGuzergahDisiUyariSuresi(json.getInt("GuzergahDisiUyariSuresi"));
                        emergency.setSonIkiGuzergahDisiYaparsaUyar(json.getBoolean("SonIkiGuzergahDisiYaparsaUyar"));
                        emergency.setSonIkiCihazKapanirsaUyar(json.getBoolean("SonIkiCihazKapanirsaUyar"));
                        emergency.setSonIkiKontakKapanirsaUyar(json.getBoolean("SonIkiKontakKapanirsaUyar"));
                        emergency.setSonIkiUzunSureRolantideBeklerseUyar(json.getBoolean("SonIkiUzunSureRolantideBeklerseUyar"));
                        emergency.setInmediSabahInmeyenleriUyar(json.getBoolean("InmediSabahInmeyenleriUyar"));
                        emergency.setInmediAksamInmeyenleriUyar(json.getBoolean("InmediAksamInmeyenleriUyar"));
                        // The reply key string is
                        // KameraGuzergahSaatleriIcerisindeKameraKopuksaUyar; that string, not the
                        // setter's name, is what must match the server.
                        emergency.setKameraGuzergahSaatleriIcerisindeKAmeraKopuksaUyar(json.getBoolean("KameraGuzergahSaatleriIcerisindeKameraKopuksaUyar"));
                        dbManager.insertNewDataToEmergency(emergency);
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
            // Hidden before the isAdded check so the progress view is cleared even when the
            // fragment has been detached.
            waitContainer.setVisibility(View.GONE);
            // getActivity returns null once the fragment is detached, and the toast and DBManager
            // below need it, so a late result is dropped here.
            if (!isAdded()) {
                return;
            }
            // Any non-zero id shows its message, whether the server sent it or the catch set -1;
            // the list is still rebuilt below.
            if (response.getResultId() != 0) {
                Toast.makeText(getActivity(), response.getResultMessage(), Toast.LENGTH_SHORT).show();
            }
            ArrayList<String> names = new ArrayList<>();
            try {
                // Reloads from the database even after a failure, so the list shows whatever an
                // earlier successful fetch stored.
                emergencies = new DBManager(getActivity()).getAllEmergencies();
                for (Emergency emergency : emergencies) {
                    names.add(emergency.getName());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // simple_list_item_1 shows one line of text per row, here the emergency's name.
            listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        }
    }
}
