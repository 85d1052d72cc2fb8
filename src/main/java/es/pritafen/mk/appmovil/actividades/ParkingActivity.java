/*
 * Parking screen built on AutoBaseActivity that places a ParkingFragment in fragment_container and
 * keeps a reference to it. On Back it first asks the fragment to remove its image. The static
 * getIntentForResult packs an optional Calendar as a date4j DateTime string under CLAVE_FECHA, for
 * returning to a caller.
 */
package es.pritafen.mk.appmovil.actividades;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.fragmentos.ParkingFragment;

import hirondelle.date4j.DateTime;

import java.util.Calendar;
import java.util.TimeZone;

public class ParkingActivity extends AutoBaseActivity {
    public static final String CLAVE_FECHA = "CLAVE_FECHA";

    /**
     * Set by cargarFragmentEspecifico and null until then, which onBackPressed checks.
     */
    ParkingFragment fragment;

    public ParkingActivity() {
        super(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void cargarFragmentEspecifico() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragment = new ParkingFragment();

        fragmentTransaction.replace(R.id.fragment_container, fragment).commit();
    }

    public static Intent getCallingIntent(Context context) {
        return new Intent(context, ParkingActivity.class);
    }

    public static Intent getIntentForResult(Calendar intuiCalendar) {
        Intent result = new Intent();

        // A null calendar yields an intent without CLAVE_FECHA.
        if (intuiCalendar != null) {
            // The calendar's epoch millis are converted in the device's default time zone, so the
            // text holds local wall-clock time.
            result.putExtra(CLAVE_FECHA, DateTime.forInstant(intuiCalendar.getTime().getTime(),
                    TimeZone.getDefault()).toString());
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        if(fragment != null) {
            fragment.eliminaImagen();
        }

        super.onBackPressed();
    }
}
