/*
 * Turns a point of interest into the Android strings, drawable ids and share-email text used to
 * show it. Each static method switches on getTipo() against the four MGSPuntoInteres type
 * constants. The entity helpers throw IllegalArgumentException for an unknown type, while the UI
 * label helpers fall back to a fixed string. cuerpoEmail casts the point to the subclass its type
 * implies and hands it to one of four private builders. These share one layout: a leading newline,
 * one newline-prefixed "label:\t\tvalue" line per non-empty field, a closing newline, and the
 * block placed into a formatted string resource.
 */
package es.pritafen.mk.appmovil.datos.modelo;

import android.content.res.Resources;
import android.text.TextUtils;

import es.pritafen.mk.appmovil.R;

/**
 * Holds no fields and every method is static, reading only its arguments and the Resources passed
 * in, so the helpers can be called in any order and from any caller that has a Resources instance.
 */
public class PuntosInteres {

    // ==
    // INTERFACES
    // ==
    public interface DetalleInfo {

        /**
         * A read-only detail row: titulo and valor supply the two texts, and the two int methods
         * hand the caller settings whose meaning the implementer decides.
         */
        CharSequence titulo();

        int opcionesLinkify();

        CharSequence valor();

        int colorearLinea();
    }

    /**
     * A labelled action row: titulo supplies the label and ejecuta runs the action when the caller
     * invokes it; nothing in this class calls either interface.
     */
    public interface DetalleAccion {

        CharSequence titulo();

        void ejecuta();
    }

    // ==
    // UTILIDADES ENTIDADES
    // ==

    // Tipos de punto de interés: 0 oficina, 1 taller de chapa, 2 gasolinera, 3 profesional sanitario

    public static CharSequence tituloPantalla(Resources resources, MGSPuntoInteres puntoInteres) {
        // Resolves the screen title string for the point's type; the fuel-station case reads
        // auto_ahorro_combustible. Any type outside the four constants throws
        // IllegalArgumentException, so callers must pass a point whose getTipo() is one of them.
        CharSequence textoTitulo;

        switch (puntoInteres.getTipo()) {
            case MGSPuntoInteres.OFICINA:
                textoTitulo = resources.getString(R.string.oficina_detalle_titulo);
                break;
            case MGSPuntoInteres.TALLER:
                textoTitulo = resources.getString(R.string.talleres_chapa_detalle_titulo);
                break;
            case MGSPuntoInteres.GASOLINERA:
                textoTitulo = resources.getString(R.string.auto_ahorro_combustible);
                break;
            case MGSPuntoInteres.CUADRO_MEDICO:
                textoTitulo = resources.getString(R.string.salud_cuadro_medico_titulo);
                break;
            default:
                throw new IllegalArgumentException("Tipo no reconocido");
        }

        return textoTitulo;
    }

    public static String asuntoEmail(Resources resources, MGSPuntoInteres puntoInteres) {
        // Subject line that goes with cuerpoEmail's body. Both throw IllegalArgumentException on
        // an unrecognised type, so a caller building a share email gets either both parts or an
        // exception before any text is produced.
        String textoEmail;

        switch (puntoInteres.getTipo()) {
            case MGSPuntoInteres.OFICINA:
                textoEmail = resources.getString(R.string.oficina_detalle_compartir_email_asunto);
                break;
            case MGSPuntoInteres.TALLER:
                textoEmail = resources.getString(R.string.talleres_chapa_detalle_compartir_email_asunto);
                break;
            case MGSPuntoInteres.GASOLINERA:
                textoEmail = resources.getString(R.string.gasolinera_detalle_compartir_email_asunto);
                break;
            case MGSPuntoInteres.CUADRO_MEDICO:
                textoEmail = resources.getString(R.string.cuadro_medico_detalle_email_titulo);
                break;
            default:
                throw new IllegalArgumentException("Tipo no reconocido");
        }

        return textoEmail;
    }

    public static String cuerpoEmail(Resources resources, MGSPuntoInteres puntoInteres) {
        // Dispatches to the private builder for the type, casting the point to the matching
        // subclass first. The point's runtime class must agree with its getTipo() value: an
        // Oficina whose type reads TALLER would fail the ChapaPintura cast with
        // ClassCastException.
        String textoEmail;

        switch (puntoInteres.getTipo()) {
            case MGSPuntoInteres.OFICINA:
                textoEmail = emailOficina(resources, (Oficina) puntoInteres);
                break;
            case MGSPuntoInteres.TALLER:
                textoEmail = emailTallerChapa(resources, (ChapaPintura) puntoInteres);
                break;
            case MGSPuntoInteres.GASOLINERA:
                textoEmail = emailGasolinera(resources, (Gasolinera) puntoInteres);
                break;
            case MGSPuntoInteres.CUADRO_MEDICO:
                textoEmail = emailCuadroMedico(resources, (SanitarioProfesional) puntoInteres);
                break;
            default:
                throw new IllegalArgumentException("Tipo no reconocido");
        }

        return textoEmail;
    }

    public static String telefonoTerciario(MGSPuntoInteres puntoInteres) {
        // Picks the extra number shown beside the main phones: the fax for offices and health
        // professionals, the mobile for body shops, and an empty string for fuel stations. Callers
        // should read an empty result as no number. Unknown types throw like the other entity
        // helpers.
        String telefono;

        switch (puntoInteres.getTipo()) {
            case MGSPuntoInteres.OFICINA:
                telefono = ((Oficina) puntoInteres).getFax();
                break;
            case MGSPuntoInteres.TALLER:
                telefono = ((ChapaPintura) puntoInteres).getMovil();
                break;
            case MGSPuntoInteres.GASOLINERA:
                telefono = "";
                break;
            case MGSPuntoInteres.CUADRO_MEDICO:
                telefono = ((SanitarioProfesional) puntoInteres).getFax();
                break;
            default:
                throw new IllegalArgumentException("Tipo no reconocido");
        }

        return telefono;
    }

    // ==
    // UTILIDADES UI
    // ==

    public static String accionLLamar(Resources resources, MGSPuntoInteres puntoInteres) {
        // Unlike the entity helpers above, the UI label helpers never throw; an unknown type falls
        // to default and gets a fixed label, here oficina_detalle_llamar, the same key the
        // fuel-station case reads.
        String accionLlamar;

        switch (puntoInteres.getTipo()) {
            case MGSPuntoInteres.OFICINA:
                accionLlamar = resources.getString(R.string.oficina_detalle_llamar);
                break;
            case MGSPuntoInteres.TALLER:
                accionLlamar = resources.getString(R.string.talleres_chapa_detalle_llamar);
                break;
            case MGSPuntoInteres.GASOLINERA:
                accionLlamar = resources.getString(R.string.oficina_detalle_llamar);
                break;
            case MGSPuntoInteres.CUADRO_MEDICO:
                accionLlamar = resources.getString(R.string.cuadro_medico_detalle_llamar);
                break;
            default:
                accionLlamar = resources.getString(R.string.oficina_detalle_llamar);
                break;
        }

        return accionLlamar;
    }

    public static String accionComoLlegar(Resources resources, MGSPuntoInteres puntoInteres) {
        // Label for the directions action; each known type reads its own key, and an unknown type
        // falls back to the oficina key instead of throwing.
        String accionComoLLegar;

        switch (puntoInteres.getTipo()) {
            case MGSPuntoInteres.OFICINA:
                accionComoLLegar = resources.getString(R.string.oficina_detalle_como_llegar);
                break;
            case MGSPuntoInteres.TALLER:
                accionComoLLegar = resources.getString(R.string.talleres_chapa_detalle_como_llegar);
                break;
            case MGSPuntoInteres.GASOLINERA:
                accionComoLLegar = resources.getString(R.string.gasolinera_detalle_como_llegar);
                break;
            case MGSPuntoInteres.CUADRO_MEDICO:
                accionComoLLegar = resources.getString(R.string.cuadro_medico_detalle_como_llegar);
                break;
            default:
                accionComoLLegar = resources.getString(R.string.oficina_detalle_como_llegar);
                break;
        }

        return accionComoLLegar;
    }

    public static String accionVerMasDetalles(Resources resources, MGSPuntoInteres puntoInteres) {
        // Every branch reads detalle_ver_mas_informacion, so the label is the same whatever the
        // type, and an unknown type cannot throw.
        String accionVerDetalles;

        switch (puntoInteres.getTipo()) {
            case MGSPuntoInteres.CUADRO_MEDICO:
                accionVerDetalles = resources.getString(R.string.detalle_ver_mas_informacion);
                break;
            default:
                accionVerDetalles = resources.getString(R.string.detalle_ver_mas_informacion);
                break;
        }

        return accionVerDetalles;
    }

    public static String accionCompartir(Resources resources, MGSPuntoInteres puntoInteres) {
        // Share-action label per type; the default branch returns the body-shop key, so an
        // unrecognised type is labelled like a taller.
        String accionCompartir;

        switch (puntoInteres.getTipo()) {
            case MGSPuntoInteres.OFICINA:
                accionCompartir = resources.getString(R.string.oficina_detalle_compartir);
                break;
            case MGSPuntoInteres.GASOLINERA:
                accionCompartir = resources.getString(R.string.gasolinera_detalle_compartir);
                break;
            case MGSPuntoInteres.TALLER:
                accionCompartir = resources.getString(R.string.talleres_chapa_detalle_compartir);
                break;
            case MGSPuntoInteres.CUADRO_MEDICO:
                accionCompartir = resources.getString(R.string.cuadro_medico_detalle_compartir);
                break;
            default:
                accionCompartir = resources.getString(R.string.talleres_chapa_detalle_compartir);
                break;
        }

        return accionCompartir;
    }

    public static String accionVerMapa(Resources resources, MGSPuntoInteres puntoInteres) {
        // Map-action label per type, with the same body-shop fallback as accionCompartir for
        // unknown types.
        String accionVerMapa;

        switch (puntoInteres.getTipo()) {
            case MGSPuntoInteres.OFICINA:
                accionVerMapa = resources.getString(R.string.oficina_detalle_ver_en_mapa);
                break;
            case MGSPuntoInteres.TALLER:
                accionVerMapa = resources.getString(R.string.talleres_chapa_detalle_ver_en_mapa);
                break;
            case MGSPuntoInteres.GASOLINERA:
                accionVerMapa = resources.getString(R.string.gasolinera_detalle_ver_en_mapa);
                break;
            case MGSPuntoInteres.CUADRO_MEDICO:
                accionVerMapa = resources.getString(R.string.cuadro_medico_detalle_ver_en_mapa);
                break;
            default:
                accionVerMapa = resources.getString(R.string.talleres_chapa_detalle_ver_en_mapa);
                break;
        }

        return accionVerMapa;
    }

    public static String accionContacto(Resources resources, MGSPuntoInteres puntoInteres) {
        // Add-to-contacts label per type; unknown types again fall back to the body-shop key
        // rather than raising an exception.
        String accionAnyadirContacto;

        switch (puntoInteres.getTipo()) {
            case MGSPuntoInteres.OFICINA:
                accionAnyadirContacto = resources.getString(R.string.oficina_detalle_anadir_contacto);
                break;
            case MGSPuntoInteres.TALLER:
                accionAnyadirContacto = resources.getString(R.string.talleres_chapa_detalle_anadir_contacto);
                break;
            case MGSPuntoInteres.GASOLINERA:
                accionAnyadirContacto =  resources.getString(R.string.gasolinera_detalle_anadir_contacto);
                break;
            case MGSPuntoInteres.CUADRO_MEDICO:
                accionAnyadirContacto =  resources.getString(R.string.cuadro_medico_detalle_anadir_contacto);
                break;
            default:
                accionAnyadirContacto =  resources.getString(R.string.talleres_chapa_detalle_anadir_contacto);
                break;
        }

        return accionAnyadirContacto;
    }

    public static int pinPosicionMapa(MGSPuntoInteres puntoInteres) {
        // Shorthand for the unselected pin, delegating with seleccionado set to false.
        return pinPosicionMapa(puntoInteres, false);
    }

    public static int pinPosicionMapa(MGSPuntoInteres puntoInteres, boolean seleccionado) {
        // Returns a drawable resource id rather than a string. Each type has a normal and a
        // selected variant, and offices split further on their code type. Unlike the label
        // helpers, an unknown type throws IllegalArgumentException, so a map layer cannot place a
        // pin for an unrecognised point.
        int drawable;
        long tipoTaller;

        switch (puntoInteres.getTipo()) {
            case MGSPuntoInteres.OFICINA:
                // The cast needs the runtime class to be Oficina. A code type of exactly 4 selects
                // the pin_agencia pair and any other value the pin_oficina pair; for example 4
                // with seleccionado true gives pin_agencia_seleccionado.
                tipoTaller = ((Oficina) puntoInteres).getCodTipo();
                if (!seleccionado) {
                    drawable = tipoTaller == 4 ? R.drawable.pin_agencia : R.drawable.pin_oficina;
                } else {
                    drawable = tipoTaller == 4 ? R.drawable.pin_agencia_seleccionado : R.drawable.pin_oficina_seleccionado;
                }
                break;
            case MGSPuntoInteres.TALLER:
                drawable = seleccionado ? R.drawable.pin_taller_seleccionado : R.drawable.pin_taller;
                break;
            case MGSPuntoInteres.CUADRO_MEDICO:
                drawable = seleccionado ? R.drawable.pin_medico_seleccionado : R.drawable.pin_medico;
                break;
            case MGSPuntoInteres.GASOLINERA:
                drawable = seleccionado ? R.drawable.pin_gasolinera_seleccionado : R.drawable.pin_gasolinera;
                break;
            default:
                throw new IllegalArgumentException("Tipo no soportado");
        }

        return drawable;
    }

    private static String emailTallerChapa(Resources resources, ChapaPintura tallerChapa) {
        // Builds the body-shop email body. Each field is added only when TextUtils.isEmpty reports
        // it non-null and non-empty, so missing data leaves no blank label lines. The block is
        // then passed as the format argument of the template resource.
        String textoEmail = "";

        // Starting with a newline and prefixing every field with another puts one blank line
        // between the template's own text and the first field, whichever fields are present.
        StringBuilder stringBuilder = new StringBuilder("\n");

        if (!TextUtils.isEmpty(tallerChapa.getNombre())) {
            stringBuilder.append("\n");
            stringBuilder.append(resources.getString(R.string.talleres_chapa_detalle_nombre_titulo));
            // The label and value are separated by a colon and two tabs. With nombre "Taller Sol"
            // and every other field empty, the block is "\n\nNombre:\t\tTaller Sol\n", assuming
            // the label resource reads Nombre.
            stringBuilder.append(":\t\t");
            stringBuilder.append(tallerChapa.getNombre());
        }

        if (!TextUtils.isEmpty(tallerChapa.getDireccion())) {
            stringBuilder.append("\n");
            stringBuilder.append(resources.getString(R.string.talleres_chapa_detalle_direccion_titulo));
            stringBuilder.append(":\t\t");
            stringBuilder.append(tallerChapa.getDireccion());
        }

        // The postal code is written only inside the town line, so a code with no town is dropped.
        // Town "Madrid" with code "28001" gives "28001, Madrid"; without a code just "Madrid".
        if (!TextUtils.isEmpty(tallerChapa.getPoblacion())) {
            stringBuilder.append("\n");
            stringBuilder.append(resources.getString(R.string.talleres_chapa_detalle_poblacion_titulo));
            stringBuilder.append(":\t\t");

            if (!TextUtils.isEmpty(tallerChapa.getCodPostal())) {
                stringBuilder
                        .append(tallerChapa.getCodPostal())
                        .append(", ");
            }

            stringBuilder.append(tallerChapa.getPoblacion());
        }

        if (!TextUtils.isEmpty(tallerChapa.getProvincia())) {
            stringBuilder.append("\n");
            stringBuilder.append(resources.getString(R.string.talleres_chapa_detalle_provincia_titulo));
            stringBuilder.append(":\t\t");
            stringBuilder.append(tallerChapa.getProvincia());
        }


        // Only one or two phones produce a line, with the singular or plural label. Two are joined
        // as "911 / 922". A null or empty array, or one with three or more entries, adds no phone
        // line.
        String[] telefonos = tallerChapa.getTelefonos();
        if (telefonos != null && telefonos.length > 0) {
            if (telefonos.length == 1) {
                stringBuilder.append("\n");
                stringBuilder.append(resources.getString(R.string.talleres_chapa_detalle_telefono_titulo));
                stringBuilder.append(":\t\t");
                stringBuilder.append(telefonos[0]);
            } else if (telefonos.length == 2) {
                stringBuilder.append("\n");
                stringBuilder.append(resources.getString(R.string.talleres_chapa_detalle_telefonos_titulo));
                stringBuilder.append(":\t\t");
                stringBuilder.append(telefonos[0])
                        .append(" / ")
                        .append(telefonos[1]);
            }
        }

        // The mobile gets its own labelled line after the fixed phones, the same value
        // telefonoTerciario returns for body shops.
        if (!TextUtils.isEmpty(tallerChapa.getMovil())) {
            stringBuilder.append("\n");
            stringBuilder.append(resources.getString(R.string.talleres_chapa_detalle_telefonomovil_titulo));
            stringBuilder.append(":\t\t");
            stringBuilder.append(tallerChapa.getMovil());
        }

        if (!TextUtils.isEmpty(tallerChapa.getEmail())) {
            stringBuilder.append("\n");
            stringBuilder.append(resources.getString(R.string.talleres_chapa_detalle_email_titulo));
            stringBuilder.append(":\t\t");
            stringBuilder.append(tallerChapa.getEmail());
        }

        if (!TextUtils.isEmpty(tallerChapa.getHorario())) {
            stringBuilder.append("\n");
            stringBuilder.append(resources.getString(R.string.talleres_chapa_detalle_horario_titulo));
            stringBuilder.append(":\t\t");
            stringBuilder.append(tallerChapa.getHorario());
        }

        if (!TextUtils.isEmpty(tallerChapa.getObservaciones())) {
            stringBuilder.append("\n");
            stringBuilder.append(resources.getString(R.string.talleres_chapa_detalle_observaciones_titulo));
            stringBuilder.append(":\t\t");
            stringBuilder.append(tallerChapa.getObservaciones());
        }

        // The closing newline keeps the last field line apart from whatever the template puts
        // after the placeholder.
        stringBuilder.append("\n");

        // getString with a format argument runs the resource through String.format, so the
        // template must hold exactly one placeholder that accepts a string for the block to
        // appear.
        textoEmail = resources.getString(R.string.talleres_chapa_detalle_compartir_email_texto, stringBuilder.toString());

        return textoEmail;
    }

    private static String emailCuadroMedico(Resources resources, SanitarioProfesional profesional) {
        // Health-professional email body, with the same leading newline, per-field lines and
        // template step as the other builders. It differs in listing specialities and in joining
        // any number of phones with spaces.
        String textoEmail = "";

        StringBuilder stringBuilder = new StringBuilder("\n");

        if (!TextUtils.isEmpty(profesional.getNombre())) {
            stringBuilder.append("\n");
            stringBuilder.append(resources.getString(R.string.cuadro_medico_detalle_nombre_titulo));
            stringBuilder.append(":\t\t");
            stringBuilder.append(profesional.getNombre());
        }

        // The specialities line appears only when the list is non-null and non-empty;
        // getSanitarioEspecialidades is called again for each check and for the loop.
        if (profesional.getSanitarioEspecialidades() != null && profesional.getSanitarioEspecialidades().size() != 0) {
            String especialidades = "";

            for (SanitarioEspecialidad especialidad : profesional.getSanitarioEspecialidades()) {
                // Each description is followed by one space, so the joined text keeps a trailing
                // space: descriptions "Pediatría" and "Alergia" give "Pediatría Alergia ".
                especialidades = especialidades.concat(especialidad.getDescripcion()).concat(" ");
            }

            stringBuilder.append("\n");
            stringBuilder.append(resources.getString(R.string.cuadro_medico_detalle_especialidades_titulo));
            stringBuilder.append(":\t\t");
            stringBuilder.append(especialidades);
        }

        if (!TextUtils.isEmpty(profesional.getDireccion())) {
            stringBuilder.append("\n");
            stringBuilder.append(resources.getString(R.string.cuadro_medico_detalle_direccion_titulo));
            stringBuilder.append(":\t\t");
            stringBuilder.append(profesional.getDireccion());
        }

        if (!TextUtils.isEmpty(profesional.getPoblacion())) {
            stringBuilder.append("\n");
            stringBuilder.append(resources.getString(R.string.cuadro_medico_detalle_poblacion_titulo));
            stringBuilder.append(":\t\t");

            if (!TextUtils.isEmpty(profesional.getCodPostal())) {
                stringBuilder
                        .append(profesional.getCodPostal())
                        .append(", ");
            }

            stringBuilder.append(profesional.getPoblacion());
        }

        if (!TextUtils.isEmpty(profesional.getProvincia())) {
            stringBuilder.append("\n");
            stringBuilder.append(resources.getString(R.string.cuadro_medico_detalle_provincia_titulo));
            stringBuilder.append(":\t\t");
            stringBuilder.append(profesional.getProvincia());
        }

        // Any number of phones is accepted here, unlike the body-shop builder's limit of two. Each
        // is followed by a space, so {"911", "600"} becomes "911 600 " under a single telefono
        // label.
        if (profesional.getTelefonos() != null && profesional.getTelefonos().length != 0) {
            String telefonos = "";

            for (int i = 0; i < profesional.getTelefonos().length; i++) {
                // concat is called on each array element, so every entry must be non-null or the
                // call throws NullPointerException.
                telefonos = telefonos.concat(profesional.getTelefonos()[i].concat(" "));
            }

            stringBuilder.append("\n");
            stringBuilder.append(resources.getString(R.string.cuadro_medico_detalle_telefono_titulo));
            stringBuilder.append(":\t\t");
            stringBuilder.append(telefonos);
        }

        if (!TextUtils.isEmpty(profesional.getEmail())) {
            stringBuilder.append("\n");
            stringBuilder.append(resources.getString(R.string.cuadro_medico_detalle_email_titulo));
            stringBuilder.append(":\t\t");
            stringBuilder.append(profesional.getEmail());
        }

        stringBuilder.append("\n");

        // Fills the health-professional template; as in the other builders, the local assigned ""
        // earlier is always overwritten before it is returned.
        textoEmail = resources.getString(R.string.cuadro_medico_detalle_compartir_email_texto, stringBuilder.toString());

        return textoEmail;
    }

    private static String emailGasolinera(Resources resources, Gasolinera gasolinera) {
        // Fuel-station email body. The name is labelled with the rótulo key, and the phone list is
        // joined with trailing spaces as in the health-professional builder.
        String textoEmail = "";

        StringBuilder stringBuilder = new StringBuilder("\n");

        if (!TextUtils.isEmpty(gasolinera.getNombre())) {
            stringBuilder.append("\n");
            // The label resource name contains a non-ASCII letter, so the R field must be
            // referenced exactly as spelled.
            stringBuilder.append(resources.getString(R.string.gasolinera_detalle_rótulo_titulo));
            stringBuilder.append(":\t\t");
            stringBuilder.append(gasolinera.getNombre());
        }

        if (!TextUtils.isEmpty(gasolinera.getDireccion())) {
            stringBuilder.append("\n");
            stringBuilder.append(resources.getString(R.string.gasolinera_detalle_direccion_titulo));
            stringBuilder.append(":\t\t");
            stringBuilder.append(gasolinera.getDireccion());
        }

        if (!TextUtils.isEmpty(gasolinera.getPoblacion())) {
            stringBuilder.append("\n");
            stringBuilder.append(resources.getString(R.string.gasolinera_detalle_poblacion_titulo));
            stringBuilder.append(":\t\t");

            if (!TextUtils.isEmpty(gasolinera.getCodPostal())) {
                stringBuilder
                        .append(gasolinera.getCodPostal())
                        .append(", ");
            }

            stringBuilder.append(gasolinera.getPoblacion());
        }

        if (!TextUtils.isEmpty(gasolinera.getProvincia())) {
            stringBuilder.append("\n");
            stringBuilder.append(resources.getString(R.string.gasolinera_detalle_provincia_titulo));
            stringBuilder.append(":\t\t");
            stringBuilder.append(gasolinera.getProvincia());
        }

        // Same space-joined phone list as the health-professional builder: {"976"} gives "976 ".
        // Entries must be non-null for concat.
        if (gasolinera.getTelefonos() != null && gasolinera.getTelefonos().length != 0) {
            String telefonos = "";

            for (int i = 0; i < gasolinera.getTelefonos().length; i++) {
                telefonos = telefonos.concat(gasolinera.getTelefonos()[i].concat(" "));
            }

            stringBuilder.append("\n");
            stringBuilder.append(resources.getString(R.string.gasolinera_detalle_telefono_titulo));
            stringBuilder.append(":\t\t");
            stringBuilder.append(telefonos);
        }

        if (!TextUtils.isEmpty(gasolinera.getEmail())) {
            stringBuilder.append("\n");
            // The email label is read from the oficina_detalle_email_titulo key, so changing that
            // office string also changes this line.
            stringBuilder.append(resources.getString(R.string.oficina_detalle_email_titulo));
            stringBuilder.append(":\t\t");
            stringBuilder.append(gasolinera.getEmail());
        }

        stringBuilder.append("\n");

        // Fills the fuel-station template, which must accept the block as its single string
        // argument.
        textoEmail = resources.getString(R.string.gasolinera_detalle_compartir_email_texto, stringBuilder.toString());

        return textoEmail;
    }

    private static String emailOficina(Resources resources, Oficina oficina) {
        // Office email body, following the shared layout. It adds a type line and a single phone
        // string, plus a responsible-person line whose label comes from the office data rather
        // than from resources.
        String textoEmail = "";

        StringBuilder stringBuilder = new StringBuilder("\n");

        if (!TextUtils.isEmpty(oficina.getNombre())) {
            stringBuilder.append("\n");
            stringBuilder.append(resources.getString(R.string.oficina_detalle_nombre_titulo));
            stringBuilder.append(":\t\t");
            stringBuilder.append(oficina.getNombre());
        }

        // The type name is a separate line after the name, shown only when getNombreTipo is
        // non-empty; the numeric code type used by pinPosicionMapa is not written.
        if (!TextUtils.isEmpty(oficina.getNombreTipo())) {
            stringBuilder.append("\n");
            stringBuilder.append(resources.getString(R.string.oficina_detalle_tipo_titulo));
            stringBuilder.append(":\t\t");
            stringBuilder.append(oficina.getNombreTipo());
        }

        if (!TextUtils.isEmpty(oficina.getDireccion())) {
            stringBuilder.append("\n");
            stringBuilder.append(resources.getString(R.string.oficina_detalle_direccion_titulo));
            stringBuilder.append(":\t\t");
            stringBuilder.append(oficina.getDireccion());
        }

        if (!TextUtils.isEmpty(oficina.getPoblacion())) {
            stringBuilder.append("\n");
            stringBuilder.append(resources.getString(R.string.oficina_detalle_poblacion_titulo));
            stringBuilder.append(":\t\t");

            if (!TextUtils.isEmpty(oficina.getCodPostal())) {
                stringBuilder
                        .append(oficina.getCodPostal())
                        .append(", ");
            }

            stringBuilder.append(oficina.getPoblacion());
        }

        if (!TextUtils.isEmpty(oficina.getProvincia())) {
            stringBuilder.append("\n");
            stringBuilder.append(resources.getString(R.string.oficina_detalle_provincia_titulo));
            stringBuilder.append(":\t\t");
            stringBuilder.append(oficina.getProvincia());
        }

        // Offices carry one phone string instead of an array, so it is appended as is, with no
        // joining or count check.
        if (!TextUtils.isEmpty(oficina.getTelefono())) {
            stringBuilder.append("\n");
            stringBuilder.append(resources.getString(R.string.oficina_detalle_telefono_titulo));
            stringBuilder.append(":\t\t");
            stringBuilder.append(oficina.getTelefono());
        }

        // Both the role name and the director's name must be non-empty; if either is missing the
        // whole line is left out, so no label appears without a value.
        if (!TextUtils.isEmpty(oficina.getNombreFuncionResponsable()) && !TextUtils.isEmpty(oficina.getNombreDirector())) {
            stringBuilder.append("\n");
            // The label text is the role name itself, so it is neither translated nor read from
            // resources; for role "Director" and name "Ana" the line is "Director:\t\tAna".
            stringBuilder.append(oficina.getNombreFuncionResponsable());
            stringBuilder.append(":\t\t");
            stringBuilder.append(oficina.getNombreDirector());
        }

        if (!TextUtils.isEmpty(oficina.getEmail())) {
            stringBuilder.append("\n");
            stringBuilder.append(resources.getString(R.string.oficina_detalle_email_titulo));
            stringBuilder.append(":\t\t");
            stringBuilder.append(oficina.getEmail());
        }

        stringBuilder.append("\n");

        // Fills the office template with the built block; the office email line appears last, just
        // before the closing newline.
        textoEmail = resources.getString(R.string.oficina_detalle_compartir_email_texto, stringBuilder.toString());

        return textoEmail;
    }

}
