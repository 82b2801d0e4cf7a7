/*
 * Buys a real ticket on the test server and opens its screen by ticket id. It marks the ticket as
 * a favourite through the confirmation dialog, then opens both barcode screens from the FAB's
 * list. Each drawn bitmap is decoded with ZXing and must give back the ticket's BarCode (item 0,
 * QR) or TurniketBarCode (item 1, ITF). Only the QR screen is expected to offer the document photo
 * of the saved Passenger whose name matches the buyer's FIO.
 */
package ru.seltatro.digitaltickets.tickets;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.ITFReader;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.UUID;

import ru.seltatro.digitaltickets.R;
import ru.seltatro.digitaltickets.activities.BarcodeShowActivity;
import ru.seltatro.digitaltickets.activities.ImageShowActivity;
import ru.seltatro.digitaltickets.activities.TicketShowActivity;
import ru.seltatro.digitaltickets.data.models.Passenger;
import ru.seltatro.digitaltickets.data.models.Ticket_Info;
import ru.seltatro.digitaltickets.modules.ticket.FavoritesService;
import ru.seltatro.digitaltickets.modules.ticket.TicketsService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TicketShowTest extends TicketTestBase {

    @Test
    public void showsTicketAddsFavouriteAndDrawsBothBarcodes() throws Exception {
        login();
        UUID id = buyTicket("Петров Пётр");
        Ticket_Info ticket = TicketsService.getTicket(id);
        // The passenger has the same name as the buyer, so the QR screen is expected to find this
        // photo and show its button.
        Passenger passenger = new Passenger("Петров Пётр", "/sdcard/doc.jpg");
        passenger.save();

        TicketShowActivity show = Robolectric.buildActivity(TicketShowActivity.class,
                new Intent().putExtra(TicketShowActivity.EXTRA_TICKET_ID, id)).setup().get();
        assertEquals("№ " + ticket.TicketNum, text(show, R.id.ticketNumberTextView));
        assertEquals("Коченёво", text(show, R.id.stationToTextView));
        // clickMenuItem returns true only when the activity handled the menu item.
        assertTrue(shadowOf(show).clickMenuItem(R.id.menu_item_favorite));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Adding the favourite is expected to be reported through the activity result code.
        assertEquals(TicketShowActivity.REQUIRED_UPDATE_CODE, shadowOf(show).getResultCode());
        // 1 means a stored favourite matches this ticket, as in TicketRulesTest.
        assertEquals(1, FavoritesService.checkExistsByTicket(id));

        BarcodeShowActivity qr = barcode(show, 0);
        assertEquals(ticket.BarCode, decode(qr, new QRCodeReader()));
        assertEquals(View.VISIBLE, qr.findViewById(R.id.buttonPhotoDoc).getVisibility());
        click(qr.findViewById(R.id.buttonPhotoDoc));
        Intent photo = shadowOf(qr).getNextStartedActivity();
        assertEquals(ImageShowActivity.class.getName(), photo.getComponent().getClassName());
        // The photo path is expected as a one-element list in the ImageShowActivity extra.
        assertEquals(Collections.singletonList(passenger.photo), photo.getStringArrayListExtra(ImageShowActivity.EXTRA_ARRAY));

        BarcodeShowActivity itf = barcode(show, 1);
        assertEquals(ticket.TurniketBarCode, decode(itf, new ITFReader()));
        // The turnstile barcode screen must hide the document photo button.
        assertEquals(View.GONE, itf.findViewById(R.id.buttonPhotoDoc).getVisibility());
    }

    /** Clicks the FAB, picks item which of the barcode list and starts the BarcodeShowActivity it asked for. */
    private static BarcodeShowActivity barcode(Activity show, int which) {
        click(show.findViewById(R.id.fab));
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The child view at the index is passed along with the position and id, so the dialog's
        // click listener sees a real row.
        items.performItemClick(items.getChildAt(which), which, which);
        Intent started = shadowOf(show).getNextStartedActivity();
        BarcodeShowActivity activity = Robolectric.buildActivity(BarcodeShowActivity.class, started).setup().get();
        // Checks that the barcode screen did not finish itself while being set up from the started
        // intent.
        assertFalse(activity.isFinishing());
        return activity;
    }

    private static String decode(Activity barcode, Reader reader) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) barcode.findViewById(R.id.imageView)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // Copies the pixels out as ARGB ints, row stride equal to the width, which is the layout
        // RGBLuminanceSource expects.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The PURE_BARCODE hint tells ZXing that the image holds only the code, unrotated and
        // without noise, so the reader decodes it directly.
        return reader.decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText();
    }
}
