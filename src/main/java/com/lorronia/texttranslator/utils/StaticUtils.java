package com.lorronia.texttranslator.utils;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.signature.ObjectKey;
import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.gallery.AllImageModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers shared by the screens: network state, toasts, keyboard, input checks, images,
 * PDFs, sharing and notifications.
 */
public class StaticUtils {

    /**
     * Longest side, in pixels, an image is decoded to before it is drawn on a PDF page.
     */
    private static final int PDF_MAX_IMAGE_SIDE = 2048;

    private static Toast toast;

    /**
     * True when the app was installed by the Play Store.
     */
    public static boolean verifyInstallerId(Context context) {
        try {
            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            return "com.android.vending".equals(installer) || "com.google.android.feedback".equals(installer);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Opens this app's page in the Play Store app, or in a browser when the store is missing.
     */
    public static void rateApp(Context context) {
        Uri marketUri = Uri.parse("market://details?id=" + context.getPackageName());
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, marketUri));
        } catch (ActivityNotFoundException e) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(StaticData.PLAY_STORE_BASE_URL + context.getPackageName())));
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Shares the text followed by the app's store link.
     */
    public static void shareApp(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, text + "\n" + StaticData.PLAY_STORE_BASE_URL + context.getPackageName());
        try {
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.app_name)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens this app's details in the system settings, for result.
     */
    public static void openSettingScreen(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void showToastForLongTime(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * With cancelPrevious, a toast still on screen from here is replaced instead of queued.
     */
    public static void showToastForShortTime(Context context, String message, boolean cancelPrevious) {
        showToast(context, message, Toast.LENGTH_SHORT, false, cancelPrevious);
    }

    public static void showToastForShortTimeInCenter(Context context, String message, boolean cancelPrevious) {
        showToast(context, message, Toast.LENGTH_SHORT, true, cancelPrevious);
    }

    public static void showCustomToastInCenter(Context context, String message, int duration) {
        showToast(context, message, duration, true, true);
    }

    private static void showToast(Context context, String message, int duration, boolean center, boolean cancelPrevious) {
        if (cancelPrevious && toast != null) {
            toast.cancel();
        }
        Toast newToast = Toast.makeText(context.getApplicationContext(), message, duration);
        if (center) {
            newToast.setGravity(Gravity.CENTER, 0, 0);
        }
        newToast.show();
        toast = newToast;
    }

    public static void showKeyboard(Context context, View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        hideKeyboard(activity, view);
    }

    /**
     * A document title must hold more than blanks.
     */
    public static boolean isValidDocTitle(String title) {
        return title != null && !title.trim().isEmpty();
    }

    /**
     * A password must hold more than blanks.
     */
    public static boolean isValidPassword(String password) {
        return password != null && !password.trim().isEmpty();
    }

    public static boolean isPasswordConfirmPasswordMatch(String password, String confirmPassword) {
        return password != null && password.equals(confirmPassword);
    }

    /**
     * "?,?,?" for 3; "" for 0.
     */
    public static String makePlaceholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) sb.append(',');
            sb.append('?');
        }
        return sb.toString();
    }

    /**
     * Copies the file next to itself under a new name made from name (the source's extension is
     * kept) and returns the copy's path.
     */
    public static String copyFile(String sourcePath, String name) throws IOException {
        File source = new File(sourcePath);
        if (!source.isFile()) {
            throw new IOException("No such file " + sourcePath);
        }
        String extension = "";
        int dot = source.getName().lastIndexOf('.');
        if (dot > 0) {
            extension = source.getName().substring(dot);
        }
        String base = TextUtils.isEmpty(name) ? "IMG" : name;
        if (base.endsWith(extension) && !extension.isEmpty()) {
            base = base.substring(0, base.length() - extension.length());
        }
        File target = new File(source.getParentFile(), base + "_" + System.currentTimeMillis() + extension);
        for (int i = 1; target.exists(); i++) {
            target = new File(source.getParentFile(), base + "_" + System.currentTimeMillis() + "_" + i + extension);
        }
        FileUtils.copyFile(source, target);
        return target.getAbsolutePath();
    }

    /**
     * Title of a new document, e.g. "Doc 2024-05-01 14.30.15".
     */
    public static String getNewDocFormat() {
        return "Doc " + new SimpleDateFormat("yyyy-MM-dd HH.mm.ss", Locale.US).format(new Date());
    }

    /**
     * Name of a new image, e.g. "IMG_20240501_143015".
     */
    public static String getNewImageFormat() {
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    /**
     * The images the gallery screen returned (extra EXTRA_SELECTED_IMAGES), as an ArrayList; empty
     * when there are none.
     */
    public static List<AllImageModel> getImages(Intent data) {
        ArrayList<AllImageModel> images = null;
        if (data != null) {
            images = data.getParcelableArrayListExtra(StaticData.EXTRA_SELECTED_IMAGES);
        }
        return images != null ? images : new ArrayList<>();
    }

    /**
     * Opens the gallery screen for result, allowing at most limit images.
     */
    public static void startImagePicker(Activity activity, int limit, int requestCode) {
        // Named, not referenced, so these utilities do not depend on the gallery screen's classes.
        Intent intent = new Intent().setClassName(activity, "com.lorronia.texttranslator.gallery.GalleryActivity");
        intent.putExtra("limit", limit);
        intent.putExtra("ReqCode", requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Writes the bitmap to a temporary file and returns its content Uri (null when it cannot be
     * written). The bitmap may be recycled once this returns.
     */
    public static Uri getUri(Context context, Bitmap bitmap) {
        String uri = FileUtils.saveBitmap(context, bitmap, false);
        return uri != null ? Uri.parse(uri) : null;
    }

    /**
     * Decodes the image behind a content or file Uri.
     */
    public static Bitmap getBitmap(Context context, Uri uri) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new IOException("Cannot open " + uri);
            }
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("Not an image: " + uri);
            }
            return bitmap;
        }
    }

    /**
     * Writes the bitmap into dirPath (created if needed) as name; a name without an extension gets
     * ".png". JPEG for a .jpg/.jpeg name, PNG otherwise. Null when it cannot be written.
     */
    public static File saveImageToSDCard(Bitmap bitmap, String name, String dirPath) {
        if (bitmap == null) {
            return null;
        }
        File dir = new File(dirPath);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        String fileName = TextUtils.isEmpty(name) ? String.valueOf(System.currentTimeMillis()) : name;
        String lower = fileName.toLowerCase(Locale.US);
        Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            format = Bitmap.CompressFormat.JPEG;
        } else if (!lower.endsWith(".png")) {
            fileName = fileName + ".png";
        }
        File file = new File(dir, fileName);
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(format, 100, out)) {
                return null;
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Makes one PDF in the app's pdfs folder with one page per image, in list order; empty paths
     * and files that are missing or not images are skipped. Each page is the image's size in
     * points, the image drawn over it as JPEG. The name is prefix_<time>.pdf, with a counter added
     * when that name is taken. Null when no page was made or the file could not be written.
     */
    public static File createPdfFromImage(List<String> imagePaths, String prefix) {
        File pdfDir = new File(StaticData.BASE_PDF_DIRECTORY_PATH);
        if (!pdfDir.isDirectory() && !pdfDir.mkdirs()) {
            return null;
        }
        List<byte[]> jpegs = new ArrayList<>();
        List<int[]> sizes = new ArrayList<>();
        for (String path : imagePaths) {
            if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
                continue;
            }
            Bitmap bitmap = decodeForPdf(path);
            if (bitmap == null) {
                continue;
            }
            if (bitmap.hasAlpha()) {
                // JPEG has no alpha: see-through parts go white, as on a sheet of paper.
                Bitmap opaque = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(opaque);
                canvas.drawColor(Color.WHITE);
                canvas.drawBitmap(bitmap, 0, 0, null);
                bitmap.recycle();
                bitmap = opaque;
            }
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg)) {
                jpegs.add(jpeg.toByteArray());
                sizes.add(new int[]{bitmap.getWidth(), bitmap.getHeight()});
            }
            bitmap.recycle();
        }
        if (jpegs.isEmpty()) {
            return null;
        }
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File pdfFile = new File(pdfDir, prefix + "_" + stamp + ".pdf");
        for (int i = 1; pdfFile.exists(); i++) {
            pdfFile = new File(pdfDir, prefix + "_" + stamp + "_" + i + ".pdf");
        }
        try (OutputStream out = new FileOutputStream(pdfFile)) {
            out.write(writePdf(jpegs, sizes));
            return pdfFile;
        } catch (IOException e) {
            e.printStackTrace();
            pdfFile.delete();
            return null;
        }
    }

    /**
     * A PDF 1.4 file: catalog (object 1), page tree (2), then for each page its page object, its
     * content stream and its image (a DCTDecode XObject drawn over the whole page); the xref
     * table gives each object's byte offset.
     */
    private static byte[] writePdf(List<byte[]> jpegs, List<int[]> sizes) throws IOException {
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        int pageCount = jpegs.size();
        writeAscii(pdf, "%PDF-1.4\n%\u00e2\u00e3\u00cf\u00d3\n");
        offsets.add(pdf.size());
        writeAscii(pdf, "1 0 obj\n<< /Type /Catalog /Pages 2 0 R >>\nendobj\n");
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pageCount; i++) {
            kids.append(3 + 3 * i).append(" 0 R ");
        }
        offsets.add(pdf.size());
        writeAscii(pdf, "2 0 obj\n<< /Type /Pages /Kids [" + kids.toString().trim() + "] /Count " + pageCount + " >>\nendobj\n");
        for (int i = 0; i < pageCount; i++) {
            int pageObj = 3 + 3 * i;
            int width = sizes.get(i)[0];
            int height = sizes.get(i)[1];
            byte[] jpeg = jpegs.get(i);
            String content = "q " + width + " 0 0 " + height + " 0 0 cm /Im0 Do Q\n";
            offsets.add(pdf.size());
            writeAscii(pdf, pageObj + " 0 obj\n<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + width + " " + height
                    + "] /Resources << /XObject << /Im0 " + (pageObj + 2) + " 0 R >> >> /Contents " + (pageObj + 1)
                    + " 0 R >>\nendobj\n");
            offsets.add(pdf.size());
            writeAscii(pdf, (pageObj + 1) + " 0 obj\n<< /Length " + content.length() + " >>\nstream\n" + content
                    + "endstream\nendobj\n");
            offsets.add(pdf.size());
            writeAscii(pdf, (pageObj + 2) + " 0 obj\n<< /Type /XObject /Subtype /Image /Width " + width + " /Height " + height
                    + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /DCTDecode /Length " + jpeg.length
                    + " >>\nstream\n");
            pdf.write(jpeg);
            writeAscii(pdf, "\nendstream\nendobj\n");
        }
        int xref = pdf.size();
        StringBuilder table = new StringBuilder("xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) {
            table.append(String.format(Locale.US, "%010d 00000 n \n", offset));
        }
        table.append("trailer\n<< /Size ").append(offsets.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        writeAscii(pdf, table.toString());
        return pdf.toByteArray();
    }

    private static void writeAscii(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.ISO_8859_1));
    }

    private static Bitmap decodeForPdf(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > PDF_MAX_IMAGE_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Lets the user pick an app to view the PDF.
     */
    public static void openViewChooserIntent(Context context, File file) {
        Uri uri = FileUtils.toUri(file, context);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(Intent.createChooser(intent, file.getName()));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the view, at its laid-out size, over a white background.
     */
    public static Bitmap loadBitmapFromViewBGWhite(View view) {
        int width = Math.max(view.getWidth(), 1);
        int height = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Shares the bitmap as a PNG; title heads the app chooser.
     */
    public static void shareBitmap(Context context, Bitmap bitmap, String title) {
        String uri = FileUtils.saveBitmap(context, bitmap, false);
        if (uri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(Intent.createChooser(intent, title));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the image file at path into the view; with no path, shows the placeholder (0: none).
     * The file's modification time is part of the cache key, so an image edited in place is
     * reloaded.
     */
    public static void loadImageWithGlide(Context context, ImageView imageView, String path, int placeholder) {
        RequestBuilder<?> request;
        if (TextUtils.isEmpty(path)) {
            request = Glide.with(context).load((Object) null);
        } else {
            File file = new File(path);
            request = Glide.with(context).load(file).signature(new ObjectKey(file.lastModified()));
        }
        if (placeholder != 0) {
            request = request.placeholder(placeholder).error(placeholder).fallback(placeholder);
        }
        request.into(imageView);
    }

    public static void loadFileWithGlide(Context context, ImageView imageView, File file) {
        Glide.with(context).load(file).signature(new ObjectKey(file.lastModified())).into(imageView);
    }

    /**
     * The intent a notification opens: the app's launch screen, marked as started from a
     * notification.
     */
    public static Intent createNotificationIntent(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            intent = new Intent();
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(StaticData.LAUNCHED_FROM_NOTIF, true);
        return intent;
    }

    /**
     * Posts a notification that opens intent when tapped. From Android O on, the channel is created
     * first (named after the app).
     */
    public static void showNotification(Context context, String channelId, int notificationId, String title, String body, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent, flags);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        notificationManager.notify(notificationId, builder.build());
    }
}
