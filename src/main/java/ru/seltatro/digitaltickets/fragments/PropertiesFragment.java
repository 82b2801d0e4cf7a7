/*
 * Builds and handles the settings list. updateView chooses the rows by build flavor and shows the
 * current email from Globals. A row click dispatches on the item's operationId to the password
 * dialog, to other activities or to the email editor. The password dialog checks its fields
 * locally before sending the change through Api. The email editor saves through UserService and
 * then rebuilds the list, so the row shows the stored value.
 */
package ru.seltatro.digitaltickets.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import java.util.ArrayList;
import java.util.List;

import ru.seltatro.digitaltickets.App;
import ru.seltatro.digitaltickets.BuildConfig;
import ru.seltatro.digitaltickets.Globals;
import ru.seltatro.digitaltickets.R;
import ru.seltatro.digitaltickets.actions.ResultsAction;
import ru.seltatro.digitaltickets.actions.SomeAction;
import ru.seltatro.digitaltickets.activities.EttListActivity;
import ru.seltatro.digitaltickets.activities.RegionBenefitsActivity;
import ru.seltatro.digitaltickets.api.service.Api;
import ru.seltatro.digitaltickets.fragments.basics.DefaultFragment;
import ru.seltatro.digitaltickets.modules.Properties.PropertiesListAdapter;
import ru.seltatro.digitaltickets.modules.Properties.PropertiesListItemModel;
import ru.seltatro.digitaltickets.modules.user.UserService;
import ru.seltatro.digitaltickets.tools.controls.DialogInputBuilder;

public class PropertiesFragment extends DefaultFragment {

    public PropertiesFragment() {
        fragmentId = R.layout.fragment_properties;
        fragmentTitleId = R.string.properties_fragment_title;
    }

    @BindView(R.id.listView1) ListView listView;
    @BindView(R.id.baseLayout) CoordinatorLayout baseLayout;

    /**
     * Each list item carries one of these ids, and onClickListItem dispatches on the id rather
     * than the position, because the rows present vary by flavor.
     */
    private final int PROPERTIES_CHANGE_PASSWORD = 1;
    private final int PROPERTIES_SET_DEFAULT_FIO = 2;
    private final int PROPERTIES_GET_ETT = 3;
    private final int PROPERTIES_UPDATE_EMAIL = 4;
    private final int PROPERTIES_GET_REGION_BENEFITS = 5;

    private PropertiesListAdapter adapter;

    @Override
    public void onCreateComplete(View view, @Nullable Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        updateView(view);
    }

    /**
     * For example, flavor "nsk" yields four rows: password, ETT, regional benefits, email. "omsk"
     * or "altay" yields three, without benefits. Any other flavor yields only the first two.
     */
    private void updateView(View view) {
        String currentEmail = getCurrentPropEmailValue();

        List<PropertiesListItemModel> items = new ArrayList<>();
        items.add(new PropertiesListItemModel("Сменить пароль", PROPERTIES_CHANGE_PASSWORD));
        items.add(new PropertiesListItemModel("ЭТТ ОАО РЖД", PROPERTIES_GET_ETT));
        if (BuildConfig.FLAVOR.equals("nsk"))
            items.add(new PropertiesListItemModel("Региональные льготы", PROPERTIES_GET_REGION_BENEFITS));
        if (BuildConfig.FLAVOR.equals("omsk") || BuildConfig.FLAVOR.equals("altay") || BuildConfig.FLAVOR.equals("nsk")) {
            String title = getString(R.string.prop_update_email);
            // The placeholder is only for display; the stored email is still read from Globals
            // when the editor opens.
            if (currentEmail == null || currentEmail.length() == 0)
                currentEmail = "Не указан";
            items.add(new PropertiesListItemModel(title, currentEmail, PROPERTIES_UPDATE_EMAIL));
        }

        adapter = new PropertiesListAdapter(items, view.getContext());
        listView.setAdapter(adapter);
    }

    @OnItemClick(R.id.listView1)
    void onClickListItem(int p) {
        PropertiesListItemModel data = adapter.getTypedItem(p);

        switch (data.operationId)
        {
            case PROPERTIES_CHANGE_PASSWORD:
                beginChangePassword();
                break;
            case PROPERTIES_GET_ETT:
                Intent intent = new Intent(getActivity(), EttListActivity.class);
                startActivity(intent);
                break;
            case PROPERTIES_UPDATE_EMAIL:
                beginUpdateEmail();
                break;
            case PROPERTIES_GET_REGION_BENEFITS:
                Intent intentRB = new Intent(getActivity(), RegionBenefitsActivity.class);
                startActivity(intentRB);
                break;
            default:
                // Any id without a case here shows its number in a snackbar instead of doing
                // nothing.
                Snackbar.make(getView(), "Неизвестная операция: " + data.operationId, Snackbar.LENGTH_SHORT).show();
                break;
        }
    }

    private void beginChangePassword() {
        AlertDialog.Builder dlg=new AlertDialog.Builder(getContext());
        // Inflated without a parent because the dialog hosts it. v is final so the OK handler can
        // read the three fields when it is pressed.
        final View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_change_password, null);
        dlg.setView(v);
        dlg.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dlg.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String oldPass = ((TextView)v.findViewById(R.id.oldPasswordEditText)).getText().toString();
                String newPass = ((TextView)v.findViewById(R.id.newPasswordEditText)).getText().toString();
                String repeatPass = ((TextView)v.findViewById(R.id.repeatPasswordEditText)).getText().toString();
                // Rejects an empty field first, then a mismatch between the new and repeated
                // passwords. The old password is checked only by the server.
                if (oldPass.length() == 0 || newPass.length() == 0 || repeatPass.length() == 0) {
                    Toast.makeText(getContext(), R.string.password_cant_be_empty, Toast.LENGTH_SHORT).show();
                }else
                if (!newPass.equals(repeatPass)) {
                    Toast.makeText(getContext(), R.string.passwords_not_much, Toast.LENGTH_SHORT).show();
                }else {
                    Api api = new Api();
                    // The request is asynchronous, with a progress indicator and the default
                    // failure handling from getApiCallback. Only success is handled here, by a
                    // snackbar.
                    api.methods.User_ChangePassword(oldPass, newPass).enqueue(api.<Object>getApiCallback(Object.class)
                            .setOnSuccess(new SomeAction<Object>() {
                                @Override
                                public void Invoke(Object paramSrc) {
                                    Snackbar.make(getView(), R.string.password_changed, Snackbar.LENGTH_LONG).show();
                                }
                            }).setOnFailDefault(getContext()).enableProgress(getContext()).build());
                }
            }
        });
        dlg.show();
    }

    private void beginUpdateEmail() {
        final String currentEmail = getCurrentPropEmailValue();
        // The editor is prefilled with the current email and limited to 1024 characters. Whatever
        // is entered is passed on unchanged when confirmed.
        new DialogInputBuilder(getContext())
                .setDialogTitle(getString(R.string.prop_update_email_desc))
                .setMaxLength(1024)
                .setText(currentEmail)
                .setPositive(new DialogInputBuilder.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, DialogInputBuilder builder) {
                        setCurrentPropEmailValue(builder.input.getText().toString());
                    }
                })
                .show();
    }

    private void beginSetDefaultFIO() {

    }

    private String getCurrentPropEmailValue() {
        // The settings screen reads the email only from Globals.userEmail, with no local copy.
        return Globals.userEmail;
    }

    /**
     * Finally rebuilds the list after both success and failure, so the row shows Globals.userEmail
     * afterwards, while the screen is still shown.
     */
    private void setCurrentPropEmailValue(String value) {
        UserService.setUserEmailAsync(value, new ResultsAction() {
            @Override
            public void Finally() {
                // The user may have left the screen before the answer came.
                if (getView() != null)
                    updateView(getView());
            }

            @Override
            public void Success() {
                // The toasts use the App.context, because the fragment may no longer be attached
                // when the answer arrives.
                Toast.makeText(App.context, R.string.prop_email_update_success, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void Fail() {
                Toast.makeText(App.context, R.string.prop_email_update_fail, Toast.LENGTH_LONG).show();
            }
        });
    }
}
