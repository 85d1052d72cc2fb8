/*
 * Stand-in for the payment gateway library (com.lorlavan.tpvvinapplibrary): not the real library.
 * Only the members the in-tree payment screens and the app call. It never pays: every payment
 * ends declined and no gateway is contacted.
 */
package com.lorlavan.tpvvinapplibrary;

/** Runs the use cases. The stand-in gateway answers at once, so they run on the calling thread. */
public final class AppConfig {

    private static AppConfig instance;

    private AppConfig() {
    }

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    public <Q extends UseCase.RequestValues, P extends UseCase.ResponseValue> void execute(
            UseCase<Q, P> useCase, Q values, UseCase.UseCaseCallback<P> callback) {
        useCase.setRequestValues(values);
        useCase.setUseCaseCallback(callback);
        useCase.run();
    }
}
