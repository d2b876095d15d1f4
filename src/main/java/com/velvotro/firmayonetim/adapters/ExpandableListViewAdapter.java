/*
 * Feeds an expandable vehicle list from two index-aligned lists: getGroupCount counts titles,
 * while getChild and getChildView take vehicles at the same index, so vehicles must be at least as
 * long as titles. Group and child rows are reused through view holders kept in the view tag. Each
 * child's three buttons start a screen with that Vehicle under "selected_vehicle", and the message
 * screen also gets the whole vehicle list.
 */
package com.velvotro.firmayonetim.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvotro.firmayonetim.PastRoutesActivity;
import com.velvotro.firmayonetim.R;
import com.velvotro.firmayonetim.SendMessageToVehicleActivity;
import com.velvotro.firmayonetim.VehicleLocationReportActivity;
import com.velvotro.firmayonetim.pojo.Vehicle;
import com.velvotro.firmayonetim.pojo.VehicleTemp;

import java.util.ArrayList;

/**
 * Group i is titles[i] (code, state, speed) and its single child is vehicles[i], the same vehicle,
 * with its details and the three vehicle actions.
 */
public class ExpandableListViewAdapter extends BaseExpandableListAdapter {

    private final Activity activity;
    /**
     * Stored as given, not copied, so the caller's lists are what the rows show.
     */
    private ArrayList<Vehicle> vehicles;
    private ArrayList<VehicleTemp> titles;

    public ExpandableListViewAdapter(Activity activity, ArrayList<Vehicle> vehicles, ArrayList<VehicleTemp> titles) {
        this.activity = activity;
        this.vehicles = vehicles;
        this.titles = titles;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        View rowView = view;
        GroupViewHolder viewHolder;

        // Inflate and look up views only for a new row; a recycled row brings its holder in the
        // tag.
        if (rowView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            rowView = inflater.inflate(R.layout.list_group_vehicle, parent, false);

            viewHolder = new GroupViewHolder();
            viewHolder.state = (ImageView) rowView.findViewById(R.id.imageViewVehicleState);
            viewHolder.code = (TextView) rowView.findViewById(R.id.textViewVehicleCode);
            viewHolder.stateText = (TextView) rowView.findViewById(R.id.textViewVehicleState);
            viewHolder.speed = (TextView) rowView.findViewById(R.id.textViewVehicleSpeed);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) rowView.getTag();
        }

        VehicleTemp item = titles.get(groupPosition);
        viewHolder.code.setText(item.getTitle());
        // The speed number gets a unit suffix, e.g. 45 shows as "45 Km/h".
        viewHolder.speed.setText(item.getSpeed() + " Km/h");

        // The same four states as the vehicle list's filter: ignition 3 is split by speed at 3,
        // 2 is engine off and 1 not connected.
        if (item.getCarState().equals("3") && item.getSpeed() > 3) {
            viewHolder.stateText.setText(R.string.vehicle_on_move);
            viewHolder.state.setImageResource(R.drawable.circle_on_move);
        } else if (item.getCarState().equals("3")) {
            viewHolder.stateText.setText(R.string.vehicle_stops_engine_works);
            viewHolder.state.setImageResource(R.drawable.circle_engine_works);
        } else if (item.getCarState().equals("2")) {
            viewHolder.stateText.setText(R.string.vehicle_stops_engine_not_works);
            viewHolder.state.setImageResource(R.drawable.circle_engine_not_works);
        } else {
            // Any state other than "3" or "2", including "0" or an empty text, shows as not
            // connected.
            viewHolder.stateText.setText(R.string.vehicle_not_connected);
            viewHolder.state.setImageResource(R.drawable.circle_not_connected);
        }

        return rowView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        View rowView = view;
        ChildViewHolder viewHolder;

        if (rowView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            rowView = inflater.inflate(R.layout.list_item_vehicle, parent, false);

            viewHolder = new ChildViewHolder();
            viewHolder.department = (TextView) rowView.findViewById(R.id.textViewVehicleDepartment);
            viewHolder.phone = (TextView) rowView.findViewById(R.id.textViewVehiclePhone);
            viewHolder.todayKm = (TextView) rowView.findViewById(R.id.textViewVehicleTodayKm);
            viewHolder.date = (TextView) rowView.findViewById(R.id.textViewVehicleDate);
            viewHolder.pastRoutes = (Button) rowView.findViewById(R.id.buttonPastRoutes);
            viewHolder.sendMessage = (Button) rowView.findViewById(R.id.buttonSendMessage);
            viewHolder.locationReport = (Button) rowView.findViewById(R.id.buttonLocationReport);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) rowView.getTag();
        }

        // Final because the click listeners capture it; each bind sets new listeners, so a
        // recycled row opens the vehicle it now shows.
        final Vehicle item = vehicles.get(groupPosition);
        viewHolder.department.setText(activity.getString(R.string.department) + " " + item.getDepartmentName());
        viewHolder.phone.setText(activity.getString(R.string.phone) + " " + item.getPhone());
        viewHolder.todayKm.setText(activity.getString(R.string.today_km) + " " + item.getTodayKm() + " KM");
        viewHolder.date.setText(activity.getString(R.string.last_date) + " " + item.getDate());

        viewHolder.pastRoutes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PastRoutesActivity.class);
                intent.putExtra("selected_vehicle", item);
                activity.startActivity(intent);
            }
        });
        viewHolder.sendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SendMessageToVehicleActivity.class);
                intent.putExtra("selected_vehicle", item);
                // The whole list goes as an extra along with the chosen vehicle.
                intent.putExtra("all_vehicles", vehicles);
                activity.startActivity(intent);
            }
        });
        viewHolder.locationReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, VehicleLocationReportActivity.class);
                intent.putExtra("selected_vehicle", item);
                activity.startActivity(intent);
            }
        });

        return rowView;
    }

    @Override
    public int getGroupCount() {
        return titles.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child, its vehicle's detail row.
        return 1;
    }

    @Override
    public VehicleTemp getGroup(int groupPosition) {
        return titles.get(groupPosition);
    }

    @Override
    public Vehicle getChild(int groupPosition, int childPosition) {
        return vehicles.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The group id is the vehicle id, while a child id is just its position, always 0 here.
        return titles.get(groupPosition).getVehicleId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // false tells the list not to rely on these ids across data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Lets the detail rows take clicks and selection.
        return true;
    }

    private class GroupViewHolder {
        ImageView state;
        TextView code;
        TextView stateText;
        TextView speed;
    }

    private class ChildViewHolder {
        TextView department;
        TextView phone;
        TextView todayKm;
        TextView date;
        Button pastRoutes;
        Button sendMessage;
        Button locationReport;
    }
}
