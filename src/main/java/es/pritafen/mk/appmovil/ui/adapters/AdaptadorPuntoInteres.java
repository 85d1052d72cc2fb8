/*
 * Lists points of interest in a RecyclerView, with an optional "no results" row when the list is
 * empty and an optional row of claim-declaration buttons at the end. getItemViewType maps each
 * position to a layout resource, and both onCreateViewHolder and onBindViewHolder switch on that
 * layout. setLista copies the points, optionally sorts them by distance, then reapplies the
 * remembered favourites through ponFavoritos. actualizaDistancias recomputes distances from a new
 * origin.
 */
package es.pritafen.mk.appmovil.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.datos.modelo.Gasolinera;
import es.pritafen.mk.appmovil.datos.modelo.MGSFavorito;
import es.pritafen.mk.appmovil.datos.modelo.MGSPuntoInteres;
import es.pritafen.mk.appmovil.datos.modelo.Vehiculo;
import es.pritafen.mk.appmovil.ui.EscuchadorClicPuntoInteres;
import es.pritafen.mk.appmovil.ui.holders.recycle.BotonesClienteDeclaracion;
import es.pritafen.mk.appmovil.ui.holders.recycle.PuntoInteresHolder;
import es.pritafen.mk.appmovil.utils.AdjuntableDesdeDeclaracion;
import es.pritafen.mk.appmovil.utils.ClienteDeclararSiniestro;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AdaptadorPuntoInteres extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
    AdjuntableDesdeDeclaracion
{
  Context context;
  List<MGSPuntoInteres> lista;
  private EscuchadorClicPuntoInteres escuchadorClicPuntoInteres;
  /**
   * -1 means no empty row.
   */
  private int textoSiVacio;
  private ClienteDeclararSiniestro clienteDeclararSiniestro;

  /**
   * The last favourites passed to ponFavoritos, reapplied whenever setLista loads new points.
   */
  ArrayList<MGSFavorito> favs;

  public AdaptadorPuntoInteres( Context context )
  {
    this( context, -1 );
  }

  public AdaptadorPuntoInteres( Context context, int textoSiVacio )
  {
    this.context = context;
    lista = new ArrayList<>();
    this.textoSiVacio = textoSiVacio;
  }

  public void setEscuchadorClicPuntoInteres( EscuchadorClicPuntoInteres escuchador )
  {
    escuchadorClicPuntoInteres = escuchador; // Puede ser null y funcionará bien.
  }

  @Override
  public void adjuntarClienteDeclararSiniestro( ClienteDeclararSiniestro clienteDeclararSiniestro )
  {
    this.clienteDeclararSiniestro = clienteDeclararSiniestro;
    notifyDataSetChanged();
  }

  public void setTextoSiVacio( int textoSiVacio )
  {
    // Keeps the current list and only changes the text.
    setTextoSiVacio( textoSiVacio, false );
  }

  public void setTextoSiVacio( int textoSiVacio, boolean ponerListaVacia )
  {
    this.textoSiVacio = textoSiVacio;

    if( ponerListaVacia )
    {
      // Clearing the list makes the empty row appear right away when a text is set.
      lista.clear();
    }

    notifyDataSetChanged();
  }

  @Override
  public int getItemCount()
  {
    int tamanoBase = lista.size();
    boolean alfinalTeAToca = ( tamanoBase == 0 && textoSiVacio != -1 );

    // Example: no points, a text set and a client attached give 2 rows, with the empty text at 0
    // and the buttons at 1. Three points with a client give 4 rows, with the buttons at 3.
    return tamanoBase + ( alfinalTeAToca ? 1 : 0 ) + ( clienteDeclararSiniestro != null ? 1 : 0 );
  }

  public int getTamanoLista()
  {
    return lista.size();
  }

  private MGSPuntoInteres getItem( int index )
  {
    // No bounds check; only called for positions below lista.size().
    return lista.get( index );
  }

  public void actualizaDistancias( LatLng origen )
  {
    if( lista.isEmpty() )
      return;

    for( MGSPuntoInteres pdi : lista )
    {
      // Distance in metres over the sphere. The list is redrawn but not re-sorted.
      pdi.setDistancia( SphericalUtil.computeDistanceBetween( pdi.getPosition(), origen ) );
    }

    notifyDataSetChanged();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder( @NonNull ViewGroup parent, int viewType )
  {
    // The view type is the layout id, so it can be inflated as is.
    View v = LayoutInflater.from( context ).inflate( viewType, parent, false );
    RecyclerView.ViewHolder viewHolder;

    switch( viewType )
    {
      case R.layout.item_punto_interes:
        viewHolder = new PuntoInteresHolder( v );
        break;

      case R.layout.no_resultados:
        viewHolder = new HolderTextoSencillo( v );
        break;

      case R.layout.botones_cliente_declararsiniestro:
        viewHolder = new BotonesClienteDeclaracion( v );
        break;

      default:
        throw new IllegalStateException( "No tendría que pasar nunca" );
    }

    return viewHolder;
  }

  @Override
  public void onBindViewHolder( @NonNull RecyclerView.ViewHolder holder, int position )
  {
    int tipoLayout = getItemViewType( position );

    switch( tipoLayout )
    {
      case R.layout.item_punto_interes:
        PuntoInteresHolder h = ( PuntoInteresHolder ) holder;
        // The second argument is true only when no claim-declaration client is attached.
        h.ponPuntoInteres( getItem( position ), clienteDeclararSiniestro == null );
        h.setEscuchadorPuntoInteresClicado( escuchadorClicPuntoInteres );
        break;

      case R.layout.no_resultados:
        ( ( HolderTextoSencillo ) holder ).ponTexto( textoSiVacio );
        break;

      case R.layout.botones_cliente_declararsiniestro:
        ( ( BotonesClienteDeclaracion ) holder ).adjuntarCliente( clienteDeclararSiniestro );
        break;

      default:
        throw new IllegalStateException( "No tendría que pasar nunca" );
    }
  }

  @Override
  public int getItemViewType( int position )
  {
    // Position 0 of an empty list is the empty row and positions inside the list are points.
    // Anything else is the buttons row, which getItemCount only offers when a client is attached.
    if( textoSiVacio != -1 && position == 0 && lista.size() == 0 )
    {
      return R.layout.no_resultados;
    }
    else if( position < lista.size() )
    {
      return R.layout.item_punto_interes;
    }
    else
    {
      return R.layout.botones_cliente_declararsiniestro;
    }
  }

  public void setLista( List<MGSPuntoInteres> lista, boolean ordenar )
  {
    this.lista.clear();
    if( lista == null )
      notifyDataSetChanged();
    else
    {
      this.lista.addAll( lista );

      // The first point alone decides sorting: if it has a distance, every point is compared by
      // distance, so all of them then need one.
      if( this.lista.size() > 0 && ordenar && this.lista.get( 0 ).getDistancia() != null )
      {
        Collections.sort( this.lista, new ComparadorPuntoInteresDistancia() );
      }

      // Either branch ends with exactly one notifyDataSetChanged.
      if( favs != null )
      {
        ponFavoritos( favs );
      }
      else
      {
        notifyDataSetChanged();
      }
    }
  }

  /**
   * Flags a point as favourite when some favourite has the same composite id and type. favs is
   * iterated directly, so it must not be null, and it is kept for later setLista calls.
   */
  public void ponFavoritos( ArrayList<MGSFavorito> favs )
  {
    this.favs = favs;

    for( MGSPuntoInteres pdi : lista )
    {
      boolean esFavorito = false;
      for( MGSFavorito fav : favs )
      {
        if( fav.getPuntoInteresId() == pdi.getIdCompuesta() && fav.getTipo() == pdi.getTipo() )
        {
          esFavorito = true;
        }
      }

      pdi.setFavorito( esFavorito );
    }

    notifyDataSetChanged();
  }

  public static class ComparadorPuntoInteresDistancia implements java.util.Comparator<MGSPuntoInteres>
  {
    @Override
    public int compare( MGSPuntoInteres o1, MGSPuntoInteres o2 )
    {
      // Ascending by distance; both distances must be set.
      return Double.compare( o1.getDistancia(), o2.getDistancia() );
    }
  }

  public static class ComparadorPrecioCombustible implements java.util.Comparator<MGSPuntoInteres>
  {
    private int tipoCombustible;

    public ComparadorPrecioCombustible( Vehiculo vehiculo )
    {
      // The fuel ordinal is the index into each station's price list. Every item compared must be
      // a Gasolinera whose price at that index is null, empty or parses as a double.
      this.tipoCombustible = vehiculo.getCombustible().ordinal();
    }

    @Override
    public int compare( MGSPuntoInteres o1, MGSPuntoInteres o2 )
    {
      Gasolinera gas1 = ( Gasolinera ) o1;
      Gasolinera gas2 = ( Gasolinera ) o2;

      String precio1 = gas1.getPreciosCombustible().get( tipoCombustible );
      String precio2 = gas2.getPreciosCombustible().get( tipoCombustible );

      // A station without this price (NaN) goes after every priced one.
      return Double.compare( TextUtils.isEmpty( precio1 ) ? Double.NaN : Double.parseDouble( precio1 ),
                             TextUtils.isEmpty( precio2 ) ? Double.NaN : Double.parseDouble( precio2 ) );
    }
  }

  /**
   * Holder for the empty row; ponTexto takes a string resource id.
   */
  private static class HolderTextoSencillo extends RecyclerView.ViewHolder
  {
    private TextView texto;

    public HolderTextoSencillo( View v )
    {
      super( v );
      texto = v.findViewById( R.id.no_resultados_busqueda );
    }

    public void ponTexto( int stringId )
    {
      texto.setText( stringId );
    }
  }

}
