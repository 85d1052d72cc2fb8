/*
 * Hosts ParkingAnadirAlertaFragment to add a parking alert, optionally for a given moment.
 * getCallingIntent stores a DateTime as epoch millis under CLAVE_ALARMA. onCreate reads that value
 * and hands it to the fragment factory.
 */
package es.pritafen.mk.appmovil.actividades;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import es.pritafen.mk.appmovil.fragmentos.ParkingAnadirAlertaFragment;

import hirondelle.date4j.DateTime;

import java.util.TimeZone;

public class ParkingAnadirAlertaActivity extends CalligraphyActivity {
    private static final String CLAVE_ALARMA = "CLAVE_ALARMA";

    ParkingAnadirAlertaFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // -1 marks that no time was given. It is used when there is no intent or no extra, for
        // example when getCallingIntent got a null DateTime.
        long claveAlarma = -1;
        if (intent != null) {
            claveAlarma = intent.getLongExtra(CLAVE_ALARMA, -1);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        // An existing fragment, such as one restored after recreation, is reused instead of being
        // created again.
        fragment = (ParkingAnadirAlertaFragment) fragmentManager.findFragmentById(android.R.id.content);

        if (fragment == null) {
            fragment = ParkingAnadirAlertaFragment.creaFragmentConInfo(claveAlarma);
            fragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    public static Intent getCallingIntent(Context context, @Nullable DateTime dateTime) {
        Intent intent = new Intent(context, ParkingAnadirAlertaActivity.class);

        if (dateTime != null) {
            // The DateTime is read in the device's default time zone to get epoch milliseconds.
            intent.putExtra(CLAVE_ALARMA, dateTime.getMilliseconds(TimeZone.getDefault()));
        }

        return intent;
    }
}
