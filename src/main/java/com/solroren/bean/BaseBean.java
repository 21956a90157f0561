/*
 * Turns beans into Java-serialized Base64 text and back, and prints them as JSON with Gson.
 * Decoding only accepts bean classes and the class kinds that isBeanClass allows. On failure it
 * prints the stack trace and returns an empty string or null rather than throwing.
 */
package com.solroren.bean;

import android.util.Base64;

import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;

public class BaseBean implements Serializable {

    public String toBase64String(){
        // Stays empty if writing fails, for example because a field is not serializable.
        String s = "";
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ObjectOutputStream oo = new ObjectOutputStream(bo);
            oo.writeObject(this);
            s = Base64.encodeToString(bo.toByteArray(),Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return s;
    }

    @SuppressWarnings("unchecked")
    public static  <T extends BaseBean>  T fromBase64(String data){
        BaseBean bean = null;
        try {
            // A null argument throws here; the catch below turns that into a null result.
            ByteArrayInputStream bi = new ByteArrayInputStream(Base64.decode(data.getBytes(),Base64.DEFAULT));
            ObjectInputStream oi = new ObjectInputStream(bi) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    // Every class named in the stream is checked before it is loaded, and one
                    // rejected class aborts the whole read.
                    Class<?> cls = super.resolveClass(desc);
                    if (!isBeanClass(cls)) {
                        throw new InvalidClassException(desc.getName(), "Unexpected class in bean data");
                    }
                    return cls;
                }
            };
            // A root object that is not a BaseBean throws ClassCastException, which is caught and
            // returns null.
            bean = ((BaseBean)oi.readObject());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The cast is unchecked, so a wrong T only fails where the caller assigns the result.
        return (T)bean;
    }

    private static boolean isBeanClass(Class<?> cls) {
        // Arrays are unwrapped, so String[][] is judged as String.
        while (cls.isArray()) {
            cls = cls.getComponentType();
        }
        if (cls.isPrimitive() || BaseBean.class.isAssignableFrom(cls) || cls.isEnum()) {
            return true;
        }
        String name = cls.getName();
        // Other classes pass only if they belong to these JDK packages.
        return name.startsWith("java.lang.") || name.startsWith("java.util.") || name.startsWith("java.math.");
    }

    @Override public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
