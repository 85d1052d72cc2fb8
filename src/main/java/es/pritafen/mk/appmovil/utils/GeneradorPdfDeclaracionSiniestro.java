/*
 * Builds a PDF report of a claim declaration with Android's PdfDocument and returns the written
 * file. generarDeclaracion draws the text sections onto one 550-by-800 page through the anadir*
 * helpers, then adds the attached documents and photos as scaled bitmaps on further pages, and
 * finally generatePDF writes the result to disk. All helpers share pdfDocument, actualPage, the
 * two paints and the vertical cursor actualPageY: each one draws at the cursor and then moves it
 * down. The call order matters: initalize first, nuevaPagina before any drawing, and
 * finalizarPagina before the next nuevaPagina and before generatePDF. Only the image loop opens
 * extra pages, so every text section lands on the first page.
 */
package es.pritafen.mk.appmovil.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.datos.modelo.CategoriaVehiculo;
import es.pritafen.mk.appmovil.datos.modelo.siniestro.Declaracion;
import es.pritafen.mk.appmovil.datos.modelo.siniestro.Documento;
import es.pritafen.mk.appmovil.datos.modelo.siniestro.FlagNivelDanos;
import es.pritafen.mk.appmovil.datos.modelo.siniestro.NivelDanos;
import es.pritafen.mk.appmovil.datos.modelo.siniestro.PasoDeclaracion;
import es.pritafen.mk.appmovil.datos.modelo.siniestro.TipoSiniestro;
import es.pritafen.mk.appmovil.fragmentos.siniestro.MiTallerFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Extends ContextWrapper so getString, getResources, getFilesDir and ContextCompat.getColor(this,
 * …) resolve through the base context given to the constructor.
 */
public class GeneradorPdfDeclaracionSiniestro extends ContextWrapper {
	/**
	 * Used both as the height of every page and as the bottom limit when checking whether the next
	 * image still fits.
	 */
	private int pageHeigth = 800;
	private int pageNumber;
	/**
	 * Vertical cursor on the current page. For text it is the baseline; for images it is the top
	 * edge. nuevaPagina resets it to 80.
	 */
	private int actualPageY;
	private PdfDocument.Page actualPage;
	private TextPaint tPaint;
	private PdfDocument pdfDocument;
	/**
	 * Shared by all drawing helpers, each of which sets its own size and colour before drawing,
	 * because the previous helper leaves its settings behind.
	 */
	private Paint paint = new Paint();

	public GeneradorPdfDeclaracionSiniestro(Context base) {
		super(base);
	}

	/**
	 * Fills the document section by section in a fixed order, then writes it. getTipoSiniestro()
	 * is dereferenced directly, so the declaration must have a claim type. IOException comes from
	 * writing the file.
	 */
	public File generarDeclaracion(Declaracion declaracion) throws IOException {
		initalize();
		// Crea página
		nuevaPagina();
		// añade el título
		anadirTituloH1(getString(R.string.declaracionsiniestro_titulo_datosasegurado), false);
		anadirDato(getString(R.string.declaracionsiniestro_titular_nifasegurado), declaracion.getNifSiniestro() == null ? "" : declaracion.getNifSiniestro(), 30, false);
		// When there is no claim plate, both the label and the value switch to the policy number.
		anadirDato(TextUtils.isEmpty(declaracion.getMatriculaSiniestro()) ? getString(R.string.declaracionsiniestro_titular_num_poliza) : getString(R.string.declaracionsiniestro_titular_matriculaasegurado),
				TextUtils.isEmpty(declaracion.getMatriculaSiniestro()) ? declaracion.getNumPoliza() : declaracion.getMatriculaSiniestro(), 30, false);
		anadirDato(getString(R.string.declaracionsiniestro_titular_nombredeclarante), declaracion.getNombreDeclarante() == null ? "" : declaracion.getNombreDeclarante(), 30, false);
		anadirDato(getString(R.string.declaracionsiniestro_titular_telefonodeclarante), declaracion.getTelefonoDeclarante() == null ? "" : declaracion.getTelefonoDeclarante(), 30, false);
		anadirTituloH2(getString(R.string.declaracionsiniestro_subtitulo_datossiniestro));
		// Margin 40 indents data under H2 subtitles, while margin 30 is used under H1 titles.
		anadirDato(getString(R.string.declararsiniestro_tiposiniestro_titulo), getString(declaracion.getTipoSiniestro().getEtiquetaResId()), 40, false);
		anadirDato(getString(R.string.declaracionsiniestro_titular_fechayhora), FechasUtils.getFormatoFechaPdf(declaracion.getFechaOcurrencia()), 40, false);
		// The last argument true makes the value wrap within a 200-unit column, for free-text
		// fields such as place and description.
		anadirDato(getString(R.string.declaracionsiniestro_titular_lugarsiniestro), getLugar(declaracion), 40, true);
		anadirDato(getString(R.string.declararsiniestro_descripcion_hechos_titulo), declaracion.getDescripcion(), 40, true);
		// Datos propios
		if (declaracion.getTipoSiniestro().getPasos().contains(PasoDeclaracion.DanosPropios)) {
			anadirTituloH2(getString(R.string.declaracionsiniestro_subtitulo_dañosasegurado));
			anadirDato(getString(R.string.declaracionsiniestro_titular_tipovehiculoasegurado), declaracion.getCategoriaVehiculo() != null ? getTipoVehiculo(declaracion.getCategoriaVehiculo()) : "", 40, false);
			anadirDato(getString(R.string.declaracionsiniestro_titular_vehiculoasegurado), getDanos(declaracion.getDanosVehiculoPropio()), 40, false);
			anadirDato(getString(R.string.declaracionsiniestro_titular_lesionadosasegurado), getLesionados(declaracion.getDanosPropios()), 40, false);
		}
		//Taller
		if (declaracion.getTipoSiniestro().getPasos().contains(PasoDeclaracion.SeleccionTaller)) {
			anadirTituloH2(getString(R.string.declararsiniestro_selecciontaller_tallerseleccionado_titulo));
			MiTallerFragment.MiTaller taller = declaracion.rellenaMiTaller();
			// "Later" takes precedence over the workshop name. The address line below still
			// appears whenever rellenaMiTaller returns a workshop.
			anadirDato(getString(R.string.declaracionsiniestro_titular_nombretaller), declaracion.isMasTarde() ? getString(R.string.declaracionsiniestro_taller_mas_tarde) : (taller != null ? taller.getNombre() : ""), 40, false);
			if (taller != null) {
				anadirDato(getString(R.string.declaracionsiniestro_titular_datostaller), taller.getDireccionCompuesta(), 40, false);
			}
		}

		// The opposing-party section appears only for Colision and Otros. Otros shows just the
		// material-damage yes/no line, and Colision shows plate, company, phone and vehicle
		// damage.
		if (declaracion.getTipoSiniestro() == TipoSiniestro.Colision || declaracion.getTipoSiniestro() == TipoSiniestro.Otros) {
			// Datos del contrario
			anadirTituloH1(getString(R.string.declaracionsiniestro_titulo_datoscontrario), true);
			if (declaracion.getTipoSiniestro() == TipoSiniestro.Otros) {
				anadirDato(getString(R.string.declaracionsiniestro_titular_danosmateriales),
						declaracion.tieneDanosMateriales() ? getString(R.string.declararsiniestro_danoscontrario_materiales_si) : getString(R.string.declararsiniestro_danoscontrario_materiales_no), 30, false);
			} else {
				anadirDato(getString(R.string.declaracionsiniestro_titular_matriculacontrario), TextUtils.isEmpty(declaracion.getMatriculaContrario()) ? getString(R.string.declaracionsiniestro_no_informado) : declaracion.getMatriculaContrario(), 30, false);
				anadirDato(getString(R.string.declaracionsiniestro_titular_compañiacontrario), declaracion.getCompContrario() == null ? getString(R.string.declaracionsiniestro_no_informado) : declaracion.getCompContrario().getNombre(), 30, true);
				anadirDato(getString(R.string.declaracionsiniestro_titular_telefonocontrario), TextUtils.isEmpty(declaracion.getTelefonoContrario()) ? getString(R.string.declaracionsiniestro_no_informado) : declaracion.getTelefonoContrario(), 30, false);
				anadirTituloH2(getString(R.string.declararsiniestro_danoscontrario_titulo));
				anadirDato(getString(R.string.declaracionsiniestro_titular_tipovehiculoasegurado), getTipoVehiculo(declaracion.getCatVehiculoContrario()), 40, false);
				anadirDato(getString(R.string.declaracionsiniestro_titular_vehiculocontrario), getDanos(declaracion.getDanosVehiculoContrario()), 40, false);
				anadirDato(getString(R.string.declaracionsiniestro_titular_lesionadosasegurado), getLesionados(declaracion.getDanosContrario()), 40, false);
			}
		}
		// The text page is closed here, so images always start on a fresh page.
		finalizarPagina();
		// Añade imágenes
		List<Documento> documentos = new ArrayList<>();
		// Primary documents come before claim photos, which sets the order the images appear in.
		if (declaracion.documentosPrimarios().size() > 0) {
			documentos.addAll(declaracion.documentosPrimarios());
		}
		if (declaracion.fotosSiniestro().size() > 0) {
			documentos.addAll(declaracion.fotosSiniestro());
		}
		if (documentos.size() > 0) {
			nuevaPagina();
			for (Documento documento : documentos) {
				// Every image ends up at most 300 units tall. Starting at Y 80, two portrait
				// images fit: 80+300 then 400+300=700. A third would reach 720+300>800, so it
				// moves to a new page.
				Bitmap bitmap = scaleImageHorizontally(BitmapFactory.decodeFile(documento.getUriFichero().getPath()), 300);
				// ¿Cabe en esta página?
				if ((actualPageY + bitmap.getHeight()) > pageHeigth) {
					// Nueva página
					finalizarPagina();
					nuevaPagina();
				}
				// drawBitmap takes the top-left corner, so the cursor acts as the top edge here.
				// The extra 20 added below leaves a gap between images.
				actualPage.getCanvas().drawBitmap(bitmap, 20f, actualPageY, paint);
				actualPageY += bitmap.getHeight() + 20;
			}
			// The last image page must be finished before writeTo, or it would still be open when
			// the document is written.
			finalizarPagina();
		}

		return generatePDF();
	}

	/**
	 * Creates a fresh document and paints on every call so the instance can be reused after
	 * generatePDF closes the previous document. pageNumber restarts so the first page is number 1.
	 */
	private void initalize() {
		pdfDocument = new PdfDocument();
		paint = new Paint();
		tPaint = new TextPaint();
		pageNumber = 0;
	}

	private void nuevaPagina() {
		// The page number is pre-incremented, so numbers run 1, 2, 3…
		PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(550, pageHeigth, ++pageNumber).create();
		actualPage = pdfDocument.startPage(pageInfo);
		// 80 keeps content below the header: the logo spans Y 15–53 and the title baseline is at
		// 35.
		actualPageY = 80;
		anadirCabecera();
	}

	private void finalizarPagina() {
		pdfDocument.finishPage(actualPage);
	}

	/**
	 * Draws the header on each new page: the logo scaled to 90×38 at the top left, and the report
	 * title at x 325 in the primary colour.
	 */
	private void anadirCabecera() {
		// La imagen del logo
		Bitmap imagen = BitmapFactory.decodeResource(getResources(), R.drawable.logo_mgs_azul);
		Bitmap imagenEscalada = Bitmap.createScaledBitmap(imagen, 90, 38, true);
		actualPage.getCanvas().drawBitmap(imagenEscalada, 20f, 15f, paint);
		paint.setTextSize(16);
		paint.setColor(ContextCompat.getColor(this, R.color.primary));
		actualPage.getCanvas().drawText(getString(R.string.declaracionsiniestro_titulo), 325, 35, paint);
	}

	/**
	 * Draws a size-18 title in the primary colour with an accent underline 3 units below its
	 * baseline, running from x 20 to 500, then advances 35. With espacio true it first adds a
	 * 40-unit gap.
	 */
	private void anadirTituloH1(String valor, boolean espacio) {
		if (espacio) actualPageY += 40;
		paint.setTextSize(18);
		paint.setColor(ContextCompat.getColor(this, R.color.primary));
		actualPage.getCanvas().drawText(valor, 20, actualPageY, paint);
		paint.setColor(ContextCompat.getColor(this, R.color.accent));
		actualPage.getCanvas().drawLine(20, actualPageY + 3, 500, actualPageY + 3, paint);
		actualPageY += 35;
	}

	/**
	 * Adds 15 above and 20 below a size-16 subtitle at x 30, 35 units in total.
	 */
	private void anadirTituloH2(String valor) {
		actualPageY += 15;
		paint.setTextSize(16);
		paint.setColor(ContextCompat.getColor(this, R.color.primary));
		actualPage.getCanvas().drawText(valor, 30, actualPageY, paint);
		actualPageY += 20;
	}

	/**
	 * Draws the label at x margen and the value at x 250, both at size 14. A single-line value
	 * advances the cursor 20; a wrapped value advances 20 per line.
	 */
	private void anadirDato(String etiqueta, String valor, int margen, boolean xmulti) {
		paint.setTextSize(14);
		tPaint.setTextSize(14);
		paint.setColor(ContextCompat.getColor(this, R.color.pdf_texto));
		tPaint.setColor(ContextCompat.getColor(this, R.color.pdf_texto));
		actualPage.getCanvas().drawText(etiqueta, margen, actualPageY, paint);
		if (xmulti && valor != null) {
			// Valor multilinea
			StaticLayout msgSL = StaticLayout.Builder.obtain(valor, 0, valor.length(), tPaint, 200).build();
			actualPage.getCanvas().save();
			// StaticLayout draws from its top edge, while drawText uses the baseline. Shifting up
			// by the text size (14) puts the first wrapped line near the label's baseline.
			actualPage.getCanvas().translate(250, actualPageY - 14);
			msgSL.draw(actualPage.getCanvas());
			actualPage.getCanvas().restore();
			// For example, a description that wraps to 3 lines moves the cursor down 60.
			actualPageY += msgSL.getLineCount() * 20;
		} else {
			// A null value, whether or not it is multiline, prints as empty text on one line.
			actualPage.getCanvas().drawText(valor == null ? "" : valor, 250, actualPageY, paint);
			actualPageY += 20;
		}
	}

	/**
	 * Writes to files/salida/declaracion_<seconds since epoch>.pdf and then closes the document.
	 * Two calls within the same second produce the same name and overwrite it.
	 */
	private File generatePDF() throws IOException {
		// Crear directorio si no existe
		File directory = new File(getFilesDir(), "salida");
		if (!directory.exists()) directory.mkdirs();
		// Crear fichero
		File file = new File(directory, String.format(Locale.US, "declaracion_%d.pdf", (int) (System.currentTimeMillis() / 1000)));

		try (FileOutputStream salida = new FileOutputStream(file)) {
			pdfDocument.writeTo(salida);
		}
		pdfDocument.close();

		return file;
	}

	/**
	 * Autos and goods-transport vehicles get the car text. Every other category, including null,
	 * gets the motorbike text.
	 */
	private String getTipoVehiculo(CategoriaVehiculo tipo) {
		if (tipo == CategoriaVehiculo.Autos || tipo == CategoriaVehiculo.VehiculosTransporteMercancias) {
			return getResources().getString(R.string.declaracionsiniestro_titular_vehiculocontrario_coche);
		} else {
			return getResources().getString(R.string.declaracionsiniestro_titular_vehiculocontrario_moto);
		}
	}

	/**
	 * Joins the strings for each injury level set, in the order minor, serious, fatal, with ", "
	 * between them. If none is set it uses the not-informed text. The fallback is added before
	 * setCharAt(0), so the builder has a character to capitalise.
	 */
	private String getLesionados(FlagNivelDanos lesionados) {
		StringBuilder sb = new StringBuilder();
		// Lesionados
		if (lesionados.tieneDano(NivelDanos.Leves)) {
			sb.append(getResources().getString(R.string.declaracionsiniestro_titular_lesionadoscontrario_leves));
		}
		if (lesionados.tieneDano(NivelDanos.Graves)) {
			if (sb.length() > 0) sb.append(", ");
			sb.append(getResources().getString(R.string.declaracionsiniestro_titular_lesionadoscontrario_graves));
		}
		if (lesionados.tieneDano(NivelDanos.Fallecidos)) {
			if (sb.length() > 0) sb.append(", ");
			sb.append(getResources().getString(R.string.declaracionsiniestro_titular_lesionadoscontrario_fallecidos));
		}
		if (sb.length() == 0) {
			sb.append(getResources().getString(R.string.declaracionsiniestro_no_informado));
		}
		// Coloca en mayúsculas el primer carácter si corresponde
		sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));

		return sb.toString();
	}

	/**
	 * Reads bit flags in a fixed order: front, left, right, rear, other. For example,
	 * DANO_FRENT|DANO_TRAS gives the front string, ", ", then the rear string. With no bits set it
	 * falls back to the not-informed text before the first letter is capitalised.
	 */
	private String getDanos(int danosFlags) {
		Resources r = getResources();
		StringBuilder sb = new StringBuilder();
		// Frontal
		if ((danosFlags & Declaracion.DANO_FRENT) != 0) {
			sb.append(getResources().getString(R.string.declaracionsiniestro_titular_vehiculocontrario_frontal));
		}
		// Lateral Izquierdo
		if ((danosFlags & Declaracion.DANO_IZQ) != 0) {
			if (sb.length() > 0) sb.append(", ");
			sb.append(getResources().getString(R.string.declaracionsiniestro_titular_vehiculocontrario_latizq));
		}
		// Lateral Derecho
		if ((danosFlags & Declaracion.DANO_DER) != 0) {
			if (sb.length() > 0) sb.append(", ");
			sb.append(getResources().getString(R.string.declaracionsiniestro_titular_vehiculocontrario_latder));
		}
		// Trasera
		if ((danosFlags & Declaracion.DANO_TRAS) != 0) {
			if (sb.length() > 0) sb.append(", ");
			sb.append(getResources().getString(R.string.declaracionsiniestro_titular_vehiculocontrario_trasero));
		}
		// Otros
		if ((danosFlags & Declaracion.DANO_OTROS) != 0) {
			if (sb.length() > 0) sb.append(", ");
			sb.append(getResources().getString(R.string.declaracionsiniestro_titular_vehiculocontrario_otros));
		}
		if (sb.length() == 0) {
			sb.append(r.getString(R.string.declaracionsiniestro_no_informado));
		}
		// Coloca en mayúsculas el primer carácter si corresponde
		sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));

		return sb.toString();
	}

	/**
	 * Joins the non-empty address parts with ", " in the order street, postcode, town, province,
	 * country. If all are empty it returns "".
	 */
	private String getLugar(Declaracion declaracion) {
		StringBuilder sb = new StringBuilder();

		if (!TextUtils.isEmpty(declaracion.getLugarDireccion())) sb.append(declaracion.getLugarDireccion());
		if (!TextUtils.isEmpty(declaracion.getLugarCodigoPostal())) {
			if (sb.length() > 0) sb.append(", ");
			sb.append(declaracion.getLugarCodigoPostal());
		}
		if (!TextUtils.isEmpty(declaracion.getLugarPoblacion())) {
			if (sb.length() > 0) sb.append(", ");
			sb.append(declaracion.getLugarPoblacion());
		}
		if (!TextUtils.isEmpty(declaracion.getLugarProvincia())) {
			if (sb.length() > 0) sb.append(", ");
			sb.append(declaracion.getLugarProvincia());
		}
		if (!TextUtils.isEmpty(declaracion.getLugarPais())) {
			if (sb.length() > 0) sb.append(", ");
			sb.append(declaracion.getLugarPais());
		}

		return sb.toString();
	}

	/**
	 * Scales by the longer side: a portrait 3000×4000 photo with newWidth 300 has divisor 13.33
	 * and becomes 225×300, while a landscape 4000×3000 photo becomes 300×225.
	 */
	private Bitmap scaleImageHorizontally(Bitmap original, int newWidth) {

		double originalWidth = original.getWidth();
		double originalHeight = original.getHeight();

		// Portrait images are scaled so that their height equals newWidth. Landscape or square
		// ones are scaled to newWidth wide.
		if (originalHeight > originalWidth) {
			double divisorVertical = originalHeight / newWidth;
			// Math.max(1, …) keeps the width at least 1 for very tall, narrow images, since a zero
			// width is not accepted by createScaledBitmap.
			return Bitmap.createScaledBitmap(original, Math.max(1, (int) (originalWidth / divisorVertical)), newWidth, true);
		}

		double divisor = originalWidth / newWidth;

		return Bitmap.createScaledBitmap(original, (int) (originalWidth / divisor), (int) (originalHeight / divisor), true);
	}

}
