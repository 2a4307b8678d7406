/*
 * Declares log operations that write typed messages, flush, zip logs and upload a named zip, with
 * results reported through callbacks.
 */
package sh.lilith.lilithpsp.service;

import sh.lilith.lilithpsp.callback.OnUploadParkLogCallback;
import sh.lilith.lilithpsp.callback.OnZipParkLogCallback;

public interface ParkService {

    void log(String type, String message);

    void uploadLog(String zipFileName, OnUploadParkLogCallback callback);

    void zipLog(OnZipParkLogCallback callback);

    void flush();

}
