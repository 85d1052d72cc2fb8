package es.pritafen.mk.appmovil.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import es.pritafen.mk.appmovil.R;

/**
 * Dialog interno para mostrar una fila numérica, o una serie de filas que puedan ser seleccionables.
 *
 * Si el usuario selecciona una de la lista, el evento se propaga hacia el fragment destino
 * indicado al instanciarlo.
 *
 */
public class LlamarDialogFragment extends DialogFragment {

    /**
     * Raw numbers, in the same order as the displayed rows, so a row index maps straight back to
     * its number.
     */
    private String[] tels;
    private String[] formatos;

    /**
     * Maneja las selecciones del usuario.
     *
     * Propaga el evento al fragment propietario (ver docu de {@link #propagaSeleccion(String)})
     */
    private DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // which is the index of the tapped row in items, and the same index in tels.
            propagaSeleccion(LlamarDialogFragment.this.tels[which]);
        }
    };

    /**
     * Avisa al fragment propietario de que se ha seleccionado un número de teléfono
     * @param tel número de teléfono seleccionado
     */
    private void propagaSeleccion(String tel) {
        // The dialog never dials. It hands a tel: URI to the target fragment as RESULT_OK with the
        // request code given at creation. With no target, the tap has no effect.
        Fragment target = getTargetFragment();
        Uri dialUri = Uri.parse("tel:" + tel);
        Intent intent = new Intent();
        intent.setData(dialUri);
        if (target != null) {
            target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        }
    }

    /**
     * Crea a nueva instancia de LLamarDialogFragment si todos los teléfonos son llamables de la misma
     * forma.
     * @param target Fragment al que devolver la información del combo
     * @param requestCode Código de petición para el target fragment
     * @param tels Lista de teléfonos llamables
     * @param titulo Identificador de recurso de string para el título del diálogo
     * @return LLamarDialogFragment creado a base de los datos
     */
    public static LlamarDialogFragment nuevaInstancia(Fragment target, int requestCode, String[] tels, int titulo) {
        // A null format list makes every row show the number unchanged.
        return nuevaInstancia(target, requestCode, tels, titulo, null);
    }

    /**
     * Crea a nueva instancia de LLamarDialogFragment a partir de la lista de teléfonos, y de
     * formatos distintos para cada uno de ellos.
     * @param target Fragment al que devolver la información del combo
     * @param requestCode Código de petición para el target fragment
     * @param tels Lista de teléfonos llamables
     * @param titulo Identificador de recurso de string para el título del diálogo
     * @param format Lista de formatos para mostrar el teléfono
     * @return LLamarDialogFragment creado a base de los datos
     */
    public static LlamarDialogFragment nuevaInstancia(Fragment target, int requestCode, String[] tels, int titulo, String[] format) {
        LlamarDialogFragment f = new LlamarDialogFragment();
        Bundle args = new Bundle();

        args.putInt("titulo", titulo);
        args.putStringArray("tels", tels);
        // The key is written only when formats exist, so onCreateDialog can use containsKey to
        // choose formatted or plain rows.
        if (format != null)
            args.putStringArray("formatos", format);
        f.setArguments(args);
        f.setTargetFragment(target, requestCode);
        return f;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle params = getArguments();

        // titulo is a string resource id, passed to setTitle(int).
        int titulo = params.getInt("titulo");
        tels = params.getStringArray("tels");
        if (params.containsKey("formatos"))
            formatos = params.getStringArray("formatos");

        // Each row is String.format(formatos[i], tels[i]). For example, "Call %s" with "900123456"
        // gives "Call 900123456". formatos needs at least as many entries as tels, or indexing
        // throws.
        String[] items = new String[tels.length];
        for (int i = 0; i < tels.length; i++)
            if (formatos != null)
                items[i] = String.format(formatos[i], tels[i]);
            else
                items[i] = tels[i];

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setTitle(titulo).setItems(items, listener);
        return builder.create();
    }
}
