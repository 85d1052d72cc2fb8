package es.pritafen.mk.appmovil.fragmentos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import es.pritafen.mk.appmovil.actividades.WebViewActivity;
import es.pritafen.mk.appmovil.utils.HtmlLoader;

/**
 * Shows either a help text (WebViewActivity.TAG_HTML, through the raw "ayuda" template) or a web
 * page (WebViewActivity.TAG_URL) under the title in WebViewActivity.TAG_TITLE.
 */
public class WebViewFragment extends Fragment {

    private WebView webView;

    public static WebViewFragment nuevaInstancia(Bundle extras) {
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        // Links inside the page open in this same view, so back can return through them.
        webView.setWebViewClient(new WebViewClient());

        Bundle args = getArguments();
        if (args.getString(WebViewActivity.TAG_TITLE) != null) {
            getActivity().setTitle(args.getString(WebViewActivity.TAG_TITLE));
        }
        if (args.getString(WebViewActivity.TAG_HTML) != null) {
            HtmlLoader.loadHtmlIntoWebView(getActivity(), webView, args.getString(WebViewActivity.TAG_HTML));
        } else if (args.getString(WebViewActivity.TAG_URL) != null) {
            webView.loadUrl(args.getString(WebViewActivity.TAG_URL));
        }
        return webView;
    }

    /**
     * Goes back in the page history; with no history left it closes the screen.
     */
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            getActivity().finish();
        }
    }
}
