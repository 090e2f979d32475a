// xUtils 2 replacement (real work): the form HttpUtils sends, text and file body parameters in the order added.
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    private final List<Object[]> body = new ArrayList<Object[]>();

    public void addBodyParameter(String name, String value) {
        body.add(new Object[]{name, value == null ? "" : value});
    }

    public void addBodyParameter(String name, File file) {
        body.add(new Object[]{name, file});
    }

    public boolean hasFile() {
        for (Object[] p : body) if (p[1] instanceof File) return true;
        return false;
    }

    public String urlEncoded() throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Object[] p : body) {
            if (p[1] instanceof File) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(URLEncoder.encode((String) p[0], "UTF-8")).append('=').append(URLEncoder.encode((String) p[1], "UTF-8"));
        }
        return sb.toString();
    }

    public byte[] multipart(String boundary) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object[] p : body) {
            String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p[0] + "\"";
            byte[] data;
            if (p[1] instanceof File) {
                File f = (File) p[1];
                head += "; filename=\"" + f.getName() + "\"\r\nContent-Type: application/octet-stream";
                data = Files.readAllBytes(f.toPath());
            } else {
                head += "\r\nContent-Type: text/plain; charset=UTF-8";
                data = ((String) p[1]).getBytes("UTF-8");
            }
            out.write((head + "\r\n\r\n").getBytes("UTF-8"));
            out.write(data);
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }
}
