/*
 * Logs each line to logcat and, once init has set the directory, appends it with a time stamp to a
 * per-day file under the app's files dir. The directory, writer and current day are static and
 * guarded by the class lock, which init, write, flush and zipLog all take. zipLog flushes, then
 * packs every file in the directory into a cache zip; uploadZipLog does this on a new thread and
 * posts the zip as multipart form data.
 */
package com.galnotra.sdk.log;

import android.content.Context;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import sh.lilith.lilithpsp.callback.OnUploadParkLogCallback;

/**
 * The SDK's offline log: each line goes to logcat and to a day's file under the app's files
 * ("park_log/yyyyMMdd.log"); the files can be zipped and the zip uploaded.
 */
public final class ParkLog {
    private static final String DIR = "park_log";
    private static final String BOUNDARY = "ParkLogBoundary7f3a";

    private static File sDir;
    /**
     * Opened lazily by write for the day in sDay, in append mode, and closed on day change or
     * re-init.
     */
    private static BufferedWriter sWriter;
    private static String sDay;

    private ParkLog() {
    }

    public static synchronized void init(Context context) {
        // Closing the open writer first lets init run again without holding the old file open; the
        // next write reopens.
        if (sWriter != null) {
            try {
                sWriter.close();
            } catch (IOException ignored) {
            }
            sWriter = null;
        }
        sDir = new File(context.getFilesDir(), DIR);
        // exists() comes first because mkdirs returns false for a directory already there; on a
        // real failure sDir stays set, so later writes fail and are only warned about in logcat.
        if (!sDir.exists() && !sDir.mkdirs()) {
            throw new IllegalStateException("can not create " + sDir);
        }
    }

    public static void v(String tag, String msg) {
        write(Log.VERBOSE, "V", tag, msg);
    }

    public static void i(String tag, String msg) {
        write(Log.INFO, "I", tag, msg);
    }

    public static void d(String tag, String msg) {
        write(Log.DEBUG, "D", tag, msg);
    }

    public static void w(String tag, String msg) {
        write(Log.WARN, "W", tag, msg);
    }

    public static void e(String tag, String msg) {
        write(Log.ERROR, "E", tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        write(Log.ERROR, "E", tag, tr == null ? msg : msg + '\n' + Log.getStackTraceString(tr));
    }

    private static synchronized void write(int priority, String level, String tag, String msg) {
        // A null tag shows as "ParkLog" in logcat but as "null" in the file line below.
        Log.println(priority, tag == null ? "ParkLog" : tag, String.valueOf(msg));
        if (sDir == null) {
            return;
        }
        try {
            Date now = new Date();
            // Formatted in the device's default time zone, so the file rolls over at local
            // midnight.
            String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
            // Reopens when nothing is open or the formatted day differs from sDay; append mode
            // extends a file left by an earlier run instead of truncating it.
            if (sWriter == null || !day.equals(sDay)) {
                if (sWriter != null) {
                    sWriter.close();
                }
                sWriter = new BufferedWriter(new FileWriter(new File(sDir, day + ".log"), true));
                sDay = day;
            }
            // A line reads like "13:05:09.042 W/Net: timeout"; a message with newlines spans
            // several file lines under one stamp.
            sWriter.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + ' ' + level + '/' + tag + ": " + msg);
            sWriter.newLine();
        } catch (IOException e) {
            Log.w("ParkLog", "write log fail", e);
        }
    }

    /**
     * Buffered lines sit in memory until flushed, so they are lost if the process dies first.
     */
    public static synchronized void flush() {
        if (sWriter != null) {
            try {
                sWriter.flush();
            } catch (IOException e) {
                Log.w("ParkLog", "flush fail", e);
            }
        }
    }

    /**
     * The day files zipped into the cache; null when there is no log yet.
     */
    public static synchronized File zipLog(Context context) throws IOException {
        flush();
        // listFiles gives null for a missing or unreadable directory; null and empty both mean no
        // log.
        File[] logs = sDir == null ? null : sDir.listFiles();
        if (logs == null || logs.length == 0) {
            return null;
        }
        // Written to the cache dir, not the log dir, so the zip itself is never listed by the next
        // zipLog.
        File zip = new File(context.getCacheDir(), "park_log_" + System.currentTimeMillis() + ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            byte[] buf = new byte[8192];
            for (File log : logs) {
                out.putNextEntry(new ZipEntry(log.getName()));
                try (InputStream in = new FileInputStream(log)) {
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                }
                out.closeEntry();
            }
        }
        return zip;
    }

    /**
     * Zips the log and posts it as the multipart field "file" to uploadUrl, on a thread of its own.
     */
    public static void uploadZipLog(final Context context, final String uploadUrl, final OnUploadParkLogCallback callback) {
        // Zipping and the network call block, so they run on this thread; the callback is invoked
        // here, not on the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    File zip = zipLog(context);
                    if (zip == null) {
                        // No log counts as a failure, code -1, before any connection is made.
                        callback.onUploadFail(-1, "no log");
                        return;
                    }
                    conn = (HttpURLConnection) new URL(uploadUrl).openConnection();
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                    try (OutputStream out = conn.getOutputStream(); InputStream in = new FileInputStream(zip)) {
                        out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                                + zip.getName() + "\"\r\nContent-Type: application/zip\r\n\r\n").getBytes("UTF-8"));
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                        }
                        out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
                    }
                    int code = conn.getResponseCode();
                    if (code >= 200 && code < 300) {
                        try (InputStream in = conn.getInputStream()) {
                            callback.onUploadSuccess(new String(readAll(in), "UTF-8"));
                        }
                    } else {
                        callback.onUploadFail(code, conn.getResponseMessage());
                    }
                    // Reached only after an answer; an exception skips it, leaving the zip in the
                    // cache.
                    zip.delete();
                } catch (Exception e) {
                    // Any exception here, including one thrown from a callback above, becomes code
                    // -1 with its text.
                    callback.onUploadFail(-1, String.valueOf(e));
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }, "ParkLog-upload").start();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
