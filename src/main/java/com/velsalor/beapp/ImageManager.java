/*
 * Static bitmap helpers: downscaling, sample-size computation for decoding, compression to byte
 * arrays, Base64 data-URI strings, and a decode-rotate-crop-shrink pipeline. scaleBitmap is the
 * shared resize step and recycles its input when it makes a new bitmap, so callers must stop using
 * what they pass in. The getBytes and getBase64 overloads funnel down to Bitmap.compress with PNG
 * and quality 100 as defaults, and getClipRectBitmap chains decoding, rotation, cropping,
 * scaleBitmap and getBytes.
 */
package com.velsalor.beapp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;

public class ImageManager {

    /**
     * Only shrinks: with height 360 and a 720-pixel-tall bitmap the scale is 0.5; a bitmap 360
     * tall or shorter comes back unchanged.
     */
    public static Bitmap scaleBitmapHeight(Bitmap bitmap, float height) {
        if (bitmap == null) {
            return null;
        }
        float scale = height / bitmap.getHeight();
        if (scale < 1) {
            return scaleBitmap(bitmap, scale);
        } else {
            return bitmap;
        }
    }

    /**
     * Scales both axes by one factor. createBitmap can return the same instance for an identity
     * transform, so the input is recycled only when a new bitmap was made.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        if (bitmap == null) {
            return null;
        }
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.preScale(scale, scale);
        Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0,
                bitmapWidth, bitmapHeight, matrix, false);
        if (resizeBmp.equals(bitmap))
            return resizeBmp;
        else
            bitmap.recycle();
        return resizeBmp;
    }

    /**
     * Expects options whose outWidth and outHeight came from an earlier decode. Both ratios divide
     * by the larger requested side: a 4000x3000 source with 800x600 requested uses 800, giving
     * heightRatio round(3.75)=4 and widthRatio round(5.0)=5, so 5. A source within both bounds
     * gives 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // 计算出实际宽高和目标宽高的比率
            int heightRatio = Math.round(height / (float) (reqHeight > reqWidth ? reqHeight : reqWidth));
            int widthRatio = Math.round(width / (float) (reqHeight > reqWidth ? reqHeight : reqWidth));
            // 选择宽和高中较大的比率作为inSampleSize的值
            inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
        }
        Log.i("ContentValues", "calculateInSampleSize: " + inSampleSize);
        return inSampleSize;
    }

    public static byte[] getBytes(Bitmap bmp) {
        return getBytes(bmp, Bitmap.CompressFormat.PNG);
    }

    public static byte[] getBytes(Bitmap bmp, Bitmap.CompressFormat type) {
        return getBytes(bmp, type, 100);
    }

    /**
     * Compresses into memory; for PNG the quality value is ignored since PNG is lossless.
     */
    public static byte[] getBytes(Bitmap bmp, Bitmap.CompressFormat type, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // bitmap转byte
        bmp.compress(type, quality, out);
        byte[] datas = out.toByteArray();
        try {
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return datas;
    }

    public static String getBase64(byte[] datas) {
        return getBase64(datas, Bitmap.CompressFormat.PNG);
    }

    /**
     * Only JPEG and PNG get a data-URI prefix; other formats return bare Base64. Base64.DEFAULT
     * wraps the output with line breaks.
     */
    public static String getBase64(byte[] datas, Bitmap.CompressFormat type) {
        String base64head = "";
        if (type == Bitmap.CompressFormat.JPEG) {
            base64head = "data:image/jpeg;base64,";
        } else if (type == Bitmap.CompressFormat.PNG) {
            base64head = "data:image/png;base64,";
        }
        String strBase64 = Base64.encodeToString(datas, Base64.DEFAULT);
        return base64head + strBase64;
    }

    public static String getBase64(Bitmap bmp) {
        return getBase64(bmp, Bitmap.CompressFormat.PNG);
    }

    public static String getBase64(Bitmap bmp, Bitmap.CompressFormat type) {
        return getBase64(bmp, type, 100);
    }

    /**
     * Same as the byte-array overload after compressing; a null bitmap gives "".
     */
    public static String getBase64(Bitmap bmp, Bitmap.CompressFormat type, int quality) {
        String base64head = "";
        if (bmp == null) {
            return base64head;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // bitmap转byte
        bmp.compress(type, quality, out);
        byte[] datas = out.toByteArray();
        if (type == Bitmap.CompressFormat.JPEG) {
            base64head = "data:image/jpeg;base64,";
        } else if (type == Bitmap.CompressFormat.PNG) {
            base64head = "data:image/png;base64,";
        }
        String strBase64 = Base64.encodeToString(datas, Base64.DEFAULT);
        return base64head + strBase64;
    }

    /**
     * Compresses a mutable copy converted to config, leaving bmp untouched; the prefix is added
     * only when the encoded text is non-empty.
     */
    public static String getBase64(Bitmap bmp, Bitmap.CompressFormat type, int quality, Bitmap.Config config) {
        String base64head = "";
        if (bmp == null) {
            return base64head;
        }
        Bitmap bitmap = bmp.copy(config, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // bitmap转byte
        bitmap.compress(type, quality, out);
        byte[] datas = out.toByteArray();
        if (type == Bitmap.CompressFormat.JPEG) {
            base64head = "data:image/jpeg;base64,";
        } else if (type == Bitmap.CompressFormat.PNG) {
            base64head = "data:image/png;base64,";
        }
        String strBase64 = Base64.encodeToString(datas, Base64.DEFAULT);
        if (strBase64.length() > 0) return base64head + strBase64;
        return strBase64;
    }

    /**
     * A null array throws inside the try and gives null; undecodable bytes also give null from
     * decodeByteArray.
     */
    public static Bitmap getBitmap(byte[] datas) {
        try {
            // 二进制转bitmap
            return BitmapFactory.decodeByteArray(datas, 0, datas.length);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * rect is in view coordinates, with viewSizeF.right and bottom as the view width and height.
     * The image is rotated 90 degrees before cropping, so bmpRect starts with width and height
     * swapped to match the rotated image.
     */
    public static byte[] getClipRectBitmap(byte[] datas, RectF rect, RectF viewSizeF) {
        Bitmap bmp = BitmapFactory.decodeByteArray(datas, 0, datas.length);
        RectF bmpRect = new RectF(0, 0, bmp.getHeight(), bmp.getWidth());
        Rect destRect = new Rect();
        // Example: a 1000-wide, 800-tall image is 800 by 1000 after rotation; with a 400-wide
        // view, rect.left 100 maps to 100/400*800 = 200.
        bmpRect.left = rect.left / viewSizeF.right * bmpRect.right;
        bmpRect.top = rect.top / viewSizeF.bottom * bmpRect.bottom;
        bmpRect.right = rect.right / viewSizeF.right * bmpRect.right;
        bmpRect.bottom = rect.bottom / viewSizeF.bottom * bmpRect.bottom;
        bmpRect.round(destRect);
        try {
            Matrix matrix = new Matrix();
            matrix.setRotate(90, bmp.getWidth() / 2, bmp.getHeight() / 2);
            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
            // If rotation or cropping throws, the error is printed and bmp keeps whatever was last
            // produced.
            bmp = Bitmap.createBitmap(bmp, destRect.left, destRect.top,
                    destRect.right - destRect.left, destRect.bottom - destRect.top);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Caps the height at 360 pixels; taller results are scaled down, shorter ones kept.
        float scale = 360.0F / bmp.getHeight();
        if (scale < 1 && scale > 0) {
            bmp = scaleBitmap(bmp, scale);
        }
        byte[] dataExpImg = ImageManager.getBytes(bmp);
        bmp.recycle();
        return dataExpImg;
    }

}
