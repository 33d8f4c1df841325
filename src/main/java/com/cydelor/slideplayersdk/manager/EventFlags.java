package com.cydelor.slideplayersdk.manager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Named one-shot flags shared between threads.
 */
public class EventFlags {
    private final Set<String> flags = Collections.synchronizedSet(new HashSet<>());

    public void set(String name) {
        flags.add(name);
    }

    public void unset(String name) {
        flags.remove(name);
    }

    public boolean isSet(String name) {
        return flags.contains(name);
    }

    public void clear() {
        flags.clear();
    }

    public void setFlag(String name) {
        set(name);
    }

    public void addFlag(String name) {
        set(name);
    }

    public boolean hasFlag(String name) {
        return isSet(name);
    }

    public void clearFlag(String name) {
        unset(name);
    }

    public void removeFlag(String name) {
        unset(name);
    }

    public void clearFlags() {
        clear();
    }
}
