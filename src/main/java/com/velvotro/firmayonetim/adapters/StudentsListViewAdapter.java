/*
 * Binds a list of students to rows that show a running number and the student name. getCount,
 * getItem and getView all read the list handed to the constructor. Recycled rows reuse the text
 * views saved in a ViewHolder in their tag.
 */
package com.velvotro.firmayonetim.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velvotro.firmayonetim.R;
import com.velvotro.firmayonetim.pojo.Student;

import java.util.ArrayList;
import java.util.Hashtable;

public class StudentsListViewAdapter extends ArrayAdapter<Student> {

    private final Activity activity;
    private ArrayList<Student> arrayListStudents;
    static Hashtable<Integer, View> allViews = new Hashtable<>();

    public StudentsListViewAdapter(Activity activity, int textViewResourceId, ArrayList<Student> arrayList) {
        // No items go to the superclass, so the overrides read the held list.
        super(activity, textViewResourceId);

        this.activity = activity;
        this.arrayListStudents = arrayList;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View rowView = view;
        ViewHolder viewHolder;

        if (rowView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            rowView = inflater.inflate(R.layout.list_item_student_item, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.number = (TextView) rowView.findViewById(R.id.studentNumber);
            viewHolder.name = (TextView) rowView.findViewById(R.id.studentName);
            rowView.setTag(viewHolder);
        }else {
            // A recycled row carries the ViewHolder set when it was inflated.
            viewHolder = (ViewHolder) rowView.getTag();
        }

        Student item = arrayListStudents.get(position);

        viewHolder.name.setText(item.getStudentName());
        // The number comes from the row position, not from the student: position 0 shows "1- " and
        // position 4 shows "5- ", so reordering the list renumbers the rows.
        viewHolder.number.setText((position + 1) + "- ");



        return rowView;
    }




    @Override
    public int getCount() {
        return arrayListStudents.size();
    }

    @Override
    public Student getItem(int position) {
        return arrayListStudents.get(position);
    }


    private class ViewHolder {
        TextView number;
        TextView name;

    }

    public View getViewByPosition(int pos) {
        return allViews.get(pos);
    }

}
