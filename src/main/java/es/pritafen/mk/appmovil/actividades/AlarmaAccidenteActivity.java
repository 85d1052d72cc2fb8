/*
 * Full-screen accident alarm for the device given by the MAC extra. onCreate stores the MAC and
 * the call-on-end flag and shows AlarmaAGFragment. alarmaCancelada swaps in a closing message.
 * alarmaTimeOut either shows a confirmation message or, when the flag is set, phones the emergency
 * number from the stored preferences and finishes, asking for the CALL_PHONE permission first if
 * needed. Each resume re-applies window flags that wake the screen and show it over the lock
 * screen, and the back button is ignored.
 */
package es.pritafen.mk.appmovil.actividades;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.ag.basedatos.constantes.AgPrefsManagerSingleton;
import es.pritafen.mk.appmovil.fragmentos.AlarmaAGFragment;
import es.pritafen.mk.appmovil.fragmentos.PosteriorCancelarAGFragment;
import es.pritafen.mk.appmovil.utils.Utiles;

public class AlarmaAccidenteActivity extends CalligraphyActivity {

    private String mac;
    private boolean llamarAlTerminarAlarma;

    /**
     * Both keys are read in onCreate; the call flag defaults to false, so no call is placed unless
     * the sender sets it.
     */
    public static final String INTENT_MAC = "es.pritafen.mk.appmovil.actividades.MAC";
    public static final String INTENT_CON_LLAMADA_TELEFONICA = "es.pritafen.mk.appmovil.actividades.LLAMADA";


    @Override
    protected void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        mac = getIntent().getStringExtra(INTENT_MAC);
        llamarAlTerminarAlarma = getIntent().getBooleanExtra(INTENT_CON_LLAMADA_TELEFONICA,false);
        setContentView(R.layout.activity_base_auto);
        // Only the first creation adds the alarm fragment; a re-created activity keeps the one
        // already restored.
        if (savedInstanceState == null) {
            cargarFragmento();
        }
    }

    private void cargarFragmento(){
        AlarmaAGFragment af = AlarmaAGFragment.nuevaInstancia();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,af).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        enableScreen();

    }

    private void enableScreen() {
        // These flags wake the screen, keep it on and show the alarm above the keyguard; they are
        // added again on every resume.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }

    /**
     * Back does nothing, so the alarm ends only through the cancel or timeout paths.
     */
    @Override
    public void onBackPressed() {
        //No salgo de la actividad con el boton de atrás.
    }

    public String getMac() {
        return mac;
    }

    public boolean isLlamarAlTerminarAlarma() {
        return llamarAlTerminarAlarma;
    }

    public void alarmaCancelada(){
        String mensaje = getString(R.string.evento_ag_cancelado);
        FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction().replace(R.id.fragment_container,PosteriorCancelarAGFragment.nuevaInstancia(mensaje)).commit();
    }

    public void alarmaTimeOut() {
        // Reads the same extra, with the same false default, that onCreate stored in
        // llamarAlTerminarAlarma.
        boolean hayQueLlamar = getIntent().getBooleanExtra(AlarmaAccidenteActivity.INTENT_CON_LLAMADA_TELEFONICA,false);
        if(hayQueLlamar){
            realizaLLamada();
        }else {
            String mensaje = getString(R.string.evento_ag_confirmado);
            FragmentManager fm = getSupportFragmentManager();
            fm.beginTransaction().replace(R.id.fragment_container,PosteriorCancelarAGFragment.nuevaInstancia(mensaje)).commit();
        }
    }

    private void realizaLLamada(){
        // Without CALL_PHONE permission the call waits for the permission result. With it, the
        // call is placed and the activity closes at once.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPhonePermission();
        } else {
            llamar();
            finish();
        }
    }

    private void requestPhonePermission(){
        // Runtime permission requests exist only from API 23. The request code 123 must match the
        // case handled in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final String[] permissionsToRequest = new String[]{
                    android.Manifest.permission.CALL_PHONE
            };
            int registroLlamadaContestadaRequest = 123;
            requestPermissions(permissionsToRequest,registroLlamadaContestadaRequest);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode){
            case 123:
                // An empty results array counts as refused. Either way the activity finishes; the
                // call is placed only when the first result is a grant.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                   llamar();
                }
                finish();
                break;

            default:
                super.onRequestPermissionsResult(requestCode,permissions,grantResults);
                break;
        }
    }

    private void llamar(){
        // The emergency number is stored as an int and turned into a string before dialing, so 112
        // is dialed as "112".
        int telefono = AgPrefsManagerSingleton.getInstance(getApplicationContext()).getTelefonoEmergencia();
        Utiles.llamar(getApplicationContext(),String.valueOf(telefono));
    }
}
