/*
 * Lists the user's feedback messages for one month and opens single messages or the writing
 * screen. _onDate picks the month: updateView puts the month name and year in the toolbar, hides
 * and clears the old list, and updateData asks the server for that year and month. updateListView
 * then shows either the items or the empty message. The month is changed through the date menu's
 * picker, or reset to today after a message is sent.
 */
package ru.seltatro.digitaltickets.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import java.util.Date;

import ru.seltatro.digitaltickets.R;
import ru.seltatro.digitaltickets.actions.SomeAction;
import ru.seltatro.digitaltickets.api.models.feedback.Remote_FeedbackItemCollection;
import ru.seltatro.digitaltickets.api.service.Api;
import ru.seltatro.digitaltickets.tools.DateTool;
import ru.seltatro.digitaltickets.tools.StringTool;
import ru.seltatro.digitaltickets.tools.adapters.SimpleAdapter;
import ru.seltatro.digitaltickets.tools.controls.DialogMonthBuilder;

public class FeedbackActivity  extends BaseActivity  {

    @BindView(R.id.listView1) ListView listView1;
    @BindView(R.id.listEmptyTextView) TextView listEmptyTextView;

    /**
     * Holds the last server result. It is null while a request runs, and both the adapter and
     * onItemClick read it.
     */
    Remote_FeedbackItemCollection data=null;
    private Date _onDate = new Date();



    public FeedbackActivity() {
        super(R.layout.activity_feedback, "Обратная связь");
    }

    @Override
    protected void updateView() {
        toolbar.setTitle(DateTool.GetMonthName(_onDate).FullName1 + ", " + DateTool.Format(_onDate, "yyyy"));

            // The list and the empty text are hidden and the old data dropped before the request,
            // so stale items from another month can't be seen or clicked while loading.
            listView1.setVisibility(View.INVISIBLE);
            listEmptyTextView.setVisibility(View.INVISIBLE);
            listView1.setAdapter(null);
            data = null;
            updateData();
    }

    private void updateData(){
        Api api = new Api();
        // The month sent is GetIntMonth plus one: a GetIntMonth of 0 goes to the server as 1. The
        // month picker receives GetIntMonth unchanged.
        api.methods.Feedback_List(DateTool.GetIntYear(_onDate) , DateTool.GetIntMonth(_onDate) +1  )
                .enqueue(api.getApiCallback(Remote_FeedbackItemCollection.class)
                        .setOnSuccess(new SomeAction<Remote_FeedbackItemCollection>() {
                            @Override
                            public void Invoke(Remote_FeedbackItemCollection value) {
                                data = value;
                                updateListView();
                            }
                        })
                        .setOnFailDefault(FeedbackActivity.this)
                        .enableProgress(this)
                        .build());
    }

    private void updateListView(){
        // On a null or empty result only the empty text is shown; the list stays invisible from
        // updateView.
        if( data==null || data.size() == 0){
            listEmptyTextView.setVisibility(View.VISIBLE);
        }
        else{
            SimpleAdapter<Remote_FeedbackItemCollection.ItemModel > adapter =
                    new SimpleAdapter<Remote_FeedbackItemCollection.ItemModel >(data, this){
                @Override
                public  View getView(int position, View view, ViewGroup viewGroup) {
                    // A row is inflated only when ListView offers no recycled one. Recycled rows
                    // keep their old content, so every field below is set on each call.
                    if(view==null){
                        view = generateView(R.layout.list_item_feedback, viewGroup);
                    }

                    Remote_FeedbackItemCollection.ItemModel itemData = data.get(position);
                    TextView text1 = (TextView)view.findViewById(R.id.textView1),
                             text2 = (TextView)view.findViewById(R.id.textView2),
                             text3 = (TextView)view.findViewById(R.id.textView3),
                             text4 = (TextView)view.findViewById(R.id.textView4);

                    // The message preview goes through TrimIfRequired with a limit of 100 and a
                    // "..." suffix.
                    text1.setText(StringTool.TrimIfRequired(itemData.Message, 100, "..."));

                    // Both status views are set in each branch because a recycled row may still
                    // carry the other state. A non-null AnswerDate shows textView3; otherwise
                    // textView2 is shown.
                    if(itemData.AnswerDate != null){
                        text2.setVisibility(View.INVISIBLE);
                        text3.setVisibility(View.VISIBLE);
                    }
                    else{
                        text2.setVisibility(View.VISIBLE);
                        text3.setVisibility(View.INVISIBLE);
                    }

                    text4.setText("отправлено " + DateTool.GetDateString(itemData.FeedbackDate));

                    return view;
                }
            };
            listView1.setAdapter(adapter);
            listView1.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_CODE is the one onClickFab passes. Only RESULT_SENT resets the month to
        // the current date and reloads.
        if(requestCode==FeedbackWriteActivity.REQUEST_CODE){
           if(resultCode==FeedbackWriteActivity.RESULT_SENT){ // применяем дату
               _onDate = new Date();
               updateView();
           }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_feedback, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        if(item.getItemId() == R.id.menu_item_date){
            final DialogMonthBuilder dlg = new DialogMonthBuilder(this);
             // The dialog opens on the current month and year. Its listener copies dlg's chosen
             // date into _onDate and reloads through updateView; dlg is final so the anonymous
             // listener can read it.
             dlg.build(DateTool.GetIntMonth(_onDate), DateTool.GetIntYear(_onDate), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    _onDate = dlg.getCurrentDate();
                    updateView();
                }
            });
            dlg.show();

            ret =true;
        }else {
            // Other items, including the up arrow, go to BaseActivity, which finishes the activity
            // on home.
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }
    @OnItemClick(R.id.listView1)
    void onItemClick(int position) {
        Intent i = new Intent(this, FeedbackReadActivity.class);
        // The clicked item is passed whole as an extra, so ItemModel must be Serializable or
        // Parcelable for putExtra to accept it.
        i.putExtra("EXTRA_DATA",  data.get(position));
        startActivity(i);
    }


    @OnClick(R.id.fab)
    void onClickFab(){
        Intent i = new Intent(this, FeedbackWriteActivity.class);
        startActivityForResult(i, FeedbackWriteActivity.REQUEST_CODE);
    }
}
