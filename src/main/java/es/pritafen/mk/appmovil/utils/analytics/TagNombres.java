/*
 * Constants for the category, action and label fields of analytics events, grouped by app section
 * and flow. Values are lowercase snake_case and are sent exactly as written. Several values repeat
 * under different names: CATEGORIA_AUTO and ETIQUETA_AUTO are both "auto", and
 * ETIQUETA_ZONA_PRIVADA equals CATEGORIA_ZONA_PRIVADA. An event is told apart by which field
 * carries the string, not by the string alone.
 */
package es.pritafen.mk.appmovil.utils.analytics;

public interface TagNombres {
	/**
	 * Category values. "auto", "salud" and "siguenos" reappear below as label values.
	 */
	String CATEGORIA_INICIO = "inicio";
	String CATEGORIA_AUTO = "auto";
	String CATEGORIA_SALUD = "salud";
	String CATEGORIA_SIGUENOS = "siguenos";
    String CATEGORIA_AYUDA = "ayuda";
    String CATEGORIA_ZONA_PRIVADA = "zona_privada";
	/**
	 * Labels for the main product and contact sections. These values carry no prefix.
	 */
	String ETIQUETA_AUTOMOVILES = "automoviles";
	String ETIQUETA_AUTO = "auto";
	String ETIQUETA_HOGAR = "hogar";
	String ETIQUETA_SALUD = "salud";
	String ETIQUETA_DECESOS = "decesos";
	String ETIQUETA_TELEFONOS = "telefonos";
	String ETIQUETA_OFICINAS = "oficinas";
	String ETIQUETA_COMO_ACCEDER = "como_acceder";
	String ETIQUETA_SIGUENOS = "siguenos";
	/**
	 * Social and blog labels. Four of them end in "_mgs", while the technology blog label does
	 * not.
	 */
	String ETIQUETA_FACEBOOK_MGS = "facebook_mgs";
	String ETIQUETA_TWITTER_MGS = "twitter_mgs";
	String ETIQUETA_YOUTUBE_MGS = "youtube_mgs";
	String ETIQUETA_BLOG_MGS = "blog_mgs";
	String ETIQUETA_BLOG_TECNOLOGICO = "blog_tecnologico";
	String ETIQUETA_UTILIDADES = "utilidades";
    /**
     * Health-section labels. Every value starts with "salud_" even where the constant name does
     * not.
     */
    String ETIQUETA_SALUD_CUADRO_MEDICO = "salud_cuadro_medico";
    String ETIQUETA_SERVICIOS_BAREMADOS = "salud_servicios_baremados";
    String ETIQUETA_OTROS_SERVICIOS = "salud_otros_servicios";
    String ETIQUETA_SERVICIOS_ODONTOLOGICOS = "salud_servicios_odontologicos";
    String ETIQUETA_ALERTAS_MEDICACION = "salud_alertas_medicacion";
    String ETIQUETA_DICCIONARIO = "diccionario";
    String ETIQUETA_TIENE_CONSULTA = "tiene_consulta";
    String ETIQUETA_AYUDA = "ayuda";
    String ETIQUETA_TALLERES_CHAPA = "talleres_chapa";
    String ETIQUETA_TALLERES_LUNAS = "talleres_lunas";
    String ETIQUETA_NOTIFICACIONES = "notificaciones";
    String ETIQUETA_LOTENGOCERCA = "lotengocerca";
    String ETIQUETA_SOLICITAR_GRUA = "solicitar_grua";
    String ETIQUETA_DECLARAR_SINIESTRO = "declarar_siniestro";
    String ETIQUETA_ZONA_PRIVADA = "zona_privada";
    String ETIQUETA_VIDA_RIESGO = "vida_riesgo";
    /**
     * Car-feature labels prefixed "auto_". The parking constant's value,
     * "auto_donde_esta_mi_coche", is what gets reported, not its name.
     */
    String ETIQUETA_AUTO_ALERTAS_CONDUCCION = "auto_alertas_conduccion";
    String ETIQUETA_AUTO_AHORRO_COMBUSTIBLE = "auto_ahorro_combustible";
    String ETIQUETA_AUTO_PARQUIMETRO = "auto_donde_esta_mi_coche";
    String ETIQUETA_AUTO_VIAJES = "auto_viajes";
    String ETIQUETA_AUTO_AUTOGUARDIAN_INFO = "auto_autoguardian_informacion";
    String ETIQUETA_AUTO_ALERTAS_MANTENIMIENTO = "auto_alertas_mantenimiento";
    String ETIQUETA_AUTO_AUTOGUARDIAN_CONECTAR = "auto_autoguardian_conectar";
    /**
     * Unlike its neighbours, this value has no "auto_" prefix.
     */
    String ETIQUETA_AUTOGUARDIAN_CONECTADO = "autoguardian_conectado";
    String ETIQUETA_ACCIDENTES = "accidentes";

    /**
     * Claim-declaration flow start and its three possible endings: ok, ko and cancel.
     */
    String ETIQUETA_INICIO_DECLARACION_SINIESTRO = "inicio_declaracion_siniestro";
    String ETIQUETA_FINAL_DECLARACION_SINIESTRO_KO = "final_declaracion_siniestro_ko";
    String ETIQUETA_FINAL_DECLARACION_SINIESTRO_OK = "final_declaracion_siniestro_ok";
    String ETIQUETA_FINAL_DECLARACION_SINIESTRO_CANCELAR = "final_declaracion_siniestro_cancelar";

    /**
     * One abandonment label for each step of the claim flow, each prefixed
     * "abandono_declaracion_siniestro_". Some values spell words out more fully than their names,
     * for example "danos_del_contrario".
     */
    String ETIQUETA_ABANDONO_DECLARACION_SINIESTRO_DESCRIPCION_HECHOS = "abandono_declaracion_siniestro_descripcion_hechos";
    String ETIQUETA_ABANDONO_DECLARACION_SINIESTRO_TIPO_SINIESTRO = "abandono_declaracion_siniestro_tipo_siniestro";
    String ETIQUETA_ABANDONO_DECLARACION_SINIESTRO_OCURRENCIA = "abandono_declaracion_siniestro_ocurrencia";
    String ETIQUETA_ABANDONO_DECLARACION_SINIESTRO_DATOS_DEL_CONTRARIO = "abandono_declaracion_siniestro_datos_del_contrario";
    String ETIQUETA_ABANDONO_DECLARACION_SINIESTRO_DANOS_CONTRARIO = "abandono_declaracion_siniestro_danos_del_contrario";
    String ETIQUETA_ABANDONO_DECLARACION_SINIESTRO_MIS_DANOS = "abandono_declaracion_siniestro_mis_danos";
    String ETIQUETA_ABANDONO_DECLARACION_SINIESTRO_DATOS_CONTACTO = "abandono_declaracion_siniestro_datos_de_contacto";
    String ETIQUETA_ABANDONO_DECLARACION_SINIESTRO_SELECCION_TALLER = "abandono_declaracion_siniestro_seleccion_taller";

    /**
     * A claim-declaration category with two actions that separate declarations made from the
     * private zone and from the public zone.
     */
    String CATEGORIA_DECLARACION_SINIESTRO = "declaracion_siniestro";
    String ACCION_DECLARACION_SINIESTRO_ZONA_PRIVADA = "declaracion_siniestro_zona_privada";
    String ACCION_DECLARACION_SINIESTRO_ZONA_PUBLICA = "declaracion_siniestro_zona_publica";

    // Categoria inicio
    String ACCION_ENTRADA_ZONA_PRIVADA = "entrada_zona_privada";
    /**
     * Login outcome labels, which share the "entrada_zona_privada" prefix with the action value.
     */
    String ETIQUETA_ZONAPRIVADA_OK = "entrada_zona_privada_ok";
    String ETIQUETA_ZONAPRIVADA_KO = "entrada_zona_privada_ko";

    // Categoria autoguardian
    String ACCION_AUTOGUARDIAN = "autoguardian";

    /**
     * Two actions that separate the first press of a button from every later press.
     */
    String ACCION_BOTON_PRESIONADO_PRIMERA_VEZ = "boton_presionado_primera_vez";
    String ACCION_BOTON_PRESIONADO_RESTO = "boton_presionado_resto_veces";

    /**
     * Abandonment labels prefixed "autoguardian_abandono_". Their suffixes are shorter than the
     * constant names, for example "legal" and "info".
     */
    String ETIQUETA_AG_ABANDONO_CALIBRADO = "autoguardian_abandono_calibrado";
    String ETIQUETA_AG_ABANDONO_AVISO_LEGAL = "autoguardian_abandono_legal";
    String ETIQUETA_AG_ABANDONO_NIF_MAT = "autoguardian_abandono_nif_mat";
    String ETIQUETA_AG_ABANDONO_INFO_CONTACTO = "autoguardian_abandono_contacto";
    String ETIQUETA_AG_ABANDONO_INFORMACION = "autoguardian_abandono_info";

    // Categoria Zona privada
    String ACCION_VIAJE_GUARDADO = "viaje_guardado";
    /**
     * A plain button-press action, separate from the first-time and repeat variants above.
     */
    String ACCION_BOTON_PRESIONADO = "boton_presionado";
    /**
     * Bare label values "automatico" and "manual", with no section prefix.
     */
    String ETIQUETA_VIAJE_AUTOMATICO = "automatico";
    String ETIQUETA_VIAJE_MANUAL = "manual";

}
