/*
 * Reuses instances of T: obtain() removes the oldest stored item or builds a new one with
 * createItem(), and release() stores an item back and skips null.
 */
package com.tallevel.cache;

import java.util.ArrayList;

public abstract class ObjectPool<T> {

    protected ArrayList<T> items;

    public ObjectPool(int preload) {
        items = new ArrayList<T>();

        for (int i = 0; i < preload; i++) {
            // This runs before any subclass constructor body, so createItem must not rely on
            // subclass fields.
            items.add( createItem() );
        }
    }

    public ObjectPool() {
        this(0);
    }

    public abstract T createItem();

    public void onAcquire(T item) {

    }

    public void onRecycle(T item) {

    }

    public void release(T item) {
        if (item != null) {
            items.add(item);
            onRecycle(item);
        }
    }

    public T obtain() {
        T item;

        if (items.size() > 0) {
            item = items.remove(0);
        } else {
            item = createItem();
        }

        onAcquire(item);
        return item;
    }
}
