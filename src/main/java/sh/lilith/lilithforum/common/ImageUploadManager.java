/*
 * Uploads an image from a content Uri as a multipart/form-data POST and returns a small JSON
 * summary to a Callback. upload starts an ImageUploadTask. On the task's background thread,
 * postImage turns the extra-params JSON string into form fields and copies the Uri content to a
 * cache file. postMultipart then writes the fields and the image, using a compressed copy when
 * ImageCompressor succeeds, and reads the response. Both temporary files are deleted in finally
 * blocks, and any failure reaches the callback as null.
 */
package sh.lilith.lilithforum.common;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import sh.lilith.lilithforum.CacheDirUtil;
import sh.lilith.lilithforum.ForumContext;
import sh.lilith.lilithforum.ImageCompressor;

/**
 * 该类用于上传图片到服务器
 */
public class ImageUploadManager {
    /**
     * Holds the single shared instance, created when this holder class is first initialized.
     */
    public static class InstanceHolder {
        public static final ImageUploadManager instance = new ImageUploadManager();

        public static ImageUploadManager getInstance() {
            return instance;
        }
    }

    public static ImageUploadManager getInstance(){
        return InstanceHolder.getInstance();
    }

    public interface Callback {
        void complete(JSONObject response);
    }

    /**
     * Returns at once; the callback later runs on the main thread with the response object, or
     * with null on failure.
     */
    public void upload(String url, String extraParams, Uri uri, Callback callback) {
        new ImageUploadTask(callback, uri).execute(url, extraParams);
    }

    public static class ImageUploadTask extends AsyncTask<String, Void, JSONObject> {
        public Callback callback;
        public Uri uri;
        public ImageUploadTask(Callback callback, Uri uri){
            this.callback = callback;
            this.uri = uri;
        }

        @Override
        public JSONObject doInBackground(String... params) {
            String url = params[0];
            String extraParams = params[1];
            try {
                // Any exception, including an unreadable Uri or an HTTP error status that makes
                // getInputStream throw, ends as a null result.
                return postImage(url, extraParams, this.uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(JSONObject response) {
            super.onPostExecute(response);
            callback.complete(response);
        }

        public JSONObject postImage(String url, String extraParams, Uri uri) throws IOException, JSONException {
            // LinkedHashMap keeps the JSON key order, so the form fields are written in that
            // order.
            Map<String, String> extraParamsMap = new LinkedHashMap<>();
            try {
                if (!TextUtils.isEmpty(extraParams)) {
                    JSONObject extra = new JSONObject(extraParams);
                    Iterator<String> keys = extra.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // Values are stringified, e.g. {"uid":12,"tag":"a"} yields uid=12 and
                        // tag=a, and nested objects become their JSON text. A malformed string is
                        // skipped by the catch below, and the upload goes ahead with no extra
                        // fields.
                        extraParamsMap.put(key, extra.get(key).toString());
                    }
                }
            } catch (Exception e) {
                // ignore
            }
            // Returns null when the resolver gives no stream or the copy fails; a null path makes
            // new File(filePath) throw NullPointerException, which ends as a null result.
            String imagePath = ImageUploadManager.getInstance().saveUriToCache(uri);
            try {
                return postMultipart(url, extraParamsMap, imagePath);
            } finally {
                // Deletes the cache copy whether the post succeeded or threw.
                if (imagePath != null) {
                    new File(imagePath).delete();
                }
            }
        }

        /**
         * 提交文件和其他字段
         * @param url 提交地址
         * @param params 其他字段
         * @param filePath 文件路径
         * @return 响应
         */
        public static JSONObject postMultipart(String url, Map<String, String> params, String filePath) throws IOException, JSONException {
            // Every body part is delimited by this value, so it must not appear inside any field
            // value or in the file bytes.
            String BOUNDARY = "9431149156168"; //数据分隔线
            String MULTIPART_FORM_DATA = "multipart/form-data"; //数据包类型
            String NEWLINE = "\r\n";
            String PREFIX = "--";
            HttpURLConnection conn = null;
            DataOutputStream outputStream = null;
            DataInputStream dataInputStream = null;
            String bakPath = null;
            try {
                URL uri = new URL(url);
                conn = (HttpURLConnection) uri.openConnection();
                conn.setConnectTimeout(5 * 1000);
                conn.setReadTimeout(30 * 1000); //设置从主机读取数据超时（单位：毫秒）
                conn.setDoOutput(true);//设置是否使用输出流，如果是post请求，参数要放在http正文内，因此需要设为true
                conn.setDoInput(true); //是否需要输入
                conn.setRequestMethod("POST");
                conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 6.1; zh-CN; rv:1.9.2.6)");
                conn.setRequestProperty("Content-Type", MULTIPART_FORM_DATA + "; boundary=" + BOUNDARY);
                outputStream = new DataOutputStream(conn.getOutputStream());
                //拼接Text文本格式的body参数
                if (params != null) {
                    StringBuffer buffer = new StringBuffer();
                    int index = 0;
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        String k = entry.getKey();
                        String v = entry.getValue();
                        if (v == null) {
                            continue;
                        }
                        // Each field after the first is preceded by CRLF, and the file part header
                        // begins with its own CRLF. With two fields the body reads --B, field1,
                        // CRLF --B, field2, CRLF --B, file header. Null values are skipped without
                        // advancing index.
                        if(index > 0){
                            buffer.append(NEWLINE);
                        }
                        buffer.append(PREFIX);
                        buffer.append(BOUNDARY);
                        buffer.append(NEWLINE);
                        buffer.append("Content-Disposition: form-data; name=\"");
                        buffer.append(k);
                        buffer.append("\"" + NEWLINE + NEWLINE);
                        buffer.append(v);
                        index ++;
                    }
                    // getBytes uses the platform default charset, UTF-8 on Android, for names and
                    // values.
                    outputStream.write(buffer.toString().getBytes());
                }
                File file = null;
                String fileType = "application/octet-stream";
                file = new File(filePath);
                //拼接Binary二进制格式的body参数
                String originKey = "file";
                // A second temp file receives the compressed copy; if compress returns false, the
                // uncompressed cache file is sent instead.
                bakPath = CacheDirUtil.createTempFilePath(ForumContext.getInstance().getContext());
                if (ImageCompressor.compress(file.getAbsolutePath(), bakPath,
                        ImageUploadManager.maxImageBytes)) {
                    file = new File(bakPath);
                }
                // The filename in the part header is the name of whichever file is actually sent.
                String fileKey = file.getName();
                StringBuffer sb = new StringBuffer();
                sb.append(NEWLINE);//换行！
                sb.append(PREFIX);
                sb.append(BOUNDARY);
                sb.append(NEWLINE);
                sb.append("Content-Disposition: form-data; name=\""+ originKey +"\"; filename=\"" + fileKey + "\"" + NEWLINE);
                sb.append("Content-Type: " +  fileType + NEWLINE + NEWLINE);//参数头设置完以后需要两个换行，然后才是参数内容
                outputStream.write(sb.toString().getBytes());
                // 开始写入文件二进制流
                dataInputStream = new DataInputStream(new FileInputStream(file));
                int bytes = 0;
                byte[] bufferOut = new byte[1024];
                while ((bytes = dataInputStream.read(bufferOut)) != -1) {
                    outputStream.write(bufferOut, 0, bytes);
                }
                // Closed here and again in finally; closing a stream a second time has no effect.
                dataInputStream.close();
                //请求结束标志
                outputStream.write((NEWLINE + PREFIX + BOUNDARY + PREFIX + NEWLINE).getBytes());
                outputStream.flush();
                outputStream.close();
                // Sends the request if needed and blocks for the status, up to the 30-second read
                // timeout.
                int respCode = conn.getResponseCode();
                JSONObject respObj = new JSONObject();
                Log.e("test","=== respCode " + respCode);
                // error_code is 0 for any 2xx status (the 204 test already falls in that range)
                // and 1 otherwise.
                if((respCode>=200 && respCode<300) || respCode == 204){
                    respObj.putOpt("error_code", 0);
                }else{
                    respObj.putOpt("error_code", 1);
                }
                //读回数据
                StringBuffer respBufferTemp = new StringBuffer();
                // For statuses of 400 and up, HttpURLConnection.getInputStream throws, so the
                // exception propagates and the task returns null instead of respObj.
                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream())); // 读取URL的响应
                String line;
                while ((line = in.readLine()) != null) {
                    respBufferTemp.append(line).append("\n");
                }
                // error_message holds the raw response body, each line ending in a newline, on
                // success too.
                respObj.putOpt("error_message", respBufferTemp.toString());
                in.close();
                return respObj;
            }catch (Exception e) {
                e.printStackTrace();
                // Rethrown after logging so that doInBackground turns it into a null result.
                throw e;
            }finally {
                if (dataInputStream != null) {
                    try {
                        dataInputStream.close();
                    } catch (IOException ignored) {
                    }
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException ignored) {
                    }
                }
                // Removes the compressed copy; postImage deletes the cache copy made by
                // saveUriToCache.
                if (bakPath != null) {
                    new File(bakPath).delete();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }
    /**
     * Size limit passed to ImageCompressor.compress; it is static and mutable, so a change affects
     * every later upload.
     */
    public static int maxImageBytes = 5760;

    /**
     * 将Uri所代表的文件内容写入到本地临时文件
     * @return 写入的本地临时文件路径
     */
    public String saveUriToCache(Uri uri) throws FileNotFoundException {
        // openInputStream throws FileNotFoundException for a Uri it cannot open; a null stream
        // from the resolver becomes a null path in writeStreamToFile.
        return writeStreamToFile(ForumContext.getInstance().getContext().getContentResolver().openInputStream(uri));
    }

    /**
     * 将Stream写入到本地临时文件
     * @return 写入的本地临时文件路径
     */
    private String writeStreamToFile(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        try {
            String tmpFilePath = CacheDirUtil.createTempFilePath(ForumContext.getInstance().getContext());
            // If the output file cannot be created, the catch returns null and the outer finally
            // still closes the input stream.
            OutputStream outputStream = new FileOutputStream(new File(tmpFilePath));
            try {
                byte[] buf = new byte[6 * 1024];
                int readBytes;
                while ((readBytes = inputStream.read(buf)) != -1) {
                    outputStream.write(buf, 0, readBytes);
                }
                outputStream.flush();
            } finally {
                outputStream.close();
            }
            return tmpFilePath;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The input stream is closed on every path after the null check, failures included.
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
