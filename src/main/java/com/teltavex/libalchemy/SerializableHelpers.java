/*
 * Turns Serializable objects into Base64 text and back through Java object streams. Both
 * directions log failures and return null.
 */
package com.teltavex.libalchemy;

import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SerializableHelpers {

    public static <Type extends Serializable> Type
    fromBase64String(String string) {
        byte[] decoded = Base64.decode(string, Base64.DEFAULT);
        ByteArrayInputStream bin = new ByteArrayInputStream(decoded);

        try {
            ObjectInputStream ois = new ObjectInputStream(bin);

            // The cast is unchecked, so an object of another type surfaces only as a
            // ClassCastException where the caller uses the result.
            return (Type)ois.readObject();
        } catch (ClassNotFoundException | IOException e){
            Log.e("SerializableHelpers", "fromBase64String() failed - " + Log.getStackTraceString(e));
        }

        return null;
    }

    public static <Type extends Serializable> String
    toBase64String(Type serializable)
    {
        ObjectOutputStream oos;
        ByteArrayOutputStream bos;

        try {
            bos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bos);

            oos.writeObject(serializable);

            // Base64.DEFAULT wraps lines with newlines, and decoding with DEFAULT accepts them.
            String encoded = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);

            bos.close();

            return encoded;
        } catch (IOException e) {
            Log.e("SerializableHelpers", "toBase64String() failed - " + Log.getStackTraceString(e));
        }

        return null;
    }
}
