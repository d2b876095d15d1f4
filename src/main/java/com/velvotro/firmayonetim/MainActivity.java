/*
 * Acts as the entry screen: onCreate first sends a user without a stored login to LoginActivity
 * and stops, otherwise it shows the vehicle list. Every screen change goes through showFragment,
 * which sets the title and swaps the one fragment held in mainFrame; menu selections pass the
 * item's own title, so the menu text becomes the screen title.
 */
package com.velvotro.firmayonetim;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.velvotro.firmayonetim.fragment.FragmentEmergencies;
import com.velvotro.firmayonetim.fragment.FragmentNotifications;
import com.velvotro.firmayonetim.fragment.FragmentRoutes;
import com.velvotro.firmayonetim.fragment.FragmentSettings;
import com.velvotro.firmayonetim.fragment.FragmentSpeedReport;
import com.velvotro.firmayonetim.fragment.FragmentStudentInfos;
import com.velvotro.firmayonetim.fragment.FragmentVehicleList;

/**
 * The launcher. Without a stored user it hands over to LoginActivity; otherwise it shows the
 * vehicle list, and the toolbar menu switches between the screens.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Checked before setContentView, and the return keeps a finishing activity from inflating
        // its layout.
        if (!Helper.isUserLoggedIn(this)) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // After recreation the fragment manager restores the shown fragment itself, so adding one
        // again here is skipped.
        if (savedInstanceState == null) {
            showFragment(new FragmentVehicleList(), getString(R.string.menu_vehicles));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each selection builds a new fragment, so a screen starts fresh even when picked again.
        Fragment fragment;
        switch (item.getItemId()) {
            case R.id.menuVehicles:
                fragment = new FragmentVehicleList();
                break;
            case R.id.menuRoutes:
                fragment = new FragmentRoutes();
                break;
            case R.id.menuEmergencies:
                fragment = new FragmentEmergencies();
                break;
            case R.id.menuNotifications:
                fragment = new FragmentNotifications();
                break;
            case R.id.menuSpeedReport:
                fragment = new FragmentSpeedReport();
                break;
            case R.id.menuStudentInfos:
                fragment = new FragmentStudentInfos();
                break;
            case R.id.menuSettings:
                fragment = new FragmentSettings();
                break;
            // Ids not listed here are left to the default handling.
            default:
                return super.onOptionsItemSelected(item);
        }
        showFragment(fragment, item.getTitle().toString());
        return true;
    }

    private void showFragment(Fragment fragment, String title) {
        setTitle(title);
        // replace drops whatever mainFrame held and nothing goes on the back stack, so Back leaves
        // the activity instead of stepping through screens.
        getFragmentManager().beginTransaction().replace(R.id.mainFrame, fragment).commit();
    }
}
