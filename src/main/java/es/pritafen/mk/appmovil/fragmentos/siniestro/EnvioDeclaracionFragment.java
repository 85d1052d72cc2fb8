/*
 * Shows a spinning progress ring while a background task uploads an accident declaration's
 * documents and then submits the declaration, then opens a success or failure screen.
 * onViewCreated builds the declaration context from the id argument, starts the rotation and
 * launches TareaSubeDeclaracion. The task takes both the context and the injected service when it
 * is constructed, so onAttach injection and the context must come first. The task generates the
 * PDF if needed, signs in again on a resend, and uploads the primary documents, the photos and the
 * declaration document in that order. It then hides the cancel button and sends the declaration
 * request. Cancelling from the button or from onDestroy takes effect between uploads and closes
 * the host activity.
 */
package es.pritafen.mk.appmovil.fragmentos.siniestro;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.Log;
import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.actividades.siniestro.DeclaracionEnviadaActivity;
import es.pritafen.mk.appmovil.actividades.siniestro.DeclaracionFalloEnvioActivity;
import es.pritafen.mk.appmovil.actividades.siniestro.EnviaDeclaracionActivity;
import es.pritafen.mk.appmovil.datos.api.AdaptadorServicio;
import es.pritafen.mk.appmovil.datos.api.peticion.FactoriaPeticion;
import es.pritafen.mk.appmovil.datos.api.peticion.PeticionBase;
import es.pritafen.mk.appmovil.datos.api.respuesta.RespuestaDeclBasica;
import es.pritafen.mk.appmovil.datos.modelo.siniestro.ContextoDeclararSiniestro;
import es.pritafen.mk.appmovil.datos.modelo.siniestro.Declaracion;
import es.pritafen.mk.appmovil.datos.modelo.siniestro.Documento;
import es.pritafen.mk.appmovil.datos.modelo.siniestro.EstadoDeclaracion;
import es.pritafen.mk.appmovil.error.ApiError;
import es.pritafen.mk.appmovil.utils.GeneradorPdfDeclaracionSiniestro;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.inject.Inject;

/**
 * Fragmento que lanza el envío a servidor de la declaración del siniestro
 */
public class EnvioDeclaracionFragment extends Fragment {

    /**
     * Set in onAttach only when the host is EnviaDeclaracionActivity. onViewCreated hands it to
     * the upload task, so it must be injected before the view is created.
     */
    @Inject
    AdaptadorServicio servicio;

    /**
     * Expects the bundle from generaArgumentos, because onViewCreated reads the declaration id
     * from it.
     */
    public static EnvioDeclaracionFragment nuevaInstanciaConArgumentos(Bundle argumentos){
        EnvioDeclaracionFragment enviaDeclaracionFragment = new EnvioDeclaracionFragment();
        enviaDeclaracionFragment.setArguments(argumentos);
        return enviaDeclaracionFragment;
    }

    /**
     * The bundle holds only the local declaration id, under the key from Extras.
     */
    public static Bundle generaArgumentos(long idDeclaracion){
        Bundle argumentos = new Bundle();
        argumentos.putLong(Extras.ID_DECLARACION, idDeclaracion);
        return argumentos;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Injection depends on the host type, so any other host leaves servicio unset.
        if(context instanceof EnviaDeclaracionActivity){
            App.injector((EnviaDeclaracionActivity)context).injecta(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_enviardeclaracion, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The context is built only once, so a recreated view keeps the same declaration object.
        // It needs the arguments set through nuevaInstanciaConArgumentos.
        if(contexto == null) contexto = new ContextoDeclararSiniestro(getActivity(), getArguments().getLong(Extras.ID_DECLARACION));
        // Binding has to happen before the animator is created, so that aro already points at the
        // ring view.
        ButterKnife.bind(this, view);
        // Makes one full turn every 2000 ms at linear speed and restarts forever, so the ring
        // turns steadily until onDestroyView ends it.
        animator = ObjectAnimator.ofFloat(aro, View.ROTATION, 0.0f, 360.0f);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(2000);
        ((ObjectAnimator) animator).setRepeatMode(ObjectAnimator.RESTART);
        ((ObjectAnimator) animator).setRepeatCount(ObjectAnimator.INFINITE);
        animator.start();

        // The task constructor reads contexto, so this line has to follow its creation above.
        tarea = new TareaSubeDeclaracion(getActivity(), servicio);
        tarea.execute((Void)null);
    }

    @Override
    public void onDestroy() {
        // cancel(false) does not interrupt an upload that is running. The task sees the flag at
        // its isCancelled checks, and onCancelled then runs instead of onPostExecute.
        if(tarea != null) {
            if(tarea.getStatus() != AsyncTask.Status.FINISHED) tarea.cancel(false);
            tarea = null;
        }
        super.onDestroy();
    }

    @Nullable
    @BindView(R.id.aroprogreso) ImageView aro;

    /**
     * Declaration state shared with the task, which copies this reference when it is constructed.
     */
    private ContextoDeclararSiniestro contexto;

    /**
     * Hidden through prohibidoCancelar after the last upload, so the user cannot cancel once the
     * declaration request is about to go out.
     */
    @BindView(R.id.cancelar) View botonCancelar;

    private Animator animator;

    /**
     * The task that is running, or null after a cancel or destroy. A null value makes later cancel
     * clicks and onDestroy do nothing.
     */
    private TareaSubeDeclaracion tarea;

    /**
     * Tarea que sube al servidor los documentos de la declaración y la declaración misma
     */
    private class TareaSubeDeclaracion extends AsyncTask<Void, Boolean , Boolean> {

        private AdaptadorServicio adaptadorServicio;

        private Context contextoAndroid;

        private ContextoDeclararSiniestro contextoSiniestro;

        /**
         * True when the declaration has a plate number. On a resend it picks the weak login over
         * the private-area check.
         */
        private boolean esPublica;

        /**
         * Set in the constructor and again in doInBackground after any PDF generation. onCancelled
         * uses it to decide whether to delete the declaration.
         */
        private boolean esReenvio;

        /**
         * Set only when a caught exception's cause is an ApiError. Otherwise it stays null and the
         * failure path receives null.
         */
        private ApiError ultimoError;

        /**
         * Copies the outer contexto, so it must be built after onViewCreated sets that field.
         */
        private TareaSubeDeclaracion(Context contextoAndroid, AdaptadorServicio adaptadorServicio) {
            this.contextoAndroid = contextoAndroid;
            this.contextoSiniestro = contexto;
            this.adaptadorServicio = adaptadorServicio;
            this.esReenvio = contexto.getDeclaracion().getEstado() == EstadoDeclaracion.PendienteReenvio;
        }


        @Override
        protected Boolean doInBackground(Void... v) {

            Declaracion declaracion = contextoSiniestro.getDeclaracion();
            // TextUtils.isEmpty treats both null and "" as empty, so a missing plate marks the
            // declaration as non-public.
            esPublica = !TextUtils.isEmpty(declaracion.getMatriculaSiniestro());
            // Si hay que generar el documento de la declaración hay que hacerlo
            if(declaracion.getEstado() == EstadoDeclaracion.RequiereGeneracionDoc){
                // Any exception during generation makes the task return false, and onPostExecute
                // then marks the declaration for resend.
                try{
                    generaDocumento(contextoAndroid, declaracion);
                }catch (Exception ex){
                    Log.e("MGS", "Error generando PDF declaracion", ex);
                    return false;
                }
            }
            // The state is read again because generation can change it. This check sits outside
            // the try below, so an unexpected state is thrown out of the task instead of becoming
            // a false result.
            EstadoDeclaracion estado = declaracion.getEstado();
            this.esReenvio = estado == EstadoDeclaracion.PendienteReenvio;
            if(estado != EstadoDeclaracion.PendienteDeEnvio && estado != EstadoDeclaracion.PendienteReenvio) throw new IllegalArgumentException("La declaración  no está en estado pendiente de enviar ni generar documento");

            try{
                // A failed send may have used up the session's token, so a resend first gets a
                // session as the first send did: the weak login with the declaration's NIF and
                // plate, or for a policy's declaration the private area's verification.
                if(esReenvio && esPublica){
                    adaptadorServicio.hazLoginDebilYVerifica(FactoriaPeticion.loginDebil(declaracion.getNifSiniestro(), declaracion.getMatriculaSiniestro()),
                            FactoriaPeticion.verificaLogin(declaracion.getNifSiniestro(), declaracion.getMatriculaSiniestro())).toBlocking().single();
                }else if(esReenvio){
                    adaptadorServicio.verificaDeclaracionLoginPrivado(declaracion.getNifSiniestro(), declaracion.getNumPoliza(), declaracion.getNumUnidadRiesgo()).toBlocking().single();
                }
                // On a first send no login happens here and the upload goes straight ahead.
                return realizaEnvioVerdadero(declaracion);
            }catch (Throwable ex){
                Log.e("MGS", "Error subiendo documentos para la póliza numero: "+ declaracion.getNumPoliza(), ex);
                // Only the exception's cause is checked, so an ApiError thrown directly is not
                // kept.
                if(ex.getCause() instanceof  ApiError){
                    ultimoError = (ApiError)ex.getCause();
                }
                return false;
            }
        }

        /**
         * Runs on the UI thread in place of onPostExecute after a cancel. A first send deletes the
         * current declaration, while a resend keeps it. The host activity is finished if the
         * fragment is still attached.
         */
        @Override
        protected void onCancelled(Boolean aBoolean) {
            // Borramos el contexto de declaracion
            if(!esReenvio) contexto.borraDeclaracionActual();
            FragmentActivity activity = getActivity();
            if(activity != null) activity.finish();
        }

        @Override
        protected void onProgressUpdate(Boolean... values) {
            // false is published only after the final document upload and means the cancel button
            // must be hidden.
            if(!values[0]){
                prohibidoCancelar();
            }
        }

        /**
         * Every failed run saves the declaration for resending, including a failure in PDF
         * generation.
         */
        private void salvaDeclaracionPendienteReenvio(){
            contextoSiniestro.marcaParaReenviar();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // true only when the declaration request succeeded and marcarComoEnviada recorded its
            // case number.
            if(aBoolean) {
                lanzaActivityOK(contextoSiniestro);
            } else {
                salvaDeclaracionPendienteReenvio();
                lanzaActivityKO(contextoSiniestro, ultimoError);
            }
        }

        /**
         * Uploads the primary documents, then the photos, returning false at the first cancel or
         * failed upload. Null or empty lists are skipped. Example: with 2 primary documents and 3
         * photos all succeeding, the loops count 5 and the declaration document makes 6, which the
         * finally block logs.
         */
        private boolean realizaEnvioVerdadero(Declaracion declaracion) {
            int numDocumentosSubidos = 0;
            try{
                List<Documento> docsPrincipales = declaracion.documentosPrimarios();
                if(docsPrincipales != null && docsPrincipales.size() > 0) {
                    for (Documento doc : docsPrincipales) {
                        if (isCancelled()) return false;
                        if (subeDocumento(doc, declaracion.getNumPoliza(), declaracion.getNumUnidadRiesgo())) {
                            numDocumentosSubidos++;
                        } else {
                            return false;
                        }
                    }
                }
                List<Documento> docsSecundarios = declaracion.fotosSiniestro();
                if(docsSecundarios != null && docsSecundarios.size() > 0){
                    for(Documento docSec : docsSecundarios){
                        if (isCancelled()) return false;
                        if (subeDocumento(docSec, declaracion.getNumPoliza(), declaracion.getNumUnidadRiesgo())) {
                            numDocumentosSubidos++;
                        } else {
                            return false;
                        }
                    }
                }
                if(subeDocumento(declaracion.getDocumentoDeclaracion(), declaracion.getNumPoliza(), declaracion.getNumUnidadRiesgo()))numDocumentosSubidos++;
                if (isCancelled()) return false;
                // Sends false to onProgressUpdate on the UI thread, which hides the cancel button.
                publishProgress(false);

                PeticionBase sol = FactoriaPeticion.hazDeclaracion(declaracion.getNumPoliza(), declaracion.getNumUnidadRiesgo(), declaracion.getFechaOcurrencia());
                // Blocks this background thread until the service emits its single result.
                RespuestaDeclBasica.ResultadoDeclaracion res = adaptadorServicio.hazDeclaracion(sol).toBlocking().single();
                contextoSiniestro.marcarComoEnviada(res.getNumExpediente());
                return true;
            }catch (Throwable ex){
                // Every error here, including one from the declaration request, ends as false. It
                // is caught before doInBackground's catch, so ultimoError is left unset on this
                // path.
                Log.e("MGSApi", "Error finalizando la subida declaracion", ex);
                return false;
            }finally{
                // Logged on every exit, including early returns after a cancel or a failed upload.
                Log.d("MGS", "Num documentos subidos: "+numDocumentosSubidos);
            }
        }

        /**
         * Maps the document type to the integer sent as tipoFichero, for example FotoDenuncia
         * becomes 850. Any other type throws IllegalArgumentException, which the caller's catch
         * turns into false. The file is opened from the Uri's path component only.
         */
        private boolean subeDocumento(Documento doc, String poliza, int numUR) {
            Log.i("MGS","Subiendo documento: " + doc);
            PeticionBase.Builder builder = FactoriaPeticion.subeFicheroBuilder();
            int tipoFichero = -1;
            switch (doc.getTipoDocumento()){
                case DocResultadoDeclaracion:
                    tipoFichero = 101;
                    break;
                case FotoParte:
                    tipoFichero = 100;
                    break;
                case FotoDenuncia:
                    tipoFichero = 850;
                    break;
                case FotoGenerica:
                    tipoFichero = 1501;
                    break;
                default: throw new IllegalArgumentException("No debería pasar nunca");
            }

            // The request carries the extension, type code, file name, policy number and risk unit
            // number.
            builder.ponAlfanumerico("extensionFichero", doc.getExt())
                    .ponEntero("tipoFichero", tipoFichero)
                    .ponAlfanumerico("nombreFichero", doc.getNombre())
                    .ponAlfanumerico("numPoliza", poliza)
                    .ponEntero("numUR", numUR);

            // toBlocking().single() waits for exactly one Boolean, the upload result that the
            // caller counts.
            return adaptadorServicio.subeFichero(builder.build(), doc.getMimeType(), new File(doc.getUriFichero().getPath())).toBlocking().single();
        }

        /**
         * Writes the declaration PDF and stores its file Uri in the context through ponDocPoliza.
         * An IOException goes to the catch in doInBackground.
         */
        private void generaDocumento(Context contexto, Declaracion declaracion) throws IOException {
            GeneradorPdfDeclaracionSiniestro generador = new GeneradorPdfDeclaracionSiniestro(contexto);
            File docDecl = generador.generarDeclaracion(declaracion);
            contextoSiniestro.ponDocPoliza(Uri.fromFile(docDecl));
        }
    }

    /**
     * Acts only while the fragment is attached. It opens the failure screen and finishes the host
     * activity, so Back does not return to this progress screen.
     */
    private void lanzaActivityKO(ContextoDeclararSiniestro contexto, ApiError e) {
        FragmentActivity act = getActivity();
        if(act != null){
            Intent intent = DeclaracionFalloEnvioActivity.intentInvocacion(act);
            this.startActivity(intent);
            act.finish();
        }
    }

    /**
     * Opens the success screen for the declaration's local id and finishes the host activity.
     */
    private void lanzaActivityOK(ContextoDeclararSiniestro contextoSiniestro) {
        Intent nueva = DeclaracionEnviadaActivity.intentInvocacion(getActivity(), contextoSiniestro.getDeclaracion().getIdLocal());
        this.startActivity(nueva);
        getActivity().finish();
    }

    /**
     * Runs from onProgressUpdate, which is already on the UI thread.
     */
    @UiThread
    private void prohibidoCancelar(){
        botonCancelar.setVisibility(View.GONE);
    }

    /**
     * Stops the endlessly repeating animation when the view goes away. end() leaves the ring at
     * its final angle.
     */
    @Override
    public void onDestroyView() {
        if(animator != null){
            animator.end();
            animator = null;
        }
        super.onDestroyView();
    }

    /**
     * The cancel takes effect later through onCancelled, which deletes a first-send declaration
     * and closes the activity. Clearing tarea here makes onDestroy skip its own cancel.
     */
    @OnClick(R.id.cancelar)
    public void cuandoCancelar(){
        if(tarea != null){
            tarea.cancel(false);
            tarea = null;
        }
    }

    /**
     * Argument key shared by generaArgumentos and onViewCreated.
     */
    private interface Extras{
        String ID_DECLARACION = "id-declaracion";
    }
}
