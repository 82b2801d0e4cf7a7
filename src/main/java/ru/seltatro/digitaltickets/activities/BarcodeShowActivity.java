package ru.seltatro.digitaltickets.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.ArrayList;
import java.util.Collections;

import ru.seltatro.digitaltickets.R;

/**
 * Draws EXTRA_BARCODE_DATA as a barcode of EXTRA_BARCODE_TYPE (a ZXing BarcodeFormat: QR for the
 * controller, ITF for the turnstile). With EXTRA_PHOTO, the path of the passenger's document
 * photo, a button opens that photo.
 */
public class BarcodeShowActivity extends AppCompatActivity {
    public static final String EXTRA_BARCODE_DATA = "EXTRA_BARCODE_DATA";
    public static final String EXTRA_BARCODE_TYPE = "EXTRA_BARCODE_TYPE";
    public static final String EXTRA_PHOTO = "EXTRA_PHOTO";

    @BindView(R.id.baseLayout)
    RelativeLayout baseLayout;
    @BindView(R.id.buttonPhotoDoc)
    Button buttonPhotoDoc;
    @BindView(R.id.imageView)
    ImageView imageView;

    private String photo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_show);
        ButterKnife.bind(this);

        photo = getIntent().getStringExtra(EXTRA_PHOTO);
        buttonPhotoDoc.setVisibility(photo == null || photo.isEmpty() ? View.GONE : View.VISIBLE);

        String data = getIntent().getStringExtra(EXTRA_BARCODE_DATA);
        BarcodeFormat format = (BarcodeFormat) getIntent().getSerializableExtra(EXTRA_BARCODE_TYPE);

        try {
            imageView.setImageBitmap(createBitmap(data, format));
        } catch (Exception ex) {
            // Unknown format, or data the format cannot encode (ITF takes an even count of digits).
            Toast.makeText(this, R.string.title_barcode_unknow, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * The code spans the screen width: a square for QR, a strip a third as high for linear codes.
     */
    private Bitmap createBitmap(String data, BarcodeFormat format) throws Exception {
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = format == BarcodeFormat.QR_CODE ? width : width / 3;

        // Without a character set ZXing writes ISO-8859-1, which turns Cyrillic into '?'.
        BitMatrix matrix = new MultiFormatWriter().encode(data, format, width, height,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    @OnClick(R.id.buttonPhotoDoc)
    void onPhotoDocClicked() {
        ArrayList<String> images = new ArrayList<>();
        images.add(photo);

        Intent i = new Intent(this, ImageShowActivity.class);
        i.putStringArrayListExtra(ImageShowActivity.EXTRA_ARRAY, images);
        startActivity(i);
    }
}
