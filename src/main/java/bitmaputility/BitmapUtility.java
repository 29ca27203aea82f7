package bitmaputility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;

public class BitmapUtility {
    private static final int THUMB_SIZE = 96;

    // A new bitmap turned by angle degrees; the caller recycles the old one
    public static Bitmap RotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    // The bitmap as it comes back from JPEG at the given quality
    public static Bitmap CompressBitmap(Bitmap source, int quality) {
        byte[] bytes = getBytes(source, quality);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    // A small thumbnail for the list, as JPEG bytes
    public static byte[] getThumbByte(Bitmap source) {
        Bitmap thumb = Bitmap.createScaledBitmap(source, THUMB_SIZE, THUMB_SIZE, true);
        return getBytes(thumb, 100);
    }

    public static byte[] getBytes(Bitmap source, int quality) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        return stream.toByteArray();
    }
}
