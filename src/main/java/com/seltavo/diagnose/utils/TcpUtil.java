/*
 * Wraps one blocking client socket. connect opens the socket once per instance, sendrecv writes a
 * request and reads until the peer ends the stream, and close releases the streams and socket so
 * the instance can connect again. Failures in connect are thrown as RuntimeException carrying only
 * the message text, while sendrecv returns null on any failure.
 */
package com.seltavo.diagnose.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * The type Tcp util.
 */
@SuppressWarnings("ALL")
public class TcpUtil {
    private Socket _socket;

    private InputStream _inputStream;
    private OutputStream _outputStream;
    private PrintWriter _printWriter;

    private static final String TAG = "TcpUtil";

    private static final String MSG_SOCKET_CONNECTFAIL = "Socket连接失败";
    private static final String MSG_SOCKET_CONNECT = "Socket已连接";

    /**
     * Instantiates a new Tcp util.
     */
    public TcpUtil() {
    }

    /**
     * Connect boolean.
     *
     * @param ip            the ip
     * @param port          the port
     * @param timeoutMillis the connect timeout in milliseconds
     * @return the boolean
     */
    public boolean connect(String ip, int port, int timeoutMillis) {
        // If a socket is already held, ip, port and timeoutMillis are ignored, and only the stream
        // fields are fetched again from the existing socket. A timeout of 0 waits without limit.
        // When this method returns, it returns true; every failure throws instead.
        try {
            if(_socket == null){
                Socket socket = new Socket();
                socket.connect(new InetSocketAddress(ip, port),timeoutMillis);
                _socket = socket;
            }
            Log.i("tcp", "客户端连接成功");
            if (_socket != null) {
                _printWriter = new PrintWriter(_socket.getOutputStream());
                _inputStream = _socket.getInputStream();
                _outputStream = _socket.getOutputStream();
            }

        } catch (SocketTimeoutException e){
            e.printStackTrace();
            throw new RuntimeException(e.toString());
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e.toString());
        }
        if (_socket == null) {
            throw new RuntimeException(MSG_SOCKET_CONNECTFAIL);
        }
        return true;
    }

    /**
     * 发送接受数据
     */
    public String sendrecv(byte[] msg) {
        // Returns null unless connect has succeeded on this instance and close has not been called
        // since.
        if(_socket != null && _socket.isConnected()) {
            try {
                _socket.getOutputStream().write(msg);
                _socket.getOutputStream().flush();
                //接收服务器端信息, 读到流结束为止
                byte[] reply = new byte[1024];
                ByteArrayOutputStream all = new ByteArrayOutputStream();
                int len;
                // read blocks until data arrives or the peer closes its side. No read timeout is
                // set here, so a server that keeps the connection open stalls this loop
                // indefinitely.
                while ((len = _inputStream.read(reply)) != -1) {
                    all.write(reply, 0, len);
                    // Each chunk is decoded separately only for logging, so a multibyte character
                    // split across two 1024-byte reads may appear garbled in the log. The returned
                    // string decodes all the bytes at once.
                    String str = new String(reply, 0, len);
                    Log.i(TAG, "recv : " + str);
                }

                // The whole reply, decoded with the platform default charset and trimmed.
                return new String(all.toByteArray()).trim();

            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Close.
     */
    public void close() {
        // Closing a socket's stream closes the socket itself, so the first close here already
        // shuts the connection. If any close throws, the remaining closes are skipped, but _socket
        // is still cleared below so that connect will open a new socket.
        try {
            if (_outputStream != null) {
                _outputStream.close();
                _outputStream = null;
            }
            if (_inputStream != null) {
                _inputStream.close();
                _inputStream = null;
            }
            if (_printWriter != null) {
                _printWriter.close();
            }
            if (_socket != null) {
                _socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        _socket=null;
    }

}
