/*
 * Hosts AGDatosFabricacionFragment for one device, identified by the MAC that getCallingIntent
 * puts in the "mac" extra. The fragment fills the content view and is added only when none is
 * attached, so a re-created activity keeps the restored fragment.
 */
package es.pritafen.mk.appmovil.actividades;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import es.pritafen.mk.appmovil.fragmentos.AGDatosFabricacionFragment;

public class AGDatosFabricacionActivity extends CalligraphyActivity{

    /**
     * getCallingIntent and onCreate share this key; both must use it for the MAC to reach the
     * fragment.
     */
    private static final String MAC = "mac";

    public static Intent getCallingIntent(Context context, String mac) {
        Intent callingIntent = new Intent(context, AGDatosFabricacionActivity.class);
        callingIntent.putExtra(MAC, mac);
        return callingIntent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar();
        String mac = getIntent().getStringExtra(MAC);
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentById(android.R.id.content) == null) {
            fm.beginTransaction().replace(android.R.id.content, AGDatosFabricacionFragment.newInstance(mac)).commit();
        }
    }
}
