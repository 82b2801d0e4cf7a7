package ru.seltatro.digitaltickets.tools;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class FileTool {

    // Resolves a content URI to a file URI through its data column.
    public static Uri getRealPathFromGallery(Context context, Uri contentURI) {
        Cursor cursor = context.getContentResolver().query(contentURI, null, null, null, null);
        // A null cursor becomes an IllegalArgumentException for the caller.
        if (cursor == null) {
            throw new IllegalArgumentException("Uri is not present content scheme");
        } else {
            try {
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                String result = cursor.getString(idx);
                return Uri.parse("file://" + result);
            } finally {
                cursor.close();
            }
        }
    }
}
