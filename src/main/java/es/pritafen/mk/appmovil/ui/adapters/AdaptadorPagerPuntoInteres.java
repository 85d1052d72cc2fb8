/*
 * Pages through points of interest in a ViewPager, each page being a RecyclerView of the point's
 * details plus action buttons. When the list is empty and an empty text is set, a single "no
 * results" page is shown instead. Each page view carries an IndexadorInfos tag, and that same
 * object is the key returned from instantiateItem, so isViewFromObject, setPrimaryItem and
 * destroyItem all work by tag identity. After each notifyDataSetChanged, getItemPosition decides
 * which pages keep their view and which are rebuilt. Button actions go to the detail-actions
 * listener or, when one is attached, to the claim-declaration client.
 */
package es.pritafen.mk.appmovil.ui.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.datos.modelo.MGSFavorito;
import es.pritafen.mk.appmovil.datos.modelo.MGSPuntoInteres;
import es.pritafen.mk.appmovil.datos.modelo.PuntosInteres;
import es.pritafen.mk.appmovil.ui.EscuchadorClicPuntoInteres;
import es.pritafen.mk.appmovil.utils.ClienteDeclararSiniestro;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdaptadorPagerPuntoInteres extends PagerAdapter
{
  /**
   * Receives the route, map, call, contact, share and more-details actions; while it is null those
   * buttons do nothing.
   */
  private EscuchadorAccionesDetalle escuchadorAccionesDetalle;
  private EscuchadorClicPuntoInteres escuchadorClicPuntoInteres;
  private ElementoSeleccionadoListener elementoSeleccionadoListener;
  /**
   * When set, pages built afterwards offer only the two claim-declaration buttons instead of the
   * usual actions.
   */
  private ClienteDeclararSiniestro clienteDeclararSiniestro;

  /**
   * The adapter's own list of points, replaced as a whole by setLista and setListaConTextoId.
   */
  private List<MGSPuntoInteres> listaPdi = new ArrayList<>();
  /**
   * String resource for the empty page, or -1 for no empty page at all.
   */
  private int textoSiVacio;
  private static final IndexadorInfos PAR_VACIO = new IndexadorInfos(); // Instancia única para este caso especial. No es contenedor
  /**
   * Point ids taken from the favourites, checked against each point's composite id when its page
   * is built.
   */
  private Set<Long> idsFavoritas;
  /**
   * True only while ponFavoritos is notifying, which makes getItemPosition discard every page.
   */
  private boolean repintarTodas;

  public void setEscuchadorClicPuntoInteres( EscuchadorClicPuntoInteres escuchador )
  {
    escuchadorClicPuntoInteres = escuchador; // Puede ser null y funcionará bien.
  }

  public void setEscuchadorAccionesDetalle( EscuchadorAccionesDetalle escuchadorAccionesDetalle )
  {
    this.escuchadorAccionesDetalle = escuchadorAccionesDetalle;
  }

  public void setElementoSeleccionadoListener( ElementoSeleccionadoListener elementoSeleccionadoListener )
  {
    this.elementoSeleccionadoListener = elementoSeleccionadoListener;
  }

  public void adjuntarClienteDeclararSiniestro( ClienteDeclararSiniestro clienteDeclararSiniestro )
  {
    this.clienteDeclararSiniestro = clienteDeclararSiniestro;
    notifyDataSetChanged();
  }

  public void setTextoSiVacio( int textoSiVacio )
  {
    this.textoSiVacio = textoSiVacio;
    notifyDataSetChanged();
  }

  public AdaptadorPagerPuntoInteres()
  {
    // -1 means no empty page, so an empty list gives getCount 0.
    this( -1 );
  }

  public AdaptadorPagerPuntoInteres( int textoSiVacio )
  {
    this.textoSiVacio = textoSiVacio;
    idsFavoritas = new HashSet<>();
  }

  @Override
  public int getCount()
  {
    int tamano = listaPdi.size();
    // Example: no points with a text id set gives 1, the placeholder page; no points with -1 gives
    // 0; 5 points give 5.
    return ( tamano == 0 && textoSiVacio != -1 ) ? ( tamano + 1 ) : tamano;
  }

  public void setListaConTextoId( Collection<? extends MGSPuntoInteres> listaPuntosInteres, @StringRes int textoSiVacioId )
  {
    // The list and the text must both be in place before the single notification, so the pager
    // never sees a new list paired with the old empty text.
    setListaInterno( listaPuntosInteres, false );
    setTextoSiVacio( textoSiVacioId ); // Esto ya re hace el adaptador
  }

  public void setLista( Collection<? extends MGSPuntoInteres> listaPuntosInteres )
  {
    setListaInterno( listaPuntosInteres, true );
  }

  private void setListaInterno( Collection<? extends MGSPuntoInteres> listaPuntosInteres, boolean redibujaAdaptador )
  {
    // Cleared first, so a null collection leaves an empty list, which shows the empty page if a
    // text is set.
    listaPdi.clear();

    if( listaPuntosInteres == null )
    {
      if( redibujaAdaptador )
        notifyDataSetChanged();
    }
    else
    {
      // Copies the element references into the adapter's own list; later adds or removals in the
      // caller's collection don't change the pages.
      listaPdi.addAll( listaPuntosInteres );
      if( redibujaAdaptador )
        notifyDataSetChanged();
    }
  }

  @NonNull
  @Override
  public Object instantiateItem( @NonNull ViewGroup container, int position )
  {
    // getItem returns null for any position past the list, and getCount only offers such a
    // position as the placeholder position 0 of an empty list.
    MGSPuntoInteres pdi = getItem( position );

    // Si pdi no es nulo solo tenemos que añadirlo después de conseguir la correspondiente vista
    if( pdi == null )
    {
      View infoQuiero = LayoutInflater.from( container.getContext() )
          .inflate( R.layout.no_resultados, container, false );

      TextView t = infoQuiero.findViewById( R.id.no_resultados_busqueda );
      // textoSiVacio is not -1 here, because getCount only offers this position when a text is
      // set.
      t.setText( textoSiVacio );
      container.addView( infoQuiero );

      // Hay que devolver algo como key. Pongo un parámetro vacío.
      infoQuiero.setTag( PAR_VACIO );
      return PAR_VACIO;   // Este valor se compara en el método isViewFromObject para confirmar la asociación
    }
    else
    {
      View view = generaVista( container, pdi );
      container.addView( view );
      // The tag set in generaVista is the page key, and isViewFromObject finds this view by
      // comparing against it.
      return view.getTag();
    }
  }

  @Override
  public void setPrimaryItem( @NonNull ViewGroup container, int position, @NonNull Object object )
  {
    // Si es una vista nuestra lanzamos el elementoSeleccionado (si hay escuchador)
    IndexadorInfos infosSeleccionado = ( IndexadorInfos ) object;
    if( infosSeleccionado != null && infosSeleccionado != PAR_VACIO && elementoSeleccionadoListener != null )
    {
      // The placeholder page has no point, so it is never reported.
      elementoSeleccionadoListener.elementoSeleccionado( infosSeleccionado.puntoInteres );
    }
  }

  public interface ElementoSeleccionadoListener
  {
    void elementoSeleccionado( MGSPuntoInteres puntoInteres );
  }

  /**
   * Matches by id only, scrolls smoothly to the first match and does nothing if no point has that
   * id.
   */
  public void navegarHataElementoConId( ViewPager pager, long id )
  {
    for( int posicion = 0, max = listaPdi.size(); posicion < max; posicion++ )
    {
      if( id == listaPdi.get( posicion ).getId() )
      {
        pager.setCurrentItem( posicion, true );
        break;
      }
    }
  }

  private View generaVista( @NonNull ViewGroup container, @NonNull final MGSPuntoInteres pdi )
  {
    final Context context = container.getContext();
    final LayoutInflater inflater = LayoutInflater.from( context );

    // The favourite flag is set on the point before its details adapter is created, so the page
    // shows the idsFavoritas state at build time.
    pdi.setFavorito( idsFavoritas.contains( pdi.getIdCompuesta() ) );
    View vistaPadre = inflater.inflate( R.layout.vista_detalle_puntointeres, container, false );
    RecyclerView recycle = ( RecyclerView ) vistaPadre;

    // Actions are generated per page at build time from the current clienteDeclararSiniestro.
    AdaptadorDetallesPuntoInteres adaptador = new AdaptadorDetallesPuntoInteres( context, pdi, generaAcciones( context.getResources(), pdi ), true );

    recycle.setLayoutManager( new LinearLayoutManager( context ) );
    recycle.setAdapter( adaptador );

    // A click on any detail row or on the title reports the whole point to the same click
    // listener, if one is set.
    adaptador.setEscuchadorDetalleClicado( new AdaptadorDetallesPuntoInteres.EscuchadorDetalleClicado()
    {
      @Override
      public void detalleClicado( PuntosInteres.DetalleInfo detalle )
      {
        if( escuchadorClicPuntoInteres != null )
        {
          escuchadorClicPuntoInteres.CuandoPuntoInteresClicado( pdi );
        }
      }

      @Override
      public void tituloClicado()
      {
        if( escuchadorClicPuntoInteres != null )
        {
          escuchadorClicPuntoInteres.CuandoPuntoInteresClicado( pdi );
        }
      }
    } );
    recycle.addItemDecoration( new AdaptadorDetallesPuntoInteres.DecoradorExtraEspacioSeccion( context, adaptador ) );
    // This tag becomes the page key returned by instantiateItem and read back in setPrimaryItem
    // and getItemPosition.
    vistaPadre.setTag( new IndexadorInfos( pdi ) );

    return vistaPadre;
  }

  private List<? extends PuntosInteres.DetalleAccion> generaAcciones( Resources res, final MGSPuntoInteres pdi )
  {
    List<PuntosInteres.DetalleAccion> resultado = new ArrayList<>();
    // With a claim-declaration client the page offers only the "choose later" and "can't find my
    // workshop" actions.
    if( clienteDeclararSiniestro != null )
    {
      resultado.add( new PreinicializadoAccion( res.getString( R.string.declararsiniestro_selecciontaller_elegirmastarde_boton ),
          new Runnable()
          {
            @Override
            public void run()
            {
              // Checked again at click time, because the client can be replaced or set to null
              // after the page was built.
              if( clienteDeclararSiniestro != null )
              {
                clienteDeclararSiniestro.masTardeApretado();
              }
            }
          } ) );

      resultado.add( new PreinicializadoAccion( res.getString( R.string.declararsiniestro_selecciontaller_noencuentromitaller_boton ),
          new Runnable()
          {
            @Override
            public void run()
            {
              if( clienteDeclararSiniestro != null )
              {
                clienteDeclararSiniestro.insercionManualApretado();
              }
            }
          } ) );
    }
    else
    {
      // Button order: more details (medical-panel points only), route, map, call (only with at
      // least one phone number), contact, share.
      if( pdi.getTipo() == MGSPuntoInteres.CUADRO_MEDICO )
      {
        resultado.add( new PreinicializadoAccion( PuntosInteres.accionVerMasDetalles( res, pdi ),
            new Runnable()
            {
              @Override
              public void run()
              {
                verMasDetalles( pdi );
              }
            }
        ) );
      }

      resultado.add( new PreinicializadoAccion( PuntosInteres.accionComoLlegar( res, pdi ), new Runnable()
      {
        @Override
        public void run()
        {
          comoLlegar( pdi );
        }
      } ) );

      resultado.add( new PreinicializadoAccion( PuntosInteres.accionVerMapa( res, pdi ), new Runnable()
      {
        @Override
        public void run()
        {
          verMapa( pdi );
        }
      } ) );

      if( pdi.getTelefonos().length != 0 )
      {
        resultado.add( new PreinicializadoAccion( PuntosInteres.accionLLamar( res, pdi ), new Runnable()
        {
          @Override
          public void run()
          {
            llamar( pdi );
          }
        } ) );
      }

      resultado.add( new PreinicializadoAccion( PuntosInteres.accionContacto( res, pdi ), new Runnable()
      {
        @Override
        public void run()
        {
          anadirContacto( pdi );
        }
      } ) );

      resultado.add( new PreinicializadoAccion( PuntosInteres.accionCompartir( res, pdi ), new Runnable()
      {
        @Override
        public void run()
        {
          compartir( pdi );
        }
      } ) );
    }
    return resultado;
  }

  /**
   * Each of these helpers forwards to the detail-actions listener and does nothing when none is
   * set.
   */
  private void comoLlegar( MGSPuntoInteres pdi )
  {
    if( escuchadorAccionesDetalle != null )
    {
      escuchadorAccionesDetalle.comoLlegar( pdi );
    }
  }

  private void verMasDetalles( MGSPuntoInteres pdi )
  {
    if( escuchadorAccionesDetalle != null )
    {
      escuchadorAccionesDetalle.verMasDetalles( pdi );
    }
  }

  private void verMapa( MGSPuntoInteres pdi )
  {
    if( escuchadorAccionesDetalle != null )
    {
      escuchadorAccionesDetalle.verMapa( pdi );
    }
  }

  private void llamar( MGSPuntoInteres pdi )
  {
    if( escuchadorAccionesDetalle != null )
    {
      escuchadorAccionesDetalle.llamar( pdi );
    }
  }

  private void anadirContacto( MGSPuntoInteres pdi )
  {
    if( escuchadorAccionesDetalle != null )
    {
      escuchadorAccionesDetalle.anadirContacto( pdi );
    }
  }

  private void compartir( MGSPuntoInteres pdi )
  {
    if( escuchadorAccionesDetalle != null )
    {
      escuchadorAccionesDetalle.compartir( pdi );
    }
  }

  /**
   * Returns null instead of throwing for an out-of-range index, which lets instantiateItem detect
   * the placeholder page.
   */
  @Nullable
  private MGSPuntoInteres getItem( int index )
  {
    if( index >= 0 && index < listaPdi.size() )
    {
      return listaPdi.get( index );
    }
    else
    {
      return null;
    }

  }

  @Override
  public void destroyItem( @NonNull ViewGroup container, int position, @NonNull Object object )
  {
    int i, max = container.getChildCount();

    // With a single child there is nothing to choose, so it is removed without checking its tag.
    if( max == 1 )
    {
      // Si solo hay una vista no hay que buscar cuál es
      quitaVista( container, container.getChildAt( 0 ) );
    }
    else
    {
      for( i = 0; i < max; i++ )
      {
        View view = container.getChildAt( i );

        // Finds the child whose tag is this page's key; if none matches, nothing is removed.
        if( isViewFromObject( view, object ) )
        {
          quitaVista( container, view );
          break;
        }
      }
    }
  }

  private void quitaVista( @NonNull ViewGroup container, View view )
  {
    container.removeView( view );
    // Clearing the tag unlinks the view from its key, so a detached view never matches
    // isViewFromObject again.
    view.setTag( null );
  }

  @Override
  public boolean isViewFromObject( @NonNull View view, @NonNull Object object )
  {
    // Identity comparison: each point page has its own IndexadorInfos, while the placeholder uses
    // the shared PAR_VACIO.
    return view.getTag() == object;
  }

  @Override
  public int getItemPosition( @NonNull Object object )
  {
    // The placeholder stays while the list is empty and is dropped once points arrive.
    if( object == PAR_VACIO )
    {
      if( listaPdi.size() == 0 )
      {
        return POSITION_UNCHANGED;
      }
      else
      {
        return POSITION_NONE;
      }
    }
    else
    {
      // Buscar ese PDI en la lista. Si está, devolver la posición en la lista. Si no, devolver POSITION_NONE.
      MGSPuntoInteres pdi = ( ( IndexadorInfos ) object ).puntoInteres;

      // While ponFavoritos is notifying, or for petrol stations, the page is rebuilt instead of
      // reused.
      if( repintarTodas || pdi.getTipo() == MGSPuntoInteres.GASOLINERA )
      {
        // Los elementos de este tipo se repintan siempre.
        return POSITION_NONE;
      }

      int i, max = listaPdi.size();
      // A kept page is matched by id and type. A point that moved from index 2 to index 0 returns
      // 0 and keeps its view.
      for( i = 0; i < max; i++ )
      {
        MGSPuntoInteres pdi2 = listaPdi.get( i );
        if( pdi2.getId() == pdi.getId() && pdi2.getTipo() == pdi.getTipo() )
        {
          return i;   // El punto de interés existe en esta posición
        }
      }

      // Si hemos llegado aquí es que el punto de interés no está en la lista
      return POSITION_NONE;
    }
  }

  /**
   * Page key wrapping the point shown by one page. The no-argument form leaves the point null and
   * is used only for PAR_VACIO.
   */
  private static class IndexadorInfos
  {
    MGSPuntoInteres puntoInteres;

    IndexadorInfos()
    {
      // Constructor por defecto que se usa para el caso vacío.
    }

    IndexadorInfos( @NonNull MGSPuntoInteres puntoInteres )
    {
      this.puntoInteres = puntoInteres;
    }

  }

  public interface EscuchadorAccionesDetalle
  {
    void llamar( MGSPuntoInteres pdi );

    void comoLlegar( MGSPuntoInteres pdi );

    void verMapa( MGSPuntoInteres pdi );

    void anadirContacto( MGSPuntoInteres pdi );

    void verMasDetalles( MGSPuntoInteres pdi );

    void compartir( MGSPuntoInteres pdi );
  }

  /**
   * Pairs a button title with the runnable that ejecuta runs.
   */
  private static class PreinicializadoAccion implements PuntosInteres.DetalleAccion
  {
    private final String texto;
    private final Runnable accion;

    public PreinicializadoAccion( String texto, Runnable accion )
    {
      this.texto = texto;
      this.accion = accion;
    }

    @Override
    public CharSequence titulo()
    {
      return texto;
    }

    @Override
    public void ejecuta()
    {
      accion.run();
    }
  }

  /**
   * Replaces the favourites set; a null collection clears every favourite.
   */
  public void ponFavoritos( Collection<? extends MGSFavorito> listaFavoritos )
  {
    idsFavoritas.clear();

    if( listaFavoritos != null )
    {
      for( MGSFavorito favorito : listaFavoritos )
      {
        idsFavoritas.add( favorito.getPuntoInteresId() );
      }
    }

    if( listaPdi.size() > 0 ) // Actualizar los puntos actuales si es que hay
    {
      // The flag is true only during notifyDataSetChanged, so getItemPosition returns
      // POSITION_NONE for every page and each one is rebuilt with the new favourite flags. It is
      // reset right after, so later notifications reuse pages again.
      repintarTodas = true;
      notifyDataSetChanged();
      repintarTodas = false;
    }
  }
}
