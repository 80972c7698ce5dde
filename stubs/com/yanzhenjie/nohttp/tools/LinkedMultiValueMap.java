/*
 * Stand-in for the NoHttp library, which no registry here serves (see README.md): written from
 * this SDK's calls only.
 */
package com.yanzhenjie.nohttp.tools;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A MultiValueMap over a map of lists, in the order the keys were added.
 */
public class LinkedMultiValueMap<K, V> implements MultiValueMap<K, V> {

    protected final Map<K, List<V>> source;

    public LinkedMultiValueMap() {
        this(new LinkedHashMap<K, List<V>>());
    }

    protected LinkedMultiValueMap(Map<K, List<V>> source) {
        this.source = source;
    }

    @Override
    public void add(K k, V v) {
        List<V> values = source.get(k);
        if (values == null) {
            values = new ArrayList<>();
            source.put(k, values);
        }
        values.add(v);
    }

    @Override
    public void add(K k, List<V> v) {
        for (V value : v) {
            add(k, value);
        }
    }

    @Override
    public void set(K k, V v) {
        source.remove(k);
        add(k, v);
    }

    @Override
    public void set(K k, List<V> v) {
        source.remove(k);
        add(k, v);
    }

    @Override
    public List<V> remove(K k) {
        return source.remove(k);
    }

    @Override
    public void clear() {
        source.clear();
    }

    @Override
    public Set<K> keySet() {
        return source.keySet();
    }

    @Override
    public List<V> values() {
        List<V> all = new ArrayList<>();
        for (List<V> values : source.values()) {
            all.addAll(values);
        }
        return all;
    }

    @Override
    public Set<Map.Entry<K, List<V>>> entrySet() {
        return source.entrySet();
    }

    @Override
    public V getValue(K k, int index) {
        List<V> values = source.get(k);
        return values == null || index >= values.size() ? null : values.get(index);
    }

    @Override
    public V getFirstValue(K k) {
        return getValue(k, 0);
    }

    @Override
    public List<V> getValues(K k) {
        return source.get(k);
    }

    @Override
    public int size() {
        return source.size();
    }

    @Override
    public boolean isEmpty() {
        return source.isEmpty();
    }

    @Override
    public boolean containsKey(K k) {
        return source.containsKey(k);
    }
}
