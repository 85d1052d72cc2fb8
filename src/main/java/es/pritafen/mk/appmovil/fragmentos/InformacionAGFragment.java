/*
 * Wizard step that only shows help text: the HTML from a string resource is loaded into the
 * WebView once the view is bound. It asks nothing of the user, so its completion check does no
 * validation.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.utils.HtmlLoader;

import java.util.ArrayList;

public class InformacionAGFragment extends Fragment implements WizardStep {

    @BindView(R.id.ayuda_auto_guardian) WebView contenido;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_info_ag, container, false);
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // Runs after ButterKnife.bind, since contenido is null until then.
        HtmlLoader.loadHtmlIntoWebView(getContext(), contenido, getString(R.string.ayuda_autoguardian));
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
    }

    public static InformacionAGFragment nuevaInstancia() {
        return new InformacionAGFragment();
    }

    @Override public ArrayList<String> fragmentoCompletado() {
        // Returns null rather than a list, unlike the step that validates input.
        return null;
    }
}
