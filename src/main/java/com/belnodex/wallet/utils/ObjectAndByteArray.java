/*
 * Round-trips objects through standard Java serialisation in memory. Any failure is logged under
 * this class's own tag and returns null.
 */
package com.belnodex.wallet.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Java serialisation of an object to bytes and back (null when it fails).
 */
public class ObjectAndByteArray {

    public static byte[] toByteArray(Object obj) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(obj);
            // Closing flushes the object stream's buffer into the byte array; reading the array
            // before this could miss the tail. A non-Serializable object fails in writeObject and
            // yields null.
            out.close();
            return bytes.toByteArray();
        } catch (Exception e) {
            LogUtils.logE("ObjectAndByteArray", "toByteArray " + e);
            return null;
        }
    }

    public static Object toObject(byte[] bytes) {
        try {
            // A null or corrupt array, or a class that cannot be loaded, ends in the catch and
            // gives null. That is the same result as a stored null object.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
            Object obj = in.readObject();
            in.close();
            return obj;
        } catch (Exception e) {
            LogUtils.logE("ObjectAndByteArray", "toObject " + e);
            return null;
        }
    }
}
