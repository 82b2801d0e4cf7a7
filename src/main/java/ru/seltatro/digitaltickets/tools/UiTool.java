package ru.seltatro.digitaltickets.tools;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class UiTool {

    /**
     * Sets the list's height to the sum of its rows (headers included), dividers and padding, so a
     * ListView inside a ScrollView shows every row. Call it again after the adapter's data changes.
     */
    public static void ListViewFixAutoHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null)
            return;

        // Rows are measured at the list's content width once it is laid out, so wrapped text
        // counts; before that the width is left open.
        int contentWidth = listView.getWidth() - listView.getPaddingLeft() - listView.getPaddingRight();
        int widthSpec = contentWidth > 0
                ? View.MeasureSpec.makeMeasureSpec(contentWidth, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        int count = adapter.getCount();
        int totalHeight = 0;
        for (int i = 0; i < count; i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, heightSpec);
            totalHeight += item.getMeasuredHeight();
        }
        if (count > 1)
            totalHeight += listView.getDividerHeight() * (count - 1);

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
        listView.requestLayout();
    }
}
