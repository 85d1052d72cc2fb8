package es.pritafen.mk.appmovil.ui.dialogs;

import android.app.Activity;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.datos.modelo.siniestro.TipoSiniestro;

/**
 * Clase encargada de creación de dialogos personalizados
 */
public class CreadorDialogs {

    /*
     * IDs de diálogos
     */

    /**
     * Diálogo mostrado cuando no se encuentra el AutoGuardian con el que se realiza el wizard
     */
    public static final int ID_AG_NO_TROBAT_CONECTAR_NUEVO = 0;
    /**
     * Diálogo mostrado cuando se intenta observar el estado del vehículo y este no tiene asociado ningún vehículo.
     */
    public static final int ID_REQUIERE_VEHICULO = 1;
    /**
     * Diálogo mostrado para contextualizar los permisos necesarios para la detección de un AutoGuardian
     */
    public static final int ID_EXPLICACION_PERMISOS = 2;
    /**
     * Diálogo mostrado si se detecta el bootloader del AutoGuardian
     */
    public static final int ID_BOOTLOADER_DETECTADO = 3;
    /**
     * Diálogo mostrado si el AutoGuardian se desconecta durante el wizard.
     */
    public static final int ID_AG_DESCONECTADO_EN_WIZARD = 5;
    /**
     * Diálogo mostrado al efectuar el wizard de un AutoGuardian en un vehículo que ya tiene configurado un AutoGuardian.
     */
    public static final int ID_VEHICULO_YA_TIENE_AG = 6;
    /**
     * Diálogo mostrado al no encontrarse ningún AutoGuardian
     */
    public static final int ID_NINGUN_AG_ENCONTRADO = 7;
    /**
     * Diálogo indicando un error de calibrado del AutoGuardian
     */
    public static final int ID_ERROR_CALIBRADO = 8;
    /**
     * Diálogo para confirmar la eliminación de un vehículo.
     */
    public static final int ID_CONFIRMAR_ELIMINACION_VEHICULO = 9;
    /**
     * Diálogo para confirmar la eliminación de un AutoGuardian
     */
    public static final int ID_CONFIRMAR_ELIMINACION_AG = 10;
    /**
     * Diálogo mostrado si el AutoGuardian siendo usado está registrado en otro vehículo.
     */
    public static final int ID_ERROR_OTRO_VEHICULO = 11;
    /**
     * Diálogo que pide confirmación del usuario para cerrar el wizard Peritar antes de terminar
     */
    public static final int ID_ADVERTENCIA_CERRAR_INTERVENCION = 12;
    /**
     * Diálogo con acción switch que pide una opción del usuario.
     */
    public final static int ID_SWITCH_SELECTOR_TELEFONO = 13;
    /**
     * Diálogo mostrado para advertir del cierre del wizard de una peritación en la que ya se han introducido datos
     */
    public final static int ID_ADVERTENCIA_CIERRE_PERDIDA_DATOS = 14;
    /**
     * Diálogo mostrado para indicar una lista de tipo de siniestros que se pueden seleccionar para una peritación
     */
    public final static int ID_SWITCH_SELECTOR_TIPO_SINIESTRO = 15;
    /**
     * Bottom sheet para el cambio de cuenta
     */
    public final static int ID_BOTTOM_SHEED_CAMBIO_CUENTA = 16;

    /**
     * Diálogo mostrado para habilitar el acceso mediante huella dactilar
     */
    public final static int ID_HABILITAR_HUELLA = 17;

    /**
     * Used for dialogs shown with no user action. It lies outside the 0–17 range of the IDs above,
     * so it never equals one of them.
     */
    private static final int SIN_ID = -1;

    /*
    * Gestores de dialogos y progress dialogs
     */
    private static GestorAlertDialog gestorAlert(GestorAlertDialog.UserAction userAction) {
        // Every caller that passes a null action also passes SIN_ID, and every caller with an
        // action passes its own ID. Keep that pairing when adding dialogs.
        return GestorAlertDialog.getInstance(userAction);
    }

    private static GestorProgressDialog gestorProgress() {
        return GestorProgressDialog.getInstance();
    }

    private static GestorSwitchDialog gestorSwitch(GestorSwitchDialog.UserAction userAction) {
        // Switch dialogs report back through GestorSwitchDialog.UserAction, not the alert action
        // type.
        return GestorSwitchDialog.getInstance(userAction);
    }

    private static GestorBottomSheedDialog gestorBottomSheed(GestorBottomSheedDialog.UserAction userAction) {
        return GestorBottomSheedDialog.getInstance(userAction);
    }

    /**
     * Muestra un diálogo Aceptar con el título y mensaje indicados. El diálogo no está asociado a ninguna acción específica.
     *
     * @param actividad La actividad desde la que el diálogo se mostrará
     * @param titulo    El título a mostrar
     * @param mensaje   El mensaje a mostrar.
     */
    public static void genericDialog(final Activity actividad, final String titulo, final String mensaje) {
        String cadenaAceptar = actividad.getString(R.string.Accept);
        // A single button in the first button slot. With no action, nothing reports the press.
        gestorAlert(null).crearIMostrarAlertDialog(actividad, SIN_ID, titulo, mensaje, cadenaAceptar, null, true);
    }

    /**
     * Informa que se ha detectado un AG en estado E.
     *
     * @param actividad La actividad que realizar la detección del AutoGuardian.
     */
    public static void aGEnEstadoE(final Activity actividad) {
        String titulo = actividad.getString(R.string.advertencia);
        String mensaje = actividad.getString(R.string.error_doble_acelerometro_msg_no_conocido);
        String cadenaAccion = actividad.getString(R.string.Accept);
        // Same shape as genericDialog, but with the final flag false. aGDesconectadoDuranteWizard,
        // errorCalibrado, habilitarHuella and the two diagnostico dialogs do the same.
        gestorAlert(null).crearIMostrarAlertDialog(actividad, SIN_ID, titulo, mensaje, cadenaAccion, null, false);
    }

    /**
     * Notifica que no ha encontrado un AutoGuardian para el wizard. Permite al usuario volver a intentarlo o cancelar el wizard.
     *
     * @param actividad  La actividad desde la que se realiza la detección del AutoGuardian.
     * @param userAction La acción del usuario
     */
    public static void aGNoTrobatConectarNuevo(final Activity actividad, final GestorAlertDialog.UserAction userAction) {
        String titulo = actividad.getString(R.string.info);
        String mensaje = actividad.getString(R.string.info_no_AG_conocido);
        String cadenaAccion = actividad.getString(R.string.Accept);
        String cadenaCancelar = actividad.getString(R.string.Cancel);
        // Two buttons. The action tells this dialog apart from others by
        // ID_AG_NO_TROBAT_CONECTAR_NUEVO.
        gestorAlert(userAction).crearIMostrarAlertDialog(actividad, ID_AG_NO_TROBAT_CONECTAR_NUEVO, titulo, mensaje, cadenaAccion, cadenaCancelar,
                true);
    }

    /**
     * Notifica que se está el usuario está intentando mostrar el estado del vehículo pero este no tiene ningún AutoGuardian/vehículo configurado
     *
     * @param actividad  La actividad desde la que se muestra el diálogo.
     * @param userAction La acción del usuario
     */
    public static void requiereVehiculo(final Activity actividad, final GestorAlertDialog.UserAction userAction) {
        String titulo = actividad.getString(R.string.autos_dialogo_anadir_vehiculo_titulo);
        String mensaje = actividad.getString(R.string.autos_dialogo_anadir_vehiculo_mensaje);
        String cadenaAceptar = actividad.getString(R.string.autos_dialogo_anadir_vehiculo_aceptar);
        // One button, with its own text rather than the generic Accept.
        gestorAlert(userAction).crearIMostrarAlertDialog(actividad, ID_REQUIERE_VEHICULO, titulo, mensaje, cadenaAceptar, null, true);
    }

    /**
     * Notifica que el dispositivo no tiene tecnología Bluetooth LE.
     *
     * @param actividad La actividad desde la que se muestra el diálogo.
     */
    public static void dispositivoNoTieneBle(final Activity actividad) {
        String titulo = actividad.getString(R.string.lo_sentimos);
        String mensaje = actividad.getString(R.string.no_ble);
        String cadenaSalir = actividad.getString(R.string.Accept);
        // The first button slot is null and the only button sits in the second slot.
        // errorEspecificoWizardAG and avisoLegalConsulta follow the same pattern.
        gestorAlert(null).crearIMostrarAlertDialog(actividad, SIN_ID, titulo, mensaje, null, cadenaSalir, true);
    }

    /**
     * Muestra un cuadro de diálogo explicando la necesidad de pedir los permisos
     *
     * @param actividad  La actividad desde la que se muestra el diálogo.
     * @param userAction La acción del usuario
     */
    public static void explicacionPermisosAG(final Activity actividad, final GestorAlertDialog.UserAction userAction) {
        String titulo = actividad.getString(R.string.advertencia);
        String mensaje = actividad.getString(R.string.solicitud_permisos);
        String cadenaAceptar = actividad.getString(R.string.Accept);
        gestorAlert(userAction).crearIMostrarAlertDialog(actividad, ID_EXPLICACION_PERMISOS, titulo, mensaje, cadenaAceptar, null, true);
    }

    /**
     * Notifica que se ha detectado un bootloader del AutoGuardian solicitando actualizarlo
     *
     * @param actividad  La actividad de desde la que se muestra el diálogo.
     * @param userAction La acción del usuario
     */
    public static void bootLoaderDetectado(final Activity actividad, final GestorAlertDialog.UserAction userAction) {
        String titulo = actividad.getString(R.string.new_firmware_title);
        String mensaje = actividad.getString(R.string.new_firmware);
        String cadenaOk = actividad.getString(R.string.install_firmware);
        String cadenaCancelar = actividad.getString(R.string.Cancel);
        // The first button carries the install text, the second cancels.
        gestorAlert(userAction).crearIMostrarAlertDialog(actividad, ID_BOOTLOADER_DETECTADO, titulo, mensaje, cadenaOk, cadenaCancelar, true);
    }

    /**
     * Dialog genérico. Se le pasa una cadena con el motivo del error para cerrar el wizard.
     * <p>
     * Usada para cerrar el wizard indicando un error
     *
     * @param actividad La actividad desde la que el diálogo será mostrado.
     * @param momentoFalla Un mensaje indicando el error producido.
     */
    public static void errorEspecificoWizardAG(final Activity actividad, final String momentoFalla) {
        String titulo = actividad.getString(R.string.declararsiniestro_alertacerrar_titulo);
        String cadenaCancelar = actividad.getString(R.string.declararsiniestro_alerta_error_cerrrar);
        // The caller's text is shown as the message unchanged, in place of a string resource.
        gestorAlert(null).crearIMostrarAlertDialog(actividad, SIN_ID, titulo, momentoFalla, null, cadenaCancelar, true);
    }

    /**
     * Notifica que el AutoGuardian se ha desconectado durante el wizard.
     *
     * @param actividad  La actividad que está realizando el wizard.
     * @param userAction La acción del usuario.
     */
    public static void aGDesconectadoDuranteWizard(final Activity actividad, final GestorAlertDialog.UserAction userAction) {
        String titulo = actividad.getString(R.string.advertencia);
        String mensaje = actividad.getString(R.string.desconexion_durante_wizard);
        String cadenaAccion = actividad.getString(R.string.Accept);
        gestorAlert(userAction).crearIMostrarAlertDialog(actividad, ID_AG_DESCONECTADO_EN_WIZARD, titulo, mensaje, cadenaAccion, null,
                false);
    }

    /**
     * Notifica que se ha intentado configurar un AutoGuardian en un vehículo que ya tiene uno asociado.
     *
     * @param actividad  La actividad que está realizando el wizard.
     * @param userAction La acción del usuario.
     */
    public static void vehiculoTieneAgConfigurado(final Activity actividad, final GestorAlertDialog.UserAction userAction) {
        String titulo = actividad.getString(R.string.advertencia);
        String mensaje = actividad.getString(R.string.vehiculo_ya_tiene_ag);
        String cadenaReemplazar = actividad.getString(R.string.boton_welcome_video_peritacion);
        String cadenaCancelar = actividad.getString(R.string.Cancel);

        gestorAlert(userAction).crearIMostrarAlertDialog(actividad, ID_VEHICULO_YA_TIENE_AG, titulo, mensaje, cadenaReemplazar, cadenaCancelar,
                true);
    }

    /**
     * Notifica que no se ha encontrado ningún AutoGuardian
     *
     * @param actividad La actividad la que realiza la detección del AutoGuardian
     * @param userAction La acción del usuario
     */
    public static void ningunAgEncontrado(final Activity actividad, final GestorAlertDialog.UserAction userAction) {
        String titulo = actividad.getString(R.string.ag_no_encontrado_title);
        String mensaje = actividad.getString(R.string.ag_no_encontrado_msg);
        String cadenaContinuar = actividad.getString(R.string.retry);
        String cadenaCancelar = actividad.getString(R.string.Cancel);

        // The first button offers a retry, the second cancels.
        gestorAlert(userAction).crearIMostrarAlertDialog(actividad, ID_NINGUN_AG_ENCONTRADO, titulo, mensaje, cadenaContinuar, cadenaCancelar,
                true);
    }

    /**
     * Notifica que se ha producido un error intentando realizar la calibración del AutoGuardian.
     *
     * @param actividad La actividad desde la que se muestra y realiza la calibración.
     * @param userAction La acción del usuario
     */
    public static void errorCalibrado(final Activity actividad, final GestorAlertDialog.UserAction userAction) {
        String titulo = actividad.getString(R.string.advertencia);
        String mensaje = actividad.getString(R.string.error_calibrado);
        String cadenaAceptar = actividad.getString(R.string.Accept);
        gestorAlert(userAction).crearIMostrarAlertDialog(actividad, ID_ERROR_CALIBRADO, titulo, mensaje, cadenaAceptar, null, false);
    }

    /**
     * Notifica que el usuario está a punto de eliminar un vehículo.
     *
     * @param actividad La actividad desde la que se muestra el diálogo.
     * @param userAction La acción del usuario
     */
    public static void confirmarEliminacionVehiculo(final Activity actividad, final GestorAlertDialog.UserAction userAction) {
        String titulo = actividad.getString(R.string.advertencia);
        String mensaje = actividad.getString(R.string.edicion_auto_alerta_eliminar_texto);
        String cadenaAceptar = actividad.getString(R.string.Accept);
        String cadenacancelar = actividad.getString(R.string.Cancel);

        // Shares its button layout with confirmarEliminacionAG. Only the message and the ID
        // differ, so the action must switch on the ID to know which deletion was confirmed.
        gestorAlert(userAction).crearIMostrarAlertDialog(actividad, ID_CONFIRMAR_ELIMINACION_VEHICULO, titulo, mensaje, cadenaAceptar,
                cadenacancelar, true);
    }

    /**
     * Notifica que el usuario está a punto de eliminar un AutoGuardian.
     *
     * @param actividad  La actividad desde la que se muestra el diálogo.
     * @param userAction La acción del usuario
     */
    public static void confirmarEliminacionAG(final Activity actividad, final GestorAlertDialog.UserAction userAction) {
        String titulo = actividad.getString(R.string.advertencia);
        String mensaje = actividad.getString(R.string.edicion_ag_alerta_eliminar_texto);
        String cadenaAceptar = actividad.getString(R.string.Accept);
        String cadenacancelar = actividad.getString(R.string.Cancel);

        gestorAlert(userAction).crearIMostrarAlertDialog(actividad, ID_CONFIRMAR_ELIMINACION_AG, titulo, mensaje, cadenaAceptar, cadenacancelar,
                true);
    }

    /**
     * Notifica que se ha intentado configurar un AutoGuardian ya existente en otro vehículo.
     *
     * @param actividad  La actividad desde la que se realiza el wizard.
     * @param userAction La acción del usuario.
     */
    public static void errorOtroVehiculo(final Activity actividad, final GestorAlertDialog.UserAction userAction) {
        String titulo = actividad.getString(R.string.advertencia);
        String mensaje = actividad.getString(R.string.ag_posicion_diferente);
        String cadenaConfigurar = actividad.getString(R.string.configurar);

        // A single button, so the action receives only that choice under ID_ERROR_OTRO_VEHICULO.
        gestorAlert(userAction).crearIMostrarAlertDialog(actividad, ID_ERROR_OTRO_VEHICULO, titulo, mensaje, cadenaConfigurar, null, true);
    }

    /**
     * Muestra un cuadro de diálogo con la información para el funcionamiento del diagnóstico automático.
     *
     * @param actividad La actividad donde visualiza.
     */
    public static void informacionDiagnosticoAutomatico(final Activity actividad){
        String mensaje = actividad.getString(R.string.diagnostico_vehiculo_info_automatico);
        // No title and both button slots null, so the dialog holds only the message.
        gestorAlert(null).crearIMostrarAlertDialog(actividad, SIN_ID, null, mensaje, null, null, true);
    }

    /**
     * Muestra un cuadro de diálogo con la información para el funcionamiento del viajes automatico
     *
     * @param actividad La actividad donde visualiza
     */
    public static void informacionViajeAutomatico(final Activity actividad){
        String mensaje = actividad.getString(R.string.viaje_info_automatico);
        // Same shape as informacionDiagnosticoAutomatico, with a different message.
        gestorAlert(null).crearIMostrarAlertDialog(actividad, SIN_ID, null, mensaje, null, null, true);
    }

    /**
     * Muestra un cuadro de diálogo con la información para el funcionamiento de la localizacion automatica.
     *
     * @param actividad La actividad donde visualiza.
     */
    public static void informacionLocalizacionAutomatico(final Activity actividad){
        String mensaje = actividad.getString(R.string.localizacion_info_automatico);
        // Same shape as informacionDiagnosticoAutomatico, with a different message.
        gestorAlert(null).crearIMostrarAlertDialog(actividad, SIN_ID, null, mensaje, null, null, true);
    }

    /**
     * Muestra un cuadro de diálogo informando que se necesita un AutoGuardian funcionando para poder usar la funcionalidad solicitada.
     *
     * @param actividad La actividad que muestra el diálogo.
     */
    public static void diagnosticoRequiereAutoguardian(final Activity actividad){
        String mensaje = actividad.getString(R.string.funcionalidad_requiere_ag);
        String cadenaAceptar = actividad.getString(R.string.Accept);
        // No title and one button, with the final flag false.
        gestorAlert(null).crearIMostrarAlertDialog(actividad, SIN_ID, null, mensaje, cadenaAceptar, null, false);
    }

    /**
     * Muestra un cuadro de diálogo informando que se necesita un AutoGuardian compatible para poder usar la funcionalidad solicitada.
     *
     * @param actividad La actividad que muestra el diálogo.
     */
    public static void diagnosticoRequiereAutoguardianCompatible(final Activity actividad){
        String mensaje = actividad.getString(R.string.diagnostico_autoguardian_no_compatible);
        String cadenaAceptar = actividad.getString(R.string.Accept);
        // Identical to diagnosticoRequiereAutoguardian except for the message.
        gestorAlert(null).crearIMostrarAlertDialog(actividad, SIN_ID, null, mensaje, cadenaAceptar, null, false);
    }

    /**
     * Muestra en un dialogo el aviso legal de la consulta.
     *
     * @param actividad La actividad que muestra el diálogo.
     */
    public static void avisoLegalConsulta(final Activity actividad){
        String titulo = actividad.getString(R.string.fragment_aviso_legal_ag_title);
        String mensaje = actividad.getString(R.string.condiciones_legales_consulta);
        String cadenaCancelar = actividad.getString(R.string.cerrar);
        // Only a close button, placed in the second button slot.
        gestorAlert(null).crearIMostrarAlertDialog(actividad, SIN_ID, titulo, mensaje, null, cadenaCancelar, true);
    }

    /**
     * Advierte de que se cerrará el wizard de Peritación y los datos introducidos se perderán.
     *
     * @param actividad  La actividad que realiza el wizard.
     * @param userAction La acción del usuario.
     */
    public static void advertenciaCierrePerdidaDatos(final Activity actividad, final GestorAlertDialog.UserAction userAction) {
        String titulo = actividad.getString(R.string.declararsiniestro_alertacerrar_titulo);
        String mensaje = actividad.getString(R.string.declararsiniestro_alertacerrar_texto);
        String cadenaAceptar = actividad.getString(R.string.declararsiniestro_alertacerrar_cerrar);
        String cadenaCancelar = actividad.getString(R.string.declararsiniestro_alertacerrar_cancelar);

        // Close-with-data-loss warning. It differs from advertenciaCerrarIntervencion only by
        // texts and by ID 14 instead of 12.
        gestorAlert(userAction).crearIMostrarAlertDialog(actividad, ID_ADVERTENCIA_CIERRE_PERDIDA_DATOS, titulo, mensaje, cadenaAceptar,
                cadenaCancelar, true);
    }

    /**
     * Pide confirmación para cerrar el wizard.
     *
     * @param actividad  La actividad que realiza el wizard.
     * @param userAction La acción del usuario.
     */
    public static void advertenciaCerrarIntervencion(final Activity actividad, final GestorAlertDialog.UserAction userAction) {
        String titulo = actividad.getString(R.string.advertencia);
        String cadenaAceptar = actividad.getString(R.string.terminar);
        String cadenaCancelar = actividad.getString(R.string.Cancel);

        // The message is fetched inline rather than into a local, unlike the other methods.
        gestorAlert(userAction).crearIMostrarAlertDialog(actividad, ID_ADVERTENCIA_CERRAR_INTERVENCION, titulo,
                actividad.getString(R.string.advertencia_terminar_intervencion), cadenaAceptar, cadenaCancelar, true);
    }

    /**
     * Notifica que el certificate pining ha fallado.
     *
     * @param actividad La actividad desde la que se muestra el diálogo.
     */
    public static void certificatePinningFailed(final Activity actividad) {
        String titulo = actividad.getString(R.string.alerta_error_certificado_titulo);
        String mensaje = actividad.getString(R.string.alerta_error_certificado_texto);
        String cadenaConfigurar = actividad.getString(R.string.alerta_error_certificado_boton);

        // A single button. No action is attached, so pressing it reports nothing back.
        gestorAlert(null).crearIMostrarAlertDialog(actividad, SIN_ID, titulo, mensaje, cadenaConfigurar, null, true);
    }

    /**
     * Notifica al usuario si necesita activar en pantalla el bloqueo de pantalla para poder usar funcionalidad que depende de ello.
     *
     * @param actividad La actividad desde la que se muestra el mensaje.
     */
    public static void pantallaBloqueoNoActiva(final Activity actividad) {
        String mensaje = actividad.getString(R.string.lock_screen_not_enabled);
        String cadenaAceptar = actividad.getString(R.string.Accept);

        // No title and one button. sinHuellasRegistradas and credencialesHuellaModificados have
        // the same shape.
        gestorAlert(null).crearIMostrarAlertDialog(actividad, SIN_ID, null, mensaje, cadenaAceptar, null, true);
    }

    /**
     * Notifica al usuario que necesita al menos una huella registrada en el sistema para poder usar la funcionalidad que depende de ello.
     *
     * @param actividad La actividad desde la que se muestra el mensaje.
     */
    public static void sinHuellasRegistradas(final Activity actividad) {
        String mensaje = actividad.getString(R.string.fingerprint_no_registered);
        String cadenaAceptar = actividad.getString(R.string.Accept);

        gestorAlert(null).crearIMostrarAlertDialog(actividad, SIN_ID, null, mensaje, cadenaAceptar, null, true);
    }

    /**
     * Notifica al usuario que se han modificado los datos de registro de su huella anteriormente creados, los cuales ya no será posible usar.
     *
     * @param actividad La actividad desde la que se muestra el mensaje.
     */
    public static void credencialesHuellaModificados(final Activity actividad) {
        String mensaje = actividad.getString(R.string.identificacion_zonaprivada_huella_caducada);
        String cadenaAceptar = actividad.getString(R.string.Accept);

        gestorAlert(null).crearIMostrarAlertDialog(actividad, SIN_ID, null, mensaje, cadenaAceptar, null, true);
    }

    /**
     * Pregunta al usuario si desea habilitar el acceso mediante huella dactilar
     *
     * @param actividad La actividad desde la que se muestra el diálogo.
     * @param userAction La acción del usuario.
     */
    public static void habilitarHuella(final Activity actividad, final GestorAlertDialog.UserAction userAction) {
        String titulo = null;
        String mensaje = "¿Desea habilitar el acceso mediante huella dactilar?";
        String cadenaAceptar = actividad.getString(R.string.Accept);
        String cadenaDenegar = actividad.getString(R.string.Cancel);

        // No title. The answer reaches userAction under ID_HABILITAR_HUELLA, with the final flag
        // false.
        gestorAlert(userAction).crearIMostrarAlertDialog(actividad, ID_HABILITAR_HUELLA, titulo, mensaje, cadenaAceptar, cadenaDenegar, false);
    }

    /**
     * Cerrar Alert Dialog. Comprueba que un Dialog esté visible antes de cerrarlo.
     */
    public static void ocultarAlertDialog() {
        GestorAlertDialog gestor = gestorAlert(null);
        // Hides only when a dialog is visible, so calling it with nothing shown does nothing.
        if (gestor.alertDialogVisible()) gestor.ocultarAlertDialog();
    }

    /**
     * Muestra un cuadro de diálogo que permitirá al usuario seleccionar entre una lista de opciones relacionadas con llamadas telefónicas
     *
     * @param actividad  La actividad desde la que se muestra el diálogo.
     * @param userAction La acción del usuario.
     * @param arrayItems La lista de telefonos a mostrar.
     */
    public static void switchSelectorTelefono(final Activity actividad, final GestorSwitchDialog.UserAction userAction, final CharSequence[] arrayItems) {
        String titulo = actividad.getString(R.string.oficina_detalle_llamar);

        // Items are shown as given. The caller decides their order and content.
        gestorSwitch(userAction).crearIMostrarSwitchDialog(actividad, ID_SWITCH_SELECTOR_TELEFONO, titulo, arrayItems);
    }

    /**
     * Muestra un cuadro de diálogo que permitirá al usuario seleccionar entre una lista de opciones relacionadas con el tipo de siniestro del wizard de Peritación.
     * Se crea una lista con tipos de siniestro de TipoSiniestro.
     *
     * @param actividad  La actividad desde la que se muestra el diálogo.
     * @param userAction La acción del usuario.
     */
    public static void switchSelectorTipoSiniestro(final Activity actividad, final GestorSwitchDialog.UserAction userAction) {
        String titulo = "Tipo Siniestro";
        // Options appear in this order. Any handler that maps the chosen position back to a
        // TipoSiniestro must use the same order.
        String[] siniestros = new String[]{
                actividad.getString(TipoSiniestro.Colision.getEtiquetaResId()),
                actividad.getString(TipoSiniestro.Aparcamiento.getEtiquetaResId()),
                actividad.getString(TipoSiniestro.Incendio.getEtiquetaResId()),
                actividad.getString(TipoSiniestro.Sustraccion.getEtiquetaResId()),
                actividad.getString(TipoSiniestro.SinSustraccion.getEtiquetaResId()),
                actividad.getString(TipoSiniestro.Otros.getEtiquetaResId()),
        };
        // Uses the selectable variant, unlike switchSelectorTelefono.
        gestorSwitch(userAction).crearIMostrarSwitchDialogSelectable(actividad, ID_SWITCH_SELECTOR_TIPO_SINIESTRO, titulo, siniestros);
    }

    /**
     * Muestra un cuadro de diálogo de progreso transparente.
     * <p>
     * Usando como protector de entrada táctil para una actividad cuyo fondo está cargando o está realizando una acción automática
     *
     * @param actividad La actividad desde la que se muestra el diálogo.
     */
    public static void progressDialogTransparent(final Activity actividad) {
        gestorProgress().creatIMostrarProgressTransparent(actividad);
    }

    public static void progressBuscandoAG(final Activity actividad) {
        String mensaje = actividad.getString(R.string.progress_buscando_ag);
        // No title. progressConectandoAG and realizandoTestAG pass the same flags, so only the
        // message differs.
        gestorProgress().crearIMostrarProgressDialog(actividad, null, mensaje, false, true);
    }

    public static void progressConectandoAG(final Activity actividad) {
        String mensaje = actividad.getString(R.string.progress_conectando_ag);
        gestorProgress().crearIMostrarProgressDialog(actividad, null, mensaje, false, true);
    }

    public static void realizandoTestAG(final Activity actividad) {
        String mensaje = actividad.getString(R.string.realizando_test);
        gestorProgress().crearIMostrarProgressDialog(actividad, null, mensaje, false, true);
    }

    public static void ocultarProgressDialog(final Activity actividad) {
        gestorProgress().ocultarProgrssDialog(actividad);
    }

    /**
     * Muestra un Bottom Sheed
     *
     * @param actividad La activdad desde la que se muestra el diálogo.
     * @param userAction La acción del usuario.
     */
    public static void bottomSheedCambioCuenta(final Activity actividad, GestorBottomSheedDialog.UserAction userAction) {
        // The bottom sheet gets only an ID, no texts from here.
        gestorBottomSheed(userAction).crearIMostrarBottomSheedDialog(actividad, ID_BOTTOM_SHEED_CAMBIO_CUENTA);
    }

}
