// Stands in for a device's launcher (the host's part of the start command): starts the API
// stand-in, points the app at it (retailer.api.base), launches SplashScreen under Robolectric,
// follows the screens it hands over to, and prints the screen shown with its visible texts.
// Run by the README's start command: mvn -B -q test -Dtest=Start
package apiserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvano.retailer.tataretailerapp.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        ApiServer server = new ApiServer();
        server.start();
        System.setProperty("retailer.api.base", server.baseUrl());
        Activity activity = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Robolectric only records a started activity, where a device would launch it, so each
        // handed-over screen is built here.
        while (activity.isFinishing() && next != null) {
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            next = shadowOf(activity).getNextStartedActivity();
        }
        System.out.println("Shown: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView());
        server.stop();
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println(text.length() > 0 ? "  " + text.getText() : "  [" + text.getHint() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
