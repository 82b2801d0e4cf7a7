package ru.seltatro.digitaltickets.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class ImageTool {

    public static Bitmap GetBitmap(File file){
        return GetBitmap(file.getPath());
    }

    public static Bitmap GetBitmap(String file){
        BitmapFactory.Options options = new BitmapFactory.Options();
        // ARGB_8888 keeps alpha and full colour depth for every pixel.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // decodeFile returns null when the file cannot be decoded.
        return BitmapFactory.decodeFile(file, options);
    }

    public static Bitmap FitImage(String file, int maxSize){
        return FitImage(GetBitmap(file), maxSize);
    }

    public static Bitmap FitImage(File file, int maxSize){
        return FitImage(GetBitmap(file), maxSize);
    }

    /**
     * The longer side becomes maxSize and the shorter side keeps the aspect ratio, truncated. For
     * example, 4000x3000 with maxSize 1000 gives 1000x750. Smaller images are scaled up the same
     * way. A null bitmap, from a file that cannot be decoded, gives null.
     */
    public static Bitmap FitImage(Bitmap bitmap, int maxSize){
        if (bitmap == null) return null;
        //Получим ширину и высоту изображения.
        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();
        //Если вдруг фото одинаковое
        int newWidth = maxSize;
        int newHeight = maxSize;
        //Если фоточка не квадрат - считаем соотношение.
        if(originalHeight>originalWidth) {
            newHeight = maxSize;
            float multFactor = (float) originalWidth / (float) originalHeight;
            newWidth = (int) (newHeight * multFactor);
        } else if(originalWidth > originalHeight){
            newWidth = maxSize;
            float multFactor = (float) originalHeight / (float) originalWidth;
            newHeight = (int) (newWidth * multFactor);
        }
        // Filtering is off, so sampling is nearest-neighbour.
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
    }
}
