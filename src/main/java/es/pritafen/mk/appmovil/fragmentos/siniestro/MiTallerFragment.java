/*
 * Lets the user type a workshop's name, address, town and province by hand and returns the result
 * to the calling activity. The fragment is built through nuevaInstancia or
 * nuevaInstanciaConArgumentos, optionally carrying a MiTaller under the "inicial" key, which fills
 * in the four fields the first time the view is created. Accepting, by the button or by the Done
 * action on the province field, copies the fields into a new MiTaller. It then sets that MiTaller
 * as an OK result under the "taller" key and finishes the activity, and callers read it back with
 * parseaDatosResultado. MiTaller itself moves between screens as a Parcelable.
 */
package es.pritafen.mk.appmovil.fragmentos.siniestro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import es.pritafen.mk.appmovil.R;

public class MiTallerFragment extends Fragment {


    /**
     * These are filled by ButterKnife.bind in onViewCreated; they are null before that and again
     * after the binding is undone.
     */
    @BindView(R.id.entrada_nombre) EditText nombre;
    @BindView(R.id.entrada_direccion) EditText direccion;
    @BindView(R.id.entrada_poblacion) EditText poblacion;
    @BindView(R.id.entrada_provincia) EditText provincia;

    /**
     * Holds workshop data that is either typed by hand, with idChapaPintura -1, or linked to an id
     * other than -1, which esDeBaseDeDatos reports.
     */
    public static class MiTaller implements Parcelable {
        private String nombre;
        private String direccion;
        private String poblacion;
        private String provincia;
        /**
         * -1 marks a workshop with no id; the long-only constructor sets just this field and
         * leaves the four strings null.
         */
        private final long idChapaPintura;

        /**
         * Only cuandoAceptar uses this, filling the fields through the private setters, so its
         * result always reports esDeBaseDeDatos as false.
         */
        private MiTaller() {
            idChapaPintura = -1L;
        }

        public MiTaller(String nombre, String direccion, String poblacion, String provincia) {
            this.nombre = nombre;
            this.direccion = direccion;
            this.poblacion = poblacion;
            this.provincia = provincia;
            this.idChapaPintura = -1L;
        }

        public MiTaller(long idChapaPintura) {
            this.idChapaPintura = idChapaPintura;
        }


        public String getNombre() {
            return nombre;
        }

        public String getDireccion() {
            return direccion;
        }

        public String getPoblacion() {
            return poblacion;
        }

        public String getProvincia() {
            return provincia;
        }

        private void setNombre(String nombre) {
            this.nombre = nombre;
        }

        private void setDireccion(String direccion) {
            this.direccion = direccion;
        }

        private void setPoblacion(String poblacion) {
            this.poblacion = poblacion;
        }

        private void setProvincia(String provincia) {
            this.provincia = provincia;
        }

        /**
         * Joins the non-empty values among direccion, poblacion and provincia with ", " and skips
         * null or empty ones, so no stray separators appear; nombre is left out. For example
         * "Calle Mayor 3", "" and "Soria" give "Calle Mayor 3, Soria", and three empty values give
         * "".
         */
        public String getDireccionCompuesta() {
            StringBuilder builder = new StringBuilder();

            if (!TextUtils.isEmpty(direccion)) {
                builder.append(direccion);
            }

            if (!TextUtils.isEmpty(poblacion)) {
                if (builder.length() > 0) {
                    builder.append(", ");
                }
                builder.append(poblacion);
            }

            if (!TextUtils.isEmpty(provincia)) {
                if (builder.length() > 0) {
                    builder.append(", ");
                }
                builder.append(provincia);
            }

            return builder.toString();
        }

        /**
         * Returns false for hand-entered workshops and for an object built with the long
         * constructor and -1.
         */
        public boolean esDeBaseDeDatos() {
            return idChapaPintura != -1;
        }

        /**
         * Reads in exactly the order that writeToParcel writes; reordering either side would shift
         * values into the wrong fields.
         */
        private MiTaller(Parcel p) {
            this.nombre = p.readString();
            this.direccion = p.readString();
            this.poblacion = p.readString();
            this.provincia = p.readString();
            this.idChapaPintura = p.readLong();
        }

        public static final Creator<MiTaller> CREATOR = new Creator<MiTaller>() {
            @Override
            public MiTaller createFromParcel(Parcel parcel) {
                return new MiTaller(parcel);
            }

            @Override
            public MiTaller[] newArray(int i) {
                return new MiTaller[i];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(this.nombre);
            parcel.writeString(this.direccion);
            parcel.writeString(this.poblacion);
            parcel.writeString(this.provincia);
            parcel.writeLong(this.idChapaPintura);
        }

        public long getIdChapaPintura() {
            return idChapaPintura;
        }
    }

    public static MiTallerFragment nuevaInstancia() {
        return nuevaInstancia(null);
    }

    /**
     * A null miTaller yields an empty arguments bundle, so the form starts blank.
     */
    public static MiTallerFragment nuevaInstancia(MiTaller miTaller) {
        MiTallerFragment fragmento = new MiTallerFragment();

        Bundle args = generaArgumentos(miTaller);

        fragmento.setArguments(args);

        return fragmento;

    }

    /**
     * The bundle should follow the layout from generaArgumentos, since onViewCreated only looks
     * for the "inicial" key.
     */
    public static MiTallerFragment nuevaInstanciaConArgumentos(Bundle arguments) {
        MiTallerFragment fragmento = new MiTallerFragment();

        fragmento.setArguments(arguments);

        return fragmento;
    }

    public static Bundle generaArgumentos(MiTaller miTaller) {
        Bundle bundle = new Bundle();

        if (miTaller != null) {
            bundle.putParcelable("inicial", miTaller);
        }

        return bundle;
    }

    /**
     * The "taller" key must match the one that parseaDatosResultado reads.
     */
    private static Intent generaDatosResultado(MiTaller miTaller) {
        Intent intent = new Intent();

        intent.putExtra("taller", miTaller);

        return intent;
    }

    /**
     * Returns null when the intent has no "taller" extra.
     */
    public static MiTaller parseaDatosResultado(Intent data) {
        return data.getParcelableExtra("taller");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_taller_intromanual, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binding must come before rellenaDatosTallerInicial, because the EditText fields stay
        // null until then.
        ButterKnife.bind(this, view);

        // Fields are filled in only on first creation; after recreation the EditTexts restore
        // their own text, which this would otherwise overwrite. getArguments must be non-null
        // here, and both nuevaInstancia overloads always set a bundle.
        if (savedInstanceState == null) {
            Bundle args = getArguments();
            if (args.containsKey("inicial")) {
                rellenaDatosTallerInicial(args.getParcelable("inicial"));
            }
        }
    }

    private void rellenaDatosTallerInicial(MiTaller miTaller) {
        nombre.setText(miTaller.getNombre());
        poblacion.setText(miTaller.getPoblacion());
        provincia.setText(miTaller.getProvincia());
        direccion.setText(miTaller.getDireccion());
    }

    @OnEditorAction(R.id.entrada_provincia)
    public boolean finEntrada(TextView v, int id) {
        // Only the Done action submits; returning false leaves the event unconsumed, so the
        // keyboard still runs its default handling.
        if (id == EditorInfo.IME_ACTION_DONE) {
            cuandoAceptar();
        }
        return false;
    }

    @OnClick(R.id.boton_aceptar)
    public void cuandoAceptar() {
        // The private constructor sets idChapaPintura to -1, marking this as a hand-entered
        // workshop; empty fields become empty strings, not null.
        MiTaller taller = new MiTaller();
        taller.setNombre(nombre.getText().toString());
        taller.setProvincia(provincia.getText().toString());
        taller.setPoblacion(poblacion.getText().toString());
        taller.setDireccion(direccion.getText().toString());

        // The host activity receives the result and then finishes, so its caller gets RESULT_OK
        // with the workshop in the intent.
        getActivity().setResult(Activity.RESULT_OK, generaDatosResultado(taller));
        getActivity().finish();
    }
}
