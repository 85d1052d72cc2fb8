/*
 * Runs one app-wide video session: it starts and stops the local camera media, builds a connection
 * to each remote peer through a signalling object, and carries out camera actions that the peer
 * asks for. The calls are expected in this order: setTokenMgs, then generarCanalConMgs to get the
 * channel from the login service, then startLocalMedia and joinAsync, and at the end leaveAsync
 * and stopLocalMedia. Peer messages arrive as JSON text, and tratarMensaje routes them to zoom,
 * flash or photo capture. A captured frame is encoded as JPEG, then Base64, and written back
 * through the signalling object. Connection, flash and channel results reach the caller through
 * the registered CallbackBaseController.
 */
package es.pritafen.mk.appmovil.videoIntervencion.controllers;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.location.Location;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.inqbarna.iqlocation.LocationHelper;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.datos.api.peticion.FactoriaPeticion;
import es.pritafen.mk.appmovil.datos.modelo.Geolocalizacion;
import es.pritafen.mk.appmovil.error.ApiError;
import es.pritafen.mk.appmovil.videoIntervencion.layout.VideoChatFragment;

import fm.icelink.AudioStream;
import fm.icelink.Connection;
import fm.icelink.ConnectionState;
import fm.icelink.Future;
import fm.icelink.IAction1;
import fm.icelink.IAction2;
import fm.icelink.IFunction0;
import fm.icelink.IFunction1;
import fm.icelink.MediaSourceState;
import fm.icelink.Promise;
import fm.icelink.Stream;
import fm.icelink.VideoFrame;
import fm.icelink.VideoSource;
import fm.icelink.VideoStream;
import fm.icelink.android.CameraSource;
import fm.icelink.android.LayoutManager;
import fm.icelink.websync4.PeerClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Wraps the application context, so getApplicationContext works here without holding on to an
 * Activity.
 */
public class BaseController extends ContextWrapper {
    private static final String DEBUG_TAG = "VideoIntervencion";
    /**
     * Holds the channel returned by the login service. It stays null until generarCanalConMgs
     * succeeds, and autoSignalling passes it on as it is.
     */
    private String CANAL = null;
    /**
     * Set by setTokenMgs and read when generarCanalConMgs builds the login request.
     */
    private String tokenRecibido = null;
    private static BaseController baseController;
    private LocalMedia localMedia = null;
    /**
     * Created in startLocalMedia and handed to every RemoteMedia built in connection, so peer
     * connections need startLocalMedia to have run first.
     */
    private AecContext aecContext;
    private LayoutManager layoutManager = null;
    private Signalling signalling;
    /**
     * Kept between 0 and 100 in steps of 10 by doZoomIn and doZoomOut. setZoom then caps it at the
     * camera's own maximum.
     */
    private int zoomLevel = 0;
    /**
     * Starts as true, and startLocalMedia calls useNextVideoDevice at once. The first start
     * therefore switches to the back input and turns this to false.
     */
    private boolean usingFrontVideoDevice = true;
    /**
     * Changed only by setFlash, and only after the new parameters have been applied to the camera.
     */
    public boolean isFlashOn = false;
    /**
     * Set through setInterface or generarCanalConMgs. The state-change handler and setFlash call
     * it without a null check, while the channel handlers check it.
     */
    private CallbackBaseController callbackBaseController = null;

    private BaseController(Context context) {
        // Keeps only the application context, so the singleton does not hold on to the Activity or
        // Fragment passed in.
        super(context.getApplicationContext());
    }

    /**
     * Synchronized so that concurrent first calls create a single instance. Later calls ignore
     * their context argument.
     */
    public synchronized static BaseController getInstance(Context context) {
        if (baseController == null) {
            baseController = new BaseController(context);
        }
        return baseController;
    }

    public void setInterface(CallbackBaseController callbackBaseController) {
        this.callbackBaseController = callbackBaseController;
    }

    /**
     * Creates the echo context and camera media, attaches the camera view to the fragment's
     * container, switches the camera input, then starts the media. The returned future completes
     * when the start completes.
     */
    public Future<fm.icelink.LocalMedia> startLocalMedia(VideoChatFragment fragment) {

        return Promise.wrapPromise(new IFunction0<Future<fm.icelink.LocalMedia>>() {
            public Future<fm.icelink.LocalMedia> invoke() {

                //Aqui se arranca la cámara y se muestra el video
                aecContext = new AecContext();
                localMedia = new CameraLocalMedia(getApplicationContext(), false, true, false, aecContext);
                View localView = (View) localMedia.getView();

                // LayoutManager works on views, so it is created on the UI thread. This is only
                // posted, so localMedia.start may run before the view is attached.
                fragment.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        layoutManager = new LayoutManager(VideoChatFragment.container);
                        layoutManager.setLocalView(localView);
                    }
                });

                if (usingFrontVideoDevice) {
                    useNextVideoDevice();
                }

                return localMedia.start();

            }
        });

    }

    /**
     * Fails the future when no media is running. After the stop completes, it clears the remote
     * and local views, destroys the media and resets both fields, so startLocalMedia can run
     * again.
     */
    public Future<fm.icelink.LocalMedia> stopLocalMedia() {

        return Promise.wrapPromise(new IFunction0<Future<fm.icelink.LocalMedia>>() {
            public Future<fm.icelink.LocalMedia> invoke() {

                //Aqui se para la camara

                if (localMedia == null) {
                    throw new RuntimeException("Local media has already been stopped.");
                }
                return localMedia.stop().then(new IAction1<fm.icelink.LocalMedia>() {
                    public void invoke(fm.icelink.LocalMedia localMedia) {
                        if (layoutManager != null) {
                            layoutManager.removeRemoteViews();
                            layoutManager.unsetLocalView();
                            layoutManager = null;
                        }

                        // Uses the field rather than the callback parameter, because the parameter
                        // shadows the field's name.
                        if (BaseController.this.localMedia != null) {
                            BaseController.this.localMedia.destroy();
                            BaseController.this.localMedia = null;
                        }
                    }
                });

            }
        });
    }

    /**
     * Creates a new signalling object on each call. CANAL must already hold the channel from
     * generarCanalConMgs.
     */
    public Future<Object> joinAsync() {
        //Funcion que se llama para realizar la conexión (para entrar a una sala)
        signalling = autoSignalling();
        return signalling.joinAsync();
    }

    /**
     * Wires two callbacks. The first builds a Connection for each remote peer. The second passes
     * each received message to tratarMensaje, and logs and drops text that is not valid JSON.
     */
    private Signalling autoSignalling() {
        //Funcion para instanciar las clase que gestiona la conexión
        return new AutoSignalling(ConstantesVideoIntervencion.WEBSYNC_SERVER_URL,
                CANAL,
                ConstantesVideoIntervencion.SESSION_NAME,
                new IFunction1<PeerClient, Connection>() {
                    public Connection invoke(PeerClient remoteClient) {
                        return connection(remoteClient);
                    }
                },
                new IAction2<String, String>() {
                    public void invoke(String tag, String accion) {
                        try {
                            tratarMensaje(accion);
                        } catch (JSONException e) {
                            Log.e(DEBUG_TAG, "El mensaje recibido no es un JSON valido");
                        }
                    }
                });
    }

    @SuppressWarnings("Convert2Lambda")
    private Connection connection(final PeerClient remoteClient) {
        //Funcion que crea una conexión y define un listener para cuando detecte algún cambio.

        //Definimos el tipo de la camara y de audio (ahora mismo son constantes)
        RemoteMedia remoteMedia = new RemoteMedia(getApplicationContext(), false, false, false, aecContext);

        //Se instancia la clase VideoStream para manejar el video
        final VideoStream videoStream = new VideoStream(localMedia, remoteMedia);

        //Se instancia la clase AudioStream para manejar el audio
        AudioStream audioStream = new AudioStream(localMedia, remoteMedia);

        //Se define si se envia video pero no se recibe.
        videoStream.setLocalSend(true);
        videoStream.setLocalReceive(false);

        //El audio ni se envia ni se recibe
        audioStream.setLocalSend(false);
        audioStream.setLocalReceive(false);

        //Creamos un nuevo Connection y añadimos al constructor el stream asociado
        Connection connection = new Connection(new Stream[]{audioStream, videoStream});

        //Se añaden los parametros para Ice
        connection.setIceServers(ConstantesVideoIntervencion.ICE_SERVERS);

        //Funcion para detectar los cambios de estado cuando se mantiene una comunicación
        //El primer parametro es la accion y el segundo el valor/estado que se ha producido
        connection.addOnStateChange(new IAction1<Connection>() {
            public void invoke(Connection connection) {
                if (connection.getState() == ConnectionState.Connected) {
                    callbackBaseController.onActionRealized(CallbackBaseController.ACCION_CONEXION, CallbackBaseController.VALOR_CONNECTED);
                } else if (connection.getState() == ConnectionState.Closed) {
                    callbackBaseController.onActionRealized(CallbackBaseController.ACCION_CONEXION, CallbackBaseController.VALOR_CLOSED);
                } else if (connection.getState() == ConnectionState.Failed) {
                    signalling.reconnect(remoteClient, connection);
                }
            }
        });

        return connection;
    }

    /**
     * Requires joinAsync to have run first, because signalling is only set there.
     */
    public Future<Object> leaveAsync() {
        //Funcion que se llama para desconectarse (desconectar de la sala)
        return signalling.leaveAsync();
    }

    /**
     * Stops the source only when it is in the Started state. Otherwise it returns an already
     * resolved future, so callers can chain on the result in either case.
     */
    public Future<Object> pauseLocalVideo() {
        if (localMedia != null) {
            VideoSource videoSource = localMedia.getVideoSource();
            if (videoSource != null && videoSource.getState() == MediaSourceState.Started) {
                return videoSource.stop();
            }
        }
        return Promise.resolveNow();
    }

    /**
     * The mirror of pauseLocalVideo: it starts the source only when it is Stopped, and otherwise
     * returns a resolved future.
     */
    public Future<Object> resumeLocalVideo() {
        if (localMedia != null) {
            VideoSource videoSource = localMedia.getVideoSource();
            if (videoSource != null && videoSource.getState() == MediaSourceState.Stopped) {
                return videoSource.start();
            }
        }
        return Promise.resolveNow();
    }

    /**
     * Expects text such as {"accion":"ZOOM","valor":"IN"}, which leads to doZoomIn. getString
     * throws JSONException when a key is missing, and unknown actions or values have no effect.
     */
    private void tratarMensaje(String mensaje) throws JSONException {
        //Funcion para parsear y tratar el mensaje enviado entre usuarios

        JSONObject jsonMensaje = new JSONObject(mensaje);
        String accion = jsonMensaje.getString(ConstantesVideoIntervencion.ACCION_KEY);

        switch (accion) {
            case ConstantesVideoIntervencion.ACCION_ZOOM:
                String valorZoom = jsonMensaje.getString(ConstantesVideoIntervencion.VALOR_KEY);
                if (valorZoom.equals(ConstantesVideoIntervencion.VALOR_ZOOM_IN))
                    doZoomIn();
                else if (valorZoom.equals(ConstantesVideoIntervencion.VALOR_ZOOM_OUT))
                    doZoomOut();
                break;
            case ConstantesVideoIntervencion.ACCION_FLASH:
                String valorFlash = jsonMensaje.getString(ConstantesVideoIntervencion.VALOR_KEY);
                if (valorFlash.equals(ConstantesVideoIntervencion.VALOR_FLASH_ON))
                    setFlash(true);
                else if (valorFlash.equals(ConstantesVideoIntervencion.VALOR_FLASH_OFF))
                    setFlash(false);
                break;
            // A photo request needs no valor field, since only accion is read.
            case CallbackBaseController.ACCION_HACER_FOTO:
                realizarFoto();
                break;
        }
    }

    /**
     * Does nothing until the local media has a video source. The source is cast to CameraSource to
     * choose the opposite input.
     */
    public void useNextVideoDevice() {
        if(localMedia != null && localMedia.getVideoSource() != null) {
            //Esta funcion hay que revisarla para usar el dispositivo de video que quieras
            localMedia.changeVideoSourceInput(usingFrontVideoDevice ? ((CameraSource) localMedia.getVideoSource()).getBackInput() : ((CameraSource) localMedia.getVideoSource()).getFrontInput());
            usingFrontVideoDevice = !usingFrontVideoDevice;
        }
    }

    /**
     * At 100 the level stays where it is, but setZoom still applies it again.
     */
    public void doZoomIn() {
        //Funcion para hacer zoom tipo zoom in
        if (zoomLevel < 100)
            zoomLevel += 10;

        setZoom();
    }

    public void doZoomOut() {
        //Funcion para hacer zoom tipo zoom out
        if (zoomLevel > 0)
            zoomLevel -= 10;

        setZoom();
    }

    /**
     * Example: at level 60 on a camera whose getMaxZoom is 30, zoom 30 is applied. Zooming out to
     * 50 and then 40 still applies 30, and only the third step, to 30, leaves the applied value
     * unchanged again; it first changes on the fourth step, at 20.
     */
    private void setZoom() {
        //Funcion para aplicar un nivel de zoom (0 min| 100 max)
        Camera.Parameters parameters = getCameraParameters();

        if (parameters != null && parameters.isZoomSupported()) {
            parameters.setZoom(Math.min(zoomLevel, parameters.getMaxZoom()));
            setCameraParameters(parameters);
        }
    }

    /**
     * Uses torch mode, which keeps the light on continuously. The callback hears of the new state
     * only when camera parameters were available.
     */
    public void setFlash(boolean flashOn) {
        //Funcion para encender o apagar el flash de la cámara
        Camera.Parameters parameters = getCameraParameters();

        if (parameters != null) {
            if (flashOn) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                setCameraParameters(parameters);
                isFlashOn = true;
                callbackBaseController.onActionRealized(CallbackBaseController.ACCION_FLASH, CallbackBaseController.VALOR_FLASH_ON);
            } else {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                setCameraParameters(parameters);
                isFlashOn = false;
                callbackBaseController.onActionRealized(CallbackBaseController.ACCION_FLASH, CallbackBaseController.VALOR_FLASH_OFF);
            }
        }
    }

    @SuppressWarnings("Convert2Lambda")
    private void realizarFoto() {
        //Funcion para generar un frame (foto) de la camara y enviarsela al otro usuario
        if (localMedia != null) {
            final VideoSource videoSource = localMedia.getVideoSource();

            videoSource.addOnRaiseFrame(new IAction1<VideoFrame>() {
                @Override
                public void invoke(VideoFrame videoFrame) {
                    //Si quitamos la linea de abajo, cada vez que tengamos un frame se lanza el evento,
                    // en este caso solo queremos un frame
                    videoSource.removeOnRaiseFrame(this);

                    //Aqui tenemos el frame como un yuv
                    byte[] array = videoFrame.getBuffer().getDataBuffer().getData();
                    ByteArrayOutputStream imgYuvToB64 = yuvImageToJpeg(array);
                    onFotoRealizada(imgYuvToB64);
                }
            });
        }
    }

    /**
     * Size and quality come from ConstantesVideoIntervencion: 640x480 at quality 70. An NV21 frame
     * of that size takes 640*480*1.5 = 460800 bytes, so the buffer must match that layout.
     */
    private ByteArrayOutputStream yuvImageToJpeg(byte[] data) {
        ByteArrayOutputStream out = null;

        try {
            out = new ByteArrayOutputStream();
            YuvImage yuv = new YuvImage(data, ImageFormat.NV21, ConstantesVideoIntervencion.resolucionWidth, ConstantesVideoIntervencion.resolucionHeigh, null);
            yuv.compressToJpeg(new Rect(0, 0, ConstantesVideoIntervencion.resolucionWidth, ConstantesVideoIntervencion.resolucionHeigh), ConstantesVideoIntervencion.jpegCompressQuality, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return out;
    }

    /**
     * Appends the FIN_TRAMA_FOTO marker after the Base64 text, then writes the whole string
     * through signalling as one line.
     */
    private void onFotoRealizada(ByteArrayOutputStream imgYuvToB64) {
        //Tenemos la foto en JPEG, se convierte a Base64 y se envia al otro extremo
        String foto = byteArrayStreamToString(imgYuvToB64);
        foto = foto.concat(ConstantesVideoIntervencion.FIN_TRAMA_FOTO);
        signalling.writeLine(foto);
    }

    private String byteArrayStreamToString(ByteArrayOutputStream imgYuvToB64) {
        // Base64.DEFAULT inserts a newline every 76 output characters, so the sent text contains
        // line breaks before the marker.
        return Base64.encodeToString(imgYuvToB64.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Reads the parameters from the camera owned by the CameraSource. Returns null before
     * startLocalMedia and after stopLocalMedia.
     */
    private Camera.Parameters getCameraParameters() {
        //Función para obtener los parametros la cámara para realizar los diferentes ajustes
        if (localMedia != null) {
            return ((CameraSource) localMedia.getVideoSource()).getCamera().getParameters();
        }
        return null;
    }

    /**
     * Writes to the same camera that getCameraParameters reads from. Does nothing once the local
     * media is gone.
     */
    private void setCameraParameters(Camera.Parameters parameters) {
        if (localMedia != null) {
            CameraSource cameraSource = ((CameraSource) localMedia.getVideoSource());
            cameraSource.getCamera().setParameters(parameters);
        }
    }

    public void setTokenMgs(String Token) {
        //Se establece el token (hay que llamarla antes de obtener el Canal)
        tokenRecibido = Token;
    }

    @SuppressWarnings("Convert2Lambda")
    public void generarCanalConMgs(CallbackBaseController clase, final Context context) {
        //Funcion que hace la llamada para obtener el canal
        if (clase != null) {
            callbackBaseController = clase;
        }

        // first with a predicate raises NoSuchElementException if the source completes with no
        // matching location, and the error mapping below turns that into null.
        App.globales(context).locationHelper().getLocation()
                .timeout(10, TimeUnit.SECONDS)
                .first(new Func1<Location, Boolean>() {
                    @Override
                    public Boolean call(Location location) {
                        return location != null;
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends Location>>() {
                    @Override
                    public Observable<? extends Location> call(Throwable exception) {
                        if (exception instanceof TimeoutException
                                || exception instanceof LocationHelper.NoPermissionError
                                || exception instanceof NoSuchElementException) {
                            return Observable.just(null);
                        } else {
                            // Errors of any other type skip the login and reach the final error
                            // handler, which reports no message.
                            return Observable.error(exception);
                        }
                    }
                })
                .defaultIfEmpty(null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Location>() {
                    @Override
                    public void call(Location location) {
                        Geolocalizacion geolocalizacion;
                        if (location != null)
                            geolocalizacion = new Geolocalizacion(location.getLatitude(), location.getLongitude());
                        else
                            geolocalizacion = new Geolocalizacion(0, 0);

                        // The login starts only after the location step emits, and its results are
                        // observed on the main thread.
                        App.globales(context)
                                .adaptadorServicio()
                                .hazLoginVideoIntervencion(FactoriaPeticion.loginVideoIntervencion(tokenRecibido, geolocalizacion)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
                            @Override
                            public void call(String s) {
                                //La llamada al servicio se ha hecho correctamente y se obtiene el nuevo canal
                                CANAL = s;

                                // The channel is stored before the callback runs, so the callback
                                // can call joinAsync straight away.
                                if (callbackBaseController != null)
                                    callbackBaseController.resultadoObtencionCanal(true, null);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                //Se ha producido un error al hacer la llamada al servicio
                                if (callbackBaseController != null) {
                                    // Only an ApiError passes its message on. Any other failure
                                    // reports false with a null message.
                                    if (throwable instanceof ApiError) {
                                        callbackBaseController.resultadoObtencionCanal(false, throwable.getMessage());
                                    } else {
                                        callbackBaseController.resultadoObtencionCanal(false, null);
                                    }
                                }
                            }
                        });
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Reached for location errors other than a timeout, a missing permission
                        // or no element.
                        if (callbackBaseController != null)
                            callbackBaseController.resultadoObtencionCanal(false, null);
                    }
                });
    }
}
