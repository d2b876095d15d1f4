/*
 * GetRoutesTask posts the user request plus CustomerId to /Api/GetRoutes. On ResultId 0 it calls
 * deleteRoutesTables, then writes one route row and one driver row per route, tied together by
 * routeId. onPostExecute reloads all stored routes into the routes field and hands that same list
 * to RoutesListViewAdapter, so a tapped position indexes the adapter's data directly. A tap sends
 * the Serializable Route to RouteDetailActivity.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.velvotro.firmayonetim.DBManager;
import com.velvotro.firmayonetim.Helper;
import com.velvotro.firmayonetim.R;
import com.velvotro.firmayonetim.RouteDetailActivity;
import com.velvotro.firmayonetim.adapters.RoutesListViewAdapter;
import com.velvotro.firmayonetim.pojo.Driver;
import com.velvotro.firmayonetim.pojo.Response.Response;
import com.velvotro.firmayonetim.pojo.Route;
import com.velvotro.firmayonetim.pojo.UserInformation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the customer's routes with their drivers, stores them and lists the stored routes; a tap
 * opens the route's detail.
 */
public class FragmentRoutes extends Fragment {

    LinearLayout waitContainer;
    ListView listView;
    /**
     * The adapter and the click listener share this object, and only onPostExecute replaces it. It
     * is empty until the first load, so no row can be tapped before then.
     */
    ArrayList<Route> routes = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list, container, false);
        waitContainer = (LinearLayout) rootView.findViewById(R.id.waitContainer);
        listView = (ListView) rootView.findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), RouteDetailActivity.class);
                // RouteDetailActivity receives the Route under the key route, and both sides must
                // use that same string.
                intent.putExtra("route", routes.get(position));
                startActivity(intent);
            }
        });

        // Started on every view creation; the pool executor lets it overlap with other fragments'
        // fetches.
        new GetRoutesTask(Helper.getUserInformationPojo(getActivity())).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return rootView;
    }

    public class GetRoutesTask extends AsyncTask<Void, Void, Response> {

        UserInformation userInformation;

        public GetRoutesTask(UserInformation userInformation) {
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
                request.put("CustomerId", userInformation.getCustomerId());
                JSONObject reply = Helper.postToServer(userInformation.getServerURL() + "/Api/GetRoutes", request);
                response.setResultId(reply.getInt("ResultId"));
                response.setResultMessage(reply.getString("ResultMessage"));
                // Only ResultId 0 rewrites the stored routes; any other id leaves them as they
                // were.
                if (response.getResultId() == 0) {
                    DBManager dbManager = new DBManager(getActivity());
                    // Runs once, before the loop's first insert.
                    dbManager.deleteRoutesTables();
                    JSONArray jsonArray = reply.getJSONArray("Routes");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObjectRoute = jsonArray.getJSONObject(i);
                        Route route = new Route();
                        route.setRouteId(jsonObjectRoute.getInt("RouteId"));
                        route.setRouteName(jsonObjectRoute.getString("RouteName"));
                        route.setStatus(jsonObjectRoute.getInt("Status"));
                        route.setVehicleId(jsonObjectRoute.getInt("VehicleId"));
                        route.setSchoolLat(jsonObjectRoute.getDouble("SchoolLat"));
                        route.setSchoolLon(jsonObjectRoute.getDouble("SchoolLon"));
                        route.setSchoolEnterEnabled(jsonObjectRoute.getBoolean("IsSchoolEnterEnabled"));
                        // The route row is written before its driver, and each reply route yields
                        // exactly one driver. If a route has no Driver object, getJSONObject
                        // throws and the catch reports the network text.
                        dbManager.insertNewDataToRoutes(route);

                        JSONObject jsonObjectDriver = jsonObjectRoute.getJSONObject("Driver");
                        Driver driver = new Driver();
                        driver.setName(jsonObjectDriver.getString("Name"));
                        driver.setPhone(jsonObjectDriver.getString("Phone"));
                        driver.setVehicleCode(jsonObjectDriver.getString("VehicleCode"));
                        // The driver JSON carries no route id, so it is taken from the route just
                        // parsed, which links the two rows. Example: a route with RouteId 12 gives
                        // a driver row with routeId 12.
                        driver.setRouteId(route.getRouteId());
                        dbManager.insertNewDataToDrivers(driver);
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
            if (!isAdded()) {
                return;
            }
            // Non-zero ids include the -1 set by the catch in doInBackground.
            if (response.getResultId() != 0) {
                Toast.makeText(getActivity(), response.getResultMessage(), Toast.LENGTH_SHORT).show();
            }
            // A failed fetch still lists the routes stored before.
            try {
                // If this throws, routes keeps its previous list and the adapter below is built
                // from that list.
                routes = new DBManager(getActivity()).getAllRoutes();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Passes the routes object itself, so list positions and indexes into routes coincide
            // for the click listener.
            listView.setAdapter(new RoutesListViewAdapter(getActivity(), R.layout.list_view_route_item, routes));
        }
    }
}
