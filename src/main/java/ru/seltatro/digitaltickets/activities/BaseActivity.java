/*
 * Common base for screens. It inflates the layout given to the constructor, binds views with
 * ButterKnife, sets the toolbar title and up arrow, and calls the subclass's updateView on every
 * onStart. It also offers toast, snackbar and alert helpers that fall back to toasts when the
 * layout has no baseContainer. Up and back both finish the activity, and a helper checks runtime
 * permissions.
 */
package ru.seltatro.digitaltickets.activities;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.seltatro.digitaltickets.R;

public abstract class BaseActivity  extends AppCompatActivity {

    @BindView(R.id.toolbar) Toolbar toolbar;
    View baseContainer;

    abstract protected void updateView();
    private int _titleId=-1;
    private String _title;
    /**
     * Stays true until the first onStart has run updateView, so subclasses can tell the first load
     * from later returns to the screen.
     */
    private Boolean _firstStartUpdate=true;

    private int _activityId;

    public BaseActivity(int activityId, int titleId){
        this._activityId = activityId;
        this._titleId = titleId;
    }
    public BaseActivity(int activityId, String title){
        this._activityId = activityId;
        this._title = title;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflation and binding run only while toolbar is unbound, so they are skipped if a
        // subclass has already bound views before this runs.
        if(toolbar==null){
            setContentView(_activityId);
            initControls();
            initToolbar();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start, including a return from another activity, so subclasses reload
        // their data each time the screen becomes visible.
        updateView();
        _firstStartUpdate = false;
    }

    protected boolean getIsFirstStartUpdate(){
        return _firstStartUpdate;
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A value of -1 marks that the string-title constructor was used, so _title is shown
        // instead.
        if(_titleId != -1)
            getSupportActionBar().setTitle(_titleId);
        else
            getSupportActionBar().setTitle(_title);
    }

    protected void initControls(){
        ButterKnife.bind(this);
        // baseContainer stays null when the layout has no view with that id; the message helpers
        // check for this.
        baseContainer = findViewById(R.id.baseContainer);
    }

    public void showToast(int messageId){
        showToast(getString(messageId));
    }
    public void showToast(String message){
        Toast.makeText( baseContainer==null? getBaseContext():  baseContainer.getContext(),
                message,
                Toast.LENGTH_SHORT).show();
    }
    public void showToastLong(String message){
        Toast.makeText( baseContainer==null? getBaseContext():  baseContainer.getContext(),
                message,
                Toast.LENGTH_LONG).show();
    }

    public void showSnack(int messageId){
        showSnack(getString(messageId));
    }
    public void showSnack(String message){
        // Without baseContainer there is nowhere to anchor a Snackbar, so the message is shown as
        // a toast instead.
        if(baseContainer==null)
            showToast(message);
        else
            Snackbar.make(baseContainer, message, Snackbar.LENGTH_SHORT).show();
    }

    public void showSnackLong(String message){
        if(baseContainer==null)
            showToastLong(message);
        else
            Snackbar.make(baseContainer, message, Snackbar.LENGTH_LONG).show();
    }

    public void showAlert(int stringResourseId){
        showAlert(stringResourseId, -1, null);
    }
    public void showAlert(int stringResourseId, DialogInterface.OnClickListener onClick){
        showAlert(stringResourseId, -1,  onClick);
    }
    public void showAlert(int stringResourseId, int titleStringResourceId, DialogInterface.OnClickListener onClick){

        AlertDialog.Builder d =new AlertDialog.Builder(BaseActivity.this)
                .setMessage(stringResourseId )
                .setPositiveButton(R.string.button_continue_title, onClick );
        // A title id of -1, or any non-positive one, shows the alert with no title. A null
        // listener still shows the button, which then only dismisses the dialog.
        if(titleStringResourceId>0) {
            d.setTitle(titleStringResourceId);
        }
        d .show();
    }
    public void showAlert(String message){
        new AlertDialog.Builder(BaseActivity.this)
                .setMessage(message )
                .setPositiveButton(R.string.button_continue_title,null)
                .show();
    }

    @Override
    public void onBackPressed() {
        doClose();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret=false;
        switch (item.getItemId()) {
            case android.R.id.home:
                doClose();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    private void doClose(){
        finish();
    }

    /**
     * Returns true only if the permission is already granted. Otherwise it either shows the
     * rationale alert or asks the system for the permission under requestId. It returns false in
     * both cases, so the caller must try again after the user answers.
     */
    protected boolean checkPermisionExists(String perm, Integer requestId, Integer errorMessageId){

        boolean ret= false;

        int permissionCheck = ContextCompat.checkSelfPermission(this, perm);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, perm)) {
                showAlert(errorMessageId.intValue());

            } else {

                ActivityCompat.requestPermissions(this,
                        new String[]{perm},
                        requestId);
            }

        } else {
            ret = true;
        }

        return ret;
    }
}
