/*
 * Binds a list of notifications to list rows, one inflated layout per row. The list given to the
 * constructor is the only data source: getCount and getItem read it directly, and getView takes
 * each row's item from it by position. Rows are reused through a holder kept in the view's tag, so
 * only a newly inflated row looks up its text views.
 */
package com.velvotro.firmayonetim.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velvotro.firmayonetim.R;
import com.velvotro.firmayonetim.pojo.Notification;

import java.util.ArrayList;
import java.util.Hashtable;

public class NotificationsListViewAdapter extends ArrayAdapter<Notification> {

    private final Activity activity;
    private ArrayList<Notification> arrayListNotifications;
    static Hashtable<Integer, View> allViews = new Hashtable<>();

    public NotificationsListViewAdapter(Activity activity, int textViewResourceId, ArrayList<Notification> arrayList) {
        // The superclass is given no items, which is why getCount and getItem are overridden to
        // read the held list instead.
        super(activity, textViewResourceId);

        this.activity = activity;
        this.arrayListNotifications = arrayList;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View rowView = view;
        ViewHolder viewHolder;

        if (rowView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            rowView = inflater.inflate(R.layout.list_view_notification_item, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.subject = (TextView) rowView.findViewById(R.id.notificationSubject);
            viewHolder.content = (TextView) rowView.findViewById(R.id.notificationContent);

            rowView.setTag(viewHolder);
        }else {
            // A reused row came from an earlier call here, so its tag holds the ViewHolder set
            // when it was inflated.
            viewHolder = (ViewHolder) rowView.getTag();
        }

        Notification item = arrayListNotifications.get(position);

        // The subject view shows the item's content and the content view shows its information
        // date.
        String subject = item.getContent();
        String content = item.getInformationDate();

        viewHolder.subject.setText(subject);
        viewHolder.content.setText(content);


        return rowView;
    }


    @Override
    public int getCount() {
        return arrayListNotifications.size();
    }

    @Override
    public Notification getItem(int position) {
        return arrayListNotifications.get(position);
    }


    private class ViewHolder {
        TextView subject;
        TextView content;

    }

    public View getViewByPosition(int pos) {
        return allViews.get(pos);
    }

}
