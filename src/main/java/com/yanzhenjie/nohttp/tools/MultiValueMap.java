package com.yanzhenjie.nohttp.tools;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 二维Map接口。
 */
public interface MultiValueMap<K, V> {

    /**
     * 添加一个键值对。
     *
     * @param k k.
     * @param v v.
     */
    void add(K k, V v);

    /**
     * 添加一个键值对。
     *
     * @param k k.
     * @param v v.
     */
    void add(K k, List<V> v);

    /**
     * 替换一个值。
     *
     * @param k k.
     * @param v v.
     */
    void set(K k, V v);

    /**
     * 替换一个值。
     *
     * @param k k.
     * @param v v.
     */
    void set(K k, List<V> v);

    /**
     * 移除某个Key的所有值。
     *
     * @param k k.
     * @return 这个Key原有的所有值。
     */
    List<V> remove(K k);

    /**
     * 清空容器。
     */
    void clear();

    /**
     * 获取所有key值的集合。
     *
     * @return 所有key值的结合。
     */
    Set<K> keySet();

    /**
     * 获取所有value的集合。
     *
     * @return 所有value的结合。
     */
    List<V> values();

    /**
     * 得到每一个元素的集合。
     *
     * @return 每一个元素。
     */
    Set<Map.Entry<K, List<V>>> entrySet();

    /**
     * 获得某个Key的对应索引的值。
     *
     * @param k     key。
     * @param index 对应的索引。
     * @return key对应的索引的值。
     */
    V getValue(K k, int index);

    /**
     * 获得某个Key的第一个值。
     *
     * @param k key。
     * @return key对应的第一个值。
     */
    V getFirstValue(K k);

    /**
     * 获得某个Key的所有值。
     *
     * @param k k.
     * @return 这个Key的所有值。
     */
    List<V> getValues(K k);

    /**
     * 返回Key的数量。
     *
     * @return Key的数量。
     */
    int size();

    /**
     * 这个集合是否是不包含任何元素。
     *
     * @return true is than, other is false.
     */
    boolean isEmpty();

    /**
     * 这个集合是否包含指定的Key。
     *
     * @param k k.
     * @return true is than, other is false.
     */
    boolean containsKey(K k);
}
