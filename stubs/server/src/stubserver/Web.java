package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/** HTTP body helpers of the stand-in server: form and multipart parsing, generated PNG images, HTML text. */
final class Web {

    static final Charset UTF8 = Charset.forName("UTF-8");
    static final Charset LATIN1 = Charset.forName("ISO-8859-1");

    private Web() {
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** application/x-www-form-urlencoded (or a query string) → ordered map. */
    static Map<String, String> query(String text) {
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (text == null || text.isEmpty()) return out;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            out.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return out;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One part of a multipart body. */
    static final class Part {
        String name, fileName;
        byte[] data;
    }

    /** Splits a multipart/form-data body (whatever Content-Type each part declares). */
    static Map<String, Part> multipart(byte[] body, String contentType) {
        Map<String, Part> parts = new LinkedHashMap<String, Part>();
        int b = contentType.indexOf("boundary=");
        if (b < 0) return parts;
        String boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(LATIN1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(LATIN1), start);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(LATIN1), headerEnd < 0 ? start : headerEnd);
            if (headerEnd < 0 || next < 0) break;
            String headers = new String(body, start, headerEnd - start, UTF8);
            Part p = new Part();
            p.name = attribute(headers, "name");
            p.fileName = attribute(headers, "filename");
            p.data = new byte[next - headerEnd - 4];
            System.arraycopy(body, headerEnd + 4, p.data, 0, p.data.length);
            if (p.name != null) parts.put(p.name, p);
            pos = next + 2;
        }
        return parts;
    }

    static String attribute(String headers, String name) {
        int i = headers.indexOf("; " + name + "=\"");
        if (i < 0) i = headers.indexOf(";" + name + "=\"");
        if (i < 0) return null;
        int s = headers.indexOf('"', i) + 1;
        return headers.substring(s, headers.indexOf('"', s));
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Content type of image bytes by their signature. */
    static String imageType(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) return "image/jpeg";
        if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "image/png";
        if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "image/gif";
        if (b.length > 2 && b[0] == 'B' && b[1] == 'M') return "image/bmp";
        return "application/octet-stream";
    }

    /** A 64×64 PNG (a light disc on a colour taken from the name), for logos, flags, icons and avatars. */
    static byte[] png(String name) throws IOException {
        int size = 64, h = name.hashCode();
        int r = 60 + (h & 0x7f), g = 60 + ((h >> 8) & 0x7f), bl = 60 + ((h >> 16) & 0x7f);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                int dx = x - size / 2, dy = y - size / 2;
                boolean disc = dx * dx + dy * dy < (size / 4) * (size / 4);
                raw.write(disc ? 240 : r);
                raw.write(disc ? 240 : g);
                raw.write(disc ? 240 : bl);
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        DeflaterOutputStream d = new DeflaterOutputStream(z);
        d.write(raw.toByteArray());
        d.close();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] ihdr = {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0};
        chunk(png, "IHDR", ihdr);
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(LATIN1);
        out.write(int32(data.length));
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(int32((int) crc.getValue()));
    }

    static byte[] int32(int v) {
        return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }

    static String html(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
