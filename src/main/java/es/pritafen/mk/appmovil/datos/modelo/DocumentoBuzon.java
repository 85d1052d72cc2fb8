/*
 * Holds one document entry of a mailbox listing as parsed from JSON, each field bound to the JSON
 * key of the same name. Values are set either by Jackson or by the full constructor, and
 * afterwards are only read through getters.
 */
package es.pritafen.mk.appmovil.datos.modelo;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Clase de datos para la información de los documentos almacenados en el buzon 
 * 
 */
public class DocumentoBuzon {

	/**
	 * Codes for tipo; the class stores tipo as received and does not check it against these.
	 */
	public static final int DOC_POLIZA = 1;
	public static final int DOC_PERSONA = 2;
	
	@JsonProperty( value = "id")
	private int id;
	
	@JsonProperty( value = "tipo")
	private int tipo;
	
	@JsonProperty( value = "titulo")
	private String titulo;
	
	@JsonProperty( value = "productoRelacionado")
	private String productoRelacionado;
	
	@JsonProperty( value = "codProductoRelacionado")
	private String codProductoRelacionado;
	
	/**
	 * Both dates are kept as the raw strings received, with no parsing or format check.
	 */
	@JsonProperty( value = "fechaIncorporacion")
	private String fechaIncorporacion;
	
	@JsonProperty( value = "fechaEfecto")
	private String fechaEfecto;
	
	
	
	/**
	 * No-argument constructor that Jackson needs to create the object before filling its fields.
	 */
	public DocumentoBuzon(){
		super();
	}
	
	public DocumentoBuzon(int id, int tipo, String titulo, String productoRelacionado,
			String codProductoRelacionado, String fechaIncorporacion, String fechaEfecto) {
		super();
		this.id = id;
		this.tipo = tipo;
		this.titulo = titulo;
		this.productoRelacionado = productoRelacionado;
		this.codProductoRelacionado = codProductoRelacionado;
		this.fechaIncorporacion = fechaIncorporacion;
		this.fechaEfecto = fechaEfecto;
	}

	public int getId() {
		return id;
	}

	public int getTipo() {
		return tipo;
	}

	public String getTitulo() {
		return titulo;
	}

	public String getProductoRelacionado() {
		return productoRelacionado;
	}

	public String getCodProductoRelacionado() {
		return codProductoRelacionado;
	}

	public String getFechaIncorporacion() {
		return fechaIncorporacion;
	}

	public String getFechaEfecto() {
		return fechaEfecto;
	}

	
}
