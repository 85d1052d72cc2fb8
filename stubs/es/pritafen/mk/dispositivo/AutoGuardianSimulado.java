/*
 * Stand-in for the AutoGuardian crash detector (a Bluetooth LE peripheral), not the real device.
 * It lives behind Robolectric's Bluetooth LE shadows (reached by reflection, so this file builds
 * without Robolectric) and answers the app's protocol as the app speaks it: the scan, the GATT
 * "transparent UART" service, hello, thresholds, calibration, keep-alive and battery, factory
 * data, a crash event in checksummed packets, TEST, RESET and the bootloader. Replies go out one
 * notification per frame from the device's own thread, never inside the app's write call.
 */
package es.pritafen.mk.dispositivo;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AutoGuardianSimulado {

    private static final UUID SERVICIO = UUID.fromString("49535343-FE7D-4AE5-8FA9-9FAFD205E455");
    private static final UUID LECTURA = UUID.fromString("49535343-1E4D-4BD9-BA61-23C647249616");
    private static final UUID ESCRITURA = UUID.fromString("49535343-8841-43F4-A8D4-ECBE34729BB3");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final byte ACK = (byte) 0xAA, NACK = (byte) 0xDD;
    /** Event packets: 16 data bytes (two 8-byte records) plus the XOR checksum. */
    public static final int TAMANO_PAQUETE = 17;

    private enum Fase { HELLO, ACK_READY, UMBRALES, ESPERA_CALIBRAR, ACK_CALIBRADO, REPOSO, EVENTO, FABRICA, BOOT }

    private final String mac;
    private final String serial;
    private final ScheduledExecutorService hilo = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "AutoGuardianSimulado");
        t.setDaemon(true);
        return t;
    });
    private final List<byte[]> recibidos = new CopyOnWriteArrayList<>();
    private final List<Throwable> fallos = new CopyOnWriteArrayList<>();

    private BluetoothDevice dispositivo;
    private volatile BluetoothGatt gatt;
    private BluetoothGattCharacteristic lectura;
    private volatile Fase fase = Fase.HELLO;
    private boolean umbralesReady;
    private long reposoDesde;
    private long ultimaTrama;

    // What the device keeps between connections.
    private volatile boolean calibrado;
    /**
     * The stored calibration starts as these two fixed values and changes only through
     * calibrado(). A calibration request (0xCC) makes the device set itself calibrated and send
     * them back as twelve bytes without measuring anything, where a real detector would report its
     * own calibration.
     */
    private long calibrado1 = 0x0000123456789AL, calibrado2 = 0x0000A1B2C3D4E5L;
    private volatile boolean eventoPendiente;
    private volatile boolean modoBoot;
    private volatile boolean enError;
    private volatile int paqueteCorrupto = -1;
    private volatile long retardo;
    private String versionFirmware = "V01.00.00";
    /**
     * The battery levels are fixed values that only bateria() changes. Every battery request gets
     * the same pair, however long the device has been connected or idle, unlike a real detector,
     * whose readings change.
     */
    private int pasiva = 11850, activa = 13900;
    private final List<byte[]> umbrales = new ArrayList<>();

    // Transfers in progress.
    private List<byte[]> tramasEvento;
    private int siguienteEvento;
    private int tramaFabrica;
    private int lineaBoot;
    private byte[] infoBoot;

    /**
     * @param mac address with colons, upper case (e.g. "00:1E:C0:12:34:56")
     * @param serial 9 characters; char 5 is the accelerometer scale id, chars 6..8 the firmware id
     */
    public AutoGuardianSimulado(String mac, String serial) {
        this.mac = mac;
        this.serial = serial;
    }

    /** Switches Bluetooth on, names the device and makes it answer scans and connections. */
    public AutoGuardianSimulado instala() {
        BluetoothAdapter adaptador = BluetoothAdapter.getDefaultAdapter();
        adaptador.enable();
        dispositivo = adaptador.getRemoteDevice(mac);
        sombra(dispositivo, "setName", "AutoGuardian");
        Class<?> interceptor = clase("org.robolectric.shadows.ShadowBluetoothDevice$BluetoothGattConnectionInterceptor");
        Object proxy = Proxy.newProxyInstance(interceptor.getClassLoader(), new Class<?>[]{interceptor}, (p, m, a) -> {
            if (m.getName().equals("onNewGattConnection") && !hilo.isShutdown()) nuevaConexion((BluetoothGatt) a[0]);
            return null;
        });
        sombra(dispositivo, "setGattConnectionInterceptor", proxy);
        Set<Object> atendidos = new HashSet<>();
        hilo.scheduleWithFixedDelay(seguro(() -> anunciate(adaptador, atendidos)), 100, 100, TimeUnit.MILLISECONDS);
        hilo.scheduleWithFixedDelay(seguro(this::mantenimiento), 1, 1, TimeUnit.SECONDS);
        return this;
    }

    public String getSerial() { return serial; }

    /** MAC without colons, as the app stores it. */
    public String getMac() { return mac.replace(":", ""); }

    public boolean isConectado() { return gatt != null; }

    public boolean isEnReposo() { return gatt != null && fase == Fase.REPOSO; }

    public boolean isCalibrado() { return calibrado; }

    public long getCalibrado1() { return calibrado1; }

    public String getVersionFirmware() { return versionFirmware; }

    /** What the app threw while handling this device's callbacks (on Android: a crash). */
    public List<Throwable> getFallos() { return fallos; }

    /** Frames written by the app, in order. */
    public List<byte[]> getRecibidos() { return recibidos; }

    /** Sets the stored calibration, as a device already paired and calibrated. */
    public AutoGuardianSimulado calibrado(long c1, long c2) {
        calibrado = true;
        calibrado1 = c1;
        calibrado2 = c2;
        return this;
    }

    /** The device reports its error state ('E') at hello. */
    public AutoGuardianSimulado enError() {
        enError = true;
        return this;
    }

    /** The n-th frame of the next crash transfer goes out once with a wrong checksum. */
    public AutoGuardianSimulado corrompePaquete(int n) {
        paqueteCorrupto = n;
        return this;
    }

    /** Each frame the app writes reaches the device ms later, as over a real Bluetooth LE link. */
    public AutoGuardianSimulado retardo(long ms) {
        retardo = ms;
        return this;
    }

    /** Stops the device's thread. */
    public void retira() {
        hilo.shutdownNow();
    }

    public AutoGuardianSimulado bateria(int pasiva, int activa) {
        this.pasiva = pasiva;
        this.activa = activa;
        return this;
    }

    /**
     * A crash: sent at once when connected and idle (12-byte frame then 'X'); otherwise it stays
     * pending and the next hello answers 'X'.
     */
    public void simulaChoque() {
        hilo.execute(seguro(() -> {
            eventoPendiente = true;
            if (gatt != null && fase == Fase.REPOSO) {
                envia(getMac().getBytes(StandardCharsets.US_ASCII));
                fase = Fase.EVENTO;
                tramasEvento = null;
                envia(new byte[]{'X'});
            }
        }));
    }

    // ------------------------------------------------------------------ link

    private void anunciate(BluetoothAdapter adaptador, Set<Object> atendidos) {
        Set<?> callbacks = new HashSet<>((Set<?>) sombra(adaptador, "getLeScanCallbacks"));
        atendidos.retainAll(callbacks);
        for (Object cb : callbacks) {
            if (atendidos.add(cb)) ((BluetoothAdapter.LeScanCallback) cb).onLeScan(dispositivo, -55, null);
        }
    }

    private void nuevaConexion(BluetoothGatt nuevo) {
        BluetoothGattService servicio = new BluetoothGattService(SERVICIO, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic lee = new BluetoothGattCharacteristic(LECTURA,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_READ);
        lee.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattCharacteristic escribe = new BluetoothGattCharacteristic(ESCRITURA,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE) {
            @Override
            public boolean setValue(byte[] valor) {
                boolean r = super.setValue(valor);
                byte[] copia = valor.clone();
                recibidos.add(copia);
                hilo.schedule(seguro(() -> procesa(nuevo, copia)), retardo, TimeUnit.MILLISECONDS);
                return r;
            }
        };
        servicio.addCharacteristic(lee);
        servicio.addCharacteristic(escribe);
        sombra(nuevo, "addDiscoverableService", servicio);
        sombra(nuevo, "allowCharacteristicNotification", lee);
        // Posted: the app keeps the BluetoothGatt only once connectGatt has returned.
        hilo.schedule(seguro(() -> {
            gatt = nuevo;
            lectura = lee;
            fase = Fase.HELLO;
            sombra(nuevo, "notifyConnection", mac);
        }), 100, TimeUnit.MILLISECONDS);
    }

    /** The device drops the link. */
    private void desconecta() {
        BluetoothGatt g = gatt;
        gatt = null;
        if (g != null && !(Boolean) sombra(g, "isClosed")) sombra(g, "notifyDisconnection", mac);
    }

    private boolean vivo(BluetoothGatt g) {
        if (g != gatt) return false;
        if ((Boolean) sombra(g, "isClosed")) {
            gatt = null;
            return false;
        }
        return true;
    }

    private void envia(byte[] trama) {
        BluetoothGatt g = gatt;
        if (g == null || !vivo(g)) return;
        ultimaTrama = System.currentTimeMillis();
        lectura.setValue(trama);
        ((BluetoothGattCallback) sombra(g, "getGattCallback")).onCharacteristicChanged(g, lectura);
    }

    /** Keep-alive 'T' every 10 s of idle standby. */
    private void mantenimiento() {
        BluetoothGatt g = gatt;
        if (g == null || !vivo(g) || fase != Fase.REPOSO) return;
        long ahora = System.currentTimeMillis();
        if (ahora - reposoDesde >= 10000 && ahora - ultimaTrama >= 10000) envia(new byte[]{'T'});
    }

    private void reposo() {
        fase = Fase.REPOSO;
        reposoDesde = System.currentTimeMillis();
        ultimaTrama = reposoDesde;
    }

    // ------------------------------------------------------------------ protocol

    private void procesa(BluetoothGatt origen, byte[] f) {
        if (!vivo(origen)) return;
        ultimaTrama = System.currentTimeMillis();
        String texto = new String(f, StandardCharsets.US_ASCII);
        if (texto.equals("RESET")) {
            eventoPendiente = false;
            hilo.schedule(seguro(this::desconecta), 50, TimeUnit.MILLISECONDS);
            return;
        }
        if (texto.equals("TEST")) {
            // TEST gets a single zero byte at once, whatever the phase, and the device runs no
            // self-test.
            envia(new byte[]{0});
            return;
        }
        if (texto.equals("CARGA")) {
            modoBoot = true;
            envia(new byte[]{'O'});
            hilo.schedule(seguro(this::desconecta), 100, TimeUnit.MILLISECONDS);
            return;
        }
        if (fase == Fase.BOOT) {
            boot(f);
            return;
        }
        if (f.length < 4 || f[0] != 'M' || f[1] != 'G' || f[2] != 'S') return;
        byte orden = f[3];
        if (f.length == 4 && orden == (byte) 0xFF) {
            hello();
        } else if (f.length == 19 && orden == ACK) {
            umbrales.add(Arrays.copyOfRange(f, 4, 19));
            envia(new byte[]{'O'});
        } else if (f.length == 18) {
            umbrales.add(Arrays.copyOfRange(f, 3, 18));
            envia(new byte[]{'O'});
            if (umbralesReady) reposo(); else fase = Fase.ESPERA_CALIBRAR;
        } else if (f.length == 8 && orden == ACK && f[7] == (byte) 0xBA) {
            envia(new byte[]{(byte) 0xBA, (byte) (pasiva >> 8), (byte) pasiva, (byte) (activa >> 8), (byte) activa});
        } else if (f.length == 4 && orden == (byte) 0xCC) {
            calibrado = true;
            fase = Fase.ACK_CALIBRADO;
            envia(concat(seisBytes(calibrado1), seisBytes(calibrado2)));
        } else if ((f.length == 10 || f.length == 16) && orden == (byte) 0xBB) {
            calibrado = true;
            envia(new byte[]{'O'});
            reposo();
        } else if (f.length == 4 && orden == ACK) {
            ack();
        } else if (f.length == 4 && orden == NACK) {
            if (fase == Fase.EVENTO && tramasEvento != null) {
                envia(tramasEvento.get(siguienteEvento - 1));
            } else if (fase == Fase.FABRICA) {
                envia(tramaFabrica(tramaFabrica));
            } else if (fase == Fase.REPOSO) {
                fase = Fase.FABRICA;
                tramaFabrica = 0;
                envia(tramaFabrica(0));
            }
        } else if (f.length == 4 && orden == (byte) 0xEE) {
            reposo();
        }
    }

    private void hello() {
        envia(getMac().getBytes(StandardCharsets.US_ASCII));
        char estado;
        if (enError) {
            estado = 'E';
        } else if (modoBoot) {
            estado = 'B';
            fase = Fase.BOOT;
            lineaBoot = 0;
            infoBoot = null;
        } else if (eventoPendiente && calibrado) {
            estado = 'X';
            fase = Fase.EVENTO;
            tramasEvento = null;
        } else if (calibrado) {
            estado = 'P';
            fase = Fase.ACK_READY;
        } else {
            estado = 'H';
            fase = Fase.UMBRALES;
        }
        umbralesReady = estado == 'P';
        umbrales.clear();
        envia(("" + estado + serial).getBytes(StandardCharsets.US_ASCII));
    }

    private void ack() {
        switch (fase) {
            case ACK_READY:
                fase = Fase.UMBRALES;
                envia(new byte[]{'O'});
                break;
            case ACK_CALIBRADO:
                reposo();
                break;
            case EVENTO:
                if (tramasEvento == null) tramasEvento = tramasEvento();
                if (siguienteEvento < tramasEvento.size()) {
                    byte[] trama = tramasEvento.get(siguienteEvento);
                    if (siguienteEvento++ == paqueteCorrupto) {
                        paqueteCorrupto = -1;
                        trama = trama.clone();
                        trama[trama.length - 1] ^= 0x01;
                    }
                    envia(trama);
                }
                if (siguienteEvento >= tramasEvento.size()) {
                    eventoPendiente = false;
                    tramasEvento = null;
                    siguienteEvento = 0;
                    reposo();
                }
                break;
            case FABRICA:
                if (++tramaFabrica < 16) envia(tramaFabrica(tramaFabrica));
                else reposo();
                break;
            default:
                break;
        }
    }

    /** Start and begin frames, then each accelerometer block (info, pre-packet, data), then EOT. */
    private List<byte[]> tramasEvento() {
        siguienteEvento = 0;
        List<byte[]> tramas = new ArrayList<>();
        tramas.add(new byte[]{0x01});
        tramas.add(new byte[]{0x02});
        // The crash data is generated, not recorded. For example, the first block of 600 records
        // makes 600 × 8 = 4800 data bytes, which go out as 4800 / 16 = 300 checksummed packets
        // after its two header frames. Only the first block holds the spike, in records 300 to
        // 319, and every transfer repeats the same values.
        bloque(tramas, 600, 2, true);
        bloque(tramas, 450, 2, false);
        tramas.add(new byte[]{0x04});
        return tramas;
    }

    private static void bloque(List<byte[]> tramas, int registros, int escala, boolean choque) {
        int total = registros * 8;
        tramas.add(new byte[]{(byte) (total >> 24), (byte) (total >> 16), (byte) (total >> 8), (byte) total, TAMANO_PAQUETE});
        byte[] cabecera = new byte[TAMANO_PAQUETE - 1];
        pon16(cabecera, 0, escala);
        pon16(cabecera, 6, 16384 / escala);
        tramas.add(conChecksum(cabecera));
        byte[] datos = new byte[total];
        for (int i = 0; i < registros; i++) {
            boolean golpe = choque && i >= 300 && i < 320;
            pon16(datos, i * 8, i);
            pon16(datos, i * 8 + 2, golpe ? 30000 : 40);
            pon16(datos, i * 8 + 4, golpe ? -12000 : -25);
            pon16(datos, i * 8 + 6, 16384 / escala);
        }
        for (int o = 0; o < total; o += TAMANO_PAQUETE - 1) {
            tramas.add(conChecksum(Arrays.copyOfRange(datos, o, o + TAMANO_PAQUETE - 1)));
        }
    }

    /** Appends the XOR of all bytes. */
    public static byte[] conChecksum(byte[] contenido) {
        byte[] paquete = Arrays.copyOf(contenido, contenido.length + 1);
        byte x = 0;
        for (byte b : contenido) x ^= b;
        paquete[contenido.length] = x;
        return paquete;
    }

    /**
     * Only frames 0, 1, 14 and 15 carry factory data: a fixed header, the MAC text, the firmware
     * version and a final 0xFF. Frames 2 to 13 are all zeros, so any real factory fields in them
     * are left out.
     */
    private byte[] tramaFabrica(int n) {
        byte[] t = new byte[16];
        byte[] macTexto = getMac().getBytes(StandardCharsets.US_ASCII);
        if (n == 0) {
            byte[] cab = {17, 3, 21, 10, 30, 5, 2, 1, 1, 4, 'L'};
            System.arraycopy(cab, 0, t, 0, cab.length);
            System.arraycopy(macTexto, 0, t, 11, 5);
        } else if (n == 1) {
            System.arraycopy(macTexto, 5, t, 0, 7);
        } else if (n == 14) {
            byte[] v = versionFirmware.getBytes(StandardCharsets.US_ASCII);
            System.arraycopy(v, 0, t, 0, Math.min(9, v.length));
        } else if (n == 15) {
            t[15] = (byte) 0xFF;
        }
        return t;
    }

    // ------------------------------------------------------------------ bootloader

    private void boot(byte[] f) {
        if (f.length == 4 && f[0] == 'M' && f[3] == (byte) 0xFF) {
            hello();
        } else if (f.length == 3 && f[0] == ACK && f[1] == ACK && f[2] == ACK) {
            infoBoot = null;
            envia(new byte[]{(byte) (lineaBoot >> 8), (byte) lineaBoot});
        } else if (infoBoot == null && f.length == 5) {
            infoBoot = f;
            if (f[3] == 0x01) {
                envia(new byte[]{'f'});
                modoBoot = false;
                // Any info frame whose fourth byte is 0x01 ends the update. The version then
                // becomes this fixed string whatever lines were sent, and the device drops the
                // link 100 ms later.
                versionFirmware = "V02.00.00";
                hilo.schedule(seguro(this::desconecta), 100, TimeUnit.MILLISECONDS);
            } else {
                envia(new byte[]{'U'});
            }
        } else if (infoBoot != null) {
            int suma = 0;
            for (int i = 1; i < 5; i++) suma += infoBoot[i] & 0xFF;
            for (byte b : f) suma += b & 0xFF;
            // Each line is only checked against its checksum and the length in the info frame,
            // then discarded. Nothing is written, so a firmware image that passes these checks is
            // never validated beyond them.
            boolean correcta = ((suma + (infoBoot[0] & 0xFF)) & 0xFF) == 0 && f.length == infoBoot[4];
            infoBoot = null;
            if (correcta) lineaBoot++;
            envia(new byte[]{(byte) (correcta ? 'K' : 'R')});
        }
    }

    // ------------------------------------------------------------------ helpers

    private Runnable seguro(Runnable r) {
        return () -> {
            try {
                r.run();
            } catch (Throwable t) {
                fallos.add(t);
                t.printStackTrace();
            }
        };
    }

    private static byte[] seisBytes(long v) {
        byte[] b = new byte[6];
        for (int i = 0; i < 6; i++) b[i] = (byte) (v >> (40 - 8 * i));
        return b;
    }

    private static void pon16(byte[] b, int pos, int v) {
        b[pos] = (byte) (v >> 8);
        b[pos + 1] = (byte) v;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    private static Class<?> clase(String nombre) {
        try {
            return Class.forName(nombre);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Needs Robolectric's shadows", e);
        }
    }

    /** Calls a method of the Robolectric shadow of {@code real}. */
    private static Object sombra(Object real, String metodo, Object... args) {
        try {
            Object sombra = clase("org.robolectric.shadow.api.Shadow").getMethod("extract", Object.class).invoke(null, real);
            for (Class<?> c = sombra.getClass(); c != null; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    if (m.getName().equals(metodo) && m.getParameterCount() == args.length) {
                        m.setAccessible(true);
                        return m.invoke(sombra, args);
                    }
                }
            }
            throw new NoSuchMethodException(metodo);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
