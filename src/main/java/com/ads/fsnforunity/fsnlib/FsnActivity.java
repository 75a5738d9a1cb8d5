package com.ads.fsnforunity.fsnlib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.function.Consumer;

/**
 * Hosts the ad dialog: start opens it from the caller's activity and hands it to onCreated once
 * it is created.
 */
public class FsnActivity extends Activity {

    private static Consumer<Activity> pendingOnCreated;

    public static void start(Activity activity, Consumer<Activity> onCreated) {
        pendingOnCreated = onCreated;
        activity.startActivity(new Intent(activity, FsnActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Consumer<Activity> onCreated = pendingOnCreated;
        pendingOnCreated = null;
        if (onCreated != null) onCreated.accept(this);
    }
}
