/*
 * Holds one table row as a Map whose "#" key is backed by a separate id string, while every other
 * key lives in a lazily created, insertion-ordered props map. get, put, remove and containsKey
 * route "#" to the id field. The key, value and entry views place the id in front of the props
 * views when both exist. Equality and hashing compare key by key over the union of both rows'
 * keys, so a key mapped to null counts the same as a missing key.
 */
package com.garnedor.speedcode.storage.common.model;

import java.util.AbstractCollection;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.collections4.iterators.IteratorChain;
import org.apache.commons.collections4.iterators.SingletonIterator;

/**
 * RecordEntity 扩展了Map对象，主要用于做数据表记录的存储(表示数据表中的一行或者一条记录)
 */
public class RecordEntity implements Map<String, Comparable> {
    /**
     * Reserved key under which the id is exposed through the Map interface; put never stores this
     * key in props.
     */
    public static final String PROPERTY_ID = "#";
    private String id;

    /**
     * Created on the first put of a non-id key and set back to null by clear, so it may be null
     * while id is set.
     */
    private Map<String, Comparable> props;

    /**
     * 获取id字段
     * @return id字段
     */
    public String getId() {
        return id;
    }

    /**
     * 设置id字段
     * @param id id字段
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * 获取所有其他字段
     * @return 所有其他字段
     */
    public Map<String, Comparable> getProps() {
        return props;
    }

    /**
     * 设置所有其他字段
     * @param props 其他字段
     */
    public void setProps(Map<String, Comparable> props) {
        this.props = props;
    }

    /**
     * 当id字段不存在时，生成一个UUID作为记录id
     */
    public void generateIdIfNotPresent() {
        if (id != null) {
            return;
        }
        // A random UUID string is 36 characters including four dashes; removing them leaves 32 hex
        // characters.
        id = UUID.randomUUID().toString().replaceAll("-","");
    }

    @Override
    public int size() {
        // The id counts as one entry, so an id plus two props gives 3.
        return (id != null ? 1 : 0) + (props != null ? props.size() : 0);
    }

    @Override
    public boolean isEmpty() {
        return size() == 0;
    }

    @Override
    public boolean containsKey(Object key) {
        return (id != null && PROPERTY_ID.equals(key)) || (props != null && props.containsKey(key));
    }

    @Override
    public boolean containsValue(Object value) {
        return (id != null && id.equals(value)) || (props != null && props.containsValue(value));
    }

    @Override
    public Comparable get(Object key) {
        if (!(key instanceof String)) {
            return null;
        }
        if (PROPERTY_ID.equals(key)) {
            return id;
        }
        return (props == null) ? null : props.get(key);
    }

    @Override
    public Comparable put(String property, Comparable value) {
        if (PROPERTY_ID.equals(property)) {
            String old = id;
            // Any Comparable is stored as its toString, so put("#", 42) makes get("#") return the
            // String "42" rather than the Integer.
            id = value == null ? null : value.toString();
            return old;
        }
        if (props == null) {
            props = new LinkedHashMap<>();
        }
        return props.put(property, value);
    }

    @Override
    public Comparable remove(Object key) {
        if (PROPERTY_ID.equals(key)) {
            String old = id;
            id = null;
            return old;
        }
        return (props != null) ? props.remove(key) : null;
    }

    @Override
    public void putAll(Map<? extends String, ? extends Comparable> map) {
        for (Map.Entry<? extends String, ? extends Comparable> entry : map.entrySet()) {
            // Each entry goes through put, so a "#" entry lands in the id field and not in props.
            put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public void clear() {
        id = null;
        // props is dropped rather than emptied, so a map handed out earlier by getProps keeps its
        // entries; the next put starts a fresh map.
        props = null;
    }

    @Override
    public Set<String> keySet() {
        // Which of the four shapes is returned depends on id and props at call time. A later put
        // that creates props or sets the id is not reflected in a view taken earlier, while
        // changes inside an existing props map are.
        if (id == null && props == null) {
            return Collections.emptySet();
        }
        if (id != null && props != null) {
            return new OverwriteSet<>(PROPERTY_ID, props.keySet());
        }
        if (id != null) {
            return Collections.singleton(PROPERTY_ID);
        }
        return props.keySet();
    }

    @Override
    public Collection<Comparable> values() {
        if (id == null && props == null) {
            return Collections.emptyList();
        }
        if (id != null && props != null) {
            // The id value is captured here, so a later setId is not seen by this collection.
            return new OverwriteCollection<>(id, props.values());
        }
        if (id != null) {
            return Collections.singleton(id);
        }
        return props.values();
    }

    @Override
    public Set<Entry<String, Comparable>> entrySet() {
        if (id == null && props == null) {
            return Collections.emptySet();
        }
        if (id != null && props != null) {
            // IdEntry reads the id from this record each time and writes it back through put.
            return new OverwriteSet<>(new IdEntry(this), props.entrySet());
        }
        if (id != null) {
            return Collections.singleton(new IdEntry(this));
        }
        return props.entrySet();
    }

    @Override
    public boolean equals(Object other) {
        // Only another RecordEntity can be equal; a plain Map with the same entries is not.
        if (!(other instanceof RecordEntity)) {
            return false;
        }
        RecordEntity that = (RecordEntity) other;

        Set<String> keys = new HashSet<>();
        keys.addAll(this.keySet());
        keys.addAll(that.keySet());

        for (String key : keys) {
            if (!Objects.equals(this.get(key), that.get(key))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Keys mapped to null are skipped, matching equals, which treats them as absent.
        int hash = 0;
        // Summing key.hashCode ^ value.hashCode per key does not depend on order, so two equal
        // records whose props were inserted in different orders get the same hash.
        for (String key : new HashSet<>(keySet())) {
            Comparable value = get(key);
            if (value != null) {
                hash += key.hashCode() ^ value.hashCode();
            }
        }
        return hash;
    }

    /**
     * OverwriteSet扩展了AbstractSet类
     * @param <T> 泛型
     */
    private static class OverwriteSet<T> extends AbstractSet<T> {
        private final T item;

        private final Set<T> set;

        public OverwriteSet(T item, Set<T> set) {
            this.item = item;
            this.set = set;
        }

        @Override
        public Iterator<T> iterator() {
            // Iteration yields item first and then the wrapped set's elements; size adds one for
            // item.
            SingletonIterator<T> itemIterator = new SingletonIterator<>(item);
            return new IteratorChain<>(itemIterator, set.iterator());
        }

        @Override
        public int size() {
            return 1 + set.size();
        }
    }

    /**
     * OverwriteCollection扩展了AbstractCollection类
     * @param <T> 泛型
     */
    private static class OverwriteCollection<T> extends AbstractCollection<T> {
        private final T item;

        private final Collection<T> collection;

        public OverwriteCollection(T item, Collection<T> collection) {
            this.item = item;
            this.collection = collection;
        }

        @Override
        public Iterator<T> iterator() {
            SingletonIterator<T> itemIterator = new SingletonIterator<>(item);
            return new IteratorChain<>(itemIterator, collection.iterator());
        }

        @Override
        public int size() {
            return 1 + collection.size();
        }
    }

    /**
     * IdEntry为记录id字段对应的Map.Entry
     */
    private static class IdEntry implements Map.Entry<String, Comparable> {
        RecordEntity record;

        public IdEntry(RecordEntity record) {
            this.record = record;
        }

        @Override
        public String getKey() {
            return PROPERTY_ID;
        }

        @Override
        public Comparable getValue() {
            return record.getId();
        }

        @Override
        public Comparable setValue(Comparable value) {
            Comparable old = getValue();
            // Going through put applies the toString conversion, so setValue(7) stores "7" and
            // returns the previous id.
            record.put(PROPERTY_ID, value);
            return old;
        }
    }
}
