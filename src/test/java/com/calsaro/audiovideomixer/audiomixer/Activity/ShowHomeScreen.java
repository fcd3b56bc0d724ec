package com.calsaro.audiovideomixer.audiomixer.Activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: starts the app (MainActivity3) under Robolectric, its host here, and prints what
 * the home screen shows. Its name keeps it out of the test run; README says how to start it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowHomeScreen {

    @Test
    public void start() {
        MainActivity3 home = Robolectric.buildActivity(MainActivity3.class).setup().get();
        System.out.println("Home screen: " + home.getTitle());
        print(home.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
