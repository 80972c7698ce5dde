/*
 * Builds a Map of a class the caller chooses through its no-argument constructor, filled by
 * chained add and addAll calls. map() returns the same backing instance, so later adds still
 * change it. Any failure to instantiate the class, for example an interface or abstract class,
 * surfaces as a RuntimeException.
 */
package com.belnelia.inner.logic.utils;

import java.util.Map;

public final class MapBuilder {
    Map backingMap;

    private <T extends Map> MapBuilder(Class<T> mapClazz) {
        this.backingMap = newInstance(mapClazz);
    }

    public static <T> T newInstance(Class<T> clazz) {
        try {
            return clazz.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends Map> MapBuilder create(Class<T> mapClass) {
        return new MapBuilder(mapClass);
    }

    public MapBuilder add(Object key, Object value) {
        backingMap.put(key, value);
        return this;
    }

    public MapBuilder addAll(@SuppressWarnings("rawtypes") Map collection) {
        //noinspection unchecked
        backingMap.putAll(collection);
        return this;
    }

    public Map map() {
        return backingMap;
    }

}
