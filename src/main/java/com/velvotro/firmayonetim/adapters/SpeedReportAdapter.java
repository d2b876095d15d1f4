package com.velvotro.firmayonetim.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvotro.firmayonetim.R;
import com.velvotro.firmayonetim.pojo.SpeedReport;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Shows one speed report per row. Count and items come from the list passed to the constructor,
 * and rows are kept in a map for later text updates.
 */
public class SpeedReportAdapter extends ArrayAdapter<SpeedReport> {

    private final Activity activity;
    private ArrayList<SpeedReport> arrayList;
    Hashtable<Integer, View> allViews = new Hashtable<>();

    public SpeedReportAdapter(Activity activity, int textViewResourceId, ArrayList<SpeedReport> arrayList) {
        // super gets no list, so getCount and getItem are overridden to use arrayList.
        super(activity, textViewResourceId);

        this.activity = activity;
        this.arrayList = arrayList;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View rowView = view;
        ViewHolder viewHolder;

        if (rowView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            rowView = inflater.inflate(R.layout.list_item_speed_report, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.aracGorunurAdi = (TextView) rowView.findViewById(R.id.textViewSpeedReportAracGorunurAdi);
            viewHolder.maksimumHiz = (TextView) rowView.findViewById(R.id.textViewSpeedReportMaksimumHiz);
            viewHolder.toplamKm = (TextView) rowView.findViewById(R.id.textViewSpeedReportToplamKm);
            viewHolder.container = (LinearLayout)rowView.findViewById(R.id.linearLayoutSpeedReportItemContainer);

            rowView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) rowView.getTag();
        }

        SpeedReport item = arrayList.get(position);

        String aracGorunurAdi = item.getAracGorunurAdi() ;
        int maksimumHiz = item.getMaksimumHiz();
        double toplamKm = item.getToplamKm();


        String vehicle_name = activity.getString(R.string.vehicle_name);
        viewHolder.aracGorunurAdi.setText(vehicle_name + " " + aracGorunurAdi);

        String maxSpeed = activity.getString(R.string.max_speed);
        viewHolder.maksimumHiz.setText(maxSpeed + " " + maksimumHiz);

        String totalDistance = activity.getString(R.string.total_distance);
        // The cast truncates toward zero, so a total of 12.9 is shown as 12.
        viewHolder.toplamKm.setText(totalDistance + " " + (int)toplamKm);

        // The map is keyed by position. A later getView for the same position replaces the entry,
        // and a recycled row leaves the entry of the position it showed before.
        allViews.values().remove(rowView);
        allViews.put(position, rowView);
        // Colors alternate starting at position 0. Both branches set a color because a recycled
        // row keeps its old background.
        if(position % 2  == 0)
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
     * id is a list position. Nothing changes when getViewByPosition returns null.
     */
    public void refreshAddressText(int id, String text){
        View v = getViewByPosition(id);
        if(v != null) {
            TextView t = (TextView)v.findViewById(R.id.textViewVehicleReportAddress);
            t.setText(text);
        }
    }

    @Override
    public SpeedReport getItem(int position) {
        return arrayList.get(position);
    }


    private class ViewHolder {
        TextView aracGorunurAdi;
        TextView maksimumHiz;
        TextView toplamKm;
        LinearLayout container;
    }

    /**
     * Returns null when pos is past the end of the list. Other positions return the stored view,
     * or null if none is stored.
     */
    public View getViewByPosition(int pos) {
        if(pos >= getCount())
            return null;
        else
            return allViews.get(pos);
    }

}
