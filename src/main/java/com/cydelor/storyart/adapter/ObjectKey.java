/*
 * Wraps any non-null object as a Glide cache key. Equality and hash follow the wrapped object, and
 * the disk cache key is the object's toString() bytes in the Key charset.
 */
package com.cydelor.storyart.adapter;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Preconditions;

import java.security.MessageDigest;

public final class ObjectKey implements Key {
    private final Object key;

    public ObjectKey(Object key) {
        this.key = Preconditions.checkNotNull(key);
    }

    public boolean equals(Object o) {
        if (o instanceof ObjectKey) {
            ObjectKey objectKey = (ObjectKey) o;
            return this.key.equals(objectKey.key);
        } else {
            return false;
        }
    }

    public int hashCode() {
        return this.key.hashCode();
    }

    public String toString() {
        return "ObjectKey{object=" + this.key + '}';
    }

    /**
     * Two keys whose objects print the same text feed identical bytes into the digest.
     */
    public void updateDiskCacheKey(MessageDigest md) {
        md.update(this.key.toString().getBytes(CHARSET));
    }
}
