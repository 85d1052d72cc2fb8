/*
 * A fragment page that renders one HTML text in a WebView. nuevaInstancia puts the text both in
 * the arguments Bundle and in the texto field. onViewCreated binds the view, takes the text from
 * the arguments when the field is empty, and hands it to HtmlLoader.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.utils.HtmlLoader;

public class AyudaAGPageFragment extends Fragment {

  private String texto;

  @BindView(R.id.contenido)
  WebView contenido;

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_ayuda_ag_page, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ButterKnife.bind(this, view);

    // The field is null when the framework rebuilt the fragment through its no-argument
    // constructor, so the text is read back from the arguments kept under "texto".
    if (texto == null && getArguments() != null) {
      texto = getArguments().getString("texto");
    }
    HtmlLoader.loadHtmlIntoWebView(getContext(), contenido, texto);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  /**
   * The text is kept in the fragment arguments so it survives recreation.
   */
  public static AyudaAGPageFragment nuevaInstancia(String texto) {
    AyudaAGPageFragment fragment = new AyudaAGPageFragment();
    Bundle args = new Bundle();
    args.putString("texto", texto);
    fragment.setArguments(args);
    // Setting the field as well lets the first view creation skip reading the Bundle.
    fragment.texto = texto;
    return fragment;
  }

}
