/*
 * Shows one feedback message and the reply to it, taken from the screen's intent. updateView reads
 * the message once and builds full server URLs for its images. It then sizes and fills the image
 * grid and writes the sent date and text. If there is a reply it shows the reply card, otherwise
 * the empty-reply card. Tapping an image opens ImageShowActivity with the same URL list and the
 * tapped position, so grid positions and list indexes line up.
 */
package ru.seltatro.digitaltickets.activities;

import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnItemClick;

import java.util.ArrayList;

import ru.seltatro.digitaltickets.Globals;
import ru.seltatro.digitaltickets.R;
import ru.seltatro.digitaltickets.api.models.feedback.Remote_FeedbackItemCollection;
import ru.seltatro.digitaltickets.tools.DateTool;
import ru.seltatro.digitaltickets.tools.adapters.ImageGridViewAdapter;

public class FeedbackReadActivity extends BaseActivity {
    /**
     * Intent key under which the caller puts a Serializable ItemModel; it is cast back to that
     * type in updateView.
     */
    public static final String EXTRA_DATA = "EXTRA_DATA";
    /**
     * Filled from the intent on the first updateView and reused on later calls.
     */
    private Remote_FeedbackItemCollection.ItemModel data;

    public FeedbackReadActivity() {
        super(R.layout.activity_feedback_read, "Обратная связь");
    }

    @BindView(R.id.gridView1)
    GridView gridView1;

    @BindView(R.id.textView1)
    TextView dateSentTextView;
    @BindView(R.id.textView2)
    TextView msgOutTextView;
    @BindView(R.id.textView3)
    TextView dateAnswerTextView;
    @BindView(R.id.textView4)
    TextView msgInTextView;

    @BindView(R.id.cardView1)
    CardView msgInCardView;
    @BindView(R.id.cardView2)
    CardView msgInEmptyCardView;

    /**
     * Absolute image URLs. They are built once, when the grid first gets its adapter, and the same
     * list is handed to ImageShowActivity on a tap.
     */
    private ArrayList<String> images = new ArrayList<>();

    @Override
    protected void updateView() {
        if (data == null) {
            data = (Remote_FeedbackItemCollection.ItemModel) getIntent().getSerializableExtra(EXTRA_DATA);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(FeedbackReadActivity.this, LinearLayoutManager.HORIZONTAL, false);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        // Only the screen width in pixels is used, to work out the grid column width.
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        // The adapter check stops repeated updateView calls from appending the same URLs again.
        // With no images the grid is left as the layout defines it.
        if (gridView1.getAdapter() == null && data.Images != null) {
            for (String imgId : data.Images) images.add(Globals.GetUrlServer() + "Api/File/FeedbackImage/?imageId=" + imgId);

            // Column count is the image count clamped to 3..5, so 1 image still gives 3 columns
            // and 7 images give 5.
            int cols = images.size();
            if(cols > 5) cols = 5;
            if(cols < 3) cols = 3;

            int margins = 100;
            int spacing = 15;
            // Example: width 1080 px and 5 columns gives (980 / 5) - 30 = 166 px, used for both
            // the cell width and height.
            int colWidth = ((displaymetrics.widthPixels - margins) / cols) - 30;

            ImageGridViewAdapter adapter = new ImageGridViewAdapter(FeedbackReadActivity.this, images, colWidth, colWidth);
            gridView1.setColumnWidth(colWidth);
            gridView1.setHorizontalSpacing(spacing);
            gridView1.setVerticalSpacing(spacing);
            gridView1.setAdapter(adapter);
            gridView1.setVisibility(View.VISIBLE);
        }

        dateSentTextView.setText("Сообщение отправлено " + DateTool.GetDateString(data.FeedbackDate));

        msgOutTextView.setText(data.Message);

        // A non-null AnswerDate is taken to mean a reply exists.
        if (data.AnswerDate != null) {
            dateAnswerTextView.setText("Ответ получен " + DateTool.GetDateString(data.AnswerDate));
            msgInTextView.setText(data.Answer);
            msgInCardView.setVisibility(View.VISIBLE);
        } else {
            msgInEmptyCardView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * position indexes images directly, because the grid adapter was built from that list.
     */
    @OnItemClick(R.id.gridView1)
    void onGridViewClick(int position) {
        Intent i = new Intent(this, ImageShowActivity.class);
        i.putStringArrayListExtra("EXTRA_ARRAY", images);
        i.putExtra("EXTRA_POSITION", position);
        startActivity(i);
    }
}
