package es.pritafen.mk.appmovil.datos.modelo.util;

import android.text.TextUtils;

import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.StringType;

import es.pritafen.mk.appmovil.datos.modelo.Servicio;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Permite almacenar una lista de objetos de tipo Servicio sobre un campo en BDD de tipo STRING
 */
public class ServicioPersister extends StringType {

    private static final ServicioPersister mSingleton = new ServicioPersister();
    public static final String SEPARACION_OBJETO_SERVICIO = "#";
    public static final String FIN_OBJETO_SERVICIO = "@";

    public static ServicioPersister getSingleton() {
        return mSingleton;
    }

    private ServicioPersister() {
        // Handles fields of type List, stored in a STRING column.
        super(SqlType.STRING, new Class<?>[]{List.class});
    }

    @Override
    public Object javaToSqlArg(FieldType fieldType, Object javaObject)
            throws SQLException {

        List<Servicio> lista = (List<Servicio>) javaObject;

        // A null list stays a null column. An empty list becomes "", which reads back as an empty
        // list, not null.
        return (lista != null) ? obtenerStringDeListaServicio(lista) : null;

    }

    @Override
    public Object sqlArgToJava(FieldType fieldType, Object sqlArg, int columnPos) {

        List<Servicio> listaServicio = null;

        if (sqlArg != null) {

            String valorColumna = (String) sqlArg;
            listaServicio = obtenerListaServiciosDeString(valorColumna);
        }

        return listaServicio;
    }

    private List<Servicio> obtenerListaServiciosDeString(String valorColumna) {

        List<Servicio> lista = new ArrayList<Servicio>();

        if (TextUtils.isEmpty(valorColumna)) {
            return lista;
        }

        // split drops trailing empty strings, so the final @ adds no empty item.
        String[] serviciosSeparados = valorColumna.split(FIN_OBJETO_SERVICIO);

        for (String servicioSeparado : serviciosSeparados) {

            Servicio servicio = new Servicio();
            // límite -1 para conservar una descripción vacía al final
            String[] datosServicio = servicioSeparado.split(SEPARACION_OBJETO_SERVICIO, -1);
            // Each chunk must hold a #, or datosServicio[1] throws ArrayIndexOutOfBoundsException.
            servicio.setNumOrden(leerValor(datosServicio[0]));
            servicio.setDescripcion(leerValor(datosServicio[1]));

            lista.add(servicio);
        }

        return lista;
    }

    // append() writes a null value as the text "null", so that text reads back as null.
    // The escapes that escribirValor writes are undone, %25 last.
    private static String leerValor(String valor) {
        return "null".equals(valor) ? null : valor.replace("%40", FIN_OBJETO_SERVICIO)
                .replace("%23", SEPARACION_OBJETO_SERVICIO).replace("%25", "%");
    }

    // A # or @ inside a value is written as %23 or %40, and % itself as %25.
    private static String escribirValor(String valor) {
        return valor == null ? null : valor.replace("%", "%25")
                .replace(SEPARACION_OBJETO_SERVICIO, "%23").replace(FIN_OBJETO_SERVICIO, "%40");
    }

    private String obtenerStringDeListaServicio(List<Servicio> listaServicio) {

        if (listaServicio == null || listaServicio.size() == 0) {
            return "";
        }

        StringBuilder cadenaFormato = new StringBuilder();

        // Each item is written as numOrden#descripcion@, so (1, "A") and (2, "") give "1#A@2#@".
        // A # or @ inside a value is escaped, so it can't split the items when read back.
        for (Servicio item : listaServicio) {
            cadenaFormato.append(escribirValor(item.getNumOrden()));
            cadenaFormato.append(SEPARACION_OBJETO_SERVICIO);
            cadenaFormato.append(escribirValor(item.getDescripcion()));
            cadenaFormato.append(FIN_OBJETO_SERVICIO);
        }

        return cadenaFormato.toString();
    }
}
