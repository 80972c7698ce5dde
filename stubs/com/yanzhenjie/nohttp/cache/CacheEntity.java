/*
 * Stand-in for the NoHttp library, which no registry here serves (see README.md): written from
 * this SDK's calls only.
 */
package com.yanzhenjie.nohttp.cache;

public class CacheEntity {

    private final byte[] data;

    public CacheEntity(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
