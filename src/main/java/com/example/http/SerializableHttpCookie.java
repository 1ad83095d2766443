/*
 * Wraps a java.net.HttpCookie so it can travel through Java serialization by writing its
 * attributes one by one. Both cookie fields are transient, so default serialization writes neither
 * of them. writeObject streams eleven attributes in a fixed order, readObject rebuilds a new
 * cookie from them, and getCookie then returns that copy in place of the original.
 */
package com.example.http;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpCookie;

/**
 * 可序列化的HttpCookie包装
 */
public class SerializableHttpCookie
        implements Serializable
{
    private static final long serialVersionUID = 6374381323722046732L;
    private transient HttpCookie clientCookie;
    /**
     * Because it is transient and final, this field is null in an instance produced by
     * deserialization; there the rebuilt clientCookie takes its place.
     */
    private final transient HttpCookie cookie;

    public SerializableHttpCookie(HttpCookie cookie)
    {
        this.cookie = cookie;
    }

    public HttpCookie getCookie()
    {
        HttpCookie result = this.cookie;
        // clientCookie is set only by readObject, so a newly constructed wrapper returns the
        // original cookie and a deserialized one returns the rebuilt copy.
        if (this.clientCookie != null) {
            result = this.clientCookie;
        }
        return result;
    }

    private void writeObject(ObjectOutputStream stream)
            throws IOException
    {
        HttpCookie current = getCookie();
        // This order is the stream format: readObject must read the same types in exactly this
        // order, and changing it breaks previously stored data.
        stream.writeObject(current.getName());
        stream.writeObject(current.getValue());
        stream.writeObject(current.getComment());
        stream.writeObject(current.getCommentURL());
        stream.writeObject(current.getDomain());
        stream.writeLong(current.getMaxAge());
        stream.writeObject(current.getPath());
        stream.writeObject(current.getPortlist());
        stream.writeInt(current.getVersion());
        stream.writeBoolean(current.getSecure());
        stream.writeBoolean(current.getDiscard());
    }

    private void readObject(ObjectInputStream stream)
            throws IOException, ClassNotFoundException
    {
        String name = (String)stream.readObject();
        String value = (String)stream.readObject();
        // Name and value go to the constructor; the remaining attributes are applied through
        // setters in write order.
        this.clientCookie = new HttpCookie(name, value);
        this.clientCookie.setComment((String)stream.readObject());
        this.clientCookie.setCommentURL((String)stream.readObject());
        this.clientCookie.setDomain((String)stream.readObject());
        this.clientCookie.setMaxAge(stream.readLong());
        this.clientCookie.setPath((String)stream.readObject());
        this.clientCookie.setPortlist((String)stream.readObject());
        this.clientCookie.setVersion(stream.readInt());
        this.clientCookie.setSecure(stream.readBoolean());
        this.clientCookie.setDiscard(stream.readBoolean());
    }
}
