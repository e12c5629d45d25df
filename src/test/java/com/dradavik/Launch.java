/*
 * Starts a StandInServer from a JSON data file, points the app's custom endpoint at it and builds
 * OPAccountSetupActivity through a full lifecycle. It then drains the main looper and prints the
 * server URL, the screen's class name and every visible non-empty text in its view tree.
 */
package com.dradavik;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradavik.bean.OPSettingInfo;
import com.dradavik.setup.OPAccountSetupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * Starts the app as its users do, under Robolectric (the host here): the stand-in server with a
 * data file (-Ddata=..., default stubs/server/data.json), then the launcher screen, whose texts it
 * prints.
 * mvn -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        StandInServer server = StandInServer.start(System.getProperty("data", "stubs/server/data.json"), 0);
        // Set before the activity is built, so the screen's first requests go to this server.
        OPSettingInfo.setCustomEndPoint(RuntimeEnvironment.getApplication(), server.getUrl());
        Activity screen = Robolectric.buildActivity(OPAccountSetupActivity.class).setup().get();
        // Runs posted main-thread work so texts set by callbacks are in place before printing.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("Stand-in server: " + server.getUrl());
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
        server.stop();
    }

    private static void print(View view) {
        // A view that is invisible or gone prunes its whole subtree, children included.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Walks the tree depth first, so texts print in layout order; empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
