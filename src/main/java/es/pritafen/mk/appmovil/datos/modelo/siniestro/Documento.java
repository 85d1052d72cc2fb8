/*
 * Stores, through ORMLite, a record that points to a local file by a file-scheme URI, along with a
 * document type, name, extension and MIME type. The URI is checked and kept as a string when it is
 * given through the full constructor or the setter. The file methods turn that string back into a
 * java.io.File on each call to test for the file, open it or delete it. The nested finder builds a
 * query for the documents linked to one Declaracion, using the relation table as a subquery of
 * document ids.
 */
package es.pritafen.mk.appmovil.datos.modelo.siniestro;

import android.net.Uri;

import com.inqbarna.inqorm.DataTool;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URI;
import java.sql.SQLException;
import java.util.List;

@DatabaseTable
public class Documento {

    static final String COLUMNA_ID = "idLocal";

    @DatabaseField
    private String uriFichero;

    /**
     * ORMLite assigns this id when the row is inserted, and the relation subquery matches against
     * this column.
     */
    @DatabaseField(columnName = COLUMNA_ID, generatedId = true)
    private long idLocal;

    @DatabaseField
    private TipoDocumento tipoDocumento;

    @DatabaseField
    private String nombre;

    @DatabaseField
    private String ext;

    @DatabaseField
    private String mimeType;

    Documento() {
    }

    /**
     * Builds a shell that holds only the id, so a DocumentoDeclaracionRelacion can point at an
     * existing row; all other fields stay null.
     */
    Documento(long idLocal) {
        this.idLocal = idLocal;
    }


    Documento(Uri uriFichero, TipoDocumento tipoDoc, String nombre, String ext, String mimeType) {
        this.tipoDocumento = tipoDoc;
        this.nombre = nombre;
        this.ext = ext;
        this.mimeType = mimeType;
        // The setter runs last so its checks apply; if it throws, no object is returned.
        setUriFichero(uriFichero);
    }

    public String getNombre() {
        return nombre;
    }

    public String getExt() {
        return ext;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getIdLocal() {
        return idLocal;
    }

    public Uri getUriFichero() {
        // Parsed again from the stored string on every call.
        return Uri.parse(uriFichero);
    }

    public void setUriFichero(Uri uriFichero) {
        if (uriFichero == null) {
            throw new IllegalArgumentException("El documento no puede tener una URI vacía");
        }
        if (!"file".equals(uriFichero.getScheme())) {
            throw new IllegalArgumentException("La uri proporcionada tiene que pertenecer a un fichero");
        }
        this.uriFichero = uriFichero.toString();
    }


    @Override
    public String toString() {
        return "Documento " + nombre + "." + ext + " --> " + uriFichero;
    }

    public TipoDocumento getTipoDocumento() {
        return tipoDocumento;
    }

    /**
     * Does nothing when the file is already gone.
     */
    void borraDeDisco() {
        File fichero = new File(URI.create(uriFichero));
        if (fichero.exists()) {
            fichero.delete();
        }
    }

    public boolean estaEnDisco() {
        return new File(URI.create(uriFichero)).exists();
    }

    public InputStream abre() throws FileNotFoundException {
        // Throws FileNotFoundException if the file is gone; the caller owns the stream and must
        // close it.
        File fichero = new File(URI.create(uriFichero));
        return new FileInputStream(fichero);
    }

    public static class ConsultaDocsDeclaracion implements DataTool.Finder<Documento> {

        private Declaracion declaracion;

        public ConsultaDocsDeclaracion(Declaracion declaracion) {
            this.declaracion = declaracion;
        }


        @Override
        public PreparedQuery<Documento> getQuery(OrmLiteSqliteOpenHelper ormLiteSqliteOpenHelper, List<DataTool.OrderInstrucction> list) {

            try {
                // The inner query reads only the id_documento column of relation rows whose
                // declaration id matches.
                QueryBuilder relacionQueryBuilder = ormLiteSqliteOpenHelper.getRuntimeExceptionDao(DocumentoDeclaracionRelacion.class).queryBuilder();
                Where relacionchequeos = relacionQueryBuilder.where();

                relacionchequeos.eq(DocumentoDeclaracionRelacion.COLUMNA_DECLARACION, declaracion.getIdLocal());
                relacionQueryBuilder.selectColumns(DocumentoDeclaracionRelacion.COLUMNA_DOCUMENTO);

                QueryBuilder queryBuilder = ormLiteSqliteOpenHelper.getRuntimeExceptionDao(Documento.class).queryBuilder();
                // An IN over that subquery keeps documents whose idLocal is in the list, so a
                // document linked twice still comes back once.
                Where where = queryBuilder.where();

                where.in(COLUMNA_ID, relacionQueryBuilder);
                return queryBuilder.prepare();
            } catch (SQLException e) {
                // Wrapped as unchecked so callers of getQuery need not handle SQLException.
                throw new RuntimeException(e);
            }
        }

        @Override
        public Class<Documento> getReturnType() {
            return Documento.class;
        }

        @Override
        public boolean isMultiRowQuery() {
            // Marks the query as returning a list, since a declaration can have any number of
            // documents.
            return true;
        }
    }

}
