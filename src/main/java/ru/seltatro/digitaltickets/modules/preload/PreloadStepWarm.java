/*
 * Releases itself after PreloadActivity.SPLASH_TIME_OUT milliseconds, which holds the preload at
 * this point for that long.
 */
package ru.seltatro.digitaltickets.modules.preload;

import android.os.Handler;

import ru.seltatro.digitaltickets.R;
import ru.seltatro.digitaltickets.activities.PreloadActivity;

/*
    Шаг предзагрузки, выдерживающий задержку SPLASH_TIME_OUT
 */
public class PreloadStepWarm extends APreloadStep {

    @Override
    public void Start() {
        // new Handler() binds to the calling thread's Looper, so Start must run on a thread that
        // has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Release();
            }
        }, PreloadActivity.SPLASH_TIME_OUT);
    }

    @Override
    public String GetTitle() {
        return Parent.getString(R.string.preload_step_warm);
    }
}
