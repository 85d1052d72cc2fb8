/*
 * Shows one result screen, chosen by the KEY_TYPE extra: a boot-loader outcome, a test outcome
 * with a message, or one of two error screens. Callers build the intent with getCallingIntent and
 * then add KEY_TYPE. The boot-loader and test types also take KEY_RESULT, and the test type takes
 * KEY_MESSAGE. The chosen fragment fills the window's content view and is added only when none is
 * attached yet, so a re-created activity keeps the fragment that was restored.
 */
package es.pritafen.mk.appmovil.actividades;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import es.pritafen.mk.appmovil.fragmentos.AGBootLoaderFragment;
import es.pritafen.mk.appmovil.fragmentos.AGErrorFragment;
import es.pritafen.mk.appmovil.fragmentos.AGTestResultFragment;

public class AGBaseInfoActivity extends CalligraphyActivity {

    public static Intent getCallingIntent(Context context){
        return new Intent(context, AGBaseInfoActivity.class);
    }

    /**
     * The value under this key is matched against the four TYPE_ constants below. A value matching
     * none of them adds no fragment, and the screen stays empty.
     */
    public static final String KEY_TYPE   = "TYPE";
    public static final String TYPE_BOOTLOADER            = "BOOTLOADER";
    public static final String TYPE_TEST                  = "TEST";
    public static final String TYPE_ERROR_E_CONOCIDO      = "ERROR_E_CONOCIDO";
    public static final String TYPE_ERROR_E_NO_CONOCIDO   = "ERROR_E_NO_CONOCIDO";

    public static final String KEY_RESULT = "RESULT";
    public static final String KEY_MESSAGE = "MSG";

    @Override
    protected void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        FragmentManager fm = getSupportFragmentManager();
        // Only the first creation adds a fragment. After a configuration change the restored
        // fragment already sits at android.R.id.content, and replacing it would discard its state.
        if( fm.findFragmentById(android.R.id.content)==null){
            String caller = getIntent().getStringExtra(KEY_TYPE);
            switch (caller)
            {
                case TYPE_BOOTLOADER:
                    // A missing result extra defaults to true, so the boot-loader screen reports
                    // success unless the caller passes false.
                    boolean resultado = getIntent().getBooleanExtra(KEY_RESULT,true);
                    fm.beginTransaction().replace(android.R.id.content,
                            AGBootLoaderFragment.nuevaInstancia(resultado)).commit();
                    break;
                case TYPE_TEST:
                // The test screen uses the same true default for the result and receives a null
                // message when KEY_MESSAGE is absent.
                boolean res = getIntent().getBooleanExtra(KEY_RESULT,true);
                String mensaje = getIntent().getStringExtra(KEY_MESSAGE);
                    fm.beginTransaction().replace(android.R.id.content,
                            AGTestResultFragment.nuevaInstancia(res,mensaje)).commit();
                    break;
                // Both error types open the same fragment, which receives true here and false for
                // TYPE_ERROR_E_NO_CONOCIDO.
                case TYPE_ERROR_E_CONOCIDO:
                    fm.beginTransaction().replace(android.R.id.content,
                            AGErrorFragment.nuevaInstancia(true)).commit();
                    break;

                case TYPE_ERROR_E_NO_CONOCIDO:
                    fm.beginTransaction().replace(android.R.id.content,
                            AGErrorFragment.nuevaInstancia(false)).commit();
                    break;
            }
        }
    }
}
