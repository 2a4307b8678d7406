/*
 * Streams a file into an OkHttp request in reads of up to 8192 bytes, reporting after each write
 * the running count against the file's length.
 */
package com.galnotra.sdk.gamekit.fau

import java.io.File
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.Okio

/**
 * A file as a request body that tells the listener how many of its bytes have been written.
 */
class FauProgressRequestBody(
    private val file: File,
    private val contentType: MediaType?,
    private val listener: ProgressListener
) : RequestBody() {

    override fun contentType(): MediaType? = contentType

    override fun contentLength(): Long = file.length()

    override fun writeTo(sink: BufferedSink) {
        val total = contentLength()
        var written = 0L
        Okio.source(file).use { source ->
            val buffer = okio.Buffer()
            while (true) {
                val read = source.read(buffer, SEGMENT)
                if (read == -1L) {
                    break
                }
                // Moves exactly the bytes just read, leaving the buffer empty for the next read.
                sink.write(buffer, read)
                written += read
                // For a 20000-byte file read in full chunks: 8192, 16384, then 20000 of 20000.
                listener.onProgress(written, total)
            }
        }
    }

    private companion object {
        const val SEGMENT = 8192L
    }
}
