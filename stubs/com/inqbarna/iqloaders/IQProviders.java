/*
 * Stand-in for the outside iqloaders library (no registry serves it): makes IQProvider results.
 */
package com.inqbarna.iqloaders;

public final class IQProviders {

    private IQProviders() {
    }

    public static <T> IQProvider<T> fromResult(final T result) {
        return new IQProvider<T>() {
            @Override
            public T get() {
                return result;
            }
        };
    }

    public static <T> IQProvider<T> fromError(final Throwable error) {
        return new IQProvider<T>() {
            @Override
            public T get() throws Throwable {
                throw error;
            }
        };
    }
}
