/*
 * A round home menu drawn by hand: a central disc surrounded by six 60-degree wedges, each
 * carrying one inner view built from XML array attributes, either text with an icon or a plain
 * image. The class is a plain View, so the inner views are never added as children. onMeasure
 * measures them, onLayout stores each wedge's angles in the view's DrawInfo tag and places the
 * views on a ring, and onDraw paints wedges, gaps and the disc and then draws the views itself.
 * onTouchEvent hit-tests the same inner view rectangles, keeps the one held down in lastPressed
 * and, on release inside it, reports that item's id to the listener; it relies on onLayout having
 * positioned the views first.
 */
package es.pritafen.mk.appmovil.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import es.pritafen.mk.appmovil.R;

import io.github.inflationx.calligraphy3.CalligraphyUtils;

import java.util.Arrays;

public class BotonHome extends View {

    /**
     * Release callback; the int it receives is the id stored in the item's DrawInfo (an entry of
     * the ids array, -1 if that entry is not a resource, or 0 in the editor preview), not the
     * item's index.
     */
    public interface BotonHomeClicado {
        void unBotonSeHaApretado(int posicion);
    }

    /**
     * One central item plus six wedges; the attribute arrays must have exactly this many entries,
     * with index 0 as the centre.
     */
    private static final int NUM_ITEMS = 7;

    /**
     * Per-item state kept as the tag of each wrapper view; onLayout fills arcFrom and arcTo in
     * degrees, and onDraw reads selected together with the pressed state to pick the highlight
     * colour.
     */
    private static class DrawInfo {
        boolean selected;
        boolean isCenter;
        float arcFrom;
        float arcTo;
        final int id;

        DrawInfo(boolean isCenter, int id) {
            this.isCenter = isCenter;
            this.id = id;
        }
    }

    private static final int DEFAULT_CENTER_COLOR = Color.parseColor("#2255dd");
    private static final int DEFAULT_PORTION_COLOR = Color.parseColor("#2211f0");
    private static final int DEFAULT_SELECTED_COLOR = Color.parseColor("#bb5533");

    /**
     * Defaults, replaced by the color_porcion and color_centro attributes; a selected colour is
     * taken only when the attribute is a stateful colour list.
     */
    private int colorPorcion = DEFAULT_PORTION_COLOR;
    private int colorPorcionSeleccionada = DEFAULT_SELECTED_COLOR;
    private int colorCentro = DEFAULT_CENTER_COLOR;
    private int colorCentroSeleccionado = DEFAULT_SELECTED_COLOR;
    private int colorSeparador = Color.WHITE;
    /**
     * Separator width in pixels, 2dp unless separador_ancho gives another size; it is the stroke
     * of both the wedge gaps and the ring around the centre.
     */
    private int anchura_separador;

    private Paint paintPorciones;
    private Paint paintSeparador;
    /**
     * Whole pixels added to the ring radius, never below 1; e.g. a density of 1.5 gives 1.5,
     * rounded to 2.
     */
    private int extraCirc;

    /**
     * Index 0 is the central item; indexes 1 to 6 are the wedges, clockwise from the bottom.
     */
    private View[] vistasInternas = new View[NUM_ITEMS];
    /**
     * Content area, padding excluded, in view coordinates; drawBounds has the same size at the
     * origin for use after translating the canvas.
     */
    private RectF bounds;
    private RectF drawBounds = new RectF();
    /**
     * Scratch point and matrix reused by every onLayout pass.
     */
    private float[] point = new float[2];
    private Matrix tempA;
    /**
     * Item currently held down, or null; set by DOWN or MOVE, cleared on UP, CANCEL or when the
     * finger leaves it.
     */
    private View lastPressed;
    private BotonHomeClicado escuchador;

    public BotonHome(Context context) {
        this(context, null);
    }

    public BotonHome(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BotonHome(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Resources res = context.getResources();
        anchura_separador = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                2, res.getDisplayMetrics());

        // Must run before the paints are set up, because it sets the colours and separator width
        // they use; it also builds all seven inner views.
        inicializaDeAtributos(context, attrs, res);
        bounds = new RectF();

        paintPorciones = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintPorciones.setColor(colorPorcion);
        paintPorciones.setStyle(Paint.Style.FILL);

        paintSeparador = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintSeparador.setStyle(Paint.Style.STROKE);
        paintSeparador.setStrokeWidth(anchura_separador);

        // Pequeño Hack para que tienda a ceil
        extraCirc = Math.round(Math.max(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                res.getDisplayMetrics()), 1));

        // Si no estamos en la previsualización del editor
        if(!isInEditMode()) {
            // A software layer gives the view its own bitmap, so the CLEAR mode set next erases
            // the pixels under the separators to transparency and the background shows through the
            // gaps.
            ViewCompat.setLayerType(this, ViewCompat.LAYER_TYPE_SOFTWARE, null);
            paintSeparador.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        // Under CLEAR this colour has no visible effect; it only shows in the editor preview,
        // where the normal mode is kept.
        paintSeparador.setColor(colorSeparador);

        tempA = new Matrix();

    }

    /**
     * Builds one text item: a FrameLayout wrapping a TextView styled by estiloTextoHome, icon
     * above the text, centred with 5dp margins, tagged with a new DrawInfo.
     */
    private View generaTexto(Context context, String texto, Drawable imagen,
                             int idProducto, boolean esCentral) {
        FrameLayout vl = new FrameLayout(context);
        TextView tv = new TextView(context,
                null, R.attr.estiloTextoHome);

        // The custom font is only loaded outside the layout editor.
        if(!isInEditMode()) {
            CalligraphyUtils.applyFontToTextView(context, tv,
                    "fonts/OpenSans-Semibold.ttf");
        }

        Resources res = context.getResources();

        DisplayMetrics dm = res.getDisplayMetrics();
        int px5 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, dm);
        int px5v = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, dm);

        // setCompoundDrawables uses the drawable's current bounds, so they are set to its
        // intrinsic size; with empty bounds the icon would not show.
        imagen.setBounds(0, 0, imagen.getIntrinsicWidth(), imagen.getIntrinsicHeight());

        tv.setCompoundDrawables(null, imagen, null, null);
        tv.setText(texto);

        vl.setTag(new DrawInfo(esCentral, idProducto));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        lp.setMargins(px5, px5v, px5, px5v);
        vl.addView(tv, lp);
        return vl;
    }

    /**
     * Same wrapper as generaTexto, holding an ImageView styled by estiloImagenHome that shows the
     * given drawable resource.
     */
    private View generaImagen(Context context, int imagen,
                              int idProducto, boolean esCentral) {
        FrameLayout vl = new FrameLayout(context);
        ImageView iv = new ImageView(context,
                null, R.attr.estiloImagenHome);

        Resources res = context.getResources();

        DisplayMetrics dm = res.getDisplayMetrics();
        int px5 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, dm);
        int px5v = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, dm);

        iv.setImageResource(imagen);

        vl.setTag(new DrawInfo(esCentral, idProducto));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        lp.setMargins(px5, px5v, px5, px5v);
        vl.addView(iv, lp);
        return vl;
    }

    /**
     * Reads colours, separator width and array resource ids, then builds the inner views; an
     * imagenes array selects image mode, which needs only the ids array, while text mode needs
     * textos, iconos and ids.
     */
    private void inicializaDeAtributos(Context context, AttributeSet attrs, Resources res) {
        TypedArray tA = context.obtainStyledAttributes(attrs, R.styleable.BotonHome);
        if(tA == null) {
            return;
        }
        anchura_separador = tA.getDimensionPixelSize(R.styleable.BotonHome_separador_ancho,
                anchura_separador);
        ColorStateList cS;
        if((cS = tA.getColorStateList(R.styleable.BotonHome_color_porcion)) != null) {
            colorPorcion = cS.getDefaultColor();
            if(cS.isStateful()) {
                colorPorcionSeleccionada = cS.getColorForState(SELECTED_STATE_SET,
                        colorPorcionSeleccionada);
            }
        }
        if((cS = tA.getColorStateList(R.styleable.BotonHome_color_centro)) != null) {
            colorCentro = cS.getDefaultColor();
            if(cS.isStateful()) {
                colorCentroSeleccionado = cS.getColorForState(SELECTED_STATE_SET,
                        colorCentroSeleccionado);
            }
        }
        colorSeparador = tA.getColor(R.styleable.BotonHome_color_separador,
                colorSeparador);
        // -1 marks an absent attribute; a missing required array makes inflation fail with
        // IllegalArgumentException.
        int idArrayIds = tA.getResourceId(R.styleable.BotonHome_basico_idProductos, -1);
        int idArrayImagenes = tA.getResourceId(R.styleable.BotonHome_imagenes, -1);
        int idArrayTextos = tA.getResourceId(R.styleable.BotonHome_textos, -1);
        int idArrayIconos = tA.getResourceId(R.styleable.BotonHome_iconos, -1);
        boolean modoImagen = idArrayImagenes != -1;
        if(!modoImagen) {
            if(idArrayTextos < 0 || idArrayIconos < 0 || idArrayIds < 0) {
                throw new IllegalArgumentException("Son obligatorios los campos de array");
            }
        } else {
            if(idArrayIds < 0) {
                throw new IllegalArgumentException("Son obligatorios los campos de array");
            }
        }
        if(!modoImagen) {
            inicializaConTextos(context, res, idArrayIds, idArrayTextos, idArrayIconos);
        } else {
            inicializaConImagenes(context, res, idArrayIds, idArrayImagenes);
        }
        tA.recycle();
    }

    /**
     * In the editor, uses seven copies of a placeholder icon with id 0; otherwise reads parallel
     * arrays of ids and drawables.
     */
    private void inicializaConImagenes(Context context, Resources res, int idArrayIds,
                                       int idArrayImagenes) {
        if(isInEditMode()) {
            for (int i = 0; i < NUM_ITEMS; i++) {
                vistasInternas[i] = generaImagen(context, R.drawable.ic_home_ayuda,
                        0, i == 0);
            }
        } else {
            TypedArray iA = res.obtainTypedArray(idArrayImagenes);
            TypedArray idA = res.obtainTypedArray(idArrayIds);
            try {
                int tamanoA = iA.length();
                // Exactly NUM_ITEMS entries are required, since layout and drawing index all seven
                // slots.
                if (tamanoA != NUM_ITEMS) {
                    throw new IllegalArgumentException("Se han de especificar " +
                            NUM_ITEMS + " elementos en los arrays");
                }
                if (idA.length() != tamanoA) {
                    throw new IllegalArgumentException("Se tienen que proporcionar arrays de la " +
                            "misma longitud");
                }
                for (int i = 0; i < tamanoA; i++) {
                    int idProducto = idA.getResourceId(i, -1);
                    int imagen = iA.getResourceId(i, -1);
                    vistasInternas[i] = generaImagen(context, imagen, idProducto, i == 0);
                }
            } finally {
                // Both arrays are recycled even when a length check throws.
                iA.recycle();
                idA.recycle();
            }
        }
    }

    /**
     * Text version of the same setup, with parallel arrays of labels, icons and ids matched by
     * index; the preview uses numbered placeholder labels sharing one drawable.
     */
    private void inicializaConTextos(Context context, Resources res, int idArrayIds,
                                     int idArrayTextos, int idArrayIconos) {
        if(isInEditMode()) {
            Drawable d = res.getDrawable(R.drawable.ic_home_ayuda);
            for (int i = 0; i < NUM_ITEMS; i++) {
                vistasInternas[i] = generaTexto(context, "Prueba " + i, d,
                        0, i == 0);
            }
        } else {
            TypedArray tA = res.obtainTypedArray(idArrayTextos);
            TypedArray iA = res.obtainTypedArray(idArrayIconos);
            TypedArray idA = res.obtainTypedArray(idArrayIds);
            try {
                int tamanoA = tA.length();
                if (tamanoA != NUM_ITEMS) {
                    throw new IllegalArgumentException("Se han de especificar " +
                            NUM_ITEMS + " elementos en los arrays");
                }
                if (iA.length() != tamanoA || idA.length() != tamanoA) {
                    throw new IllegalArgumentException("Se tienen que proporcionar arrays de la " +
                            "misma longitud");
                }
                for (int i = 0; i < tamanoA; i++) {
                    String texto = tA.getString(i);
                    Drawable d = iA.getDrawable(i);
                    int idProducto = idA.getResourceId(i, -1);
                    vistasInternas[i] = generaTexto(context, texto, d, idProducto, i == 0);
                }
            } finally {
                tA.recycle();
                iA.recycle();
                idA.recycle();
            }
        }
    }

    /**
     * Sizes the control as a square that fits three of the largest inner views across, and
     * measures every inner view to a third of that side.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Hay que hacer un measureSpec para los componentes que contenga la vista.
        // Se hace uno muy alto y muy ancho
        int specAncho = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int specAlto = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        int modoAncho = MeasureSpec.getMode(widthMeasureSpec);
        int modoAlto = MeasureSpec.getMode(heightMeasureSpec);
        int anchoNatural = 0;
        int altoNatural = 0;

        // Primer paso, medir cada una de las vistas que componen el control
        for(View v : vistasInternas) {
            v.measure(specAncho, specAlto);
            // Width and height maxima are tracked separately, so they may come from different
            // views.
            if(anchoNatural < v.getMeasuredWidth()) {
                anchoNatural = v.getMeasuredWidth();
            }
            if(altoNatural < v.getMeasuredHeight()) {
                altoNatural = v.getMeasuredHeight();
            }
        }

        // Diagonal d of the largest box, times three, divided by the square root of two; e.g. a
        // 60x80 box gives d=100, 300, then sqrt(90000/2) ≈ 212, unless the smaller suggested
        // minimum is larger.
        double anchoPaso = Math.hypot(anchoNatural, altoNatural);
        double cuadradoAncho = 3 * anchoPaso;
        double cuadrado = Math.pow(cuadradoAncho, 2);
        double hipotenusa = Math.sqrt(cuadrado / 2);
        int ancho = (int) Math.max(hipotenusa, Math.min(getSuggestedMinimumHeight(),
                getSuggestedMinimumWidth()));
        // Cada componente ocupa un tercio del lado
        int tamanoIcono = (int) ((ancho / 3d) + .5d);
        // Second pass fixes each inner view at that third, e.g. a 212 side gives (int)(70.67+0.5)
        // = 71 pixels square.
        specAncho = MeasureSpec.makeMeasureSpec(tamanoIcono, MeasureSpec.EXACTLY);
        specAlto = MeasureSpec.makeMeasureSpec(tamanoIcono, MeasureSpec.EXACTLY);
        for(View v : vistasInternas) {
            v.measure(specAncho, specAlto);
        }
        boolean medidaExactaAncho = false;
        boolean medidaExactaAlto = false;
        int anchoMedido = MeasureSpec.getSize(widthMeasureSpec);
        int altoMedido = MeasureSpec.getSize(heightMeasureSpec);
        int anchoFinal;
        // Starts at the natural side for the unspecified case, which the second switch leaves
        // untouched.
        int altoFinal = ancho;
        switch (modoAncho) {
            case MeasureSpec.AT_MOST:
                anchoFinal = Math.min(anchoMedido, ancho);
                break;
            case MeasureSpec.EXACTLY:
                anchoFinal = anchoMedido;
                medidaExactaAncho = true;
                break;
            default:
                anchoFinal = ancho;
                // -1 records that the parent set no width limit.
                anchoMedido = -1;
                break;
        }
        switch (modoAlto) {
            case MeasureSpec.AT_MOST:
                altoFinal = Math.min(altoMedido, ancho);
                break;
            case MeasureSpec.EXACTLY:
                altoFinal = altoMedido;
                medidaExactaAlto = true;
                break;
            default:
                altoMedido = -1;
                break;
        }
        // Un valor de -1 indica que esa dimensión no tiene límite
        if(medidaExactaAlto && medidaExactaAncho) {
            // Both sizes exact: used as given, which may be a non-square rectangle.
            setMeasuredDimension(anchoFinal, altoFinal);
        } else if(medidaExactaAncho) {
            // Only the width is exact: a square on that width unless a height limit is smaller,
            // e.g. width 300 with height at most 250 gives 250x250.
            if(altoMedido < 0 || anchoFinal <= altoMedido) {
                setMeasuredDimension(anchoFinal, anchoFinal);
            } else {
                setMeasuredDimension(altoMedido, altoMedido);
            }
        } else if(medidaExactaAlto) {
            if(anchoMedido < 0 || altoFinal <= anchoMedido) {
                setMeasuredDimension(altoFinal, altoFinal);
            } else {
                setMeasuredDimension(anchoMedido, anchoMedido);
            }
        } else {
            // No exact size: the smaller result makes the square, e.g. width at most 200 with a
            // 212 side and unspecified height gives 200x200.
            int minimo = Math.min(anchoFinal, altoFinal);
            setMeasuredDimension(minimo, minimo);
        }
    }

    /**
     * Places the six wedge items on a ring and the central item in the middle; it does nothing
     * unless the frame changed, so bounds and angles keep their last values.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if(!changed) {
            return;
        }
        bounds.left = getPaddingLeft();
        bounds.top = getPaddingTop();
        bounds.right = right - left - getPaddingRight();
        bounds.bottom = bottom - top - getPaddingBottom();
        drawBounds.set(0f, 0f, bounds.width(), bounds.height());
        // Icon cells are a third of the content width; the height is not used.
        int tamano_iconos = (int) (bounds.width() / 3f);
        float radio_iconos = tamano_iconos / 2f;
        // Canvas angles run clockwise from the positive x axis, so 90 is straight down; the wedges
        // cover 90-150, 150-210 and so on up to 390-450, closing the circle.
        float ultimo_angulo_dibujado = 90f;
        // Colocar los componentes. El primero se deja para el botón central
        for(int i = 1; i < vistasInternas.length; i++) {
            View v = vistasInternas[i];
            DrawInfo dI = (DrawInfo) v.getTag();
            dI.arcFrom = ultimo_angulo_dibujado;
            dI.arcTo = dI.arcFrom + 60f;
            ultimo_angulo_dibujado = dI.arcTo;
            // Starts at the top middle cell of a 3x3 grid, a third of the width above the centre;
            // rotating by arcFrom+120 moves it from 270 degrees to arcFrom+30, the wedge's middle,
            // e.g. 120 for the 90-150 wedge.
            tempA.setTranslate(bounds.left + (1 * tamano_iconos),
                    bounds.top);
            tempA.postRotate(dI.arcFrom + 90f + 30f, bounds.centerX(), bounds.centerY());
            Arrays.fill(point, radio_iconos);
            tempA.mapPoints(point);
            // Each item becomes a square of side 2*radio_iconos centred on the mapped point,
            // truncated to whole pixels.
            v.layout((int) (point[0] - radio_iconos), (int) (point[1] - radio_iconos),
                    (int) (point[0] + radio_iconos), (int) (point[1] + radio_iconos));
        }
        vistasInternas[0].layout((int) (bounds.centerX() - radio_iconos),
                (int) (bounds.centerY() - radio_iconos),
                (int) (bounds.centerX() + radio_iconos),
                (int) (bounds.centerY() + radio_iconos));
    }

    /**
     * Draws wedges, gaps, the central ring and disc, then the inner views, so the views end up on
     * top of the coloured shapes.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Primero las porciones
        float radio = bounds.width() / 2f;
        int save = canvas.save();

        canvas.translate(bounds.left, bounds.top);
        for(int i = 1; i < vistasInternas.length; i++) {
            View v = vistasInternas[i];
            DrawInfo dI = (DrawInfo) v.getTag();
            paintPorciones.setColor((dI.selected || v.isPressed()) ?
                    colorPorcionSeleccionada : colorPorcion);
            // Pie slices including the centre, drawn in drawBounds after translating to the
            // content origin.
            canvas.drawArc(drawBounds, dI.arcFrom, dI.arcTo - dI.arcFrom, true,
                    paintPorciones);
        }
        canvas.translate(drawBounds.centerX(), drawBounds.centerY());
        for(int i = 1; i < vistasInternas.length; i++) {
            DrawInfo dI = (DrawInfo) vistasInternas[i].getTag();
            canvas.save();
            // One line per wedge at its start angle; as each wedge ends where the next starts, six
            // lines mark every boundary.
            canvas.rotate(dI.arcFrom);
            // Todas las líneas parten del centro
            canvas.drawLine(0, 0, radio, 0f, paintSeparador);
            canvas.restore();
        }
        // Undoes both translations before the centre and views are drawn.
        canvas.restoreToCount(save);

        // Ahora el círculo del centro
        View vistaCentral = vistasInternas[0];
        DrawInfo di = (DrawInfo) vistaCentral.getTag();
        paintPorciones.setColor((vistaCentral.isPressed() || di.selected) ?
                colorCentroSeleccionado : colorCentro);
        // extra is half an icon cell and the disc radius is 15% larger, e.g. width 300 gives 50
        // and 57.5.
        float extra = (bounds.width() / 6f);
        float extra2 = extra * 1.15f;
        // A stroked circle with the separator paint, extraCirc beyond the disc edge, cuts a ring
        // between disc and wedges before the disc is filled.
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), extraCirc + extra2,
                paintSeparador);
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), extra2,
                paintPorciones);
        // Los componentes ya vienen medidos, se dibujan ahora
        for(View v : vistasInternas) {
            canvas.save();
            // Inner views have no parent, so each is drawn at its laid-out position by translating
            // to its left and top.
            canvas.translate(v.getLeft(), v.getTop());
            v.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Presses are tracked on the items' rectangular boxes, not the wedge shapes, so part of a
     * wedge outside its item's square is not caught.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        Rect hitRect = new Rect();
        switch (action) {
            case MotionEvent.ACTION_CANCEL:
                if (lastPressed != null) {
                    lastPressed.setPressed(false);
                    invalidate();
                    lastPressed = null;
                }
                // Cancel clears any press and consumes the event.
                return true;
            case MotionEvent.ACTION_MOVE:
                if(lastPressed != null) {
                    lastPressed.getHitRect(hitRect);
                    // Si se sale del botón no está pulsado
                    if (!hitRect.contains((int) event.getX(),
                            (int) event.getY())) {
                        lastPressed.setPressed(false);
                        lastPressed = null;
                        invalidate();
                    }
                }
                // fall through
            case MotionEvent.ACTION_DOWN:
                // Reached by DOWN and by MOVE once no item is held: the last item whose box
                // contains the point becomes pressed, so sliding onto another item moves the press
                // to it.
                if(lastPressed == null) {
                    for (View v : vistasInternas) {
                        v.getHitRect(hitRect);
                        if (hitRect.contains((int) event.getX(),
                                (int) event.getY())) {
                            lastPressed = v;
                        }
                    }
                    if(lastPressed != null) {
                        lastPressed.setPressed(true);
                        invalidate();
                        return true;
                    } else {
                        // Returning false on DOWN means the rest of that gesture is not delivered
                        // to this view.
                        return false;
                    }
                }
                // An item still held inside its box: the event goes on to View's default handling.
                break;
            case MotionEvent.ACTION_UP:
                if(lastPressed == null) {
                    break;
                }
                // The click fires only on release inside the pressed item; either way the press is
                // cleared.
                lastPressed.getHitRect(hitRect);
                if(hitRect.contains((int) event.getX(),
                        (int) event.getY())) {
                    DrawInfo dI = (DrawInfo) lastPressed.getTag();
                    doClick(dI.id);
                    invalidate();
                }
                lastPressed.setPressed(false);
                lastPressed = null;
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * With no listener set the click is dropped.
     */
    private void doClick(int id) {
        if(escuchador != null) {
            escuchador.unBotonSeHaApretado(id);
        }
    }

    /**
     * Replaces any previous listener; null stops notifications.
     */
    public void ponEscuchadorDeBotonClicado(BotonHomeClicado bE) {
        escuchador = bE;
    }
}
