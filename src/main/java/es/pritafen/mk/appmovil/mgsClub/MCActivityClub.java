/*
 * Shows three fixed club sections as a list of image rows and opens the paged content screen when
 * one is tapped. onCreate inflates the layout, binds list through ButterKnife and only then builds
 * the list, so crearLista must stay after the bind or list is still null. Each row carries an id
 * from the BLOQUE_ constants, whose values 0, 1 and 2 match the page positions served by
 * MCActivityContenido.PagerAdapter.
 */
package es.pritafen.mk.appmovil.mgsClub;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.actividades.CalligraphyActivity;
import es.pritafen.mk.appmovil.datos.modelo.BloqueEstatico;
import es.pritafen.mk.appmovil.ui.adapters.AdaptadorBloqueEstatico;

import java.util.ArrayList;

public class MCActivityClub extends CalligraphyActivity {

    /**
     * Ids stored on the blocks; each equals the pager position of the matching page in
     * MCActivityContenido, so reordering the pages means changing these too.
     */
    private static final int BLOQUE_DESCRIPCION = 0;
    private static final int BLOQUE_FORMAR_PARTE = 1;
    private static final int BLOQUE_VENTAJAS = 2;

    public static Intent getCallingIntent(Context context) {
        return new Intent(context, MCActivityClub.class);
    }

    ArrayList<BloqueEstatico> elementosLista;

   @BindView(R.id.listView)
   ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mc_activity_club);

        ButterKnife.bind(this);

        crearLista();
    }

    /**
     * Rows are added in display order: description, how to join, advantages.
     */
    private void crearLista() {
        // A zero divider height leaves no gap between rows.
        list.setDividerHeight(0);
        elementosLista = new ArrayList<>();

        BloqueEstatico bloqueDescripcion = new BloqueEstatico( R.drawable.mc_descripcion, null);
        bloqueDescripcion.setBloqueEstaticoApartado(getString(R.string.mgsclub_descripcion_title), null);
        bloqueDescripcion.setId(BLOQUE_DESCRIPCION);
        elementosLista.add(bloqueDescripcion);

        BloqueEstatico bloqueCuotas = new BloqueEstatico( R.drawable.mc_como_ser, null);
        bloqueCuotas.setBloqueEstaticoApartado(getString(R.string.mgsclub_como_ser_club_title), null);
        bloqueCuotas.setId(BLOQUE_FORMAR_PARTE);
        elementosLista.add(bloqueCuotas);

        BloqueEstatico bloqueVentajas = new BloqueEstatico( R.drawable.mc_ventajas, null);
        bloqueVentajas.setBloqueEstaticoApartado(getString(R.string.mgsclub_ventajas_title), null);
        bloqueVentajas.setId(BLOQUE_VENTAJAS);
        elementosLista.add(bloqueVentajas);

        final ListView list = this.list;
        // The tapped row's id, narrowed from long to int, becomes the initial page of
        // MCActivityContenido; when the adapter reports each block's id as the row id, tapping the
        // advantages row (id 2) opens page 2.
        list.setOnItemClickListener( (parent, view, position, id) -> {
                MCActivityClub.this.startActivity(MCActivityContenido.getCallingIntent(MCActivityClub.this, (int) id));
        });

        // The adapter receives the list only after all three rows are in it.
        AdaptadorBloqueEstatico adaptador = new AdaptadorBloqueEstatico(this);
        adaptador.setBloquesEstaticos(elementosLista);
        list.setAdapter(adaptador);
    }
}
