/*
 * Wraps another Retrofit Converter so it can watch every decoded response. From each RespuestaBase
 * it keeps the response's token and switches AppPinControl on or off. consumeToken later copies
 * the kept token into requests that need one and may clear it. Every read and write of tokenActual
 * goes through synchronized methods, and toBody is passed straight to the wrapped converter.
 */
package es.pritafen.mk.appmovil.datos.api;

import android.text.TextUtils;

import es.pritafen.mk.appmovil.Log;
import es.pritafen.mk.appmovil.conf.ApiModule;
import es.pritafen.mk.appmovil.datos.api.peticion.PeticionBase;
import es.pritafen.mk.appmovil.datos.api.respuesta.RespuestaBase;
import es.pritafen.mk.appmovil.error.TokenVacioError;
import es.pritafen.mk.appmovil.seguridad.AppPinControl;

import java.lang.reflect.Type;

import javax.inject.Inject;
import javax.inject.Singleton;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

@Singleton
public class InterceptTokenConverter implements Converter, UltimoToken {

    private String tokenActual;

    private Converter interno;

    private AppPinControl pinControl;

    @Inject
    public InterceptTokenConverter(@ApiModule.BaseApi Converter converter, AppPinControl pinControl) {
        this.interno = converter;
        this.pinControl = pinControl;
    }

    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {
        Object salida = interno.fromBody(body, type);
        if (salida instanceof RespuestaBase) {
            RespuestaBase rslt = (RespuestaBase) salida;
            // The token is kept unless raiseAndTestError returns true and the response is an
            // authorization error; raiseAndTestError is called on every response.
            if (!rslt.raiseAndTestError() || !RespuestaBase.esErrorAutorizacion(rslt)) {
                salvaToken(rslt.getToken());
            }
            // This runs for every RespuestaBase, with or without an error: a getTipo1 of 999 turns
            // pin control off, and any other value turns it on.
            if (rslt.getTipo1() == 999) {
                pinControl.apaga();
            } else {
                pinControl.enciende();
            }
        }
        return salida;
    }

    private void salvaToken(String token) {
        salvaToken(token, false);
    }

    /**
     * Without forzado, null and empty tokens leave the stored one unchanged; salvaToken(null,
     * true) clears it.
     */
    private void salvaToken(String token, boolean forzado) {
        if (token != null || forzado) {
            if (TextUtils.isEmpty(token) && !forzado) return; // no guardar token vacios, salvo borrado

            Log.d("MGSApi", "Salvando token");
            setToken(token);
        }
    }

    @Override
    public boolean consumeToken(PeticionBase pb) {
        if (pb.necesitaToken()) {
            // pb.consumeToken() decides whether the token is cleared after it is read; read and
            // clear happen under one lock, so a second consumer gets null and throws
            // TokenVacioError.
            String token = cogeYResetea(pb.consumeToken());
            if (TextUtils.isEmpty(token)) {
                throw new TokenVacioError("El token está vacío", null);
            }
            Log.d("MGSApi", "Usando token para: " + pb.getServicio());
            pb.setToken(token);
            return true;
        }
        return false;
    }

    @Override
    public void olvidaToken() {
        cogeYResetea(true);
    }

    /**
     * The synchronized call to setToken re-enters the lock this method already holds.
     */
    private synchronized String cogeYResetea(boolean limpiaToken) {
        String salida = tokenActual; // aquí pillo el token para la petición que tengo
        if (limpiaToken) {
            salvaToken(null, true);
        }
        return salida;
    }

    private synchronized void setToken(String token) {
        this.tokenActual = token;
    }

    @Override
    public TypedOutput toBody(Object object) {
        return interno.toBody(object);
    }
}
