/*
 * Shows the legal conditions for video intervention as HTML in a WebView and lets the user
 * continue only after ticking the acceptance checkbox. Continuing opens ChatActivity; otherwise a
 * long Toast with an error text is shown.
 */
package es.pritafen.mk.appmovil.videoIntervencion.layout;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.actividades.CalligraphyActivity;
import es.pritafen.mk.appmovil.utils.HtmlLoader;

public class AvisoLegalActivity extends CalligraphyActivity {

    @BindView(R.id.acepta_condiciones_ag)
    CheckBox checkBox;

    @BindView(R.id.boton_continuar)
    Button continuar;

    @BindView(R.id.aviso_legal_text)
    WebView tvAvisoLegal;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aviso_legal_video);
        // Binding must come after setContentView, since the annotated views are looked up in the
        // inflated layout.
        ButterKnife.bind(this);

        // The HTML comes from a string resource and is rendered through HtmlLoader, not as plain
        // text.
        HtmlLoader.loadHtmlIntoWebView(getApplicationContext(), tvAvisoLegal, getString(R.string.condiciones_legales_video_intervencion));
    }

    @OnClick(R.id.boton_continuar)
    public void onClick() {
        if (checkBox.isChecked()) {
            openVideoActivity();
        }else{
            Toast.makeText(getApplicationContext(),getString(R.string.aviso_legal_ag_error), Toast.LENGTH_LONG).show();
        }
    }

    private void openVideoActivity() {
        startActivity(new Intent(getApplicationContext(), ChatActivity.class));
        // Finishing removes this screen, so going back from ChatActivity does not return to the
        // conditions.
        finish();
    }

}
