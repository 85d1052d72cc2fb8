/*
 * Row for a point of interest. ponPuntoInteres fills every field from the MGSPuntoInteres and
 * toggles whole sections: medical extras for CUADRO_MEDICO, the fuel price of the selected vehicle
 * for a Gasolinera, and no email for TALLER. configuraMasInfo decides whether the whole row or
 * only the "más info" button reports clicks to the listener. It runs in the constructor and again
 * on each bind. The favourites icon flips the item's flag and adds or removes the item through the
 * app's favourites manager.
 */
package es.pritafen.mk.appmovil.ui.holders.recycle;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.datos.modelo.Gasolinera;
import es.pritafen.mk.appmovil.datos.modelo.MGSPuntoInteres;
import es.pritafen.mk.appmovil.datos.modelo.SanitarioCategoria;
import es.pritafen.mk.appmovil.datos.modelo.SanitarioEspecialidad;
import es.pritafen.mk.appmovil.datos.modelo.SanitarioProfesional;
import es.pritafen.mk.appmovil.datos.modelo.Vehiculo;
import es.pritafen.mk.appmovil.datos.modelo.VehiculosManager;
import es.pritafen.mk.appmovil.ui.EscuchadorClicPuntoInteres;
import es.pritafen.mk.appmovil.utils.Utiles;

public class PuntoInteresHolder extends RecyclerView.ViewHolder
{
   // Consume el clic sobre la celda cuando la acción va por el botón "más info"
   private static final View.OnClickListener IGNORA = new View.OnClickListener()
   {
      @Override
      public void onClick(View v)
      {

      }
   };
   @BindView(R.id.nombre)
   protected TextView nombre;
   @BindView(R.id.tipo)
   protected TextView tipo;
   @BindView(R.id.tipo_layout)
   protected View     tipoLayout;
   @BindView(R.id.direccion)
   protected TextView direccion;
   @BindView(R.id.poblacion)
   protected TextView poblacion;
   @BindView(R.id.provincia)
   protected TextView provincia;
   @BindView(R.id.codigoPostal)
   protected TextView codigoPostal;
   @BindView(R.id.telefonos_text)
   protected TextView telefonosText;
   @BindView(R.id.telefono2)
   protected TextView telefono2;
   @BindView(R.id.telefonos_layout)
   protected View     telefonosLayout;
   @BindView(R.id.email)
   protected TextView email;
   @BindView(R.id.email_layout)
   protected View     emailLayout;
   @BindView(R.id.distancia)
   protected TextView distancia;
   @BindView(R.id.favoritos)
   protected ImageView         favoritos;
   @BindView(R.id.especialidades)
   protected TextView          especialidades;
   @BindView(R.id.tvCombustiblePuntoInteres)
   protected TextView          combustible;
   @BindView(R.id.combustible_layout)
   protected View combustible_layout;
   @BindView(R.id.mas_info)
   protected View    masInfo;
   @BindView(R.id.especialidades_layout)
   protected LinearLayout especialidades_layout;
   @BindView(R.id.observaciones_layout)
   View     grupoObservaciones;
   @BindView(R.id.observaciones)
   TextView textoObservaciones;
   @BindView(R.id.telefono1)
   TextView telefono1;
   private EscuchadorClicPuntoInteres escuchador;
   private MGSPuntoInteres puntoInteres;
   /**
    * Reads puntoInteres at click time, so it reports the item bound last, or null if clicked
    * before any bind.
    */
   private View.OnClickListener clicHecho = new View.OnClickListener()
   {
      @Override
      public void onClick(View v)
      {
         if (escuchador != null)
         {
            escuchador.CuandoPuntoInteresClicado(puntoInteres);
         }
      }
   };

   public PuntoInteresHolder(View itemView)
   {
      // The one-argument form starts without the "más info" button, so the whole row is clickable.
      this(itemView, false);
   }

   public PuntoInteresHolder(View itemView, boolean conMasInfo)
   {
      super(itemView);
      ButterKnife.bind(this, itemView);
      // Called here so clicks are wired before the first bind; ponPuntoInteres applies it again
      // with its own flag.
      configuraMasInfo(conMasInfo);
   }

   public void setEscuchadorPuntoInteresClicado(EscuchadorClicPuntoInteres escuchador)
   {
      this.escuchador = escuchador;
   }

   public void ponPuntoInteres(final MGSPuntoInteres puntoInteres, boolean conMasInfo)
   {
      this.puntoInteres = puntoInteres;
      nombre.setText(puntoInteres.getNombre());

      String nombreTipo = puntoInteres.getNombreTipo();
      // A null or empty type name hides the whole type row rather than showing a blank label.
      if (!TextUtils.isEmpty(nombreTipo))
      {
         tipo.setText(nombreTipo);
         tipoLayout.setVisibility(View.VISIBLE);
      }
      else
      {
         tipoLayout.setVisibility(View.GONE);
      }

      direccion.setText(puntoInteres.getDireccion());
      poblacion.setText(puntoInteres.getPoblacion());
      provincia.setText(puntoInteres.getProvincia());
      codigoPostal.setText(puntoInteres.getCodPostal());

      String email = puntoInteres.getEmail();
      // Workshops never show an email; other types show it only when it is not empty.
      if (puntoInteres.getTipo() != MGSPuntoInteres.TALLER)
      {
         this.email.setText(email);
         emailLayout.setVisibility(TextUtils.isEmpty(email) ? View.GONE : View.VISIBLE);
      }
      else
      {
         emailLayout.setVisibility(View.GONE);
      }

      // Zero numbers hides all phone views, one shows the singular title, and two or more show the
      // plural title with only the first two numbers. For example {"911","922","933"} shows "911 /
      // " and "922".
      String[] telefonos = puntoInteres.getTelefonos();
      if (telefonos.length == 0)
      {
         telefonosText.setVisibility(View.GONE);
         telefono1.setVisibility(View.GONE);
         telefono2.setVisibility(View.GONE);
      }
      else if (telefonos.length == 1)
      {
         telefonosText.setText(itemView.getContext().getString(R.string.celda_tallerchapa_telefono_titulo));
         telefonosText.setVisibility(View.VISIBLE);
         telefono1.setVisibility(View.VISIBLE);
         telefono2.setVisibility(View.GONE);
         telefono1.setText(telefonos[0]);
      }
      else
      {
         telefonosText.setText(itemView.getContext().getString(R.string.celda_tallerchapa_telefonos_titulo));
         telefonosText.setVisibility(View.VISIBLE);
         telefono1.setText(telefonos[0].concat(" / "));
         telefono2.setText(telefonos[1]);
         telefono1.setVisibility(View.VISIBLE);
         telefono2.setVisibility(View.VISIBLE);
      }

      if (puntoInteres.getTipo() == MGSPuntoInteres.CUADRO_MEDICO)
      {
         especialidades_layout.setVisibility(View.VISIBLE);

         final SanitarioProfesional sanitario = (SanitarioProfesional) puntoInteres;

         StringBuilder sb = new StringBuilder();

         final String separador = System.getProperty("line.separator");
         // Records whether any category added a specialty; if none did, the flat specialty list is
         // used instead.
         boolean especialidadesEnCategorias = false;
         for (SanitarioCategoria categoria : sanitario.getSanitarioCategorais())
         {
            // A category with id 0 is skipped, so neither its description nor its specialties are
            // listed.
            if (categoria.getId() == 0)
            {
               continue;
            }

            // Each description goes on its own line: the category, then its specialties, giving
            // "Category\nSpec A\nSpec B\n".
            sb.append(categoria.getDescripcion());
            sb.append(separador);

            for (SanitarioEspecialidad especialidad : categoria.getEspecialidades())
            {
               sb.append(especialidad.getDescripcion());
               sb.append(separador);
               especialidadesEnCategorias = true;
            }
         }

         if (!especialidadesEnCategorias)
         {
            // Fallback path: any non-zero category without specialties has already added its
            // description line above, and the flat list follows it.
            for (SanitarioEspecialidad especialidad : sanitario.getSanitarioEspecialidades())
            {
               sb.append(especialidad.getDescripcion());
               sb.append(separador);
            }
         }

         especialidades.setText(sb);

         String observaciones = sanitario.getObservaciones();
         // The group is hidden when observations are null or empty; the text is set either way.
         grupoObservaciones.setVisibility(TextUtils.isEmpty(observaciones) ? View.GONE : View.VISIBLE);
         textoObservaciones.setText(observaciones);
      }
      else
      {
         especialidades_layout.setVisibility(View.GONE);
      }

      if (puntoInteres.getDistancia() != null)
      {
         final Double dist = puntoInteres.getDistancia();
         String labelDistancia;

         // Above 1000 the kilometres string is used with the value divided by 1000 and truncated,
         // so 2750 gives 2; exactly 1000 stays in the metres branch as 1000.
         if (dist > 1000)
         {
            final int distancia = (int) (dist / 1000);

            labelDistancia = itemView.getContext().getString(R.string.celda_tallerchapa_distancia_kilometros, distancia);
         }
         else
         {
            final int distancia = dist.intValue();

            labelDistancia = itemView.getContext().getString(R.string.celda_tallerchapa_distancia_metros, distancia);
         }
         this.distancia.setText(labelDistancia);
      }
      else
      {
         // Clears text left from a previously bound item when the row is recycled.
         this.distancia.setText(null);
      }

      if (puntoInteres instanceof Gasolinera)
      {
         combustible_layout.setVisibility(View.VISIBLE);
         final Gasolinera gasolinera = (Gasolinera) puntoInteres;
         Vehiculo vehiculoSeleccionado = getVehiculosManager().getVehiculoSeleccionado();
         // The price list is indexed by the ordinal of the selected vehicle's fuel type and
         // formatted as euros for the configuration locale.
         final String precioCombustible = Utiles.formatearAEuroPrecio(gasolinera.getPreciosCombustible().get(vehiculoSeleccionado.getCombustible().ordinal()), true, itemView.getContext().getResources().getConfiguration().locale);
         final String datosCombustible = vehiculoSeleccionado.getCombustible().toString().concat(precioCombustible);

         // The station's label replaces the name set at the start.
         nombre.setText(gasolinera.getRotulo());
         this.combustible.setText(datosCombustible);
         // Must run after the distance block because it builds on that text: a space, the
         // distance, a newline, then the fuel name and price.
         distancia.setText(" ".concat(distancia.getText().toString()).concat("\n").concat(datosCombustible));
      }
      else
      {
         combustible_layout.setVisibility(View.GONE);
      }

      pintaImagenFavorito();
      // Re-applied on each bind so a recycled row takes the requested click mode.
      configuraMasInfo(conMasInfo);
   }

   private void configuraMasInfo(boolean conMasInfo)
   {
      if (conMasInfo)
      {
         masInfo.setVisibility(View.VISIBLE);
         // IGNORA takes the row's clicks so they are not reported; only the button reaches the
         // listener.
         itemView.setOnClickListener(IGNORA);
         masInfo.setOnClickListener(clicHecho);
      }
      else
      {
         masInfo.setVisibility(View.GONE);
         itemView.setOnClickListener(clicHecho);
      }
   }

   private void pintaImagenFavorito()
   {
      favoritos.setImageResource(puntoInteres.isFavorito() ? R.drawable.boton_favorito_seleccionado : R.drawable.boton_favorito);
   }

   @OnClick(R.id.favoritos)
   public void clickFavoritos()
   {
      // The flag is flipped first, and its new value decides the action: turning on adds, turning
      // off removes. The icon is then redrawn from the flag.
      puntoInteres.setFavorito(!puntoInteres.isFavorito());
      if (puntoInteres.isFavorito())
      {
         anadeFavorito();
      }
      else
      {
         eliminaFavorito();
      }
      pintaImagenFavorito();
   }

   private void eliminaFavorito()
   {
      App.globales(itemView.getContext()).managerDeFavoritos().eliminaFavorito(puntoInteres);
   }

   private void anadeFavorito()
   {
      App.globales(itemView.getContext()).managerDeFavoritos().anadeFavorito(puntoInteres);
   }

   private VehiculosManager getVehiculosManager()
   {
      return App.globales(itemView.getContext()).managerDeVehiculos();
   }
}
