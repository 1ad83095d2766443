/*
 * Checks that an HttpCookie wrapped in SerializableHttpCookie survives Java object serialization.
 * Each test writes the wrapper into an in-memory byte buffer with ObjectOutputStream, reads it
 * back with ObjectInputStream and unwraps it with getCookie. The first test compares single fields
 * and then the whole cookie. The second serializes a wrapper that was itself produced by
 * deserialization, so it exercises the state deserialization leaves behind rather than the state
 * the constructor sets.
 */
package com.example.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpCookie;

public class SerializableHttpCookieTest {

    // a cookie written out and read back keeps its fields
    @Test
    public void cookieSurvivesSerialization() throws Exception {
        HttpCookie cookie = new HttpCookie("PHPSESSID", "abc123");
        cookie.setDomain("127.0.0.1");
        cookie.setPath("/index.php");
        cookie.setMaxAge(3600);
        cookie.setSecure(true);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream in try-with-resources flushes its buffered block data into bytes
        // before toByteArray reads it.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(new SerializableHttpCookie(cookie));
        }
        HttpCookie back = ((SerializableHttpCookie) new ObjectInputStream(
                new ByteArrayInputStream(bytes.toByteArray())).readObject()).getCookie();
        assertEquals("abc123", back.getValue());
        assertEquals("/index.php", back.getPath());
        assertEquals(3600, back.getMaxAge());
        assertTrue(back.getSecure());
        // Domain is not asserted on its own; this equals covers it, because HttpCookie.equals
        // compares name, domain and path.
        assertEquals(cookie, back);
    }

    // a cookie that was read back can be written out again
    @Test
    public void readBackCookieCanBeWrittenAgain() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(new SerializableHttpCookie(new HttpCookie("PHPSESSID", "abc123")));
        }
        Object back = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        // Emptying the buffer makes the second stream's header and object start at offset 0, so
        // the first write's bytes do not come before them.
        bytes.reset();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(back);
        }
        HttpCookie again = ((SerializableHttpCookie) new ObjectInputStream(
                new ByteArrayInputStream(bytes.toByteArray())).readObject()).getCookie();
        assertEquals("abc123", again.getValue());
    }
}
