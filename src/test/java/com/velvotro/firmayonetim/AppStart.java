package com.velvotro.firmayonetim;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/**
 * The README's start command (not part of the test run): starts the stand-in server and the app
 * under Robolectric, logs in by typing the stand-in's user into the login form, waits for the
 * vehicle list, prints the texts on that screen and writes it to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        StandInServer.start();
        Robolectric.buildActivity(MainActivity.class).setup();
        LoginActivity login = TestSupport.startNext(LoginActivity.class).get();
        ((EditText) login.findViewById(R.id.editTextCustomerCode)).setText("DEMO");
        ((EditText) login.findViewById(R.id.editTextUserName)).setText("yonetici");
        ((EditText) login.findViewById(R.id.editTextPassword)).setText("1234");
        login.findViewById(R.id.buttonLogin).performClick();
        TestSupport.waitFor(login::isFinishing);

        MainActivity main = TestSupport.startNext(MainActivity.class).get();
        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.expandableListView);
        TestSupport.waitFor(() -> list.getExpandableListAdapter() != null);
        list.expandGroup(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        View screen = main.getWindow().getDecorView();
        for (String text : TestSupport.texts(screen)) {
            System.out.println(text);
        }
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
    }
}
