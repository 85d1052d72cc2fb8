/*
 * Camera changes here take effect at once, and all geometry comes from the fixed view size rather
 * than the screen, so nothing depends on device size or pixel density as it would on a real map.
 */
package es.pritafen.mk.sustitutos;

/*
 * Plain stand-in for the Google Maps renderer, which comes from Google Play services and is absent
 * on these machines. It draws nothing: each map keeps what the app puts on it (markers, lines,
 * camera, listeners), moves its camera as asked, answers the projection from the camera, and hands
 * itself to onMapReady. The served map classes (GoogleMap, Marker, CameraUpdateFactory,
 * BitmapDescriptorFactory, SupportMapFragment, MapView...) stay as they are: they reach this
 * renderer through com.google.android.gms.maps.internal.zzbz, the stand-in for the loader that
 * would fetch it from Play services. ultimo() gives the last map made, to look at it.
 */

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class MapaPrueba {

    /** The view the renderer fills, in dp: it sets the visible region and the fit of bounds. */
    private static final double ANCHO_DP = 360, ALTO_DP = 640;

    private static MapaPrueba ultimo;

    public final List<Marcador> marcadores = new ArrayList<>();
    public final List<Linea> lineas = new ArrayList<>();
    private CameraPosition camara = new CameraPosition(new LatLng(40.4168, -3.7038), 5, 0, 0);
    private Object escuchaCamara, escuchaClic;
    private boolean miPosicion;
    private final Handler principal = new Handler(Looper.getMainLooper());
    final Object delegado = proxy(tipo("com.google.android.gms.maps.internal.IGoogleMapDelegate"), this::mapa);

    /** The last map that the app got, or null. */
    public static MapaPrueba ultimo() {
        return ultimo;
    }

    public CameraPosition camara() {
        return camara;
    }

    /** The markers still on the map. */
    public List<Marcador> marcadoresVisibles() {
        List<Marcador> r = new ArrayList<>();
        for (Marcador m : marcadores) if (m.visible && !m.quitado) r.add(m);
        return r;
    }

    /** A tap on the map at the given point, as the user would make it. */
    public void clic(LatLng punto) {
        if (escuchaClic != null) llama(escuchaClic, "onMapClick", punto);
    }

    public static class Marcador {
        public LatLng posicion;
        public String titulo;
        /** The icon as the app gave it: a drawable id (Integer) or a Bitmap. */
        public Object icono;
        public boolean visible = true;
        /** Removed from the map (remove or clear). */
        public boolean quitado;
        final Object delegado = proxy(tipo("com.google.android.gms.internal.maps.zzt"), this::metodo);

        private Object metodo(Method m, Object[] a) {
            switch (m.getName() + (a == null ? 0 : a.length)) {
                case "setPosition1": posicion = (LatLng) a[0]; return null;
                case "getPosition0": return posicion;
                case "setTitle1": titulo = (String) a[0]; return null;
                case "getTitle0": return titulo;
                case "setVisible1": visible = (Boolean) a[0]; return null;
                case "isVisible0": return visible;
                case "remove0": quitado = true; return null;
                case "getId0": return "m" + System.identityHashCode(this);
                case "zzg1": icono = ObjectWrapper.unwrap((IObjectWrapper) a[0]); return null;
                case "zzj1": return a[0] == delegado;
                case "zzj0": return System.identityHashCode(this);
            }
            return porDefecto(m);
        }
    }

    public static class Linea {
        public List<LatLng> puntos;
        public int color;
        final Object delegado = proxy(tipo("com.google.android.gms.internal.maps.zzz"), this::metodo);

        private Object metodo(Method m, Object[] a) {
            switch (m.getName()) {
                case "setPoints": puntos = new ArrayList<>((List<LatLng>) a[0]); return null;
                case "getPoints": return puntos;
                case "setColor": color = (Integer) a[0]; return null;
                case "getColor": return color;
            }
            return porDefecto(m);
        }
    }

    /** A camera move as CameraUpdateFactory makes it: the new camera from the current one. */
    interface Movimiento {
        CameraPosition aplica(CameraPosition actual);
    }

    private Object mapa(Method m, Object[] a) {
        switch (m.getName()) {
            case "getCameraPosition": return camara;
            case "moveCamera": mueve(a[0], null); return null;
            // Animations jump straight to the target; the finish callback and camera listener then
            // run on the main thread with nothing in between, and any duration argument is
            // ignored.
            case "animateCamera": mueve(a[0], null); return null;
            case "animateCameraWithCallback": mueve(a[0], a[1]); return null;
            case "animateCameraWithDurationAndCallback": mueve(a[0], a[2]); return null;
            case "addMarker": {
                MarkerOptions o = (MarkerOptions) a[0];
                Marcador mk = new Marcador();
                mk.posicion = o.getPosition();
                mk.titulo = o.getTitle();
                mk.visible = o.isVisible();
                mk.icono = o.getIcon() == null ? null : envuelto(o.getIcon());
                marcadores.add(mk);
                return mk.delegado;
            }
            case "addPolyline": {
                PolylineOptions o = (PolylineOptions) a[0];
                Linea l = new Linea();
                l.puntos = new ArrayList<>(o.getPoints());
                l.color = o.getColor();
                lineas.add(l);
                return l.delegado;
            }
            case "clear": for (Marcador mk : marcadores) mk.quitado = true; lineas.clear(); return null;
            case "isMyLocationEnabled": return miPosicion;
            case "setMyLocationEnabled": miPosicion = (Boolean) a[0]; return null;
            // UiSettings ignores every setter, and each getter returns false or zero, unlike a
            // real map, where gestures start enabled.
            case "getUiSettings": return proxy(tipo("com.google.android.gms.maps.internal.IUiSettingsDelegate"), (mm, aa) -> porDefecto(mm));
            case "getProjection": return proxy(tipo("com.google.android.gms.maps.internal.IProjectionDelegate"), this::proyeccion);
            case "setOnCameraChangeListener": escuchaCamara = a[0]; return null;
            case "setOnMapClickListener": escuchaClic = a[0]; return null;
            case "getMapAsync": listo(a[0]); return null;
            case "getMaxZoomLevel": return 21f;
            case "getMinZoomLevel": return 2f;
        }
        return porDefecto(m);
    }

    private void mueve(Object actualizacion, final Object alAcabar) {
        Movimiento mov = ObjectWrapper.unwrap((IObjectWrapper) actualizacion);
        camara = mov.aplica(camara);
        final CameraPosition nueva = camara;
        principal.post(() -> {
            if (alAcabar != null) llama(alAcabar, "onFinish");
            if (escuchaCamara != null) llama(escuchaCamara, "onCameraChange", nueva);
        });
    }

    private void listo(final Object callback) {
        ultimo = this;
        principal.post(() -> llama(callback, "zza", delegado));
    }

    private Object proyeccion(Method m, Object[] a) {
        // Only getVisibleRegion is answered; any other projection call, such as converting screen
        // points, returns null or zero, and tilt and bearing never change the region.
        if (!m.getName().equals("getVisibleRegion")) return porDefecto(m);
        double grados = 360 / (256 * Math.pow(2, camara.zoom));
        double dLng = grados * ANCHO_DP / 2, dLat = grados * ALTO_DP / 2 * Math.cos(Math.toRadians(camara.target.latitude));
        LatLng c = camara.target;
        LatLng nl = new LatLng(c.latitude - dLat, c.longitude - dLng), nr = new LatLng(c.latitude - dLat, c.longitude + dLng);
        LatLng fl = new LatLng(c.latitude + dLat, c.longitude - dLng), fr = new LatLng(c.latitude + dLat, c.longitude + dLng);
        return new VisibleRegion(nl, nr, fl, fr, new LatLngBounds(nl, fr));
    }

    /** Camera moves, for CameraUpdateFactory. */
    public static Object fabricaCamara() {
        return proxy(tipo("com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate"), (m, a) -> {
            final Movimiento mov;
            switch (m.getName()) {
                case "newLatLng": mov = c -> new CameraPosition((LatLng) a[0], c.zoom, c.tilt, c.bearing); break;
                case "newLatLngZoom": mov = c -> new CameraPosition((LatLng) a[0], (Float) a[1], c.tilt, c.bearing); break;
                case "newCameraPosition": mov = c -> (CameraPosition) a[0]; break;
                // zoomTo, zoomBy, zoomIn and zoomOut are not held to the 2 to 21 range reported in
                // mapa(), as a real map would hold them.
                case "zoomTo": mov = c -> new CameraPosition(c.target, (Float) a[0], c.tilt, c.bearing); break;
                case "zoomBy": mov = c -> new CameraPosition(c.target, c.zoom + (Float) a[0], c.tilt, c.bearing); break;
                case "zoomIn": mov = c -> new CameraPosition(c.target, c.zoom + 1, c.tilt, c.bearing); break;
                case "zoomOut": mov = c -> new CameraPosition(c.target, c.zoom - 1, c.tilt, c.bearing); break;
                // The padding argument, and for the sized variant the given width and height, are
                // ignored: the fit always uses the fixed view size, and only the upper zoom limit
                // of 21 is applied.
                case "newLatLngBounds": case "newLatLngBoundsWithSize": {
                    final LatLngBounds b = (LatLngBounds) a[0];
                    mov = c -> {
                        double lng = Math.max(b.northeast.longitude - b.southwest.longitude, 1e-6);
                        double lat = Math.max(b.northeast.latitude - b.southwest.latitude, 1e-6);
                        double zLng = Math.log(360 * ANCHO_DP / (256 * lng)) / Math.log(2);
                        double zLat = Math.log(360 * ALTO_DP / (256 * lat)) / Math.log(2);
                        return new CameraPosition(b.getCenter(), (float) Math.min(Math.min(zLng, zLat), 21), c.tilt, c.bearing);
                    };
                    break;
                }
                // Any other update, such as scrollBy, leaves the camera as it is instead of
                // panning it.
                default: mov = c -> c;
            }
            return ObjectWrapper.wrap(mov);
        });
    }

    /** Icons, for BitmapDescriptorFactory: the drawable id or the bitmap itself. */
    public static Object fabricaIconos() {
        return proxy(tipo("com.google.android.gms.internal.maps.zze"), (m, a) -> ObjectWrapper.wrap(a == null ? null : a[0]));
    }

    /** The renderer behind a SupportMapFragment (fragment) or a MapView (vista). */
    public static Object renderizador(boolean fragmento, final Context contexto) {
        final MapaPrueba mapa = new MapaPrueba();
        String tipo = fragmento ? "com.google.android.gms.maps.internal.IMapFragmentDelegate"
                : "com.google.android.gms.maps.internal.IMapViewDelegate";
        return proxy(tipo(tipo), (m, a) -> {
            switch (m.getName()) {
                case "getMap": return mapa.delegado;
                case "getMapAsync": mapa.listo(a[0]); return null;
                case "isReady": return true;
                case "onCreateView": {
                    LayoutInflater inflater = ObjectWrapper.unwrap((IObjectWrapper) a[0]);
                    return ObjectWrapper.wrap((View) new FrameLayout(inflater.getContext()));
                }
                case "getView": return ObjectWrapper.wrap((View) new FrameLayout(contexto));
            }
            return porDefecto(m);
        });
    }

    private static Object envuelto(Object descriptor) {
        for (Method m : descriptor.getClass().getMethods()) {
            if (m.getParameterCount() == 0 && m.getReturnType() == IObjectWrapper.class) {
                try {
                    return ObjectWrapper.unwrap((IObjectWrapper) m.invoke(descriptor));
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }

    private static Object llama(Object objeto, String nombre, Object... args) {
        for (Method m : objeto.getClass().getMethods()) {
            if (m.getName().equals(nombre) && m.getParameterCount() == args.length) {
                try {
                    m.setAccessible(true);
                    return m.invoke(objeto, args);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        throw new IllegalArgumentException(nombre);
    }

    interface Metodo {
        Object llama(Method m, Object[] a) throws Throwable;
    }

    static Class<?> tipo(String nombre) {
        try {
            return Class.forName(nombre);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static Object proxy(Class<?> tipo, final Metodo metodo) {
        return Proxy.newProxyInstance(MapaPrueba.class.getClassLoader(), new Class<?>[]{tipo}, new InvocationHandler() {
            @Override
            public Object invoke(Object yo, Method m, Object[] a) throws Throwable {
                if (m.getDeclaringClass() == Object.class) {
                    switch (m.getName()) {
                        case "equals": return yo == a[0];
                        case "hashCode": return System.identityHashCode(yo);
                        default: return tipo.getSimpleName() + "@prueba";
                    }
                }
                return metodo.llama(m, a);
            }
        });
    }

    static Object porDefecto(Method m) {
        Class<?> r = m.getReturnType();
        if (r == boolean.class) return false;
        if (r == int.class) return 0;
        if (r == float.class) return 0f;
        if (r == long.class) return 0L;
        if (r == double.class) return 0d;
        return null;
    }
}
