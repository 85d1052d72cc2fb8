/*
 * Stand-in for the outside iqloaders library (no registry serves it): a loader's result, either a
 * value or the error the load ended with (get() rethrows it).
 */
package com.inqbarna.iqloaders;

public interface IQProvider<T> {
    T get() throws Throwable;
}
