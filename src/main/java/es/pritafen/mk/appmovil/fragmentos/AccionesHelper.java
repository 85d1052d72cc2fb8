/*
 * Handles the actions offered for a point of interest: directions or a map in Google Maps, calling
 * its phones, adding it as a contact, sharing it as text and opening its detail screen. Each
 * method takes the calling fragment and starts activities or dialogs through it. When there are
 * several numbers to call, a chooser dialog is shown. Its answer comes back through
 * onActivityResult under the request code MARCAR_NUMERO, which the fragment has to forward here.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.actividades.PuntoInteresDetalleActivity;
import es.pritafen.mk.appmovil.datos.modelo.ChapaPintura;
import es.pritafen.mk.appmovil.datos.modelo.Gasolinera;
import es.pritafen.mk.appmovil.datos.modelo.MGSPuntoInteres;
import es.pritafen.mk.appmovil.datos.modelo.PuntosInteres;
import es.pritafen.mk.appmovil.ui.LlamarDialogFragment;

import java.util.Arrays;
import java.util.Locale;

class AccionesHelper {
    /**
     * Request code that links the number chooser dialog to onActivityResult.
     */
    private static final int MARCAR_NUMERO = 88;

    void comoLlegar(Fragment fragment, MGSPuntoInteres puntoInteres) {
        String uri;
        // Checked first because the intent below names the Maps activity explicitly and would have
        // no target otherwise.
        if (!isGoogleMapsInstalled(fragment.getContext())) {
            Toast.makeText(fragment.getContext(), "Sorry, Google Maps is not installed or it is inactive",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        LatLng latLng = puntoInteres.getPosition();
        String label = puntoInteres.getNombre();
        // Locale.ENGLISH keeps a dot decimal separator, so latitude 41.38 becomes "41.380000"
        // instead of a comma form that would break the coordinate pair.
        uri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?daddr=%f,%f (%s)",
                latLng.latitude, latLng.longitude, label);
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
        // Naming the class sends the directions straight to the Maps app instead of offering a
        // chooser.
        intent.setClassName("com.google.android.apps.maps",
                "com.google.android.maps.MapsActivity");
        fragment.startActivity(intent);
    }

    void verMapa(Fragment fragment, MGSPuntoInteres puntoInteres) {
        String uri;
        if (!isGoogleMapsInstalled(fragment.getContext())) {
            Toast.makeText(fragment.getContext(), "Sorry, Google Maps is not installed or it is inactive",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        LatLng latLng = puntoInteres.getPosition();
        String label = puntoInteres.getNombre();
        // The geo URI centres nothing at 0,0; the q query places a marker at the coordinates with
        // the name as its label.
        uri = String.format(Locale.ENGLISH, "geo:0,0?q=%f,%f (%s)",
                latLng.latitude, latLng.longitude, label);
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    private boolean isGoogleMapsInstalled(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);
            // An installed but disabled Maps app counts as unavailable.
            return info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void llamar(Fragment fragment, MGSPuntoInteres puntoInteres) {
        String[] telefonos = puntoInteres.getTelefonos();
        // With no fixed numbers the method returns before the mobile is considered.
        if (telefonos.length == 0) {
            return;
        }

        String[] etiquetas = new String[telefonos.length];
        // Every fixed number gets the same generic label.
        Arrays.fill(etiquetas, fragment.getString(R.string.talleres_chapa_detalle_llamar_telefono));

        // Los talleres de chapa y pintura pueden tener además un móvil
        if (puntoInteres.getTipo() == MGSPuntoInteres.TALLER) {
            ChapaPintura taller = (ChapaPintura) puntoInteres;
            if (!TextUtils.isEmpty(taller.getMovil())) {
                // Both arrays grow by one together, keeping labels aligned; for example, two
                // phones plus a mobile give three entries and the dialog.
                telefonos = Arrays.copyOf(telefonos, telefonos.length + 1);
                telefonos[telefonos.length - 1] = taller.getMovil();
                etiquetas = Arrays.copyOf(etiquetas, telefonos.length);
                etiquetas[etiquetas.length - 1] = fragment.getString(R.string.talleres_chapa_detalle_llamar_movil);
            }
        }

        // A single number is dialled directly; for example, one phone and no mobile skips the
        // dialog.
        if (etiquetas.length == 1) {
            // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
            marcaNumero(fragment, Uri.parse("tel:" + telefonos[0]));
        } else {
            LlamarDialogFragment
                    .nuevaInstancia(fragment, MARCAR_NUMERO, telefonos, R.string.oficina_detalle_llamar, etiquetas)
                    .show(fragment.getChildFragmentManager(), "formatos");
        }
    }

    private void marcaNumero(Fragment fragment, Uri telefono) {
        fragment.startActivity(new Intent(Intent.ACTION_DIAL, telefono));
    }

    public boolean onActivityResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case MARCAR_NUMERO:
                if (resultCode == Activity.RESULT_OK) {
                    // The chooser returns the picked number as the data URI, which is passed to
                    // the dialer.
                    marcaNumero(fragment, data.getData());
                }
                // The request code is claimed as handled even when the chooser was cancelled, so
                // the caller stops looking.
                return true;
        }
        return false;
    }

    void anadirContacto(Fragment fragment, MGSPuntoInteres puntoInteres) {
        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);

        // The tertiary number is stored in the contact as a work fax.
        String telefonoTerciario = PuntosInteres.telefonoTerciario(puntoInteres);
        if (!TextUtils.isEmpty(telefonoTerciario)) {
            intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE, telefonoTerciario)
                    .putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE_TYPE,
                            ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK);
        }

        String name;
        // Gas stations use their rotulo as the contact name; other types use their name.
        if (puntoInteres.getTipo() == MGSPuntoInteres.GASOLINERA) {
            name = ((Gasolinera) puntoInteres).getRotulo();
        } else {
            name = puntoInteres.getNombre();
        }

        intent.putExtra(ContactsContract.Intents.Insert.NAME, name)
                .putExtra(ContactsContract.Intents.Insert.POSTAL,
                        puntoInteres.getDireccion() + ", " + puntoInteres.getPoblacion())
                .putExtra(ContactsContract.Intents.Insert.POSTAL_TYPE,
                        ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK);
        if (!TextUtils.isEmpty(puntoInteres.getEmail())) {
            intent.putExtra(ContactsContract.Intents.Insert.EMAIL, puntoInteres.getEmail())
                    .putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE,
                            ContactsContract.CommonDataKinds.Email.TYPE_WORK);
        }

        String[] telefonos = puntoInteres.getTelefonos();
        if (telefonos != null && telefonos.length > 0) {
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, telefonos[0])
                    .putExtra(ContactsContract.Intents.Insert.PHONE_TYPE,
                            ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
            // Only a list of exactly two numbers adds a secondary phone; with three or more only
            // the first is stored.
            if (telefonos.length == 2) {
                intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, telefonos[1])
                        .putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE,
                                ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
            }
        }

        // The insert is started only when some app can handle it, so nothing is launched
        // otherwise.
        if (intent.resolveActivity(fragment.getActivity().getPackageManager()) != null) {
            fragment.startActivity(intent);
        }
    }

    public void compartir(Fragment fragment, MGSPuntoInteres puntoInteres) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // Subject and body are both built by PuntosInteres from the fragment's resources.
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, PuntosInteres.asuntoEmail(
                fragment.getResources(), puntoInteres));
        sendIntent.putExtra(Intent.EXTRA_TEXT, PuntosInteres.cuerpoEmail(
                fragment.getResources(), puntoInteres));
        fragment.startActivity(sendIntent);
    }

    void verMasDetalles(Fragment fragment, MGSPuntoInteres puntoInteres) {
        fragment.startActivity(
                PuntoInteresDetalleActivity.getCallingIntent(fragment.getActivity(), puntoInteres));
    }
}
