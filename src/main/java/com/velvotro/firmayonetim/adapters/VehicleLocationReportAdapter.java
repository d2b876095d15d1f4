/*
 * Binds vehicle location records to list rows on alternating colors. Each row shows the time, the
 * altitude under a satellite label, the speed, one shared distance, an ignition state text and an
 * address. getView reads each record by position from the constructor's list and stores the row
 * under that position in allViews. refreshAddressText later finds a row through getViewByPosition
 * and rewrites only its address text, so an address that arrives after binding can be shown
 * without rebinding. getCount and getItem read the same list.
 */
package com.velvotro.firmayonetim.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvotro.firmayonetim.R;
import com.velvotro.firmayonetim.pojo.VehicleLocationReport;

import java.util.ArrayList;
import java.util.Hashtable;

public class VehicleLocationReportAdapter extends ArrayAdapter<VehicleLocationReport> {

    private final Activity activity;
    private ArrayList<VehicleLocationReport> arrayList;
    /**
     * Each adapter keeps only the rows of its own list.
     */
    Hashtable<Integer, View> allViews = new Hashtable<>();
    /**
     * Distance passed to the constructor; every row shows this one value rather than a per-record
     * figure.
     */
    double km;


    public VehicleLocationReportAdapter(Activity activity, int textViewResourceId, ArrayList<VehicleLocationReport> arrayList, double km) {
        // The superclass receives no items, so the overrides below serve the held list.
        super(activity, textViewResourceId);

        this.activity = activity;
        this.arrayList = arrayList;
        this.km = km;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View rowView = view;
        ViewHolder viewHolder;

        if (rowView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            rowView = inflater.inflate(R.layout.list_item_vehicle_loc_report, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.date = (TextView) rowView.findViewById(R.id.textViewVehicleReportDate);
            viewHolder.satellite = (TextView) rowView.findViewById(R.id.textViewVehicleReportSatellite);
            viewHolder.speed = (TextView) rowView.findViewById(R.id.textViewVehicleReportSpeed);
            viewHolder.km = (TextView) rowView.findViewById(R.id.textViewVehicleReportKm);
            viewHolder.state = (TextView) rowView.findViewById(R.id.textViewVehicleReportState);
            viewHolder.address = (TextView) rowView.findViewById(R.id.textViewVehicleReportAddress);
            viewHolder.container = (LinearLayout) rowView.findViewById(R.id.list_view_vehicle_report_container);

            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }

        VehicleLocationReport item = arrayList.get(position);

        String date = item.getServerTimeStamp();
        String satellite = item.getAltitude() + "";
        String speed = item.getSpeed() + "";
        String km = this.km + "";
        // The ignition value is turned into a string so the checks below compare text. A value of
        // 2 becomes "2" and picks the engine-stopped text, while any value outside 0 to 2, such as
        // 3, falls through to the not-connected text.
        String state = item.getKontakDurum() + "";
        // Concatenating with an empty string turns a null address into the text "null".
        String address = item.getAddress() + "";


        //(0: marş+hareket, 1: marş+hareketsiz, 2: marşsız, 3: sinyal alınamıyor)
        if(state.equals("0"))
            viewHolder.state.setText(activity.getString(R.string.moving));
        else if(state.equals("1"))
            viewHolder.state.setText(activity.getString(R.string.not_moves_but_engine_work));
        else if(state.equals("2"))
            viewHolder.state.setText(activity.getString(R.string.not_moves_and_engine_stops));
        else
            viewHolder.state.setText(activity.getString(R.string.not_connected));

        viewHolder.date.setText(date);

        String satelliteString = activity.getString(R.string.satellite);
        viewHolder.satellite.setText(satelliteString + " " + satellite);

        String speedString = activity.getString(R.string.speed);
        viewHolder.speed.setText(speedString + " " + speed + " Km/h");

        String total_distance = activity.getString(R.string.total_distance);
        viewHolder.km.setText(total_distance + " " + km + " KM");

        viewHolder.address.setText(address);

        // Rows are stored by position so refreshAddressText can reach them later. A later getView
        // for the same position replaces the entry, and a recycled row leaves the entry of the
        // position it showed before.
        allViews.values().remove(rowView);
        allViews.put(position, rowView);
        // Even positions get one color and odd positions the other. Both branches set it, so a
        // recycled row drops the color of its old position.
        if (position % 2 == 0)
            viewHolder.container.setBackgroundColor(0xfff8e7a5);
        else
            viewHolder.container.setBackgroundColor(0xfffbbf54);

        return rowView;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }


    /**
     * id is a list position. Because getView removes a row from its old key before storing it, the
     * row found here is the one last bound to that position. If no row is stored, or id is past
     * the end, nothing changes.
     */
    public void refreshAddressText(int id, String text) {
        View v = getViewByPosition(id);
        if (v != null) {
            TextView t = (TextView) v.findViewById(R.id.textViewVehicleReportAddress);
            t.setText(text);
        }
    }

    @Override
    public VehicleLocationReport getItem(int position) {
        return arrayList.get(position);
    }


    private class ViewHolder {
        TextView date;
        TextView satellite;
        TextView state;
        TextView speed;
        TextView km;
        TextView address;
        LinearLayout container;
    }

    /**
     * Returns null when pos is past the end of the list. Otherwise it returns the stored view, or
     * null if none is stored.
     */
    public View getViewByPosition(int pos) {
        // With five items, pos 5 returns null even if a row was stored under 5 before the list
        // shrank, since stored keys are not cleared when the list gets shorter.
        if (pos >= getCount())
            return null;
        else
            return allViews.get(pos);
    }



}
