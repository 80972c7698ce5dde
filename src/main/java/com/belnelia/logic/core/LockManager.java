/*
 * Hands out one ReentrantLock per name, made on first use and kept in a concurrent map. unlock
 * must run on the thread that holds the lock, as ReentrantLock requires.
 */
package com.belnelia.logic.core;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Named locks shared across the SDK.
 */
public class LockManager {

    private static final LockManager instance = new LockManager();

    private final ConcurrentHashMap<String, ReentrantLock> locks = new ConcurrentHashMap<>();

    public static LockManager getInstance() {
        return instance;
    }

    private ReentrantLock lock(String name) {
        ReentrantLock lock = locks.get(name);
        if (lock == null) {
            // putIfAbsent followed by get makes threads racing on a new name all get the same
            // lock, whichever insert won.
            locks.putIfAbsent(name, new ReentrantLock());
            lock = locks.get(name);
        }
        return lock;
    }

    /**
     * Waits up to timeoutMillis for the lock; false when it was not taken.
     */
    public boolean tryLock(String name, long timeoutMillis) {
        try {
            return lock(name).tryLock(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // An interrupt while waiting counts as the lock not being taken.
            return false;
        }
    }

    public void unlock(String name) {
        lock(name).unlock();
    }
}
