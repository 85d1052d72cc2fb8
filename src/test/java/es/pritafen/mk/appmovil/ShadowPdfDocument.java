/*
 * Stand-in for the platform's PDF renderer under Robolectric, whose PdfDocument has no native
 * document ("document is closed!" on the first page). Each page is a Canvas over a white bitmap of
 * the page's size; writeTo writes a PDF with one page per finished page, showing that bitmap.
 */
package es.pritafen.mk.appmovil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.DeflaterOutputStream;

@Implements(PdfDocument.class)
public class ShadowPdfDocument {

    /**
     * paginas and imagenes grow together in finishPage, so index i of each list describes the same
     * page; writeTo relies on that pairing.
     */
    private final List<PdfDocument.PageInfo> paginas = new ArrayList<>();
    private final List<Bitmap> imagenes = new ArrayList<>();
    /**
     * Bitmap of the page open between startPage and finishPage, null when none is open; while it
     * is non-null, startPage refuses another page.
     */
    private Bitmap actual;
    private boolean cerrado;

    /**
     * Empty body, so building a PdfDocument here sets up nothing native.
     */
    @Implementation
    protected void __constructor__() {
    }

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo info) throws Exception {
        if (cerrado) throw new IllegalStateException("document is closed!");
        if (actual != null) throw new IllegalStateException("current page not finished!");
        // One pixel per point of the PageInfo size, so a 595x842 page gets a 595x842 bitmap, made
        // white before the caller draws.
        actual = Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888);
        actual.eraseColor(Color.WHITE);
        // Page's (Canvas, PageInfo) constructor is reached by reflection and setAccessible; the
        // Canvas it gets draws into actual.
        Constructor<PdfDocument.Page> c = PdfDocument.Page.class.getDeclaredConstructor(Canvas.class, PdfDocument.PageInfo.class);
        c.setAccessible(true);
        return c.newInstance(new Canvas(actual), info);
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
        // Keeps the page's info and the bitmap drawn since startPage, then clears actual so the
        // next startPage is allowed.
        paginas.add(page.getInfo());
        imagenes.add(actual);
        actual = null;
    }

    @Implementation
    protected List<PdfDocument.PageInfo> getPages() {
        return Collections.unmodifiableList(paginas);
    }

    @Implementation
    protected void close() {
        // Only sets the flag: later startPage and writeTo throw, while getPages still answers.
        cerrado = true;
    }

    @Implementation
    protected void writeTo(OutputStream salida) throws IOException {
        if (cerrado) throw new IllegalStateException("document is closed!");
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        int n = paginas.size();
        escribe(pdf, "%PDF-1.4\n");
        StringBuilder kids = new StringBuilder();
        // Object numbers follow the order of the objeto and flujo calls: 1 is the catalog, 2 the
        // page tree, then three per page, so page i is 3+3i, its content 4+3i and its image 5+3i;
        // with two pages Kids is "3 0 R 6 0 R".
        for (int i = 0; i < n; i++) kids.append(3 + 3 * i).append(" 0 R ");
        objeto(pdf, offsets, "<< /Type /Catalog /Pages 2 0 R >>");
        objeto(pdf, offsets, "<< /Type /Pages /Count " + n + " /Kids [" + kids + "] >>");
        for (int i = 0; i < n; i++) {
            int w = paginas.get(i).getPageWidth(), h = paginas.get(i).getPageHeight();
            int pagina = 3 + 3 * i;
            objeto(pdf, offsets, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + w + " " + h + "] /Contents " + (pagina + 1)
                    + " 0 R /Resources << /XObject << /P " + (pagina + 2) + " 0 R >> >> >>");
            // Scales the unit image square to w by h at the origin and paints image /P, so the
            // bitmap fills the MediaBox.
            byte[] dibujo = ("q " + w + " 0 0 " + h + " 0 0 cm /P Do Q").getBytes(StandardCharsets.US_ASCII);
            flujo(pdf, offsets, "<< /Length " + dibujo.length + " >>", dibujo);
            byte[] rgb = comprime(imagenes.get(i));
            flujo(pdf, offsets, "<< /Type /XObject /Subtype /Image /Width " + w + " /Height " + h
                    + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /FlateDecode /Length " + rgb.length + " >>", rgb);
        }
        // Byte position where the cross-reference table starts, read before writing it, because
        // startxref must point there.
        int xref = pdf.size();
        // Entry 0 is the free-list head, so the table has offsets.size()+1 entries; each line is a
        // ten-digit zero-padded offset and takes twenty bytes.
        escribe(pdf, "xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
        for (int o : offsets) escribe(pdf, String.format("%010d 00000 n \n", o));
        escribe(pdf, "trailer\n<< /Size " + (offsets.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
        pdf.writeTo(salida);
    }

    private static byte[] comprime(Bitmap b) throws IOException {
        // Pixels are read row by row from the top, and each is written as three bytes R, G, B with
        // alpha dropped, then deflated; a 2x1 page gives 6 raw bytes before compression, matching
        // DeviceRGB at 8 bits with FlateDecode.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            for (int p : px) {
                d.write(Color.red(p));
                d.write(Color.green(p));
                d.write(Color.blue(p));
            }
        }
        return z.toByteArray();
    }

    private static void objeto(ByteArrayOutputStream pdf, List<Integer> offsets, String cuerpo) throws IOException {
        // Records the object's byte offset before writing it; its number is the list size after
        // the add, so numbering starts at 1 and follows call order.
        offsets.add(pdf.size());
        escribe(pdf, offsets.size() + " 0 obj\n" + cuerpo + "\nendobj\n");
    }

    private static void flujo(ByteArrayOutputStream pdf, List<Integer> offsets, String dict, byte[] datos) throws IOException {
        offsets.add(pdf.size());
        escribe(pdf, offsets.size() + " 0 obj\n" + dict + "\nstream\n");
        // Raw bytes go straight into the buffer; the /Length the caller put in dict must equal
        // datos.length.
        pdf.write(datos);
        escribe(pdf, "\nendstream\nendobj\n");
    }

    private static void escribe(ByteArrayOutputStream pdf, String s) throws IOException {
        // ISO-8859-1 writes one byte per char below 256, so pdf.size() offsets count the
        // characters written.
        pdf.write(s.getBytes(StandardCharsets.ISO_8859_1));
    }
}
