/*
 * Shows the file number of a sent declaration and lets the user open its PDF. The fragment is
 * built from a Bundle holding the declaration id, and on view creation it loads a
 * ContextoDeclararSiniestro for that id, unless it already has one, and displays the Declaracion's
 * number. The download button hands the stored PDF to an outside viewer and then closes the
 * hosting activity.
 */
package es.pritafen.mk.appmovil.fragmentos.siniestro;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.datos.modelo.siniestro.ContextoDeclararSiniestro;
import es.pritafen.mk.appmovil.datos.modelo.siniestro.Declaracion;

import java.io.File;

public class DeclaracionEnviadaFragment extends Fragment
{
    @BindView(R.id.num_expediente)
    TextView numExp;

    private ContextoDeclararSiniestro contexto;

    /**
     * Expects the Bundle from generaArgumentos. onViewCreated reads the id back from it and fails
     * if no arguments were set.
     */
    public static DeclaracionEnviadaFragment nuevaInstanciaConArgumentos(Bundle args)
    {
        DeclaracionEnviadaFragment fragment = new DeclaracionEnviadaFragment();
        fragment.setArguments(args);
        return  fragment;
    }

    public static Bundle generaArgumentos(long id)
    {
        Bundle b = new Bundle();
        // onViewCreated reads the id under this same key, so a change here has to be made there
        // too.
        b.putLong("iddeclaracion", id);
        return b;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_envio_decl_ok, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The context is built only once per fragment instance, so a view created again reuses the
        // one already loaded.
        if (contexto == null)
        {
            contexto = new ContextoDeclararSiniestro(getActivity(),
                    getArguments().getLong("iddeclaracion"));
        }

        Declaracion d = contexto.getDeclaracion();
        numExp.setText(d.getNumExpediente());
    }

    @OnClick(R.id.boton_descargar_declaracion)
    public void descargaDeclaracion()
    {
        Uri uriPdf = contexto.getDeclaracion().getDocumentoDeclaracion().getUriFichero();
        // The stored path is wrapped in a content URI through FileProvider, because other apps
        // cannot be handed a plain file URI. The authority must match a provider that the app
        // declares.
        Uri uriFichero = FileProvider.getUriForFile(getContext(),
                "es.pritafen.mk.appmovil.fichero", new File(uriPdf.getPath()));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                "pdf");
        intent.setDataAndType(uriFichero, mimeType);
        // Lets the receiving viewer read the content URI without any permission of its own.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);

        // The activity is finished right after the viewer is launched, so leaving the viewer does
        // not come back to this screen.
        getActivity().finish();
    }
}
