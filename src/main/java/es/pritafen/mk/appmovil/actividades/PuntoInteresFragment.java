/*
 * Shows points of interest of one tipo in a ViewPager of up to three pages (map, search and
 * favorites), with three image buttons acting as tabs. The tipo arrives in the arguments bundle
 * built by generaArgumentos and is read in onCreate. onViewCreated then uses it to size the
 * adapter and set the activity title. Tab clicks move the pager and page swipes go through the
 * page listener; both end in seleccionaPestana, which highlights one icon. For GASOLINERA the
 * search page is dropped, so pager positions and icon indices differ after position 0.
 */
package es.pritafen.mk.appmovil.actividades;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.pritafen.mk.appmovil.Log;
import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.datos.modelo.MGSPuntoInteres;
import es.pritafen.mk.appmovil.fragmentos.PuntoInteresBuscadorFragment;
import es.pritafen.mk.appmovil.fragmentos.PuntoInteresFavoritosFragment;
import es.pritafen.mk.appmovil.fragmentos.PuntoInteresMapaFragment;

public class PuntoInteresFragment extends Fragment {
    /**
     * Keys of the arguments bundle.
     */
    interface Args {
        String TipoPunto = "tipopuntointeres";
    }

    /**
     * Read from the arguments in onCreate; nuevaInstancia() passes 0.
     */
    public int tipo;

    @BindView(R.id.pager)
    public ViewPager pager;

    @BindView(R.id.punto_interes_mapa_boton)
    public ImageView casa;

    @BindView(R.id.punto_interes_buscador_boton)
    public ImageView buscador;

    @BindView(R.id.punto_interes_favorito_boton)
    public ImageView favoritos;

    /**
     * Created in onViewCreated and read by the page listener.
     */
    private PuntoInteresPagerAdapter poiAdapter;

    public static PuntoInteresFragment nuevaInstancia() {
        return nuevaInstancia(0);
    }

    public static PuntoInteresFragment nuevaInstancia(int tipoPuntoInteres) {
        return nuevaInstanciaConArgs(
                generaArgumentos(tipoPuntoInteres)
        );
    }

    /**
     * onCreate reads the bundle with getArguments() and no null check, so args must not be null;
     * generaArgumentos builds a matching one.
     */
    public static PuntoInteresFragment nuevaInstanciaConArgs(Bundle args) {
        PuntoInteresFragment puntoInteresFragment = new PuntoInteresFragment();

        puntoInteresFragment.setArguments(args);

        return puntoInteresFragment;
    }

    public static Bundle generaArgumentos() {
        return generaArgumentos(0);
    }

    public static Bundle generaArgumentos(int tipoPuntoInteres) {
        Bundle b = new Bundle();

        b.putInt(Args.TipoPunto, tipoPuntoInteres);

        return b;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_punto_interes_padre, container, false);

        // Binds the @BindView fields and the @OnClick methods to this layout.
        ButterKnife.bind(this, v);

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        poiAdapter = new PuntoInteresPagerAdapter(getChildFragmentManager());

        // las tabs de la 1 a la 3 funcionan así por el orden de llamada,
        // si cambiais la de combustible de opción 2 a otra (ejemplo la 1) os vais a comer todo
        if (tipo == MGSPuntoInteres.GASOLINERA) {
            // Must run before setAdapter so the pager reads a count of 2. It also hides the search
            // tab container, found through getView, which is already set when onViewCreated runs.
            poiAdapter.esconderBuscador();
        }

        pager.setAdapter(poiAdapter);

        // With at most three pages and a limit of 3, every page stays created while swiping.
        pager.setOffscreenPageLimit(3);

        // The pager starts at page 0, so the map icon is highlighted first.
        seleccionaPestana(0);

        // Tipo values other than these four leave the activity title unchanged.
        switch (tipo) {
            case MGSPuntoInteres.OFICINA:
                getActivity().setTitle(getString(R.string.oficinas_titulo));
                break;
            case MGSPuntoInteres.TALLER:
                getActivity().setTitle(getString(R.string.talleres_chapa_titulo));
                break;
            case MGSPuntoInteres.GASOLINERA:
                getActivity().setTitle(getString(R.string.auto_ahorro_combustible));
                break;
            case MGSPuntoInteres.CUADRO_MEDICO:
                getActivity().setTitle(getString(R.string.salud_cuadro_medico_titulo));
                break;
        }

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // When totalItems is 2, position 1 holds favorites, so it is shifted to icon index
                // 2. For example, with tipo GASOLINERA, swiping to page 1 highlights the favorites
                // icon.
                if (poiAdapter.isBuscadorActivo() && i == 1) {
                    i++;
                }

                seleccionaPestana(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing key yields 0.
        tipo = getArguments().getInt(Args.TipoPunto);
    }

    /**
     * An inner class, so getItem can read the fragment's tipo and esconderBuscador can reach its
     * view.
     */
    class PuntoInteresPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * 3 with the search page, 2 after esconderBuscador.
         */
        private int totalItems = 3;

        public PuntoInteresPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        private void esconderBuscador() {
            totalItems = 2;

            try {
                // Failure to find or hide the container, including a null view, is only logged;
                // the page count is already 2 either way.
                getView().findViewById(R.id.punto_interes_buscador).setVisibility(View.GONE);
            } catch (Exception e) {
                Log.i("Vista no encontrada", "No se pudo encontrar el contenedor para esconder");
            }
        }

        @Override
        public Fragment getItem(int position) {
            // With getCount at most 3, ViewPager asks only for positions below it, so the null
            // return is reached only outside 0 to 2.
            switch (position) {
                case 0:
                    return PuntoInteresMapaFragment.nuevaInstancia(tipo);

                case 1:
                    // en caso de no haber buscador igual hay que devolver el fragment de favoritos
                    return (totalItems == 3) ? PuntoInteresBuscadorFragment.nuevaInstancia(tipo) : PuntoInteresFavoritosFragment.nuevaInstancia(tipo);

                case 2:
                    return PuntoInteresFavoritosFragment.nuevaInstancia(tipo);
            }

            return null;
        }

        @Override
        public int getCount() {
            return totalItems;
        }

        /**
         * True when totalItems is 2, that is, after esconderBuscador. The listener uses it to
         * detect the layout without the search page.
         */
        private boolean isBuscadorActivo() {
            return totalItems == 2;
        }
    }

    @OnClick(R.id.punto_interes_mapa)
    public void clickMapa() {
        pager.setCurrentItem(0);
        seleccionaPestana(0);
    }

    @OnClick(R.id.punto_interes_buscador)
    public void clickBuscador() {
        // When the search page is hidden, this handler's container is set to GONE and cannot be
        // clicked.
        pager.setCurrentItem(1);
        seleccionaPestana(1);
    }

    @OnClick(R.id.punto_interes_favorito)
    public void clickFavorito() {
        // With only two pages, ViewPager clamps position 2 to the last page, which is favorites.
        pager.setCurrentItem(2);
        seleccionaPestana(2);
    }

    public void seleccionaPestana(int pos) {
        // Other values leave every icon unchanged.
        switch (pos) {
            case 0:
                casa.setImageResource(R.drawable.casa_boton_seleccionado);
                buscador.setImageResource(R.drawable.buscar_boton);
                favoritos.setImageResource(R.drawable.fav_boton);
                break;
            case 1:
                casa.setImageResource(R.drawable.casa_boton);
                buscador.setImageResource(R.drawable.buscar_boton_seleccionado);
                favoritos.setImageResource(R.drawable.fav_boton);
                break;
            case 2:
                casa.setImageResource(R.drawable.casa_boton);
                buscador.setImageResource(R.drawable.buscar_boton);
                favoritos.setImageResource(R.drawable.fav_boton_seleccionado);
                break;
        }
    }
}
