/*
 * Fills a WebView with the raw ayuda template after putting the given HTML fragment in place of
 * every "%@" marker in that template. Any failure while reading or loading is only printed as a
 * stack trace.
 */
package es.pritafen.mk.appmovil.utils;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.webkit.WebView;

import es.pritafen.mk.appmovil.R;

import java.io.InputStream;

public class HtmlLoader{
    public static void loadHtmlIntoWebView(Context context, WebView webView, String htmlSource) {
        try (InputStream is = context.getResources().openRawResource(R.raw.ayuda)) {
            // The whole raw resource is read into a buffer sized by available(). The next line
            // decodes it with the platform default charset.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);

            String baseTemplate = new String(buffer);
            Spannable sp = new SpannableString(Html.fromHtml(htmlSource));
            Linkify.addLinks(sp, Linkify.ALL);
            String deployedTemplate = baseTemplate.replace("%@", htmlSource);

            webView.loadDataWithBaseURL("not_needed", deployedTemplate, "text/html", "utf-8", "not_needed");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
