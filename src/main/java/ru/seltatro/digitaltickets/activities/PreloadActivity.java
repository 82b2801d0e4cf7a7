/*
 * Splash screen that runs a fixed list of start-up steps one at a time and then opens
 * MainActivity. Steps start only after the first layout pass, once the progress bar's width is
 * known, because SendProgress sizes the indicator from it. Each ExecuteSteps call drops finished
 * steps and starts the first remaining one; activity results go to that current step. When none
 * remain, it waits SPLASH_TIME_OUT, copies the error flags into Globals and turns a digitaltickets
 * link it was opened with into a message for MainActivity.
 */
package ru.seltatro.digitaltickets.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import ru.seltatro.digitaltickets.Globals;
import ru.seltatro.digitaltickets.R;
import ru.seltatro.digitaltickets.animations.ResizeWidthAnimation;
import ru.seltatro.digitaltickets.modules.preload.APreloadStep;
import ru.seltatro.digitaltickets.modules.preload.PreloadStepLogin;
import ru.seltatro.digitaltickets.modules.preload.PreloadStepSyncUser;
import ru.seltatro.digitaltickets.modules.preload.PreloadStepWarm;

public class PreloadActivity extends AppCompatActivity {

    private List<APreloadStep> _steps;
    private APreloadStep _currentStep;
    private int _stepsStartCount;
    private int _progress_width;

    /**
     * Set through setFlagsByErrorCode and read only once every step is done.
     */
    public boolean noInternetFlag = false;
    public boolean wrongApiVersionFlag = false;
    public boolean needSync = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preload);

        _steps = new LinkedList<>();
        _steps.add(new PreloadStepWarm());
        _steps.add(new PreloadStepLogin());
        _steps.add(new PreloadStepSyncUser());
        _stepsStartCount = _steps.size();

        final RelativeLayout progress_bar = (RelativeLayout) findViewById( R.id.progressBar );
        ViewTreeObserver vto = progress_bar.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Removed at once so the steps start on the first layout only, not on every later
                // one.
                progress_bar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                _progress_width = progress_bar.getMeasuredWidth();

                ExecuteSteps();
            }
        });
    }

    public void ExecuteSteps(){

        // Finished steps leave the list, so its size is the count still to do and element 0 is the
        // next step.
        for (Iterator<APreloadStep> iterator = _steps.iterator(); iterator.hasNext(); ) {
            if (iterator.next().IsCompleted) iterator.remove();
        }

        if (_steps.size() == 0) {

            SendProgress(getString(R.string.preload_startapp));

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    if(noInternetFlag){
                        // Either error marks the sync as skipped, since wrong_api_version also
                        // sets noInternetFlag.
                        Globals.skipedSyncInPreload  = true;
                    }

                    if(wrongApiVersionFlag){
                        Globals.wrongApiVersion = true;
                    }

                    Intent i = new Intent(PreloadActivity.this, MainActivity.class);

                    // Clearing the task leaves MainActivity as the only screen, so back does not
                    // return to the splash.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    Log.d(PreloadActivity.TAG, "onCreate data: " + getIntent().getData());
                    Log.d(PreloadActivity.TAG, "onCreate action: " + getIntent().getAction());

                    Intent selfIntent = getIntent();

                    // Only VIEW intents with the digitaltickets scheme and a path add a message;
                    // MainActivity shows it in a popup.
                    if (Intent.ACTION_VIEW.equals(selfIntent.getAction()) && selfIntent.getData() != null && selfIntent.getData().getScheme().equals("digitaltickets") && selfIntent.getData().getPath() != null) {
                        Log.d(PreloadActivity.TAG, "onCreate path: " + getIntent().getData().getPath());

                        // /success and /fail give fixed texts; any other path is echoed together
                        // with an unknown-action note.
                        switch (selfIntent.getData().getPath()) {
                            case "/success":
                                i.putExtra("EXTRA_MESSAGE", getString(R.string.pay_success_message));
                                break;
                            case "/fail":
                                i.putExtra("EXTRA_MESSAGE", getString(R.string.pay_success_fail));
                                break;
                            default:
                                i.putExtra("EXTRA_MESSAGE", selfIntent.getData().getPath() + " " + getString(R.string.unknow_start_action));
                                break;
                        }
                    }

                    startActivity(i);
                    finish();
                }
            }, SPLASH_TIME_OUT);
        } else {
            _currentStep = _steps.get(0);
            // IsStarted keeps a step from being started twice when ExecuteSteps runs again before
            // that step completes.
            if (!_currentStep.IsStarted) _currentStep.BeginStart(this);
            SendProgress(_currentStep.GetTitle());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are handed to the current step, which received this activity in BeginStart.
        if (_currentStep != null) {
            _currentStep.onActivityResult(requestCode, resultCode,data);
        }
    }

    public void SendProgress(String msg) {
        FrameLayout progress_indicate = (FrameLayout) findViewById( R.id.progressIndicator );

        progress_indicate.clearAnimation();

        // The indicator's width is the finished share of the bar: width / total * (total -
        // remaining). With a 300 px bar and 3 steps, the first call gives 0, one finished step
        // gives 100, and the final call gives 300.
        ResizeWidthAnimation anim = new ResizeWidthAnimation(progress_indicate, Math.round((_progress_width/(float)_stepsStartCount) * (((float)_stepsStartCount)-_steps.size())) );
        anim.setDuration(1500);
        progress_indicate.startAnimation( anim );

        TextView msgView = (TextView) findViewById( R.id.textView4 );
        msgView.setText(msg);
    }

    /**
     * wrong_api_version sets both flags and no_internet only the first; other codes and null
     * change nothing.
     */
    public void setFlagsByErrorCode(String errorCode){

        if("no_internet".equals(errorCode) || "wrong_api_version".equals(errorCode)){
            noInternetFlag  = true;
        }

        if("wrong_api_version".equals(errorCode)){
            wrongApiVersionFlag   = true;
        }

    }

    public static String TAG = "PreloaderActivity";

    /**
     * Delay in milliseconds between the last step and the start of MainActivity.
     */
    public static int SPLASH_TIME_OUT = 2000;
}
