/*
 * GetStudentInfosTask posts the user request plus CustomerId to /Api/GetStudentInfos. On ResultId
 * 0 it adds one StudentInfo per array entry to the studentInfos field, taking Name, Tel, Mail,
 * RouteName and the Pasif flag. The data lives only in that in-memory list, which onPostExecute
 * hands to StudentInfoAdapter. The screen has no item clicks, and any failure, including a
 * malformed reply, shows the network_needed toast.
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
import com.velvotro.firmayonetim.adapters.StudentInfoAdapter;
import com.velvotro.firmayonetim.pojo.Response.Response;
import com.velvotro.firmayonetim.pojo.StudentInfo;
import com.velvotro.firmayonetim.pojo.UserInformation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The customer's students: phone with active/passive, mail and the route they ride.
 */
public class FragmentStudentInfos extends Fragment {

    LinearLayout waitContainer;
    ListView listView;
    /**
     * Written by doInBackground and read by onPostExecute; AsyncTask makes the background writes
     * visible on the UI thread before onPostExecute runs.
     */
    ArrayList<StudentInfo> studentInfos = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list, container, false);
        waitContainer = (LinearLayout) rootView.findViewById(R.id.waitContainer);
        listView = (ListView) rootView.findViewById(R.id.listView);

        // One fetch per created view, run on the pool executor.
        new GetStudentInfosTask(Helper.getUserInformationPojo(getActivity())).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return rootView;
    }

    public class GetStudentInfosTask extends AsyncTask<Void, Void, Response> {

        UserInformation userInformation;

        public GetStudentInfosTask(UserInformation userInformation) {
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
                JSONObject reply = Helper.postToServer(userInformation.getServerURL() + "/Api/GetStudentInfos", request);
                response.setResultId(reply.getInt("ResultId"));
                response.setResultMessage(reply.getString("ResultMessage"));
                // ResultId 0 with an empty StudentInfos array adds nothing, so the list comes up
                // empty without a toast.
                if (response.getResultId() == 0) {
                    JSONArray jsonArray = reply.getJSONArray("StudentInfos");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.getJSONObject(i);
                        StudentInfo studentInfo = new StudentInfo();
                        studentInfo.setName(json.getString("Name"));
                        studentInfo.setTel(json.getString("Tel"));
                        studentInfo.setMail(json.getString("Mail"));
                        studentInfo.setRouteName(json.getString("RouteName"));
                        // Pasif arrives as a boolean. If the key is missing, getBoolean throws and
                        // the whole call is reported as a network failure.
                        studentInfo.setPasif(json.getBoolean("Pasif"));
                        studentInfos.add(studentInfo);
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
            // The waiting view is hidden first, then a detached fragment stops at the isAdded
            // check.
            waitContainer.setVisibility(View.GONE);
            if (!isAdded()) {
                return;
            }
            if (response.getResultId() != 0) {
                Toast.makeText(getActivity(), response.getResultMessage(), Toast.LENGTH_SHORT).show();
            }
            // Built for success and failure alike.
            listView.setAdapter(new StudentInfoAdapter(getActivity(), R.layout.list_item_student_info, studentInfos));
        }
    }
}
