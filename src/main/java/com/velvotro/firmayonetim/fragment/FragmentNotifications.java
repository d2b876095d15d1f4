/*
 * GetNotificationsTask posts the plain user request to /Api/GetNotifications. On ResultId 0 it
 * adds each returned notification to the local database without clearing it first. onPostExecute
 * then hands all stored notifications to NotificationsListViewAdapter, so the list reflects the
 * database rather than the reply. A new task starts each time a view is created and each time the
 * receiver fires while the fragment is resumed.
 */
package com.velvotro.firmayonetim.fragment;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.velvotro.firmayonetim.DBManager;
import com.velvotro.firmayonetim.Helper;
import com.velvotro.firmayonetim.R;
import com.velvotro.firmayonetim.adapters.NotificationsListViewAdapter;
import com.velvotro.firmayonetim.pojo.Notification;
import com.velvotro.firmayonetim.pojo.Response.NotificationsResponse;
import com.velvotro.firmayonetim.pojo.UserInformation;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the user's new notifications, stores them and lists every stored one, newest first.
 * While shown it fetches again whenever FirmaApplication broadcasts a received push.
 */
public class FragmentNotifications extends Fragment {

    LinearLayout waitContainer;
    ListView listView;

    /**
     * Broadcasts reach this only while the fragment is resumed, and each one starts a fresh task.
     */
    BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            fetchNotifications();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list, container, false);
        waitContainer = (LinearLayout) rootView.findViewById(R.id.waitContainer);
        listView = (ListView) rootView.findViewById(R.id.listView);
        fetchNotifications();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The action string must equal the broadcaster's, or no refresh happens. This call must
        // stay paired with the unregister in onPause, because unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        getActivity().registerReceiver(notificationReceiver, new IntentFilter("com.velvotro.notification"));
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(notificationReceiver);
    }

    /**
     * Builds a new task on each call because an AsyncTask can run only once. On the pool executor,
     * two fetches started close together can overlap.
     */
    private void fetchNotifications() {
        new GetNotificationsTask(Helper.getUserInformationPojo(getActivity())).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public class GetNotificationsTask extends AsyncTask<Void, Void, NotificationsResponse> {

        UserInformation userInformation;

        public GetNotificationsTask(UserInformation userInformation) {
            this.userInformation = userInformation;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            waitContainer.setVisibility(View.VISIBLE);
        }

        @Override
        protected NotificationsResponse doInBackground(Void... params) {
            NotificationsResponse response = new NotificationsResponse();
            try {
                // Unlike the emergency and route calls, this adds no CustomerId; the request is
                // exactly what getUserRequestJson builds.
                JSONObject reply = Helper.postToServer(userInformation.getServerURL() + "/Api/GetNotifications",
                        Helper.getUserRequestJson(userInformation));
                response.setResultId(reply.getInt("ResultId"));
                response.setResultMessage(reply.getString("ResultMessage"));
                if (response.getResultId() == 0) {
                    // The server hands each notification over once, so every one received is new.
                    DBManager dbManager = new DBManager(getActivity());
                    // No delete precedes these inserts, so stored notifications accumulate across
                    // fetches. ResultId 0 with an empty array adds nothing, and the list still
                    // shows earlier rows.
                    JSONArray jsonArray = reply.getJSONArray("Notifications");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.getJSONObject(i);
                        Notification notification = new Notification();
                        notification.setVehicleId(json.getInt("VehicleId"));
                        notification.setRouteId(json.getInt("RouteId"));
                        notification.setContent(json.getString("Content"));
                        notification.setInformationDate(json.getString("InformationDate"));
                        dbManager.insertNewDataToNotification(notification);
                    }
                }
            } catch (Exception e) {
                // A JSON parse failure or a missing key also lands here and is reported with the
                // same network text.
                e.printStackTrace();
                response.setResultId(-1);
                response.setResultMessage(getString(R.string.network_needed));
            }
            return response;
        }

        @Override
        protected void onPostExecute(NotificationsResponse response) {
            // Hidden before the isAdded check so a detached fragment does not leave the progress
            // view showing.
            waitContainer.setVisibility(View.GONE);
            if (!isAdded()) {
                return;
            }
            if (response.getResultId() != 0) {
                Toast.makeText(getActivity(), response.getResultMessage(), Toast.LENGTH_SHORT).show();
            }
            try {
                // getAllNotifications decides which rows appear. If it throws, setAdapter is never
                // reached and the previous adapter stays in place.
                listView.setAdapter(new NotificationsListViewAdapter(getActivity(), R.layout.list_view_notification_item,
                        new DBManager(getActivity()).getAllNotifications()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
