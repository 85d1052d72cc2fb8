/*
 * Join table linking a Declaracion to a Documento, with the document type stored on the link. The
 * foreign fields save the ids of the objects they point to, so the id-only constructor is enough
 * to write a row for records that already exist. The Documento finder reads this table through
 * COLUMNA_DECLARACION and COLUMNA_DOCUMENTO.
 */
package es.pritafen.mk.appmovil.datos.modelo.siniestro;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class DocumentoDeclaracionRelacion {

    static final String COLUMNA_DECLARACION = "id_declaracion";
    static final String COLUMNA_DOCUMENTO = "id_documento";
    static final String COLUMNA_TIPO = "tipo_doc";

    @DatabaseField(generatedId = true)
    private long id;

    @DatabaseField(columnName = COLUMNA_DECLARACION, foreign = true)
    private Declaracion declaracion;

    @DatabaseField(columnName = COLUMNA_DOCUMENTO, foreign = true)
    private Documento documento;

    @DatabaseField(columnName = COLUMNA_TIPO)
    private TipoDocumento tipoDoc;

    DocumentoDeclaracionRelacion() {

    }

    public DocumentoDeclaracionRelacion(Declaracion declaracion, Documento documento, TipoDocumento tipoDoc) {
        this.declaracion = declaracion;
        this.documento = documento;
        this.tipoDoc = tipoDoc;
    }

    /**
     * Builds id-only shells, so no database read is needed to create a link between rows already
     * saved.
     */
    public DocumentoDeclaracionRelacion(long idLocalDeclaracion, long idLocalDoc, TipoDocumento tipoDoc) {
        this.declaracion = new Declaracion(idLocalDeclaracion);
        this.documento = new Documento(idLocalDoc);
        this.tipoDoc = tipoDoc;

    }
}
