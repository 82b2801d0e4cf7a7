/*
 * Sets up process-wide state at startup: it stores itself and its application context in static
 * fields, initializes ActiveAndroid with that context, then loads Globals from stored values.
 */
package ru.seltatro.digitaltickets;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.activeandroid.ActiveAndroid;

public class App extends Application {
    public static Context context;
    public static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance=this;
        context = getApplicationContext();

// ActiveAndroid
        ActiveAndroid.initialize(context);
        initApp();
    }

    public void initApp(){
        Globals.init();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        ActiveAndroid.dispose();
    }


    public static void restart(){
        // Globals is reloaded first so the relaunched launch activity reads values freshly taken
        // from storage.
        instance.initApp();
        Intent i = context.getPackageManager().getLaunchIntentForPackage( context.getPackageName() );
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);
    }
}
