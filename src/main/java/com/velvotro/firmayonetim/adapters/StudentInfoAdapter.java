/*
 * Binds student contact entries to list rows that show the phone with an active or passive label,
 * the mail and the route name, on alternating background colors. The constructor's list feeds
 * getCount, getItem and getView directly. Each row caches its child views in a ViewHolder stored
 * in its tag.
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
import com.velvotro.firmayonetim.pojo.StudentInfo;

import java.util.ArrayList;

public class StudentInfoAdapter extends ArrayAdapter<StudentInfo> {

    private final Activity activity;
    private ArrayList<StudentInfo> arrayList;

    public StudentInfoAdapter(Activity activity, int textViewResourceId, ArrayList<StudentInfo> arrayList) {
        // The superclass holds no items, so the overrides below are what expose the held list to
        // the list view.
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
            rowView = inflater.inflate(R.layout.list_item_student_info, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.tel = (TextView) rowView.findViewById(R.id.textViewStudentInfoTel);
            viewHolder.mail = (TextView) rowView.findViewById(R.id.textViewStudentInfoMail);
            viewHolder.routeName = (TextView) rowView.findViewById(R.id.textViewStudentInfoRouteName);
            // The container is looked up by this id inside the student layout, and it is the view
            // whose background alternates below.
            viewHolder.container = (LinearLayout) rowView.findViewById(R.id.linearLayoutSpeedReportItemContainer);

            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }

        StudentInfo item = arrayList.get(position);

        boolean pasif = item.isPasif();
        // A passive item shows its phone, then " - ", then the localized passive string; any other
        // item gets the active string instead.
        if(pasif) {
            String passive = activity.getString(R.string.passive);
            viewHolder.tel.setText(item.getTel() + " - " + passive);
        }
        else{
            String active = activity.getString(R.string.active);
            viewHolder.tel.setText(item.getTel() + " - " + active);
        }
        viewHolder.mail.setText(item.getMail());
        viewHolder.routeName.setText(item.getRouteName());


        // Even positions (0, 2, 4) get gray and odd ones white. The color is set on every bind, so
        // a recycled row does not keep the color of its old position.
        if (position % 2 == 0)
            viewHolder.container.setBackgroundColor(0xffb5b5b5);
        else
            viewHolder.container.setBackgroundColor(0xffFFFFFF);


        return rowView;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }


    @Override
    public StudentInfo getItem(int position) {
        return arrayList.get(position);
    }


    private class ViewHolder {
        TextView tel;
        TextView mail;
        TextView routeName;
        LinearLayout container;
    }
}
