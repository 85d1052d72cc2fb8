/*
 * Hosts AGTestFragment for the device whose MAC arrives in the "mac" extra written by
 * getCallingIntent. onCreate reads the MAC and hands it to abrirFragmentoTest, which places the
 * fragment in the content view.
 */
package es.pritafen.mk.appmovil.actividades;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import es.pritafen.mk.appmovil.fragmentos.AGTestFragment;

public class AGTestActivity extends CalligraphyActivity {

    private static final String MAC_DISPOSITIVO_A_REALIZAR_TEST = "mac";

    public static Intent getCallingIntent(Context context, String mac) {
        Intent callingIntent = new Intent(context, AGTestActivity.class);
        callingIntent.putExtra(MAC_DISPOSITIVO_A_REALIZAR_TEST, mac);
        return callingIntent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar();
        String mac = getIntent().getStringExtra(MAC_DISPOSITIVO_A_REALIZAR_TEST);
        abrirFragmentoTest(mac);
    }

    private void abrirFragmentoTest(String mac){
        // Adds the fragment only when the content view is empty, so a re-created activity keeps
        // the restored test screen instead of replacing it with a new one.
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, AGTestFragment.newInstance(mac)).commit();
        }
    }

}
