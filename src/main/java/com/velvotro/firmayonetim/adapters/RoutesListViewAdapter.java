/*
 * Binds a list of routes to list rows that show the route name and a status dot. The constructor's
 * list is the single data source for getCount, getItem and getView. Each row keeps a ViewHolder in
 * its tag, so a recycled row reuses the views it found when it was inflated.
 */
package com.velvotro.firmayonetim.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvotro.firmayonetim.R;
import com.velvotro.firmayonetim.pojo.Route;

import java.util.ArrayList;
import java.util.Hashtable;

public class RoutesListViewAdapter extends ArrayAdapter<Route> {

    private final Activity activity;
    private ArrayList<Route> arrayListRoutes;
    static Hashtable<Integer, View> allViews = new Hashtable<>();

    public RoutesListViewAdapter(Activity activity, int textViewResourceId, ArrayList<Route> arrayList) {
        // No items go to the superclass, so getCount and getItem are overridden to read the held
        // list.
        super(activity, textViewResourceId);

        this.activity = activity;
        this.arrayListRoutes = arrayList;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View rowView = view;
        ViewHolder viewHolder;

        if (rowView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            rowView = inflater.inflate(R.layout.list_view_route_item, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) rowView.findViewById(R.id.routeTitle);
            viewHolder.image = (ImageView) rowView.findViewById(R.id.routeStatus);
            rowView.setTag(viewHolder);
        }else {
            // A recycled row already carries the ViewHolder set when it was inflated.
            viewHolder = (ViewHolder) rowView.getTag();
        }

        Route item = arrayListRoutes.get(position);

        String title = item.getRouteName();
        viewHolder.title.setText(title);
        // Only status 1 picks the on-move circle, and any other value, such as 0 or 2, picks the
        // engine-not-working circle. Both branches set the image, so a recycled row never keeps
        // the icon of the route it showed before.
        if(item.getStatus() == 1) {
            viewHolder.image.setImageResource(R.drawable.circle_on_move);
        }else{
            viewHolder.image.setImageResource(R.drawable.circle_engine_not_works);
        }


        return rowView;
    }




    @Override
    public int getCount() {
        return arrayListRoutes.size();
    }

    @Override
    public Route getItem(int position) {
        return arrayListRoutes.get(position);
    }


    private class ViewHolder {
        TextView title;
        ImageView image;

    }

    public View getViewByPosition(int pos) {
        return allViews.get(pos);
    }

}
