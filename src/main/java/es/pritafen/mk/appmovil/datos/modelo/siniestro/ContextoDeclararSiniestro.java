/*
 * Holds the working state of one claim declaration while the user goes through its steps, and
 * persists it through the injected DataTool. Loading or creating the declaration and loading the
 * list of companies run on background threads through Utiles.ejecutaEnParalelo, and they publish
 * their results under a shared ReentrantLock and its Condition. Getters such as getDeclaracion and
 * companias block until that data is ready, so every UI method that reads the declaration waits
 * for the background load first. Photo gallery results come back as request codes, and
 * procesaPendiente turns them into document additions and deletions. Sending moves the declaration
 * through its EstadoDeclaracion values and saves each change.
 */
package es.pritafen.mk.appmovil.datos.modelo.siniestro;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.inqbarna.inqorm.DataTool;
import com.inqbarna.inqorm.FindByTargetColumn;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.Constantes;
import es.pritafen.mk.appmovil.Log;
import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.actividades.GaleriaFotosActivity;
import es.pritafen.mk.appmovil.datos.api.AdaptadorServicio;
import es.pritafen.mk.appmovil.datos.api.peticion.FactoriaPeticion;
import es.pritafen.mk.appmovil.datos.modelo.CategoriaVehiculo;
import es.pritafen.mk.appmovil.datos.modelo.ChapaPintura;
import es.pritafen.mk.appmovil.datos.modelo.Compania;
import es.pritafen.mk.appmovil.utils.ImagenInfo;
import es.pritafen.mk.appmovil.utils.Utiles;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;

public class ContextoDeclararSiniestro {

    /**
     * Passed to the gallery only when it opens the primary documents; secondary galleries get
     * GaleriaFotosActivity.USAR_POR_DEFECTO instead.
     */
    public static final int DIMENSION_IMAGENES_PRIMARIAS = 1000;
    /**
     * Called by tallerMasTarde to ask the UI to move to the next step. The id-only constructor
     * never sets it, so it stays null there.
     */
    private CuandoSaltoPasoPedido escuchador;
    /**
     * Current wizard step, set from outside through setPasoActual. validaPasoActual and
     * configuraVistasDanos switch on it, so it must be set before they are called.
     */
    private PasoDeclaracion paso;
    private Declaracion declaracion;
    @Inject DataTool dataTool;
    /**
     * Guards declaracion, inicializado and companias, which background threads write and UI
     * threads read. Writers call cond.signalAll so that blocked readers re-check their wait
     * conditions.
     */
    private ReentrantLock lock;
    private Condition cond;
    /**
     * Kept apart from declaracion because the declaration can legitimately be null after loading
     * or after deletion. Readers wait on this flag, not on the field.
     */
    private boolean inicializado;
    /**
     * Stays null until the first local database load finishes. companias() waits for this field to
     * become non-null.
     */
    private List<Compania> companias;
    @Inject AdaptadorServicio servicio;

    public interface CuandoSaltoPasoPedido{
        void realizaSaltoPasoSiguiente();
    }

    /**
     * If the saved Bundle holds an id under ID_DECLARACION, the existing declaration is reloaded;
     * otherwise a new one is created from the other arguments. Both paths return at once and
     * finish in the background.
     */
    public ContextoDeclararSiniestro(Context contexto, TipoSiniestro tipo, Bundle estado, CategoriaVehiculo categoriaVehiculo, CuandoSaltoPasoPedido escuchador, String numPoliza, int numUnidadRiesgo, String nif, String matricula) {
        App.injector(contexto).injecta(this);
        lock = new ReentrantLock();
        cond = lock.newCondition();
        inicializado = false;
        this.escuchador = escuchador;
        if (estado != null && estado.containsKey(ID_DECLARACION)) {
            long idDeclaracion = estado.getLong(ID_DECLARACION);
            cargaDeclaracion(idDeclaracion);
        } else {
            nuevaDeclaracion(tipo, categoriaVehiculo, numPoliza, numUnidadRiesgo, nif, matricula);
        }

        inicializaCompanias();
    }

    /**
     * Reopens a stored declaration by its local id, with no step-jump listener.
     */
    public ContextoDeclararSiniestro(Context contexto, long idDeclaracion) {
        App.injector(contexto).injecta(this);
        lock = new ReentrantLock();
        cond = lock.newCondition();
        inicializado = false;

        cargaDeclaracion(idDeclaracion);

        inicializaCompanias();
    }

    /**
     * Loads the companies in two stages so that waiting callers are released quickly. The local
     * table is read first, and only then is the download started on another background thread.
     */
    private void inicializaCompanias(){
        Runnable accionMandaDescarga = new Runnable() {
            @Override
            public void run() {
                List<Compania> companias;
                try {
                    // singleOrDefault gives the empty list if the call completes without emitting,
                    // and it throws if the call emits more than one item. That case, and any
                    // network error, ends in the catch and leaves the local list in place.
                    companias = servicio.companiasContrario(FactoriaPeticion.companiasContrario()).toBlocking().singleOrDefault(Collections.<Compania>emptyList());
                } catch (Throwable t) {
                    Log.e("MGSApi", "Error descargando compañias", t);
                    companias = Collections.emptyList();
                }

                // An empty download never overwrites the table or the in-memory list. A non-empty
                // one is upserted and then re-read, so the list keeps the database's ordering.
                if (!companias.isEmpty()) {
                    dataTool.createOrUpdateMany(Compania.class, companias);
                    cargaCompaniasDBInterno();
                }
            }
        };
        Utiles.ejecutaEnParalelo(new Runnable() {
            @Override
            public void run() {
                cargaCompaniasDBInterno();
                Utiles.ejecutaEnParalelo(accionMandaDescarga);
            }
        });
    }

    private void cargaCompaniasDBInterno(){
        // Sorted ascending by the "orden" column. The result is copied before it is published, so
        // later readers never see the DataTool list directly.
        List<Compania> companias = dataTool.findMany(new Compania.ConsultaCompanias(), Arrays.asList(new DataTool.OrderInstrucction[]{DataTool.OrderInstrucction.ascending("orden")}));
        lock.lock();
        this.companias = new ArrayList<>(companias);
        cond.signalAll();
        lock.unlock();
    }

    /**
     * Wraps a gallery result so it can be passed to procesaPendiente later. Any other request code
     * returns null, so callers must check for null.
     */
    public static ProcesadoFuturo generaProcesadoFuturo(int requestCode, int resultCode, Intent data) {
        // 5: galería de fotos primarias, 6: galería de fotos del siniestro
        switch (requestCode) {
            case Constantes.PETICION_FOTOS_PRIMARIAS:
            case Constantes.PETICION_FOTOS_SECUNDARIAS:
                return new ProcesadoFuturo(requestCode, resultCode, data);
        }
        return null;
    }

    public void setPasoActual(PasoDeclaracion paso) {
        this.paso = paso;
    }



    public PasoDeclaracion getPasoActual() {
        return paso;
    }

    /**
     * Blocks until the declaration is ready. It stores the declaration's local id so that the
     * Bundle constructor can reload it, then saves the declaration in the background.
     */
    public void salvaEstado(Bundle dest) {
        Declaracion d = getDeclaracion();
        dest.putLong(ID_DECLARACION, d.getIdLocal());
        salvaDeclaracion(d);
    }

    private static final String ID_DECLARACION="es.pritafen.mk.appmovil.datos.modelo.siniestro.ContextoDeclararSiniestro.ID_DECLARACION";

    /**
     * The lookup matches the "idLocal" column. Whatever findItem returns is published through
     * setDeclaracion, which also marks the context as initialized.
     */
    private void cargaDeclaracion(final long idDeclaracion) {
        Utiles.ejecutaEnParalelo(new Runnable() {
            @Override
            public void run() {
                Declaracion item = dataTool.findItem(new FindByTargetColumn<Declaracion, Long>(Declaracion.class, idDeclaracion, "idLocal"));
                setDeclaracion(item);

            }
        });
    }

    /**
     * Sets the flag together with the value and wakes every thread blocked in getDeclaracion.
     */
    private void setDeclaracion(final Declaracion item) {
        lock.lock();
        declaracion = item;
        inicializado = true;
        cond.signalAll();
        lock.unlock();
    }

    /**
     * Waits until the first local load has published a list. It returns a read-only view, or null
     * if the waiting thread is interrupted.
     */
    public List<Compania> companias() {
        List<Compania> devs = null;
        lock.lock();
        try {
            while (companias == null) cond.await();
            devs = Collections.unmodifiableList(companias);
        } catch (InterruptedException e) {
        } finally {
            lock.unlock();
        }
        return devs;
    }

    /**
     * Reads the field without waiting, so the declaration must already be loaded. Nothing happens
     * if the value does not change. Only a change to true asks the listener for the next step.
     */
    public void tallerMasTarde(boolean valor) {
        Declaracion d = declaracion;
        if (d.isMasTarde() != valor) {
            d.tallerMasTarde(valor);
            if (valor && escuchador != null) {
                escuchador.realizaSaltoPasoSiguiente();
            }
        }
    }

    /**
     * Blocks the calling thread until the background load or creation has run. It returns null if
     * the wait is interrupted, or if the declaration was deleted earlier.
     */
    public Declaracion getDeclaracion() {
        Declaracion devs = null;
        lock.lock();
        try {
            while (!inicializado) cond.await();
            devs = declaracion;
        } catch (InterruptedException e) {
        } finally {
            lock.unlock();
        }
        return devs;
    }

    /**
     * Clears the field under the lock before the background delete starts. inicializado stays
     * true, so later calls to getDeclaracion return null at once instead of blocking.
     */
    public void borraDeclaracionActual() {
        Declaracion d = getDeclaracion();
        if (d != null) {
            lock.lock();
            declaracion = null;
            lock.unlock();

            borraDeclaracion(d);
        }
    }

    /**
     * Saves synchronously on the calling thread, so the new state is stored before the id is
     * returned.
     */
    public long marcarComoEnvio() {
        Declaracion d = getDeclaracion();
        d.setEstado(EstadoDeclaracion.RequiereGeneracionDoc);
        salvaDeclaracionActualAhora();
        return d.getIdLocal();
    }

    /**
     * Runs in the background. The declaration's documents are removed first, then the row whose
     * "idLocal" matches. A SQLException while building the delete is rethrown unchecked.
     */
    private void borraDeclaracion(final Declaracion d) {
        Utiles.ejecutaEnParalelo(new Runnable() {
            @Override
            public void run() {
                d.borraDocumentos(dataTool);
                dataTool.deleteItems(new DataTool.Deleter<Declaracion>() {
                    @Override
                    public PreparedDelete<Declaracion> getDelete(OrmLiteSqliteOpenHelper ormDataBase) {
                        try {
                            DeleteBuilder<Declaracion, ?> delete = ormDataBase.getRuntimeExceptionDao(Declaracion.class).deleteBuilder();
                            delete.where().eq("idLocal", d.getIdLocal());
                            return delete.prepare();
                        } catch (SQLException e) {
                            throw new RuntimeException(e);
                        }
                    }

                    @Override
                    public Class<Declaracion> getItemType() {
                        return Declaracion.class;
                    }
                });
            }
        });
    }

    /**
     * Sets the occurrence time to now and stores the new declaration before publishing it. Any
     * caller that was waiting therefore receives a declaration that has already been saved.
     */
    private void nuevaDeclaracion(final TipoSiniestro tipoSiniestro, final CategoriaVehiculo categoriaVehiculo, final String numPoliza, final int numUnidadRiesgo, final String nif, final String matricula) {
        Utiles.ejecutaEnParalelo(new Runnable() {
            @Override
            public void run() {
                Declaracion d = new Declaracion(tipoSiniestro, categoriaVehiculo, numPoliza, numUnidadRiesgo, nif, matricula);
                d.ocurrenciaAhora();
                dataTool.createOrUpdate(d);
                setDeclaracion(d);
            }
        });
    }

    /**
     * Asynchronous save: it returns before the write happens.
     */
    private void salvaDeclaracionActual() {
        salvaDeclaracion(getDeclaracion());
    }

    /**
     * Synchronous save on the caller's thread, used where the next step depends on the stored
     * state.
     */
    private void salvaDeclaracionActualAhora() {
        dataTool.createOrUpdate(getDeclaracion());
    }

    private void salvaDeclaracion(final Declaracion declaracion) {
        Utiles.ejecutaEnParalelo(new Runnable() {
            @Override
            public void run() {
                dataTool.createOrUpdate(declaracion);
            }
        });
    }

    public boolean tieneBotonDescripcion1() {
        Declaracion d = getDeclaracion();
        return fotosPrimariasDisponibles(d.getTipoSiniestro());
    }

    /**
     * Only Colision, Sustraccion and SinSustraccion have a primary document button; every other
     * type returns false.
     */
    public static boolean fotosPrimariasDisponibles(TipoSiniestro t) {
        switch (t) {
            case Colision:
            case Sustraccion:
            case SinSustraccion:
                return true;
        }
        return false;
    }

    /**
     * Builds the label from the claim type, then adds the count of primary-type documents. For
     * example, a Colision with 3 photos gets the report photos text followed by " (3)". Types
     * without a case get an empty label, plus the count if it is above zero.
     */
    public void ponTextoBotonDescripcion1(TextView boton) {
        Declaracion d = getDeclaracion();
        Resources recursos = boton.getResources();
        int numFotos = d.cuentaDocumentos(d.getTipoDocumentoPrimario());
        StringBuilder b = new StringBuilder();
        switch (d.getTipoSiniestro()) {
            case Colision:
                b.append(recursos.getString(R.string.declararsiniestro_descripcion_fotosparte_boton));
                break;
            case SinSustraccion:
            case Sustraccion:
                b.append(recursos.getString(R.string.declararsiniestro_descripcion_fotosdenuncia_boton));
                break;
        }

        if (numFotos > 0) {
            b.append(" (").append(numFotos).append(")");
        }
        boton.setText(b.toString());
    }

    /**
     * The count covers only TipoDocumento.FotoGenerica documents. The three types that also have a
     * primary button say "other photos"; every other type uses the plain photos text.
     */
    public void ponTextoBotonDescripcion2(TextView boton) {
        Declaracion d = getDeclaracion();
        int numFotos = d.cuentaDocumentos(TipoDocumento.FotoGenerica);
        StringBuilder b = new StringBuilder();
        Resources recursos = boton.getResources();

        switch (d.getTipoSiniestro()) {
            case Colision:
            case SinSustraccion:
            case Sustraccion:
                b.append(recursos.getString(R.string.declararsiniestro_descripcion_otrasfotos_boton));
                break;
            default:
                b.append(recursos.getString(R.string.declararsiniestro_descripcion_fotos_boton));
        }

        if (numFotos > 0) {
            b.append(" (").append(numFotos).append(")");
        }
        boton.setText(b.toString());
    }

    /**
     * Uses the field directly without waiting for the load. It persists only the ChapaPintura,
     * synchronously; the declaration is not saved here.
     */
    public void configuraTaller(ChapaPintura c) {
        declaracion.configuraTaller(c);
        dataTool.createOrUpdate(c);
    }



    /**
     * Adds one string resource id to errores for each failed check, and returns false if any check
     * failed. DatosContacto can add two errors at once. Steps without a case always pass. If paso
     * is still null, the enum switch throws NullPointerException.
     */
    public boolean validaPasoActual(Collection<? super Integer> errores) {
        boolean devs = true;
        switch (paso) {
            case Ocurrencia:
                if (!declaracion.esLugarOcurrenciaValido()) {
                    errores.add(R.string.declararsiniestro_ocurrencia_direccion_incompleta);
                    devs = false;
                }
                break;
            case Descripcion:
                if (!declaracion.esDescripcionCorrecta()) {
                    errores.add(R.string.declararsiniestro_descripcion_hechos_error);
                    devs = false;
                }
                break;
            case SeleccionTaller:
                if (!declaracion.tallerConfigurado()) {
                    errores.add(R.string.declararsiniestro_selecciontaller_sintaller_error);
                    devs = false;
                }
                break;
            case DatosContacto:
                if (!declaracion.esNombreDeclaranteValido()) {
                    errores.add(R.string.declararsiniestro_descripcion_datosdeclarante_nombre_error);
                    devs = false;
                }
                if (!declaracion.esTelefonoDeclaranteValido()) {
                    errores.add(R.string.declararsiniestro_descripcion_datosdeclarante_telefono_error);
                    devs = false;
                }
                break;
        }

        return devs;
    }

    /**
     * Sends each document to the gallery as an ImagenInfo holding its local id and file Uri.
     * procesaPendiente later compares those ids to find out which photos the user removed.
     */
    public void abreVisorDocumentos(Fragment fragmento, boolean primario) {
        Declaracion d = getDeclaracion();
        List<Documento> listaDocs = new ArrayList<>();
        if (primario) {
            listaDocs.addAll(d.documentosPrimarios());
        } else {
            listaDocs.addAll(d.fotosSiniestro());
        }
        ArrayList<ImagenInfo> imagenesInfo = new ArrayList<>();
        for (Documento doc : listaDocs) {
            imagenesInfo.add(new ImagenInfo(doc.getIdLocal(), doc.getUriFichero()));
        }

        String tituloGaleria = fragmento.getString(averiguaStringTituloGaleria(primario));
        // Primary galleries receive DIMENSION_IMAGENES_PRIMARIAS; others receive USAR_POR_DEFECTO. Request code
        // 5 or 6 must match the codes handled in procesaPendiente.
        Intent intent = GaleriaFotosActivity.getCallingIntent(fragmento.getActivity(), tituloGaleria, imagenesInfo, Constantes.MAX_FOTOS_ADJUNTAS_SINIESTRO, false, primario ? DIMENSION_IMAGENES_PRIMARIAS : GaleriaFotosActivity.USAR_POR_DEFECTO);
        fragmento.startActivityForResult(intent, primario ? Constantes.PETICION_FOTOS_PRIMARIAS : Constantes.PETICION_FOTOS_SECUNDARIAS);
    }

    /**
     * Convenience path for results that can be handled at once. For codes other than the two
     * gallery codes it returns null.
     */
    public Observable<Boolean> onActivityResult(int requestCode, int resultCode, Intent data) {
        return procesaPendiente(new ProcesadoFuturo(requestCode, resultCode, data));
    }

    /**
     * Works out the changes on the caller's thread but defers the database work until
     * subscription. Each subscribe call runs the update again on a background thread. For example,
     * current ids {1,2,3}, and the gallery returns 2, 3 and one new image: paraBorrar is {1}, and
     * only the new image is kept for insertion.
     */
    public Observable<Boolean> procesaPendiente(final ProcesadoFuturo peticion) {
        Observable observable = null;
        if (peticion.codigoPeticion == Constantes.PETICION_FOTOS_PRIMARIAS || peticion.codigoPeticion == Constantes.PETICION_FOTOS_SECUNDARIAS) {
            final Declaracion d = getDeclaracion();
            Set<Long> idsActuales = new HashSet<>();
            final boolean fotosPrimarias = peticion.codigoPeticion == Constantes.PETICION_FOTOS_PRIMARIAS;
            if (fotosPrimarias) {
                for (Documento documento : d.documentosPrimarios()) idsActuales.add(documento.getIdLocal());
            } else {
                for (Documento documento : d.fotosSiniestro()) idsActuales.add(documento.getIdLocal());
            }

            ArrayList<ImagenInfo> imagenesInfo = GaleriaFotosActivity.recuperaDesdeResultado(peticion.resultado);

            Set<Long> idsDevueltas = new HashSet<>();
            for (ImagenInfo imagenInfo : imagenesInfo) {
                idsDevueltas.add(imagenInfo.getId());
            }

            //Mirar que fotos debemos eliminar y cuales son nuevas
            final Set<Long> paraBorrar = new HashSet<>();
            paraBorrar.addAll(idsActuales);
            paraBorrar.removeAll(idsDevueltas);

            final ArrayList<ImagenInfo> devueltas = imagenesInfo;
            // Images that were not marked new already exist as documents. Dropping them leaves
            // only the images that must be created.
            for (Iterator<ImagenInfo> it = devueltas.iterator(); it.hasNext();) if (!it.next().esNuevo()) it.remove();

            observable = Observable.create(
                    new Observable.OnSubscribe<Boolean>() {
                        @Override
                        public void call(Subscriber<? super Boolean> suscriptor) {
                            Utiles.ejecutaEnParalelo(creaAccionActualizacionDocs(suscriptor, d, devueltas, paraBorrar, fotosPrimarias));
                        }
                    }
            );
        }

        return observable;
    }

    /**
     * Adds a document for each new image, of the primary type or FotoGenerica, then removes each
     * deleted id, and saves the declaration once. The database work finishes even if the
     * subscriber has gone. It then emits a single true and completes only if the subscriber is
     * still subscribed.
     */
    private Runnable creaAccionActualizacionDocs(final Subscriber<? super Boolean> suscriptor, final Declaracion d, final ArrayList<ImagenInfo> devueltas, final Set<Long> paraBorrar, final boolean fotosPrimarias) {
        return new Runnable() {
            @Override
            public void run() {
                for (ImagenInfo i : devueltas) {
                    d.nuevoDocumento(fotosPrimarias ? d.getTipoDocumentoPrimario() : TipoDocumento.FotoGenerica, i.getUri());
                }
                for (Long idBorrar : paraBorrar) {
                    d.eliminaDocumento(dataTool, idBorrar);
                }

                dataTool.createOrUpdate(d);
                if(suscriptor.isUnsubscribed()){
                    return;
                }
                suscriptor.onNext(true);
                suscriptor.onCompleted();
            }
        };
    }

    /**
     * Sets the state to PendienteDeEnvio and attaches the file as a DocResultadoDeclaracion
     * document, then saves in the background.
     */
    public void ponDocPoliza(Uri fichero) {
        Declaracion d = getDeclaracion();
        d.setEstado(EstadoDeclaracion.PendienteDeEnvio);
        d.nuevoDocumento(TipoDocumento.DocResultadoDeclaracion, fichero);
        salvaDeclaracionActual();
    }

    /**
     * Calling it again on a declaration already in PendienteReenvio does nothing. Any state other
     * than PendienteDeEnvio or PendienteReenvio throws.
     */
    public void marcaParaReenviar() {
        Declaracion d = getDeclaracion();
        EstadoDeclaracion estado = d.getEstado();
        if (estado == EstadoDeclaracion.PendienteReenvio) {
            return;
        } else if (estado != EstadoDeclaracion.PendienteDeEnvio) {
            throw new IllegalArgumentException("No debería ser posible llegar aquí, revisar");
        }
        d.setEstado(EstadoDeclaracion.PendienteReenvio);
        salvaDeclaracionActualAhora();
    }

    /**
     * Allowed only from PendienteDeEnvio or PendienteReenvio. It stores codigoAviso as the file
     * number and saves synchronously; any other state throws.
     */
    public void marcarComoEnviada(String codigoAviso) {
        Declaracion d = getDeclaracion();
        EstadoDeclaracion estado = d.getEstado();
        if (estado == EstadoDeclaracion.PendienteDeEnvio || estado == EstadoDeclaracion.PendienteReenvio) {
            d.setEstado(EstadoDeclaracion.Envidada);
            d.setNumExpediente(codigoAviso);
            salvaDeclaracionActualAhora();
        } else {
            throw new IllegalArgumentException("No debería ser posible llegar aquí, reviar");
        }
    }

    /**
     * Only valid on the DanosPropios or DanosContrario steps; on any other step it throws
     * IllegalStateException. Both branches fill the same views with different texts.
     */
    public void configuraVistasDanos(TextView danosVehiculoAsegurado, TextView titLesionados
            , TextView textoDanosVehiculo
            , TextView textosLesionados
            , CompoundButton lesionadosLeves
            , CompoundButton lesionadosGraves
            , CompoundButton lesionadosFallecidos) {

        if (paso == PasoDeclaracion.DanosPropios) {
            configuraVistasDanosPropios(danosVehiculoAsegurado, titLesionados, textoDanosVehiculo, textosLesionados, lesionadosLeves, lesionadosGraves, lesionadosFallecidos);
        } else if (paso == PasoDeclaracion.DanosContrario) {
            configuraVistasDanosContrario(danosVehiculoAsegurado, titLesionados, textoDanosVehiculo, textosLesionados, lesionadosLeves, lesionadosGraves, lesionadosFallecidos);
        } else {
            throw new IllegalStateException("No se puede ejecutar esta llamada en el paso actual");
        }
    }

    private void configuraVistasDanosContrario(TextView danosVehiculoAsegurado
            , TextView titLesionados
            , TextView textoDanosVehiculo
            , TextView textosLesionados
            , CompoundButton lesionadosLeves
            , CompoundButton lesionadosGraves
            , CompoundButton lesionadosFallecidos) {

        Declaracion d = getDeclaracion();
        TipoSiniestro tipoSiniestro = d.getTipoSiniestro();
        danosVehiculoAsegurado.setText(R.string.declararsiniestro_danoscontrario_vehiculocontrario_titulo);
        lesionadosLeves.setText(R.string.declararsiniestro_misdanos_lesionados_leves);
        lesionadosGraves.setText(R.string.declararsiniestro_misdanos_lesionados_graves);
        lesionadosFallecidos.setText(R.string.declararsiniestro_misdanos_lesionados_fallecidos);

        // Only Otros and Colision reach this step. Otros reuses the collision text for the other
        // vehicle's damage, and any other type throws.
        switch (tipoSiniestro) {
            case Otros:
                titLesionados.setText(R.string.declararsiniestro_danoscontrario_lesionados_titulo_otros);
                textoDanosVehiculo.setText(R.string.declararsiniestro_danoscontrario_vehiculocontrario_literal_colisionconcontrario);
                textosLesionados.setText(R.string.declararsiniestro_danoscontrario_lesionados_literal_otros);
                break;
            case Colision:
                titLesionados.setText(R.string.declararsiniestro_danoscontrario_lesionados_titulo_colisionconcontrario);
                textoDanosVehiculo.setText(R.string.declararsiniestro_danoscontrario_vehiculocontrario_literal_colisionconcontrario);
                textosLesionados.setText(R.string.declararsiniestro_danoscontrario_lesionados_literal_colisionconcontrario);
                break;
            default:
                throw new IllegalArgumentException("No es posible o no debería, revisa el código");
        }
    }

    private void configuraVistasDanosPropios(TextView danosVehiculoAsegurado
            , TextView titLesionados
            , TextView textoDanosVehiculo
            , TextView textosLesionados
            , CompoundButton lesionadosLeves
            , CompoundButton lesionadosGraves
            , CompoundButton lesionadosFallecidos) {
        Declaracion d = getDeclaracion();
        TipoSiniestro tipoSiniestro = d.getTipoSiniestro();
        danosVehiculoAsegurado.setText(R.string.declararsiniestro_misdanos_vehiculoasegurado_titulo);
        lesionadosLeves.setText(R.string.declararsiniestro_misdanos_lesionados_leves);
        lesionadosGraves.setText(R.string.declararsiniestro_misdanos_lesionados_graves);
        lesionadosFallecidos.setText(R.string.declararsiniestro_misdanos_lesionados_fallecidos);
        titLesionados.setText(R.string.declararsiniestro_misdanos_lesionados_titulo);

        // Handles Otros, Colision, Incendio, Aparcamiento and SinSustraccion. Sustraccion and any
        // other type throw.
        switch (tipoSiniestro) {
            case Otros:
                textoDanosVehiculo.setText(R.string.declararsiniestro_misdanos_vehiculoasegurado_literal_otros);
                textosLesionados.setText(R.string.declararsiniestro_misdanos_lesionados_literal_otros);
                break;
            case Colision:
                textoDanosVehiculo.setText(R.string.declararsiniestro_misdanos_vehiculoasegurado_literal_colisionconcontrario);
                textosLesionados.setText(R.string.declararsiniestro_misdanos_lesionados_literal_colisionconcontrario);
                break;
            case Incendio:
                textoDanosVehiculo.setText(R.string.declararsiniestro_misdanos_vehiculoasegurado_literal_incendio);
                textosLesionados.setText(R.string.declararsiniestro_misdanos_lesionados_literal_incendio);
                break;
            case Aparcamiento:
                textoDanosVehiculo.setText(R.string.declararsiniestro_misdanos_vehiculoasegurado_literal_aparcamiento);
                textosLesionados.setText(R.string.declararsiniestro_misdanos_lesionados_literal_aparcamiento);
                break;
            case SinSustraccion:
                textoDanosVehiculo.setText(R.string.declararsiniestro_misdanos_vehiculoasegurado_literal_robosinsustraccion);
                textosLesionados.setText(R.string.declararsiniestro_misdanos_lesionados_literal_robosinsustraccion);
                break;
            default:
                throw new IllegalArgumentException("No es posible o no debería, revisa el código");
        }
    }

    public int otrosDanosTitulo() {
        return R.string.declararsiniestro_misdanos_vehiculoasegurado_otrosdanos;
    }

    /**
     * Holds an activity result until the context can process it. The constructor is private, so
     * instances come only from generaProcesadoFuturo or onActivityResult.
     */
    public static class ProcesadoFuturo {
        private final int codigoPeticion;
        private final int codigoResultado;
        private final Intent resultado;

        private ProcesadoFuturo(int codigoPeticion, int codigoResultado, Intent resultado) {
            this.codigoPeticion = codigoPeticion;
            this.codigoResultado = codigoResultado;
            this.resultado = resultado;
        }
    }

    public boolean tieneBotonDescripcion2() {
        return true;
    }

    /**
     * All six claim types have a label here; the default case throws, so a new type value needs a
     * case added.
     */
    public void ponEtiquetaDescripcionTexto(TextView textView) {
        Declaracion d = getDeclaracion();
        int stringId = -1;
        switch (d.getTipoSiniestro()) {
            case Aparcamiento:
                stringId = R.string.declararsiniestro_descripcion_fotos_literal_aparcamiento;
                break;
            case Otros:
                stringId = R.string.declararsiniestro_descripcion_fotos_literal_otros;
                break;
            case Colision:
                stringId = R.string.declararsiniestro_descripcion_fotos_literal_colisionconcontrario;
                break;
            case Incendio:
                stringId = R.string.declararsiniestro_descripcion_fotos_literal_incendio;
                break;
            case SinSustraccion:
                stringId = R.string.declararsiniestro_descripcion_fotos_literal_robosinsustraccion;
                break;
            case Sustraccion:
                stringId = R.string.declararsiniestro_descripcion_fotos_literal_roboconsustraccion;
                break;
            default:
                throw new IllegalStateException("No se puede dar el caso");
        }

        textView.setText(stringId);
    }

    /**
     * Starts from the generic photos title. For example, primario with Colision gives the report
     * photos title, while a non-primary Sustraccion gives the other photos title. Other types keep
     * the generic title in both galleries.
     */
    private int averiguaStringTituloGaleria(boolean primario) {
        Declaracion d = getDeclaracion();
        int devs = R.string.declararsiniestro_descripcion_fotos_titulo;
        if (primario) {
            switch (d.getTipoSiniestro()) {
                case Colision:
                    devs = R.string.declararsiniestro_descripcion_fotosparte_titulo;
                    break;
                case Sustraccion:
                case SinSustraccion:
                    devs = R.string.declararsiniestro_descripcion_fotosdenuncia_titulo;
                    break;
            }
        } else {
            switch (d.getTipoSiniestro()) {
                case Colision:
                case Sustraccion:
                case SinSustraccion:
                    devs = R.string.declararsiniestro_descripcion_otrasfotos_titulo;
                    break;
            }
        }

        return devs;
    }
}
