package es.pritafen.mk.appmovil;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import es.pritafen.mk.servidor.ServidorPrueba;

/** Starts the server stand-in before any test runs, so that no test reaches the address the code names. */
public class ArrancaServidor extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        ServidorPrueba.arranca();
    }
}
