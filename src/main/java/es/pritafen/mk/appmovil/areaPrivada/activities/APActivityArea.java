/*
 * Runs the private area screen, where a bottom navigation swaps tab fragments into content_main
 * and every tab reads its data from the profile kept by the shared APGestor. On creation it loads
 * policies and claims in the background. It then either shows the first tab or, when the intent
 * names a claim, finds that claim, fetches a web access token and opens the claim detail in a web
 * view. Payments go from a bottom sheet, optionally through a selector fragment, to a transaction
 * validation and then to TPVVirtual, whose response starts the initial load again. Requests share
 * one subscription field, which each callback clears first.
 */
package es.pritafen.mk.appmovil.areaPrivada.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.actividades.WebViewActivity;
import es.pritafen.mk.appmovil.actividades.siniestro.DeclararSiniestroActivity;
import es.pritafen.mk.appmovil.areaPrivada.APGestor;
import es.pritafen.mk.appmovil.areaPrivada.fragments.APFragmentBuzon;
import es.pritafen.mk.appmovil.areaPrivada.fragments.APFragmentContacto;
import es.pritafen.mk.appmovil.areaPrivada.fragments.APFragmentPerfil;
import es.pritafen.mk.appmovil.areaPrivada.fragments.APFragmentPoliza;
import es.pritafen.mk.appmovil.areaPrivada.fragments.APFragmentPolizas;
import es.pritafen.mk.appmovil.areaPrivada.fragments.APFragmentSelectorPagos;
import es.pritafen.mk.appmovil.areaPrivada.utils.TPVVirtual;
import es.pritafen.mk.appmovil.areaPrivada.utils.UrlGenerator;
import es.pritafen.mk.appmovil.datos.modelo.PagosPendientes;
import es.pritafen.mk.appmovil.datos.modelo.Poliza;
import es.pritafen.mk.appmovil.datos.modelo.Siniestro;
import es.pritafen.mk.appmovil.datos.modelo.siniestro.TipoSiniestro;
import es.pritafen.mk.appmovil.error.ApiError;
import es.pritafen.mk.appmovil.ui.dialogs.CreadorDialogs;
import es.pritafen.mk.appmovil.ui.dialogs.GestorSwitchDialog;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit.RetrofitError;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Serves as the callback for the claim-type dialog, the result target of the payment selector
 * fragment and the listener for TPVVirtual results.
 */
public class APActivityArea extends AppCompatActivity
        implements GestorSwitchDialog.UserAction,
                    APFragmentSelectorPagos.APFragmentSelectorPagosInterface,
                    TPVVirtual.TPVVirtualResult {

    /**
     * ButterKnife assigns these views in ButterKnife.bind, so they cannot be private.
     */
    @BindView(R.id.tab_navigation) BottomNavigationView navigation;
    @BindView(R.id.toolbar_title) TextView toolbarTitle;
    /**
     * Replaced by a new dialog on every cargarBottomSheedPagar call, so a successful validation
     * dismisses the sheet shown most recently.
     */
    BottomSheetDialog bottomSheetDialog;

    /**
     * Claim number taken from the intent. Once the claim is found it is set to null, so a later
     * cargaInicial, such as the one after a payment, shows the first tab instead of that claim
     * again.
     */
    private String numSiniestroDetalle;
    /**
     * Set only by mostrarBottomSheetPagar. Both the sheet and the selector's return path read it
     * to find the policy, so a payment flow has to begin there.
     */
    private String numPolizaPagos;
    /**
     * Subscription of the latest background request. Callbacks set it back to null, and onDestroy
     * unsubscribes it.
     */
    private Subscription trabajoActual;
    private APGestor gestor;
    /**
     * Becomes true after the first successful mailbox request. From then on the documents tab
     * shows the mailbox already stored in the profile and makes no new request.
     */
    private boolean cargaMiBuzon;

    /**
     * CLEAR_TOP together with SINGLE_TOP reuses an instance already in the task. A null
     * numSiniestro gives a normal opening on the first tab after loading.
     */
    public static Intent getCallingIntent(Context application,
                                          String numSiniestro) {
        Intent intent = new Intent(application, APActivityArea.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("numSiniestro", numSiniestro);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tab fragments keep their data only in fields, so neither they nor the selected tab
        // are restored on a recreation; cargaInicial loads the first tab again.
        super.onCreate(null);

        this.setContentView(R.layout.ap_activity_area_privada);
        // Must follow setContentView, because binding looks up the views in the window set up
        // there.
        ButterKnife.bind(this);
        this.navigation.setSaveEnabled(false);

        // Keeps the window contents out of screenshots and out of the recent-apps preview.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        // This is null when the extra is absent, and cargaInicial then opens the first tab.
        this.numSiniestroDetalle = this.getIntent().getStringExtra("numSiniestro");
        this.cargaMiBuzon = false;
        // gestor has to be set before cargaInicial uses it.
        this.inicializarComponentes();
        this.cargaInicial();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing here stops a late callback from touching dialogs or views of a destroyed
        // activity.
        this.finalizaTrabajoActual();
        super.onDestroy();
    }

    private void inicializarComponentes() {

        this.gestor = APGestor.getInstance(this);

        this.navigation.setOnNavigationItemSelectedListener(OnNavigationItemSelected);
    }

    /**
     * Calling it with nothing pending only leaves the field null, so callbacks can call it without
     * checking.
     */
    private void finalizaTrabajoActual() {
        if (this.trabajoActual != null) {
            this.trabajoActual.unsubscribe();
        }

        this.trabajoActual = null;
    }

    /**
     * Set after the permission check succeeds and handed to DeclararSiniestroActivity when a claim
     * type is picked. It is null until then.
     */
    Poliza polizaParaDeclararSiniestro = null;

    /**
     * Back goes through three stages. Any tab other than policies switches to policies, and
     * setSelectedItemId also fires the listener that loads that tab. On policies with the payment
     * selector visible, an empty selection closes the selector without opening a sheet. Otherwise
     * a second press within 5 seconds finishes the activity.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = this.getSupportFragmentManager().findFragmentByTag("SELECTOR-PAGOS");

        if (this.navigation.getSelectedItemId() != R.id.navigation_polizas) {
            this.navigation.setSelectedItemId(R.id.navigation_polizas);
        }
        else if (fragment != null && fragment.isVisible()) {
            this.onPagosSelected(new ArrayList<>());
        }
        else {
            // For example, a first press at 0 ms stores 0 and shows the toast. A press at 3000 ms
            // gives 3000 < 5000 and finishes. A press at 6000 ms would only show the toast again
            // and store 6000.
            long tiempoPuslado = System.currentTimeMillis();

            if (tiempoPuslado - this.ultimoBack < 5000) {
                this.finish();
            }
            else {
                this.ultimoBack = tiempoPuslado;
                Toast.makeText(this, this.getString(R.string.zonaprivada_backapretado_cerrarsesion_mensaje), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Starting at -1 makes the first difference larger than 5000, so the first press never
     * finishes the activity.
     */
    private long ultimoBack = -1l;

    /**
     * Shows a progress dialog, then loads policies and claims. On success the dialog is hidden
     * only in the first-tab branch. In the claim-detail branch it is left for the calls that
     * follow.
     */
    private void cargaInicial() {

        CreadorDialogs.progressDialogTransparent(this);
        this.trabajoActual= this.gestor
                                .obtenerPolizasYSiniestros()
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(lista -> {

                                            this.finalizaTrabajoActual();

                                            if (this.numSiniestroDetalle == null) {
                                                CreadorDialogs.ocultarProgressDialog(this);
                                                // Calls the listener directly with the first menu
                                                // item to load that tab's fragment. This does not
                                                // change which item the navigation has selected.
                                                OnNavigationItemSelected.onNavigationItemSelected(this.navigation.getMenu().getItem(0));
                                            }
                                            else {
                                                buscarSiniestroParaDetalle();
                                            }
                                        },
                                        e -> {

                                            APActivityArea.this.finalizaTrabajoActual();
                                            CreadorDialogs.ocultarProgressDialog(APActivityArea.this);

                                            // On failure, policies already present in the profile
                                            // still get the first tab shown. Otherwise ApiError
                                            // messages reach the user as they are, and other errors
                                            // show a generic message.
                                            if (gestor.getPerfil().getPolizas() != null && gestor.getPerfil().getPolizas().size() > 0) {
                                                OnNavigationItemSelected.onNavigationItemSelected(navigation.getMenu().getItem(0));
                                            }
                                            else if (e instanceof ApiError) {
                                                Toast.makeText(APActivityArea.this, e.getMessage(), Toast.LENGTH_LONG).show();
                                            }
                                            else {
                                                Toast.makeText(APActivityArea.this, APActivityArea.this.getString(R.string.alerta_error_logindebil_generico_texto), Toast.LENGTH_LONG).show();
                                            }
                                        });
    }

    /**
     * The emitted value is not inspected, so any success opens the claim-type selector, and
     * onDialogElementclicked receives the choice. Errors other than ApiError only hide the
     * progress dialog.
     */
    public void tienePermisoParaDeclararSiniestro(Poliza p) {

        CreadorDialogs.progressDialogTransparent(this);
        this.trabajoActual = this.gestor.tienePermisoParaDeclararSiniestro(p)
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(permitido -> {

                                                        this.finalizaTrabajoActual();
                                                        CreadorDialogs.ocultarProgressDialog(APActivityArea.this);
                                                        this.polizaParaDeclararSiniestro = p;
                                                        // Attaches the current profile to the policy object
                                                        // that goes to the claim screen.
                                                        this.polizaParaDeclararSiniestro.setPerfil(this.gestor.getPerfil());
                                                        CreadorDialogs.switchSelectorTipoSiniestro(APActivityArea.this, APActivityArea.this);
                                                    },
                                                e -> {

                                                    this.finalizaTrabajoActual();
                                                    CreadorDialogs.ocultarProgressDialog(APActivityArea.this);

                                                    if (e instanceof ApiError) {
                                                        Toast.makeText(APActivityArea.this, e.getMessage(), Toast.LENGTH_LONG).show();
                                                    }
                                                });
    }

    /**
     * A result with estado 0 shows mensaje2Nivel in a dialog, and any other state shows nothing.
     * On failure a RetrofitError is replaced by the generic text, while other errors show their
     * own message under the title "Error".
     */
    public void modificarCuentaCobro(Poliza p, String nif) {

        CreadorDialogs.progressDialogTransparent(this);
        this.trabajoActual = this.gestor.modificarDatosCobro(p, nif)
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(cuenta -> {
                                                        this.finalizaTrabajoActual();
                                                        CreadorDialogs.ocultarProgressDialog(APActivityArea.this);

                                                        if (cuenta.getEstado() == 0) {
                                                            CreadorDialogs.genericDialog(this, null, cuenta.getMensaje2Nivel());
                                                        }
                                                    },
                                                    error -> {
                                                        this.finalizaTrabajoActual();
                                                        CreadorDialogs.ocultarProgressDialog(APActivityArea.this);

                                                        String mensaje = error.getMessage();

                                                        if (error instanceof RetrofitError) {
                                                            mensaje = this.getString(R.string.alerta_error_logindebil_generico_texto);
                                                        }

                                                        CreadorDialogs.genericDialog(this, "Error", mensaje);
                                                    });
    }

    /**
     * The token is appended to the detail URL as the vseToken parameter, and the resulting URL
     * opens in a web view. Only ApiError failures are reported to the user.
     */
    public void obtenerTokenAccesoDetalleSiniestro(String urlDeDetalle) {

        CreadorDialogs.progressDialogTransparent(this);
        this.trabajoActual = this.gestor.obtenerTokenAccesoWeb(urlDeDetalle)
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(token -> {
                                                        this.finalizaTrabajoActual();
                                                        CreadorDialogs.ocultarProgressDialog(this);

                                                        String url = new UrlGenerator
                                                                            .Builder(urlDeDetalle)
                                                                            .anadirParametro("vseToken", token)
                                                                            .build();

                                                        this.abrirDetalleExpediente(url);
                                                    },
                                                    e -> {
                                                        this.finalizaTrabajoActual();
                                                        CreadorDialogs.ocultarProgressDialog(APActivityArea.this);

                                                        if (e instanceof ApiError) {
                                                            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                                                        }
                                                    });
    }

    private void validarTransaccionPagosMGS(List<PagosPendientes> pp) {
        // Collects the ocp of each selected payment, in list order, for the validation request.
        List<Integer> ocps = new ArrayList<>(pp.size());

        for (PagosPendientes _pendientes : pp) {
            ocps.add(_pendientes.getOcp());
        }

        CreadorDialogs.progressDialogTransparent(this);
        this.trabajoActual = this.gestor.validarTransaccionPagos(ocps)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        r -> {
                            this.finalizaTrabajoActual();
                            CreadorDialogs.ocultarProgressDialog(APActivityArea.this);

                            // When validation passes, the amount goes to TPVVirtual in cents. For
                            // example, payments of 12.50 and 5.00 add up to 17.50, which is sent
                            // as 1750.0 with the order id from the validation.
                            if (r.isValidado()) {
                                this.bottomSheetDialog.dismiss();
                                TPVVirtual tpv = new TPVVirtual(this.getApplicationContext(), this);
                                BigDecimal importeTotal = this.calcularImprteTotalPagosPendientes(pp);
                                tpv.doPayment(r.getOrderID(), importeTotal.doubleValue() * 100d);
                            } else if (r.getMensaje2() != null) {
                                Toast.makeText(this, r.getMensaje2(), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(this, "No se ha podido validar la transacción solicitada", Toast.LENGTH_LONG).show();
                            }
                        },
                        e -> {
                            this.finalizaTrabajoActual();
                            CreadorDialogs.ocultarProgressDialog(APActivityArea.this);

                            if (e instanceof ApiError) {
                                Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        });
    }

    @Override
    public void onTPVResponse(boolean correcto, String mensaje) {
        this.cargaInicial();
    }

    /**
     * Shows no progress dialog of its own. The one open at this point was shown by the navigation
     * listener. The emitted mailbox is not used: loadFragmentBuzon reads the mailbox from the
     * profile.
     */
    private void obtenerMiBuzon(){

        this.trabajoActual = this.gestor.obtenerMiBuzon()
                                                    .subscribeOn(Schedulers.io())
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                        .subscribe(buzon -> {
                                                            this.finalizaTrabajoActual();
                                                            this.cargaMiBuzon = true;
                                                            loadFragmentBuzon();
                                                        },
                                                        e -> {
                                                            this.finalizaTrabajoActual();
                                                            CreadorDialogs.ocultarProgressDialog(APActivityArea.this);

                                                            if (e instanceof ApiError) {
                                                                Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                                                            }
                                                        });
    }

    private void loadFragmentPolizas() {
        this.setToolbarTitle("Mis pólizas");
        // Tab fragments replace content_main without a back stack entry.
        this.getSupportFragmentManager().beginTransaction().replace(R.id.content_main, APFragmentPolizas.nuevaInstancia()).commit();
    }

    private void loadFragmentBuzon() {
        this.setToolbarTitle("Mi Buzón");
        this.getSupportFragmentManager().beginTransaction().replace(R.id.content_main, APFragmentBuzon.nuevaInstancia(gestor.getPerfil().getBuzon())).commit();
    }

    private void loadFragmentContacto() {
        this.setToolbarTitle("Contacto");
        this.getSupportFragmentManager().beginTransaction().replace(R.id.content_main, APFragmentContacto.nuevaInstancia(this.gestor.getPerfil().getMediador())).commit();
    }

    private void loadFragmentPerfil() {
        this.setToolbarTitle("Mis datos");
        this.getSupportFragmentManager().beginTransaction().replace(R.id.content_main, APFragmentPerfil.nuevaInstancia(this.gestor.getPerfil())).commit();
    }

    /**
     * Selecting the profile item fires the listener, which loads the profile fragment and marks
     * items checkable. Unchecking afterwards leaves no item highlighted. The policy at posicion in
     * the profile then replaces that fragment and is added to the back stack.
     */
    public void loadFragmentPoliza(int posicion) {
        this.navigation.setSelectedItemId(R.id.navigation_perfil);
        this.setNavigationChekable(false);

        Poliza p = this.gestor.getPerfil().getPolizaEnIndice(posicion);

        this.setToolbarTitle(p.getDescProducto());
        this.getSupportFragmentManager().beginTransaction()
                                            .replace(R.id.content_main, APFragmentPoliza.nuevaInstancia(p))
                                            .addToBackStack("BACK_STACK")
                                            .commit();
    }

    /**
     * Mediators in the club get the title set and a web view on the string resource. Others get a
     * web view on a fixed URL, and the title is left unchanged.
     */
    public void loadFragmentMGSClub() {
        this.setNavigationChekable(false);

        if (this.gestor.getMediador().isMgsClub()) {
            this.setToolbarTitle("Club de Ventajas");
            this.startActivity(WebViewActivity.getCallingIntent(this, "Club de Ventajas", getString(R.string.mgs_club_zona_privada)));
        }
        else {
            this.startActivity(WebViewActivity.getCallingIntentURL(this, "Club de Ventajas", "https://www.aseguradora.example/wps/club-de-ventajas"));
        }
    }

    /**
     * Shows a progress dialog, makes items checkable again after a policy or club screen cleared
     * them, and loads the fragment for the four known items. Returning true shows the item as
     * selected. An unknown id hides the dialog and throws.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener OnNavigationItemSelected = item -> {
        CreadorDialogs.progressDialogTransparent(APActivityArea.this);
        APActivityArea.this.setNavigationChekable(true);

        switch (item.getItemId()) {
            case R.id.navigation_contacto:
                loadFragmentContacto();
                break;
            case R.id.navigation_documentos:
                // Only the first visit fetches the mailbox. Later visits reuse the copy in the
                // profile.
                if (this.cargaMiBuzon) {
                    this.loadFragmentBuzon();
                }
                else {
                    this.obtenerMiBuzon();
                }

                break;
            case R.id.navigation_perfil:
                loadFragmentPerfil();
                break;
            case R.id.navigation_polizas:
                loadFragmentPolizas();
                break;
            default:
                CreadorDialogs.ocultarProgressDialog(APActivityArea.this);
                throw new IllegalStateException("No existe ningun fragmento de este tipo");
        }

        return true;
    };

    /**
     * Implementación de GestorSwitchDialog
     * @param dialogCode dialog code
     * @param userAction user action
     */
    @Override
    public void onDialogElementclicked(int dialogCode, ElementClicked userAction) {

        switch (dialogCode) {
            // For code 15, the clicked position indexes the types in the order the dialog lists
            // them (CreadorDialogs.switchSelectorTipoSiniestro, without Robo). Other codes are ignored.
            case CreadorDialogs.ID_SWITCH_SELECTOR_TIPO_SINIESTRO:
                TipoSiniestro[] tiposDialogo = {TipoSiniestro.Colision, TipoSiniestro.Aparcamiento, TipoSiniestro.Incendio,
                        TipoSiniestro.Sustraccion, TipoSiniestro.SinSustraccion, TipoSiniestro.Otros};
                // A position outside 0..5 would throw ArrayIndexOutOfBoundsException on
                // tiposDialogo.
                this.startActivity(DeclararSiniestroActivity.intentInvocacion(this,
                                                                                    tiposDialogo[userAction.position],
                                                                                    this.polizaParaDeclararSiniestro));
                break;
        }
    }

    private void abrirDetalleExpediente(String urlDeDetalle) {

        Intent intent = WebViewActivity.getCallingIntentURL(this, this.getString(R.string.celda_zonaprivada_poliza_siniestrosenvigor_detalleexpediente_boton), urlDeDetalle);
        // Adds the boolean extra CloseOnBackPressed set to true to the web view intent.
        intent.putExtra ("CloseOnBackPressed", true);
        this.startActivity(intent);
    }

    /**
     * Stores the policy number, then opens the sheet with every pending payment of that policy.
     */
    public void mostrarBottomSheetPagar(String numPoliza) {

        this.numPolizaPagos = numPoliza;

        Poliza p = this.gestor.getPerfil().getPoliza(this.numPolizaPagos);
        List<PagosPendientes> pendientesDePagoForBottomSheet = p.getPagosPendientes();

        this.cargarBottomSheedPagar(pendientesDePagoForBottomSheet);
    }

    @Override
    public void onPagosSelected(List<PagosPendientes> pendientesDePago) {

        this.loadFragmentPolizas();
        this.navigation.setVisibility(View.VISIBLE);

        if (pendientesDePago.size() > 0) {
            this.cargarBottomSheedPagar(pendientesDePago);
        }
    }
    
    /**
     * Builds a new sheet from the passed payments: total, product, risk, policy number and period.
     * The total string keeps the BigDecimal scale, so 12.50 + 5.00 is shown as "17.50 €".
     */
    private void cargarBottomSheedPagar(List<PagosPendientes> pendientesDePago) {

        Poliza p = this.gestor.getPerfil().getPoliza(this.numPolizaPagos);
        View bsPagos = this.getLayoutInflater().inflate(R.layout.ap_bottomsheet_pago, null);

        BigDecimal importeTotal = this.calcularImprteTotalPagosPendientes(pendientesDePago);
        ((TextView) bsPagos.findViewById(R.id.ap_bottomsheet_pagar_importe)).setText(String.format("%s €", importeTotal.toString()));
        ((TextView) bsPagos.findViewById(R.id.ap_bottomsheet_pagar_producto)).setText(p.getDescProducto());
        ((TextView) bsPagos.findViewById(R.id.ap_bottomsheet_pagar_riesgo)).setText(p.getRiesgoString());
        ((TextView) bsPagos.findViewById(R.id.ap_bottomsheet_pagar_numpoliza)).setText(this.numPolizaPagos);
        ((TextView) bsPagos.findViewById(R.id.ap_bottomsheet_pagar_periodo)).setText(this.calcularPeriodoPagosPendientes(pendientesDePago));

        TextView seleccionarRecibos = bsPagos.findViewById(R.id.seleccionRecibos);
        // Visibility depends on the count of all the policy's pending payments, not on the passed
        // subset. The link is hidden when the policy has fewer than two.
        seleccionarRecibos.setVisibility(p.getPagosPendientes().size() < 2 ? View.GONE : View.VISIBLE);
        seleccionarRecibos.setOnClickListener(v -> {
            // The selector always receives every pending payment of the policy, even when the
            // sheet shows a subset.
            this.loadFragmentSelectorPagos(p.getPagosPendientes());
            this.bottomSheetDialog.dismiss();
        });

        Button boton = bsPagos.findViewById(R.id.bottom_sheed_button_pagar);
        boton.setOnClickListener( l -> {
            // Validates exactly the payments this sheet was built with.
            this.validarTransaccionPagosMGS(pendientesDePago);
        } );

        this.bottomSheetDialog = new BottomSheetDialog(this);
        this.bottomSheetDialog.setContentView(bsPagos);
        this.bottomSheetDialog.show();
    }

    private void loadFragmentSelectorPagos(List<PagosPendientes> pendientes) {

        // The navigation is hidden while the selector is shown. onPagosSelected makes it visible
        // again.
        this.navigation.setVisibility(View.GONE);
        this.setToolbarTitle("Pagos pendientes");
        this.getSupportFragmentManager()
                .beginTransaction()
                    .replace(R.id.content_main, APFragmentSelectorPagos.newInstance(pendientes, APActivityArea.this), "SELECTOR-PAGOS")
                    .commit();
    }

    /**
     * Scans the claims of every policy for the requested expediente number. A match requests the
     * access token and clears the number, so later comparisons against null are false and only the
     * first match opens a detail. With no match the number stays set, and the first tab is shown.
     */
    private void buscarSiniestroParaDetalle() {

        for (Poliza p : this.getPolizas()) {
            for (Siniestro s : p.getSiniestros()) {
                if (s.getNumExpediente().equals(this.numSiniestroDetalle)) {
                    this.obtenerTokenAccesoDetalleSiniestro(s.getUrlDetalleSiniestro());
                    this.numSiniestroDetalle = null;
                }
            }
        }

        if (this.numSiniestroDetalle != null) {
            OnNavigationItemSelected.onNavigationItemSelected(this.navigation.getMenu().getItem(0));
        }
    }

    /**
     * Sets every menu item's checkable flag. False leaves no item highlighted while a policy or
     * club screen is open.
     */
    private void setNavigationChekable(boolean isCheckable) {
        int length = this.navigation.getMenu().size();

        for (int i = 0; i < length; i++) {
            this.navigation.getMenu().getItem(i).setCheckable(isCheckable);
        }
    }

    private BigDecimal calcularImprteTotalPagosPendientes(List<PagosPendientes> pendientesDePago) {
        // Starts from zero with scale 0, so the sum takes the largest scale among the amounts. A
        // sum over no payments is 0.
        BigDecimal result = new BigDecimal(0d);

        for (PagosPendientes _pp : pendientesDePago) {
            result = result.add(_pp.getImporte());
        }

        return result;
    }

    /**
     * Gives the earliest fechaVencimiento and the latest fechaHasta, both in dd-MM-yyyy. For
     * example, two receipts covering consecutive quarters give the first one's start and the
     * second one's end. If any date fails to parse, the result is an empty string.
     */
    private String calcularPeriodoPagosPendientes(List<PagosPendientes> pendientesDePago) {
        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        Date desde = null;
        Date hasta = null;

        try {
            for (PagosPendientes _pp : pendientesDePago) {

                Date _desde = dateFormatter.parse(_pp.getFechaVencimiento());
                Date _hasta = dateFormatter.parse(_pp.getFechaHasta());

                if (desde == null || _desde.before(desde)) {
                    desde = _desde;
                }

                if (hasta == null || _hasta.after(hasta)) {
                    hasta = _hasta;
                }
            }
        } catch (Exception e) {
            return "";
        }

        return dateFormatter.format(desde) + " - " + dateFormatter.format(hasta);
    }

    /**
     * The profile's policy list, which buscarSiniestroParaDetalle scans.
     */
    public List<Poliza> getPolizas() {
        return gestor.getPerfil().getPolizas();
    }

    public void setToolbarTitle(String value) {
        this.toolbarTitle.setText(value);
    }

    /**
     * Uses the same mediator check that loadFragmentMGSClub relies on.
     */
    public boolean isClienteMGSClub() {
        return this.gestor.getMediador().isMgsClub();
    }
}
