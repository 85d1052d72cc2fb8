/*
 * Draws a bitmap with a count badge on top: a filled accent-coloured circle near the top right
 * holding the value in white text. onBoundsChange places the circle and setValor sets the text,
 * and both recompute where the text goes, so either may come first.
 */
package es.pritafen.mk.appmovil.ui;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.text.TextUtils;

import es.pritafen.mk.appmovil.R;

import io.github.inflationx.calligraphy3.TypefaceUtils;

public class ContadorDrawable extends BitmapDrawable {

    private TextPaint paintTexto;
    private Paint paintCirculo;
    private Rect cajaTexto;
    private int valor;
    private String textoValor;
    private RectF posicionCirculo;
    private RectF posicionFuente;

    /**
     * Takes its bitmap from the given BitmapDrawable, then prepares paints and scratch rectangles.
     */
    public ContadorDrawable(Resources res, BitmapDrawable bd) {
        super(res, bd.getBitmap());
        init(res);
    }

    private void init(Resources res) {
        paintTexto = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paintTexto.setColor(res.getColor(R.color.blanco));
        paintTexto.setTextSize(res.getDimensionPixelSize(R.dimen.home_texto_icono_notificaciones));
        paintTexto.setTypeface(TypefaceUtils.load(res.getAssets(),
                "fonts/OpenSans-Semibold.ttf"));
        paintCirculo = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintCirculo.setStyle(Paint.Style.FILL);
        paintCirculo.setColor(res.getColor(R.color.accent));
        posicionCirculo = new RectF();
        posicionFuente = new RectF();
        cajaTexto = new Rect();
    }

    public int getValor() {
        return valor;
    }

    public void setValor(int valor) {
        this.valor = valor;
        textoValor = String.valueOf(valor);
        computarPosicionTexto();
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // El círculo empieza a mitad del ancho, arriba del todo, con lado del 45% del ancho
        float ancho = bounds.width();
        // E.g. 48-pixel wide bounds give a 21.6-pixel circle spanning left+24 to left+45.6 and the
        // top 21.6 pixels.
        float altCir = ancho * .45f;
        posicionCirculo.left = bounds.left + (ancho / 2f);
        posicionCirculo.right = posicionCirculo.left + altCir;
        posicionCirculo.top = bounds.top;
        posicionCirculo.bottom = posicionCirculo.top + altCir;
        computarPosicionTexto();
    }

    private void computarPosicionTexto() {
        // Skipped until setValor has produced text.
        if(!TextUtils.isEmpty(textoValor)) {
            paintTexto.getTextBounds(textoValor, 0, textoValor.length(), cajaTexto);
            // Centres the measured text box in the circle; draw uses its bottom edge as the
            // baseline.
            float anchoD = posicionCirculo.width() - cajaTexto.width();
            float alturaD = posicionCirculo.height() - cajaTexto.height();
            posicionFuente.left = posicionCirculo.left + (anchoD / 2f);
            posicionFuente.right = posicionFuente.left + cajaTexto.width();
            posicionFuente.top = posicionCirculo.top + (alturaD / 2f);
            posicionFuente.bottom = posicionFuente.top + cajaTexto.height();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Zero or negative values show only the bitmap.
        if(valor > 0) {
            canvas.drawCircle(posicionCirculo.centerX(), posicionCirculo.centerY(),
                    posicionCirculo.width() / 2f, paintCirculo);
            canvas.drawText(textoValor, posicionFuente.left, posicionFuente.bottom,
                    paintTexto);
        }
    }
}
