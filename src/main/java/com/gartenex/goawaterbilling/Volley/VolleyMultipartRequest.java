/*
 * Builds a multipart/form-data body by hand and sends it through Volley. getBody writes every
 * getParams() field first, then every getByteData() file, each as a part opened by the boundary
 * line, and ends with the boundary followed by two dashes. getBodyContentType announces the same
 * boundary so the server can split the body. The raw NetworkResponse goes to the listener
 * unparsed, so status code, headers and bytes are left to the caller.
 */
package com.gartenex.goawaterbilling.Volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A multipart/form-data POST: each getParams() entry is a form field and each getByteData() entry
 * a file part under its key. The answer is handed on as the raw NetworkResponse.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {

    /**
     * Fixed from the clock at construction, so a request made at millis 1000 uses volley-1000 both
     * in the content type and in every delimiter; the two must match.
     */
    private final String boundary = "volley-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
    }

    /**
     * The files to send, keyed by part name. None unless a subclass overrides it.
     */
    protected Map<String, DataPart> getByteData() {
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // Volley's own getParams returns null, so without an override only file parts and the
            // closing line are written.
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    writePart(bos, "name=\"" + entry.getKey() + "\"",
                            entry.getValue().getBytes(StandardCharsets.UTF_8));
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    writePart(bos, "name=\"" + entry.getKey() + "\"; filename=\"" + entry.getValue().fileName + "\"",
                            entry.getValue().content);
                }
            }
            // Written even when no part was, so an empty request still yields the closing
            // delimiter alone.
            bos.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bos.toByteArray();
    }

    /**
     * With boundary volley-1000 and key photo, a part reads --volley-1000, then
     * Content-Disposition: form-data; name="photo", a blank line, the bytes and a CRLF that
     * precedes the next delimiter.
     */
    private void writePart(ByteArrayOutputStream bos, String disposition, byte[] content) throws IOException {
        bos.write(("--" + boundary + "\r\nContent-Disposition: form-data; " + disposition + "\r\n\r\n")
                .getBytes(StandardCharsets.UTF_8));
        bos.write(content);
        bos.write("\r\n".getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }

    /**
     * One file of the body: its file name and bytes.
     */
    public static class DataPart {
        private final String fileName;
        private final byte[] content;

        public DataPart(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content;
        }
    }
}
