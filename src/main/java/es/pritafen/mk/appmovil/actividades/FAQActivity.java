/*
 * Screen that only inflates the FAQ layout; getCallingIntent builds the explicit intent that opens
 * it, with no extras.
 */
package es.pritafen.mk.appmovil.actividades;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import es.pritafen.mk.appmovil.R;

public class FAQActivity extends CalligraphyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
    }

    public static Intent getCallingIntent(Context context) {
        return new Intent(context, FAQActivity.class);
    }
}
