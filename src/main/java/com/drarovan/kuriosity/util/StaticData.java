/*
 * Scales design sizes to the device and holds small view, text and image helpers. translate maps a
 * size on a design 750 pixels wide to the screen width read when the class loads. scale applies
 * that size to a view's layout params, and every *nowscale method leads there. The other methods
 * measure list heights, read the status bar height, check phone and email text, decode pictures
 * and turn a Uri into a file path.
 */
package com.drarovan.kuriosity.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.InputStream;
import java.util.regex.Pattern;

/**
 * Screen scaling and small helpers. Sizes in the code are given on a design 750 pixels wide and
 * turned into device pixels by translate; the *nowscale methods size a view that way, a 0 leaving
 * that side as the layout gives it.
 */
public class StaticData {
    /**
     * Read once from the system display when the class loads, so later rotations or window changes
     * are not reflected here.
     */
    public static int screenwidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    public static int screenheight = Resources.getSystem().getDisplayMetrics().heightPixels;

    /** Design pixels (750 wide) to device pixels. */
    public static int translate(int px) {
        // Multiplying before dividing keeps precision, and the result is cut to a whole number,
        // e.g. on a 1080-pixel screen 100 gives 144 and 10 gives 14 (10800 / 750 = 14.4).
        return px * screenwidth / 750;
    }

    private static void scale(View view, int width, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // A view not yet placed in a layout has no params, so wrap-content params are made to
        // carry the new size.
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // 0 keeps that side as it is, which also means a side can't be set to zero through here.
        if (width != 0) lp.width = translate(width);
        if (height != 0) lp.height = translate(height);
        view.setLayoutParams(lp);
    }

    /**
     * Every variant takes any View and scales it the same way; only the name differs.
     */
    public static void buttonnowscale(View view, int width, int height) { scale(view, width, height); }
    public static void checkBoxnowscale(View view, int width, int height) { scale(view, width, height); }
    public static void editTextnowscale(View view, int width, int height) { scale(view, width, height); }
    public static void imageviewnowscale(View view, int width, int height) { scale(view, width, height); }
    public static void linearlayoutnowscale(View view, int width, int height) { scale(view, width, height); }
    public static void listviewnowscale(View view, int width, int height) { scale(view, width, height); }
    public static void radiobuttonnowscale(View view, int width, int height) { scale(view, width, height); }
    public static void relativeLayoutnowscale(View view, int width, int height) { scale(view, width, height); }
    public static void scrollviewnowscale(View view, int width, int height) { scale(view, width, height); }
    public static void textviewnowscale(View view, int width, int height) { scale(view, width, height); }
    public static void viewnowscale(View view, int width, int height) { scale(view, width, height); }
    public static void viewpapernowscale(View view, int width, int height) { scale(view, width, height); }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status bar dimension by name; when the platform has none, the
        // height is 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Sum of the heights of a list's rows and dividers, each row measured as the adapter gives it. */
    public static int getListViewHeightBasedOnChildren(Context context, ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) return 0;
        // Each row may be as wide as the screen and as tall as it needs (UNSPECIFIED), so it
        // reports its natural height.
        int width = View.MeasureSpec.makeMeasureSpec(context.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST);
        int total = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing null as the recycled view asks the adapter for a new row at every position.
            View item = adapter.getView(i, null, listView);
            item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            total += item.getMeasuredHeight();
        }
        // Dividers sit only between rows, e.g. three rows of 100 with a 2-pixel divider give 304;
        // an empty adapter gives 0.
        return total + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
    }

    public static void setListViewHeightBasedOnChildren(Context context, ListView listView) {
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The list must already have layout params and an adapter; without an adapter the height
        // becomes 0.
        params.height = getListViewHeightBasedOnChildren(context, listView);
        listView.setLayoutParams(params);
    }

    public static boolean isMobileNO(String mobiles) {
        // Eleven digits, the first 1 and the second 3 to 9; a number starting "12" or one with ten
        // digits fails.
        return mobiles != null && Pattern.matches("^1[3-9]\\d{9}$", mobiles);
    }

    public static boolean isEmail(String email) {
        return email != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
    }

    /** Decodes a drawable at RGB_565, as the splash frames are read. */
    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 takes two bytes per pixel instead of four and has no transparency.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        InputStream is = context.getResources().openRawResource(resId);
        return BitmapFactory.decodeStream(is, null, opt);
    }

    /** A file path for a content or file Uri, or null. */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) return null;
        String scheme = uri.getScheme();
        // A file Uri, or one with no scheme, already holds the path; any other Uri is asked for
        // the media DATA column.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) return uri.getPath();
        String data = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                // data stays null when the provider returns no row or lacks the column.
                if (index > -1) data = cursor.getString(index);
            }
            cursor.close();
        }
        return data;
    }

    /** Decodes a picture file so that its longer side is at most about maxSide pixels. */
    public static Bitmap loadingImageBitmap(Context context, String path, int maxSide) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // The first pass reads only the picture's size and allocates no pixels.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opt);
        int side = Math.max(opt.outWidth, opt.outHeight);
        // maxSide must be above zero, because it divides. e.g. 4000x3000 with 1000 gives 4 and a
        // 1000x750 result; a side of 3000 gives 3, which the decoder may round down to 2, giving
        // 1500, hence "about".
        opt.inSampleSize = side > maxSide ? side / maxSide : 1;
        opt.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, opt);
    }
}
