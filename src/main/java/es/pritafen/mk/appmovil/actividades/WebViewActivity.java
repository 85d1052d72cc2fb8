/*
 * Displays web content in WebViewFragment, which receives the whole extras bundle: either an HTML
 * string or a URL, each with a title. The back button either closes the screen outright or is
 * forwarded to the fragment, depending on a boolean read from the intent.
 */
package es.pritafen.mk.appmovil.actividades;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import es.pritafen.mk.appmovil.fragmentos.WebViewFragment;

public class WebViewActivity extends CalligraphyActivity {

    public static final String TAG_URL = "url";
    public static final String TAG_HTML = "html";
    public static final String TAG_TITLE ="title";
    public static final String BACK_CIERRA_VISOR ="CloseOnBackPressed";
    /**
     * Cached by getFragment, so the fragment manager lookup happens at most once while it finds a
     * fragment.
     */
    WebViewFragment fragment;
    boolean backCierraVisor;


    public static Intent getCallingIntent(Context context, String titulo, String html) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(TAG_HTML, html);
        intent.putExtra(TAG_TITLE, titulo);

        return intent;
    }

    public static Intent getCallingIntentURL(Context context, String titulo, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(TAG_URL, url);
        intent.putExtra(TAG_TITLE, titulo);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Neither factory method sets this extra, so it stays false unless a caller adds it, and
        // back is then handed to the fragment.
        backCierraVisor = getIntent().getBooleanExtra(BACK_CIERRA_VISOR,false);
        // Only the first creation adds the fragment; after recreation the fragment manager
        // restores it.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(android.R.id.content, WebViewFragment.nuevaInstancia(getIntent().getExtras()))
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {

        if (backCierraVisor) {
            finish();
        }else {
            // The activity is not finished on this path; what back does is left entirely to the
            // fragment.
            WebViewFragment webViewFragment = getFragment();
            if (webViewFragment != null) {
                webViewFragment.onBackPressed();
            }
        }
    }

    private WebViewFragment getFragment() {
        if (fragment == null) {
            fragment = (WebViewFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        }
        return fragment;
    }
}
