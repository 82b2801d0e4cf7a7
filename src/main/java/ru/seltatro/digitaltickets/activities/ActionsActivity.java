/*
 * Shows the list of actions fetched from the server. BaseActivity calls updateView on every start,
 * the request runs with a progress indicator and default failure handling, and updateList then
 * fills the list or shows the empty message.
 */
package ru.seltatro.digitaltickets.activities;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import ru.seltatro.digitaltickets.R;
import ru.seltatro.digitaltickets.actions.SomeAction;
import ru.seltatro.digitaltickets.api.models.actions.Remote_ActionFullCollection;
import ru.seltatro.digitaltickets.api.service.Api;
import ru.seltatro.digitaltickets.modules.actions.ActionListAdapter;
import ru.seltatro.digitaltickets.modules.user.UserService;

public class ActionsActivity extends BaseActivity {
    public ActionsActivity() {
        super(R.layout.activity_actions, "Акции");
    }

    @BindView(R.id.listView) ListView listView;
    @BindView(R.id.listEmptyTextView) TextView listEmptyTextView;

    @Override
    protected void updateView() {
        Api api =new Api();
        api.methods.Actions_GetList().enqueue(api.getApiCallback(Remote_ActionFullCollection.class)
                .enableProgress(this)
                .setOnFailDefault(this)
                .setOnSuccess(new SomeAction<Remote_ActionFullCollection>() {
                    @Override
                    public void Invoke(Remote_ActionFullCollection value) {
                        updateList(value);
                    }
                }).build());
    }

    private void updateList(Remote_ActionFullCollection data) {
        // The empty message is hidden first so that a reload returning items clears it; an empty
        // result leaves any earlier adapter in place.
        listEmptyTextView.setVisibility(View.GONE);
        if(data.size()==0)
            listEmptyTextView.setVisibility(View.VISIBLE);
        else {
            // Only the first item's DateAdd is stored, so which item counts as the latest depends
            // on the order the server returns.
            UserService.storeLastAction(data.get(0).DateAdd);
            listView.setAdapter(new ActionListAdapter(data, this));
        }
    }
}
