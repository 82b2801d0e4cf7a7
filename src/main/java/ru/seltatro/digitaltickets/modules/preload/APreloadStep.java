/*
 * Base for one step of the preload sequence. BeginStart marks the step started, keeps the activity
 * and calls Start. A subclass calls Release when it is done, which marks it completed and has the
 * activity run its steps again.
 */
package ru.seltatro.digitaltickets.modules.preload;

import android.content.Intent;

import ru.seltatro.digitaltickets.activities.PreloadActivity;

/*
    Абстрактный класс шага предзагрузки
 */
public abstract class APreloadStep {
    public boolean IsCompleted = false;

    public boolean IsStarted = false;

    public PreloadActivity Parent;

    public void BeginStart(PreloadActivity parent) {
        IsStarted = true;
        Parent = parent;
        Start();
    }

    public abstract void Start();

    public abstract String GetTitle();

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void Release() {
        IsCompleted = true;
        Parent.ExecuteSteps();
    }
}
