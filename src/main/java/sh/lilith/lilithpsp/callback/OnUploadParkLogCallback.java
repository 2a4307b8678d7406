package sh.lilith.lilithpsp.callback;

/**
 * The outcome of uploading a zipped log: the server's answer, or why it failed.
 */
public interface OnUploadParkLogCallback {
    void onUploadSuccess(String response);

    void onUploadFail(int code, String msg);
}
