/*
 * Turns a stream of accelerometer records into driving-event statistics: fitting a curve to the
 * acceleration peak, deriving mean acceleration, fit quality, speed change, displacement, tilt
 * angles and a rollover flag, then matching the result to a severity entry. The stream starts with
 * an 8-byte calibration block and an 8-byte block that is skipped, followed by 8-byte records
 * holding time, x, y and z as big-endian 16-bit values. getEstadisticaModulo runs steps f01 to f09
 * in a fixed order, each step reading values that earlier steps stored on one shared
 * CalculoModulo. A single instance holds the coefficients read from configuration and the scale,
 * severity and read-control managers it delegates to.
 */
package es.pritafen.mk.ayuda.conduccion.calculo;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Configuration is fixed when the single instance is built; everything computed per stream lives
 * on the CalculoModulo passed between steps, so these methods keep no per-call state.
 */
public class CalculoManager {

	/**
	 * Keys looked up once in the constructor; each value must parse as a number or construction
	 * throws.
	 */
	private static final String CONF_PORCENTAJE_RELEVANTE = "estadistica.manager.porcentaje.relevante";
	private static final String CONF_CANDIDATO_A_COEF = "estadistica.manager.candidato.a.coef";
	private static final String CONF_CANDIDATO_B_COEF = "estadistica.manager.candidato.b.coef";
	private static final String CONF_CANDIDATO_C_COEF = "estadistica.manager.candidato.c.coef";
	/**
	 * Size in bytes of one record: four 16-bit values at offsets 0, 2, 4 and 6.
	 */
	private static final int BUFFER_TRABAJO = 8;
	private static final String CONF_MAX_ITERACIONES = "estadistica.manager.max.iteraciones";
	private static final String CONF_INDICE_AVANCE = "estadistica.manager.indice.avance";
	private static final String CONF_DIFERENCIA_A_COEF = "estadistica.manager.deferencia.a.coef";
	private static final String CONF_DIFERENCIA_B_COEF = "estadistica.manager.deferencia.b.coef";
	private static final String CONF_CONVERSION_VEL_COEF = "estadistica.manager.conersion.vel.coef";
	private static final String CONF_CONVERSION_DES_COEF = "estadistica.manager.conersion.despl.coef";
	private static final String CONF_LIMITE_COMPONENTE_Z_VUELCO = "estadistica.manager.limite.componente.z.vuelco";
	private static final String CONF_LIMITE_COMPONENTE_Z_VUELCO_INTERVALO = "estadistica.manager.limite.componente.z.vuelco.intervalo";
	private static final String CONF_LIMITE_ACCELERACON_MIN_ANGULO = "estadistica.manager.limite.acceleracion.min.angulo";
	private static final String CONF_LIMITE_ACCELERACON_MAX_ANGULO = "estadistica.manager.limite.acceleracion.max.angulo";
	private static final String CONF_NUM_MIN_MUESTRAS = "estadistica.manager.num.min.muestras";

	/**
	 * The single shared instance, created lazily by crearInstancia.
	 */
	private static CalculoManager manager;
	/**
	 * Fraction of the peak magnitude that marks a sample as part of the event window in f02.
	 */
	private final double PORCENTAJE_RELEVANTE;
	private final double CANDIDATO_A_COEF;
	private final double CANDIDATO_B_COEF;
	private final double CANDIDATO_C_COEF;
	/**
	 * Upper bound on curve-fitting iterations in f03, reached only if neither stop condition
	 * triggers first.
	 */
	private final int MAX_ITERACIONES;
	/**
	 * Scales each fitting correction before it is subtracted; 1 applies the full step, smaller
	 * values damp it.
	 */
	private final double INDICE_AVANCE;
	private final double DIFERENCIA_A_COEF;
	private final double DIFERENCIA_B_COEF;
	private final double COEF_CONVERSION_VEL;
	private final double COEF_CONVERSION_DES;
	/**
	 * A rotated z component above this value counts towards rollover, and the run must last longer
	 * than the interval below.
	 */
	private final double LIMITE_COMPONENTE_Z_VUELCO;
	private final double LIMITE_COMPONENTE_Z_VUELCO_INTERVALO;
	/**
	 * Open range of rotated magnitudes for which f08 computes an angle; outside it the angle is
	 * stored as 0.
	 */
	private final double LIMITE_ACCELERACON_MIN_ANGULO;
	private final double LIMITE_ACCELERACON_MAX_ANGULO;
	private final EscalaCalculoManager ESCALA_MANAGER;
	private final GravedadCalculoManager GRAVEDAD_MANAGER;
	private final ControlLecturasManager CONTROL_LECT_MANAGER;
	/**
	 * Smallest window width f02 accepts before widening the window around the peak.
	 */
	private final int NUM_MIN_MUESTRAS;

	/**
	 * Double.parseDouble and Integer.parseInt throw NullPointerException or NumberFormatException
	 * for a missing or malformed attribute, so a bad key aborts creation and no instance is
	 * stored.
	 */
	private CalculoManager(final ConfigAtributos atributos) {
		this.PORCENTAJE_RELEVANTE = Double.parseDouble(atributos.getAtributo(CONF_PORCENTAJE_RELEVANTE));
		this.CANDIDATO_A_COEF = Double.parseDouble(atributos.getAtributo(CONF_CANDIDATO_A_COEF));
		this.CANDIDATO_B_COEF = Double.parseDouble(atributos.getAtributo(CONF_CANDIDATO_B_COEF));
		this.CANDIDATO_C_COEF = Double.parseDouble(atributos.getAtributo(CONF_CANDIDATO_C_COEF));
		this.MAX_ITERACIONES = Integer.parseInt(atributos.getAtributo(CONF_MAX_ITERACIONES));
		this.INDICE_AVANCE = Double.parseDouble(atributos.getAtributo(CONF_INDICE_AVANCE));
		this.DIFERENCIA_A_COEF = Double.parseDouble(atributos.getAtributo(CONF_DIFERENCIA_A_COEF));
		this.DIFERENCIA_B_COEF = Double.parseDouble(atributos.getAtributo(CONF_DIFERENCIA_B_COEF));
		this.COEF_CONVERSION_VEL = Double.parseDouble(atributos.getAtributo(CONF_CONVERSION_VEL_COEF));
		this.COEF_CONVERSION_DES = Double.parseDouble(atributos.getAtributo(CONF_CONVERSION_DES_COEF));
		this.LIMITE_COMPONENTE_Z_VUELCO = Double.parseDouble(atributos.getAtributo(CONF_LIMITE_COMPONENTE_Z_VUELCO));
		this.LIMITE_COMPONENTE_Z_VUELCO_INTERVALO = Double.parseDouble(
				atributos.getAtributo(CONF_LIMITE_COMPONENTE_Z_VUELCO_INTERVALO));
		this.LIMITE_ACCELERACON_MIN_ANGULO = Double.parseDouble(atributos.getAtributo(CONF_LIMITE_ACCELERACON_MIN_ANGULO));
		this.LIMITE_ACCELERACON_MAX_ANGULO = Double.parseDouble(atributos.getAtributo(CONF_LIMITE_ACCELERACON_MAX_ANGULO));

		// The collaborating managers are obtained from their own getInstancia with the same
		// attributes.
		this.ESCALA_MANAGER = EscalaCalculoManager.getInstancia(atributos);
		this.GRAVEDAD_MANAGER = GravedadCalculoManager.getInstancia(atributos);
		this.CONTROL_LECT_MANAGER = ControlLecturasManager.getInstancia(atributos);
		this.NUM_MIN_MUESTRAS = Integer.parseInt(atributos.getAtributo(CONF_NUM_MIN_MUESTRAS));
	}

	/**
	 * Synchronized and re-checking null, so two threads that both pass the unsynchronized test in
	 * getInstancia still build only one instance.
	 */
	private static synchronized void crearInstancia(ConfigAtributos atributos) {
		if (CalculoManager.manager == null) {
			CalculoManager.manager = new CalculoManager(atributos);
		}
	}

	/**
	 * The attributes are used only on the first call that creates the instance; later calls return
	 * the existing instance whatever they pass.
	 */
	public static CalculoManager getInstancia(ConfigAtributos atributos) {
		// Cargar instancia si es necesario
		if (CalculoManager.manager == null) {
			crearInstancia(atributos);
		}
		return CalculoManager.manager;
	}

	/**
	 * Reads two bytes at p and p+1 as a signed big-endian short, e.g. 0x01,0x02 gives 258 and
	 * 0xFF,0xFE gives -2; p+1 must be inside the buffer.
	 */
	public static short getShort(final byte[] buffer, final int p) {
		return ByteBuffer.wrap(new byte[] {buffer[p + 0], buffer[p + 1]}).order(ByteOrder.BIG_ENDIAN).getShort();
	}

	public GravedadCalculoManager getGravedadManager () {
		return this.GRAVEDAD_MANAGER;
	}

	/**
	 * Keeps the entry with the largest codigo, because an element replaces res only when its
	 * codigo is greater; ties keep the first, and an empty list returns null.
	 */
	public GravedadCalculo getGravedadMinima() {
		GravedadCalculo res = null;
		for (GravedadCalculo elem : this.GRAVEDAD_MANAGER.getGravedadesCalculo()) {
			if (res == null || res.getCodigo() < elem.getCodigo()) {
				res = elem;
			}
		}
		return res;
	}

	/**
	 * Consumes two blocks from the stream in order: calibration plus getNumMuestrasDatos records,
	 * then a second calibration plus getNumMuestrasControl records; the result carries the second
	 * block's scale, calibration and data.
	 */
	public ControlLecturas getControlLectura(final InputStream in, final String accelerometro,
			final ControlLeturasConfig controlLecturasConfig) {

		final CalculoModulo modulo = new CalculoModulo();
		final double[] calibracion = new double[3];

		modulo.setEscala(this.f01_leerCalibracion(in, accelerometro, calibracion));
		modulo.setCalibracion(calibracion);

		// Rows sized to the configured sample count; the records read below fill the five-row
		// layout t, ax, ay, az, magnitude.
		modulo.setDatosGlobalesCoordenadas(new double[5][controlLecturasConfig.getNumMuestrasDatos()]);
		modulo.setDatosGlobalesMod(new double[3][controlLecturasConfig.getNumMuestrasDatos()]);

		final double[][] datos = this.f01_leerFicheroDatosBySize(in, modulo.getEscala(), modulo.getCalibracion(),
				controlLecturasConfig.getNumMuestrasDatos());

		// The second block has its own calibration header, so it is read and corrected separately
		// from the first.
		final double[] calibracionUnaMuestra = new double[3];
		final EscalaCalculo escalaUnaMuestra = this.f01_leerCalibracion(in, accelerometro, calibracionUnaMuestra);
		final double[][] datosUnaMuestra = this.f01_leerFicheroDatosBySize(in, escalaUnaMuestra, calibracionUnaMuestra,
				controlLecturasConfig.getNumMuestrasControl());

		final ControlLecturas controlLecturas = controlLecturasConfig.getControlLecturas(datos, datosUnaMuestra);
		controlLecturas.setEscala(escalaUnaMuestra);
		controlLecturas.setCalibracion(calibracionUnaMuestra);
		controlLecturas.setDatos(datosUnaMuestra);
		return controlLecturas;
	}

	public ControlLeturasConfig getControlLecturaConfig(final String accelerometro) {
		return this.CONTROL_LECT_MANAGER.getControlAccelerometro(accelerometro);
	}

	/**
	 * Order matters: f02 needs the peak position from f01, f03 needs the rebased times from f02,
	 * f05 needs a, b, c and the mean, f07 needs the duration set by f06, and f09 needs mean,
	 * duration, speed change and rollover.
	 */
	public CalculoModulo getEstadisticaModulo(final InputStream in, final String accelerometro) {

		final CalculoModulo modulo = new CalculoModulo();

		this.f01_leerFicheroDatos(in, modulo, accelerometro);
		this.f02_calcularDatosRelevantes(modulo);
		this.f03_calcularCoeficientesFuncionAprox(modulo);
		this.f04_calcularAceleracionMedia(modulo);
		this.f05_calcularCoeficienteDeterminacion(modulo);
		this.f06_incrementoVelocidad(modulo);
		this.f07_desplazamiento(modulo);
		this.f08_calcularAngulos(modulo);
		this.f09_determinarTipoEvento(modulo);

		return modulo;
	}

	/** 1- Importar los datos del ficheros de ayuda a la conduccion a una matriz M con: dt ax ay az a|
	 * @param in
	 * @param modulo
	 */
	private void f01_leerFicheroDatos(final InputStream in, final CalculoModulo modulo,
			final String accelerometro) {

		// Without a read-control configuration for this accelerometer, every remaining record is
		// read; with one, exactly the configured counts are read in two blocks.
		final ControlLeturasConfig cfgControlLecturas = this.CONTROL_LECT_MANAGER.getControlAccelerometro(accelerometro);

		final double[] calibracion = new double[3];
		modulo.setEscala(this.f01_leerCalibracion(in, accelerometro, calibracion));
		modulo.setCalibracion(calibracion);

		if (cfgControlLecturas == null) {
			this.f01_leerFicheroDatosBase(in, modulo);
		} else {
			// Coordinate rows are 0 time, 1 ax, 2 ay, 3 az; row 4 is allocated but never filled
			// here, so it stays zero. Mod rows are 0 time, 1 magnitude, 2 angle (written in f08).
			modulo.setDatosGlobalesCoordenadas(new double[5][cfgControlLecturas.getNumMuestrasDatos()]);
			modulo.setDatosGlobalesMod(new double[3][cfgControlLecturas.getNumMuestrasDatos()]);
			final double[][] datos = this.f01_leerFicheroDatosBySize(in, modulo.getEscala(),
					modulo.getCalibracion(), cfgControlLecturas.getNumMuestrasDatos());

			final double[] calibracionUnaMuestra = new double[3];
			final EscalaCalculo escalaUnaMuestra = this.f01_leerCalibracion(in, accelerometro, calibracionUnaMuestra);
			final double[][] datosUnaMuestra = this.f01_leerFicheroDatosBySize(in, escalaUnaMuestra, calibracionUnaMuestra,
					cfgControlLecturas.getNumMuestrasControl());

			modulo.setControlLecturas(cfgControlLecturas.getControlLecturas(datos, datosUnaMuestra));
			modulo.getControlLecturas().setEscala(escalaUnaMuestra);
			modulo.getControlLecturas().setCalibracion(calibracionUnaMuestra);
			modulo.getControlLecturas().setDatos(datosUnaMuestra);

			// Copies rows 0 to 3 only; the magnitude row 4 goes to the mod array below instead.
			System.arraycopy(datos[0], 0, modulo.getDatosGlobalesCoordenadas()[0], 0, datos[0].length);
			System.arraycopy(datos[1], 0, modulo.getDatosGlobalesCoordenadas()[1], 0, datos[1].length);
			System.arraycopy(datos[2], 0, modulo.getDatosGlobalesCoordenadas()[2], 0, datos[2].length);
			System.arraycopy(datos[3], 0, modulo.getDatosGlobalesCoordenadas()[3], 0, datos[3].length);

			System.arraycopy(datos[0], 0, modulo.getDatosGlobalesMod()[0], 0, datos[0].length);
			System.arraycopy(datos[4], 0, modulo.getDatosGlobalesMod()[1], 0, datos[4].length);

			// Strict comparison keeps the first index of the largest magnitude; if every magnitude
			// is 0 the position is never set here.
			double maximo = 0;
			for (int i = 0; i < datos[4].length; i++) {
				if (maximo < datos[4][i]) {
					modulo.setPosicionAceleracionMaxima(i);
					maximo = datos[4][i];
				}
			}

		}

	}

	/**
	 * Fills calibracion in place with the scale-corrected x, y, z offsets and returns the scale
	 * chosen by the first short of the header.
	 */
	private EscalaCalculo f01_leerCalibracion(final InputStream in, final String accelerometro, final double[] calibracion) {
		EscalaCalculo res = null;

		try {
			final byte[] buffer = new byte[BUFFER_TRABAJO];

			// Bytes 0-1 select the scale for this accelerometer; bytes 2-7 are the raw calibration
			// offsets.
			in.read(buffer);
			res = this.ESCALA_MANAGER.getEscalaCalculo(accelerometro, CalculoManager.getShort(buffer, 0));			
			final short[] leer = new short[] {
					CalculoManager.getShort(buffer, 2), 
					CalculoManager.getShort(buffer, 4),
					CalculoManager.getShort(buffer, 6) };
			calibracion[0] = res.getCorreccionEscala(leer[0]);
			calibracion[1] = res.getCorreccionEscala(leer[1]);
			calibracion[2] = res.getCorreccionEscala(leer[2]);
			
			// The next 8 bytes are read and dropped, so the data records begin 16 bytes after the
			// block start.
			in.read(buffer);
			
		} catch (IOException e) {
			throw new RuntimeException(e.getMessage(), e);
		}

		return res;
	}

	/**
	 * Reads until a read returns fewer than 8 bytes, so both end of stream and a short partial
	 * read stop the loop.
	 */
	private void f01_leerFicheroDatosBase(final InputStream in, final CalculoModulo modulo) {
		try {
	
			final List<double[]> desconyacidos = new ArrayList<>();
			final byte[] buffer = new byte[BUFFER_TRABAJO];
	
			// Records are buffered in a list first because the total count, and so the array
			// sizes, is only known after the last read.
			while (in.read(buffer) == BUFFER_TRABAJO) {
				desconyacidos.add(new double[] {
						CalculoManager.getShort(buffer, 0) * modulo.getEscala().getCoefTiempo(), 
						modulo.getEscala().getCorreccionEscala(CalculoManager.getShort(buffer, 2)),
						modulo.getEscala().getCorreccionEscala(CalculoManager.getShort(buffer, 4)),
						modulo.getEscala().getCorreccionEscala(CalculoManager.getShort(buffer, 6)) });
			}
	
			// Coordinates keep the raw corrected values, while the magnitude subtracts calibration
			// first, e.g. a reading of (0,0,9.8) with calibration (0,0,9.8) gives magnitude 0.
			double maximo = 0;
			modulo.setDatosGlobalesCoordenadas(new double[5][desconyacidos.size()]);
			modulo.setDatosGlobalesMod(new double[3][desconyacidos.size()]);
			int i = 0;
			for (final double[] valores : desconyacidos) {

				modulo.getDatosGlobalesCoordenadas()[0][i] = valores[0];
				modulo.getDatosGlobalesCoordenadas()[1][i] = valores[1]; //ax	
				modulo.getDatosGlobalesCoordenadas()[2][i] = valores[2]; //ay
				modulo.getDatosGlobalesCoordenadas()[3][i] = valores[3]; //az
	
				modulo.getDatosGlobalesMod()[0][i] = valores[0];
	
				// The first largest magnitude wins because of the strict comparison below.
				final double a = this.getAceleracionModulo(valores[1] - modulo.getCalibracion()[0], valores[2] - modulo.getCalibracion()[1],
						valores[3] - modulo.getCalibracion()[2]);
	
				modulo.getDatosGlobalesMod()[1][i] = a;
	
				if (maximo < a) {
					modulo.setPosicionAceleracionMaxima(i);
					maximo = a;
				}
	
				i++;
			}
	
		} catch (IOException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * Returns a 5×numDatos array: time, ax, ay, az and calibrated magnitude per column.
	 */
	private double[][] f01_leerFicheroDatosBySize(final InputStream in, final EscalaCalculo escala,
			final double[] calibracion, final int numDatos) {
		final double[][] res = new double[5][numDatos];

		try {
	
			final byte[] buffer = new byte[BUFFER_TRABAJO];
	
			for (int i = 0; i < numDatos; i++) {
				
				// A short record means the stream ended early; the EOFException is wrapped in a
				// RuntimeException by the catch below.
				if (in.read(buffer) < BUFFER_TRABAJO) {
					throw new EOFException();
				}
	
				res[0][i] = CalculoManager.getShort(buffer, 0) * escala.getCoefTiempo(); //t
				res[1][i] = escala.getCorreccionEscala(CalculoManager.getShort(buffer, 2)); //ax
				res[2][i] = escala.getCorreccionEscala(CalculoManager.getShort(buffer, 4)); //ay
				res[3][i] = escala.getCorreccionEscala(CalculoManager.getShort(buffer, 6)); //az
	
				final double a = this.getAceleracionModulo(res[1][i] - calibracion[0], res[2][i] - calibracion[1],
						res[3][i] - calibracion[2]);
	
				res[4][i] = a;	
			}
			
		} catch (IOException e) {
			throw new RuntimeException(e.getMessage(), e);
		}

		return res;
	}

	/**
	 * Euclidean length, e.g. (3,4,0) gives 5.
	 */
	private double getAceleracionModulo(final double x, final double y, final double z) {
		return Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2) + Math.pow(z, 2));
	}

	/** 2 - A partir de dichos datos buscar el valor mas grande del modulo y multiplicarlo por los porcentajes
	 * relevantes. Todos lo valores de la matriz M que esten por encima de ese valor indican el rango en el que hay
	 * que hacer los calculos y buscar bloque de datos contiguos lo mas grandes posibles, con picos de aceleracion que
	 * sobrepasen ese valor.
	 * @param modulo
	 */
	private void f02_calcularDatosRelevantes(final CalculoModulo modulo) {

		// Window bounds are half-open while widening: samples from posicionInicialRelevante up to,
		// but not including, posicionFinalRelevante.
		int posicionInicialRelevante;
		int posicionFinalRelevante;
		int numMuestras ;
		boolean modificadoLimites;

		// Threshold is the configured fraction of the peak, e.g. 0.5 × 8.0 gives 4.0.
		modulo.setValorRelevante(this.PORCENTAJE_RELEVANTE * Math.abs(modulo.getAceleracionMaxima()));

		// Both scans stop on the first sample below the threshold, so the window reaches just past
		// the contiguous run around the peak.
		posicionInicialRelevante = this.getPosicionInicialRelevante(modulo);
		posicionFinalRelevante = this.getPosicionFinalRelevante(modulo);

		modificadoLimites = false;
		// Widening starts on the right and then alternates left and right; each pass moves one
		// bound or breaks, and it stops at 0 and at the array length, so it ends even when fewer
		// samples than NUM_MIN_MUESTRAS exist.
		while (true) {
			numMuestras = posicionFinalRelevante - posicionInicialRelevante;
			if (numMuestras < this.NUM_MIN_MUESTRAS) {
				if (modificadoLimites && posicionInicialRelevante > 0) {
					//ampliar por la izquierda
					posicionInicialRelevante--;
					modificadoLimites = false;
					continue;
				} else if (posicionFinalRelevante < modulo.getDatosGlobalesCoordenadas()[0].length) {
					//ampliar por la derecha
					posicionFinalRelevante++;
					modificadoLimites = true;
					continue;
				} else if (posicionInicialRelevante > 0) {
					//ampliar por la izquierda
					posicionInicialRelevante--;
					modificadoLimites = false;
					continue;
				}
			}
			break;
		}

		// When the right bound is still inside the array, the sample at it is included too.
		// Example: 10 samples, peak at 5, samples 4 to 6 above the threshold, so the bounds are 3
		// and 7, giving 4, then 5 samples, 3 to 7.
		if (posicionFinalRelevante < modulo.getDatosGlobalesCoordenadas()[0].length) {
			numMuestras++;
		}

		modulo.setDatosRelevantesCoordenadas(new double[4][numMuestras]);
		modulo.setDatosRelevantesMod(new double[2][numMuestras]);

		// The count keeps ini+numMuestras within the array in both cases: fin+1 when fin is
		// inside, the array length when fin has reached it.
		System.arraycopy(modulo.getDatosGlobalesCoordenadas()[1], posicionInicialRelevante, modulo.getDatosRelevantesCoordenadas()[1],
				0, numMuestras);
		System.arraycopy(modulo.getDatosGlobalesCoordenadas()[2], posicionInicialRelevante, modulo.getDatosRelevantesCoordenadas()[2],
				0, numMuestras);
		System.arraycopy(modulo.getDatosGlobalesCoordenadas()[3], posicionInicialRelevante, modulo.getDatosRelevantesCoordenadas()[3],
				0, numMuestras);
		System.arraycopy(modulo.getAceleracionesGlobalesMod(), posicionInicialRelevante, modulo.getAceleracionesRelevantesMod(),
				0, numMuestras);
		System.arraycopy(modulo.getTiemposGlobalesMod(), posicionInicialRelevante, modulo.getTiemposRelevantesMod(), 0,
				numMuestras);

		modulo.setPosicionInicialRelevante(posicionInicialRelevante);
		modulo.setPosicionFinalRelevante(posicionFinalRelevante);

		// Rebases times so the window starts at 0; f03, f06 and f07 integrate from t=0 and rely on
		// this.
		final double tiempoInicial = modulo.getTiemposRelevantesMod()[0];

		for (int i = 0; i < modulo.getTiemposRelevantesMod().length; i++) {
			modulo.getTiemposRelevantesMod()[i] = modulo.getTiemposRelevantesMod()[i] - tiempoInicial;
			modulo.getDatosRelevantesCoordenadas()[0][i] = modulo.getTiemposRelevantesMod()[i];
		}

	}

	/**
	 * A peak at index 0 starts the scan at 0; otherwise it moves left from the sample before the
	 * peak while the magnitude is not below the threshold, returning the first index below it or
	 * 0.
	 */
	private int getPosicionInicialRelevante(final CalculoModulo modulo) {
		int res = modulo.getPosicionAceleracionMaxima() - 1;

		if (res < 0) {
			res = modulo.getPosicionAceleracionMaxima();
		}
		while (res > 0 && !(Math.abs(modulo.getAceleracionesGlobalesMod()[res]) < modulo.getValorRelevante())) {
			res--;
		}
		return res;
	}

	/**
	 * Scans right from the sample after the peak and may return the array length when no later
	 * sample drops below the threshold.
	 */
	private int getPosicionFinalRelevante(final CalculoModulo modulo) {
		int res = modulo.getPosicionAceleracionMaxima() + 1;
		if (res > modulo.getAceleracionesGlobalesMod().length - 1) {
			res = modulo.getPosicionAceleracionMaxima();
		}
		while (res < modulo.getAceleracionesGlobalesMod().length
				&& !(Math.abs(modulo.getAceleracionesGlobalesMod()[res]) < modulo.getValorRelevante())) {
			res++;
		}
		return res;
	}

	/** 3 - Calcular los coeficientes (a, b y c) de la siguiente funcion f = a*(sin(b*t+c))^2
	 * @param modulo
	 */
	private void f03_calcularCoeficientesFuncionAprox(final CalculoModulo modulo) {
		// Gauss-Newton fit of f(t)=a·sin²(bt+c): each pass builds the Jacobian and residuals,
		// solves (JᵀJ)⁻¹Jᵀr and subtracts the step scaled by INDICE_AVANCE.
		double[][] candidatos = this.getCandidatosIniciales(modulo);
		final double[][] jacobiano = new double[modulo.getAceleracionesRelevantesMod().length][candidatos.length];
		final double[][] operandoForzado = new double[1][modulo.getAceleracionesRelevantesMod().length];
		double[][] defImagenJacobiano;

		int cont = 0;
		boolean paradoOptimizacion = false;
		// Previous a and b, compared with each new estimate to detect convergence.
		double diferenciaA = candidatos[0][0];
		double diferenciaB = candidatos[1][0];

		// cont++ is tested before incrementing, so at most MAX_ITERACIONES passes run.
		while (!paradoOptimizacion && cont++ < this.MAX_ITERACIONES) {

			for (int i = 0; i < modulo.getAceleracionesRelevantesMod().length; i++) {

				final double tiempoT = modulo.getTiemposRelevantesMod()[i];

				// Partial derivatives with u=bt+c: df/da=sin²u, df/db=a·t·sin 2u, df/dc=a·sin 2u;
				// the residual is f(t) minus the measured magnitude.
				jacobiano[i][0] = Math.pow(Math.sin(candidatos[1][0] * tiempoT + candidatos[2][0]), 2);
				jacobiano[i][1] = candidatos[0][0] * tiempoT
						* Math.sin(2 * (candidatos[1][0] * tiempoT + candidatos[2][0]));
				jacobiano[i][2] = candidatos[0][0] * Math.sin(2 * (candidatos[1][0] * tiempoT + candidatos[2][0]));

				operandoForzado[0][i] = candidatos[0][0] * Math.pow(Math.sin(candidatos[1][0] * tiempoT + candidatos[2][0]), 2)
						- modulo.getAceleracionesRelevantesMod()[i];
			}

			// Shapes: J is n×3, the residual is transposed to n×1, so the correction is a 3×1
			// column matching candidatos.
			final double[][] jacobianoTraspuesto = OperacionesMatriz.matrizTranspuesta(jacobiano);

			defImagenJacobiano = OperacionesMatriz.multiplicarMatrizMatriz(
					OperacionesMatriz.multiplicarMatrizMatriz(
							OperacionesMatriz.matrizInversa(
									OperacionesMatriz.multiplicarMatrizMatriz(jacobianoTraspuesto, jacobiano)),
									jacobianoTraspuesto),
					OperacionesMatriz.matrizTranspuesta(operandoForzado));

			candidatos = OperacionesMatriz.restarMatriz(candidatos,
					OperacionesMatriz.multiplicarMatrizEscalar(this.INDICE_AVANCE, defImagenJacobiano));

			// Stops when a changes by less than DIFERENCIA_A_COEF; only otherwise is the change in
			// b tested, so either small change ends the loop.
			if (Math.abs(candidatos[0][0] - diferenciaA) < this.DIFERENCIA_A_COEF) {
				paradoOptimizacion = true;
			} else {
				paradoOptimizacion = false;
			}

			if (!paradoOptimizacion) {
				diferenciaA = candidatos[0][0];
				if (Math.abs(candidatos[1][0] - diferenciaB) < this.DIFERENCIA_B_COEF) {
					paradoOptimizacion = true;
				} else {
					paradoOptimizacion = false;
				}
				diferenciaB = candidatos[1][0];
			}

		}

		modulo.setA(candidatos[0][0]);
		modulo.setB(candidatos[1][0]);
		modulo.setC(candidatos[2][0]);
	}

	/**
	 * Starting point: a from the peak magnitude, b inversely proportional to the window span, c
	 * fixed.
	 */
	private double[][] getCandidatosIniciales(final CalculoModulo modulo) {
		final double a = this.CANDIDATO_A_COEF * modulo.getAceleracionMaxima();
		// The window starts at 0 after f02, so this divides by its duration; with doubles a zero
		// span yields an infinite or NaN b rather than an exception.
		final double b = this.CANDIDATO_B_COEF / (modulo.getTiemposRelevantesMod()[modulo.getTiemposRelevantesMod().length - 1]
				- modulo.getTiemposRelevantesMod()[0]);
		final double c = this.CANDIDATO_C_COEF;
		return new double[][] {
				{a},
				{b},
				{c}
		};
	}

	/** 4 - aceleracion media:
	 * sumar todos los modulos aeceleraciones scalcular la media
	 * @param modulo
	 */
	private void f04_calcularAceleracionMedia(final CalculoModulo modulo) {
		// Plain mean over the window; an empty window gives 0/0, which is NaN.
		double suma = 0;
		for (final double elem : modulo.getAceleracionesRelevantesMod()) {
			suma += elem;
		}
		modulo.setAceleracionMedia(suma / modulo.getAceleracionesRelevantesMod().length);
	}

	/** 5 - calculo del coeficiente de determinacion de R^2:
	 * residuos: modulo del diferencia de la de media aceleracion a la curva obtenidad menos modulo de las curva modelo
	 * suma diferencia de cuadrados = suma residuos
	 * suma diferencias de cuadrados = suma de los medulos de las aceleracioens menos la media al cuadrado
	 * @param modulo
	 */
	private void f05_calcularCoeficienteDeterminacion(final CalculoModulo modulo) {
		// R² = 1 − SSres/SStot; when every window value equals the mean SStot is 0 and the result
		// becomes −Infinity or NaN.
		double sumaCuadrRes = 0; // Suma de los residuos al cuadrado
		// Suma de las diferencias de los cuadrados
		// entre los módulo de las aceleraciones y la media
		// Σ(at-am)^2
		double sumaDifCua = 0;
		for (int i = 0; i < modulo.getAceleracionesRelevantesMod().length; i++) { // Σ(at-f(ti))^2
			// Residuo al cuadrado
			sumaCuadrRes += Math.pow(modulo.getAceleracionesRelevantesMod()[i]
					- modulo.getAceleracionCalculada(modulo.getTiemposRelevantesMod()[i]), 2);

			sumaDifCua += Math.pow(modulo.getAceleracionesRelevantesMod()[i] - modulo.getAceleracionMedia(), 2);
		}

		// Coeficiente de determinación
		modulo.setCoeficienteDeterminacion(1 - (sumaCuadrRes / sumaDifCua));
	}

	/** 6 - incremento de velocidad
	 * @param modulo
	 */
	private void f06_incrementoVelocidad(final CalculoModulo modulo) {

		// Duration is the last rebased time, the window length in seconds from t=0.
		modulo.setIncrementoTiempo(
				modulo.getTiemposRelevantesMod()[modulo.getTiemposRelevantesMod().length - 1]);
		// Evaluates F(T)−F(0) of the integral of a·sin²(bt+c), scaled by COEF_CONVERSION_VEL.
		// Example: a=2, b=π, c=0, T=1 gives (1/(2π))·2π = 1, matching ∫₀¹ 2sin²(πt)dt. A b of 0
		// divides by zero.
		modulo.setIncrementoVelocidad(this.COEF_CONVERSION_VEL * (modulo.getA() / (modulo.getB() * 4))
				* ((modulo.getB() * modulo.getIncrementoTiempo() + modulo.getC()) * 2
						- Math.sin((modulo.getB() * modulo.getIncrementoTiempo() + modulo.getC()) * 2)
						+ modulo.getC() * 2 - Math.sin(modulo.getC() * 2))

				- this.COEF_CONVERSION_VEL * (modulo.getA() / (modulo.getB() * 4))
				* ((modulo.getB() * 0 + modulo.getC()) * 2
						- Math.sin((modulo.getB() * 0 + modulo.getC()) * 2) + modulo.getC() * 2 - Math.sin(modulo.getC() * 2)));

	}

	/** 7 - desplazamiento
	 * @param modulo
	 */
	private void f07_desplazamiento(final CalculoModulo modulo) {

		// Same F(T)−F(0) shape as f06, with a/(8b²) as factor and COEF_CONVERSION_DES as scale; it
		// reads the duration set by f06, so it must run afterwards.
		modulo.setDesplazamiento(this.COEF_CONVERSION_DES * (modulo.getA() / (Math.pow(modulo.getB(), 2) * 8))
				* (Math.pow(modulo.getB(), 2) * 2 * Math.pow(modulo.getIncrementoTiempo(), 2)
						+ Math
						.cos((modulo.getB() * modulo.getIncrementoTiempo() + modulo.getC())
								* 2)
						+ modulo.getB() * 2 * modulo.getIncrementoTiempo() * (modulo.getC() * 4
						- Math.sin(modulo.getC() * 2)) - Math.cos(modulo.getC() * 2))

				- this.COEF_CONVERSION_DES * (modulo.getA() / (Math.pow(modulo.getB(), 2) * 8))
				* (Math.pow(modulo.getB(), 2) * 2 * Math.pow(0, 2)
						+ Math.cos(
								(modulo.getB() * 0 + modulo.getC()) * 2)
						+ modulo.getB() * 2 * 0
						* (modulo.getC() * 4 - Math.sin(modulo.getC() * 2))
						- Math.cos(modulo.getC() * 2)));
	}

	/** 8 - calculo angulo:
	 * realizar rotacion y
	 * @param modulo
	 */
	private void f08_calcularAngulos(final CalculoModulo modulo) {

		// Rotation angles come from the calibration vector (cx,cy,cz): rotarX =
		// (atan(cz/√(cx²+cy²))+π/2)·sign(cx), with −1 used when cx is 0. Example: (0,0,1) gives
		// atan(+∞)=π/2, so rotarX is −π.
		final double rotarX = (Math.atan(modulo.getCalibracion()[2] / Math.sqrt(Math.pow(modulo.getCalibracion()[0], 2) + Math.pow(modulo.getCalibracion()[1], 2))) + (Math.PI / 2))
				* (modulo.getCalibracion()[0] == 0 ? -1 : Math.signum(modulo.getCalibracion()[0]));
		// rotarY is atan(cy/cx), or π/2 when cx is 0, which avoids the division.
		final double rotarY = modulo.getCalibracion()[0] != 0 ? Math.atan(modulo.getCalibracion()[1] / modulo.getCalibracion()[0]) : (Math.PI / 2);

		
		// Rows 0 to 2 of the rotated result are then used as the x, y and z components.
		final double[][] datosRotados = OperacionesMatriz.rotarMatriz(modulo.getDatosGlobalesCoordenadas(), 1 * rotarX, 1 * rotarY);
		modulo.setDatosGlobalesCoordenadasRotadas(datosRotados);
		int posicionAnguloMaximo = 0;
		int i;
		double maximoAngulo = 0;
		// −1 marks that no run of high z is being timed.
		double tiempoMenor = -1;
		boolean vuelco = false;
		double angulo;
		double aceleracionModulo;
		double aceleracionZ;
		double tiempoActual;

		for (i = 0; i < datosRotados[0].length; i++) {
			aceleracionModulo = this.getAceleracionModulo(datosRotados[0][i],
					datosRotados[1][i], datosRotados[2][i]);

			// Angle in degrees is 180 − acos(z_i/|z_0|): z_i=|z_0| gives 180, z_i=0 gives 90,
			// z_i=−|z_0| gives 0; a ratio outside [−1,1] gives NaN.
			if (this.LIMITE_ACCELERACON_MIN_ANGULO < aceleracionModulo
					&& aceleracionModulo < this.LIMITE_ACCELERACON_MAX_ANGULO) {
				angulo = 180 - Math.acos(datosRotados[2][i] / Math.abs(datosRotados[2][0])) * 180 / Math.PI;
			} else {
				angulo = 0;
			}

			aceleracionZ = datosRotados[2][i];
			// Times a run of consecutive samples with z above the limit against the original time
			// row; a sample at or below the limit resets it. Example: interval 0.5, times 1.0 to
			// 1.6 all above, 1.6−1.0=0.6 sets vuelco, which then stays true.
			if (this.LIMITE_COMPONENTE_Z_VUELCO < aceleracionZ) {

				tiempoActual = modulo.getDatosGlobalesCoordenadas()[0][i];
				// A run starting at time 0 leaves tiempoMenor at 0, so timing restarts from the
				// next sample.
				if (tiempoMenor > 0) {
					if (tiempoActual - tiempoMenor > this.LIMITE_COMPONENTE_Z_VUELCO_INTERVALO) {
						vuelco = true;
					}
				} else {
					tiempoMenor = modulo.getDatosGlobalesCoordenadas()[0][i];
				}
			} else {
				tiempoMenor = -1;
			}

			// Mod row 2 receives the per-sample angle, so it must be as long as the rotated rows.
			modulo.getDatosGlobalesMod()[2][i] = angulo;

			// A NaN angle never compares greater, so it is stored but never chosen; the position
			// stays 0 when no angle is positive.
			if (maximoAngulo < angulo) {
				maximoAngulo = angulo;
				posicionAnguloMaximo = i;
			}
		}

		modulo.setPosicionAnguloMaximo(posicionAnguloMaximo);
		modulo.setVuelco(vuelco);
	}

	/**
	 * Every entry is tested in list order and each match overwrites the previous, so the last
	 * matching entry wins; the thresholds are strict and rollover must match exactly.
	 */
	private void f09_determinarTipoEvento(final CalculoModulo modulo) {

		for (final GravedadCalculo gravedad : this.GRAVEDAD_MANAGER.getGravedadesCalculo()) {

			if (modulo.getAceleracionMedia() > gravedad.getAceleracionMediaMin()
					&& modulo.getIncrementoTiempo() > gravedad.getDuracionPulsoMin()
					&& modulo.getIncrementoVelocidad() > gravedad.getIncrementoVelocidadMin()
					&& gravedad.getVuelco().equals(modulo.isVuelco())) {

				modulo.setGravedad(gravedad);

			}
		}

		// Falls back to NO_COMPUTABLE when no entry matched and the module had no severity set.
		if (modulo.getGravedad() == null) {
			modulo.setGravedad(GravedadCalculoManager.NO_COMPUTABLE);
		}

	}
}
