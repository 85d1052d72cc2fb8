package es.pritafen.mk.appmovil.fragmentos;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.Log;
import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.actividades.GaleriaFotosActivity;
import es.pritafen.mk.appmovil.utils.ImagenInfo;
import es.pritafen.mk.appmovil.utils.PermissionsUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.inject.Inject;

/**
 * Shows a pager of photos and lets the user add photos (camera or gallery, then crop) or delete
 * the current one. The list goes back to the activity as its result.
 */
public class GaleriaFotosFragment extends Fragment {


  @Inject
  Picasso picasso;

  /**
   * Request codes for the two image sources. The crop step uses 13, and the camera permission
   * request uses 458.
   */
  public static final int FOTO_CAMARA = 11;
  public static final int FOTO_GALERIA = 12;

  private static final String PARAM_DIM_MAXIMA = "dimmaxima";

  private static final String LISTA_FOTOS = "LISTA_FOTOS";
  private static final String OFFSET_NUEVAS_IMAGENES = "OFFSET_NUEVAS_IMAGENES";
  private static final String AUTOABIERTA = "autoabierta";
  private static final String FOTOPATH = "FOTOPATH";
  private static final String TITULO_FRAGMENTO = "TITLE";
  private static final String MAX_FOTOS = "ARRAY_MAX_FOTOS";
  private static final String ARRAY_FOTOS = "ARRAY_FOTOS";
  private static final String AUTORETURN = "AUTORETURN";

  private static final int DIM_MAXIMA_DEFECTO = 500;
  /**
   * Replaced in onCreate by the value in the arguments.
   */
  private int DIM_MAXIMA = DIM_MAXIMA_DEFECTO;

  /**
   * -1 means no limit. Otherwise the add action shows only while there are fewer photos than this.
   */
  private int maxFotos;
  /**
   * New photos get ids -1, -2, -3… This is saved in state so numbering continues after recreation.
   */
  private int offsetNuevasImagenes ; // Offset de nuevas imagenes.
  /**
   * Saved in state so the automatic picker opens only once, not again after rotation.
   */
  private boolean autoAbierta;
  /**
   * URI of the camera output file. Saved in state because the activity can be recreated while the
   * camera app is open.
   */
  private String fotoPath;
  private boolean autoReturn;

  @BindView(R.id.pager) ViewPager pager;
  @BindView(R.id.indicator) CirclePageIndicator indicador;
  @BindView(R.id.eliminar_foto) View eliminar;
  @BindView(R.id.toolbar) Toolbar toolbar;
  @BindView(R.id.toolbar_title) TextView toolbarTitle;


  private ArrayList<ImagenInfo> fotos;

  public GaleriaFotosFragment() {
    // Required empty public constructor
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    App.injector(context).injecta(this);
  }

  @Override public View onCreateView(LayoutInflater inflater,
      ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View rootView = inflater.inflate(R.layout.fragment_galeria_fotos, container, false);
    ButterKnife.bind(this, rootView);

    // Argumentos
    if (getArguments() != null) {
      toolbarTitle.setText(getArguments().getString(TITULO_FRAGMENTO));
      this.maxFotos = getArguments().getInt(MAX_FOTOS);
      this.fotos = getArguments().getParcelableArrayList(ARRAY_FOTOS);
      this.autoReturn = getArguments().getBoolean(AUTORETURN);
    }

    // Sacamos la información del saved state si la hubiera.
    if (savedInstanceState != null) {
      // Read after the arguments, so a saved list replaces the list passed in the arguments.
      this.offsetNuevasImagenes = savedInstanceState.getInt(OFFSET_NUEVAS_IMAGENES, -1);
      this.autoAbierta = savedInstanceState.getBoolean(AUTOABIERTA);
      this.fotoPath = savedInstanceState.getString(FOTOPATH);
      this.fotos = savedInstanceState.getParcelableArrayList(LISTA_FOTOS);
    } else {
      offsetNuevasImagenes = -1; // Las nuevas imágenes reciben ids negativos a partir de -1
    }

    // Aseguramos un array
    if (this.fotos == null) this.fotos = new ArrayList<>();

    // Abrimos el selector de imagen
    if (fotos.size() == 0 && !autoAbierta) {
      autoAbierta = true;
      construyeSelectorImagen();
    }


    if (fotos.size() == 0) eliminar.setVisibility(View.GONE);
    // The page indicator is shown only with two or more photos.
    if ( fotos.size() < 2 ) indicador.setVisibility(View.GONE);

    GaleriaAdaptador gAdapter = new GaleriaAdaptador(getActivity(), picasso);
    gAdapter.setFotos(fotos);
    pager.setAdapter(gAdapter);
    indicador.setViewPager(pager);
    return rootView;


  }

  @Override public void onViewCreated(View v, Bundle savedState) {
    // Checked once when the view is created. After that, onPrepareOptionsMenu toggles visibility
    // as photos are added or deleted.
    toolbar.inflateMenu(R.menu.fragment_galeria);
    toolbar.setOnMenuItemClickListener(item -> {
      construyeSelectorImagen();
      return true;
    });
    onPrepareOptionsMenu(toolbar.getMenu());
  }


  @Override public void onPrepareOptionsMenu(Menu menu) {
    // Called with the toolbar's menu from onViewCreated, creaImagenInfo and eliminarFoto: the
    // activity has no action bar, so the framework never prepares an options menu.
    menu.findItem(R.id.anadir_foto_action).setVisible(maxFotos == -1 || getNumFotos() < maxFotos);
  }


  /**
   * Constructor que instancia el fragmento con los argumentos contenidos en Bundle. Espera
   * los siguientes argumentos:
   * TITLE: Titulo string a mostrar,
   * ARRAY_FOTOS: ArrayList de fotografías a mostrar,
   * ARRAY_MAX_FOTOS: int con el máximo número de fotos a elegir.
   */
  public static GaleriaFotosFragment creaFragmentConArgumentos(Bundle params) {
    GaleriaFotosFragment galeriaFotosFragment = new GaleriaFotosFragment();
    galeriaFotosFragment.setArguments(params);
    return galeriaFotosFragment;
  }

  /**
   * Genera el Bundle para este fragmento sin modificar el tamaño máximo de las imagenes
   * por defecto (500px)
   */
  public static Bundle generaArgumentos(String titulo, int numFotos, ArrayList<ImagenInfo> fotos, boolean autoReturn) {
    return generaArgumentos( titulo,  numFotos, fotos,  autoReturn,  DIM_MAXIMA_DEFECTO);
  }

  /**
   * Genera el Bundle con los argumentos necesarios para inicar el fragmento galeria.
   * @param titulo el titulo a mostrar
   * @param numFotos máximo número de fotos a mostrar.
   * @param fotos ArrayList de fotos si las hubiere a cargar.
   * @param autoReturn true devuelve el resultado en cuanto se añade o elimina una foto.
   * @param dimMaxima Dimensión máxima de las imágenes en píxeles
   */
  public static Bundle generaArgumentos(String titulo, int numFotos, ArrayList<ImagenInfo> fotos, boolean autoReturn, int dimMaxima) {
    Bundle params = new Bundle();
    params.putString(GaleriaFotosFragment.TITULO_FRAGMENTO, titulo);
    params.putParcelableArrayList(GaleriaFotosFragment.ARRAY_FOTOS, fotos);
    params.putInt(GaleriaFotosFragment.MAX_FOTOS, numFotos);
    params.putBoolean(GaleriaFotosFragment.AUTORETURN, autoReturn);
    params.putInt(PARAM_DIM_MAXIMA, dimMaxima);
    return params;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
    Bundle arguments = getArguments();
    if (arguments != null) {
      // Bundles built by generaArgumentos always carry this key (500 through the short overload).
      DIM_MAXIMA = arguments.getInt(PARAM_DIM_MAXIMA);
    }
  }

  /**
   * Construye el dialogo de selección de imagenes.
   */
  private void construyeSelectorImagen() {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
    builder.setTitle("");
    CharSequence[] opciones = new CharSequence[] { getString(R.string.actionsheet_anadirfoto_camara), getString(R.string.actionsheet_anadirfoto_albums)};
    // Option 0 is the camera and option 1 the gallery. Without camera permission, the camera is
    // started from onRequestPermissionsResult once permission is granted.
    builder.setItems(opciones, (dialog, which) -> {
      if (which == 0) {
        if (PermissionsUtils.checkCameraPermission(getContext())) {
          intentCamara();
        } else {
          requestPermissions(new String[]{Manifest.permission.CAMERA}, 458);
        }
      } else if (which == 1) {
        intentGaleria();
      }
      dialog.dismiss();
    });
    builder.show();
  }

  /**
   * Inicia el intent para elegir imagen desde galeria o gestor de archivos.
   * El resultado se recibe en onActivityResult.
   */
  private void intentGaleria() {
    Intent intent = new Intent();
    intent.setType("image/*");
    intent.setAction(Intent.ACTION_GET_CONTENT);
    startActivityForResult(Intent.createChooser(intent, "De la galería"), FOTO_GALERIA);
  }

  private File creaFichero() throws IOException {
    // The name has second resolution, so two calls in the same second return the same file.
    // createNewFile leaves an existing file in place.
    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
    String imageFileName = "JPEG_" + timeStamp + "_";
    File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    File image = new File(storageDir, imageFileName + ".jpg");
    image.createNewFile();
    return image;
  }

  private void intentCamara() {
    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    // Ensure that there's a camera activity to handle the intent
    if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
      // Create the File where the photo should go
      File photoFile = null;
      try {
        photoFile = creaFichero();
        if (photoFile != null) {
          // Stored before launching so it is still available, even after recreation, as the crop
          // source and for deleting afterwards.
          fotoPath = Uri.fromFile(photoFile).toString();
          // The camera app gets the file through the app's FileProvider: a file:// Uri handed to
          // another app fails from API 24 on.
          takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
              FileProvider.getUriForFile(getContext(), "es.pritafen.mk.appmovil.fichero", photoFile));
          startActivityForResult(takePictureIntent, FOTO_CAMARA);
        }
      } catch (IOException ex) {
        Log.e("MGS", "Error while creating File to store image", ex);
      }
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    if (requestCode == 458) {
      // An empty result (cancelled request) or a denial does nothing.
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        intentCamara();
      }
    }
  }

  /**
   * Recibe el resultado del gestor de archivos con origen en la galería o cámara,
   * lanza el recorte de la imagen y procesa la imagen recortada.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Flow: the gallery or camera result goes to crop into a new file (request 13), then that
    // output is scaled and stored by procesaDocumento.
    if (requestCode == FOTO_GALERIA) {
      if (resultCode == Activity.RESULT_OK) {
        try {
          File cortada = creaFichero();
          Uri destination = Uri.fromFile(cortada);
          Intent crop = Crop.of(data.getData(), destination).getIntent(getActivity());
          startActivityForResult(crop, GaleriaFotosActivity.FOTO_CROPEADA);
        } catch (IOException e) {
          Log.e("MGS", "Error leyendo imagen de galeria:", e);
        }
      }
    } else if (requestCode == FOTO_CAMARA) {
      if (resultCode == Activity.RESULT_OK) {
        try {
          File cortada = creaFichero();
          Uri destination = Uri.fromFile(cortada);
          Intent getCropped = Crop.of(Uri.parse(fotoPath), destination).getIntent(getActivity());
          startActivityForResult(getCropped, GaleriaFotosActivity.FOTO_CROPEADA);
        } catch (IOException e) {
          Log.e("MGS", "Error leyendo imagen de cámara: ", e);
          // No crop will follow, so the camera file is removed here.
          if (fotoPath != null) {
            // Borramos el fichero temporal generado.
            File f = new File(Uri.parse(fotoPath).getPath());
            if (f.exists()) f.delete();
            fotoPath = null;
          }
        }
      }
    } else if (requestCode == GaleriaFotosActivity.FOTO_CROPEADA) {
      try {
        if (resultCode == Activity.RESULT_OK) {
          try {
            Uri cortada = Crop.getOutput(data);
            procesaDocumento(cortada);
            File f = new File(cortada.getPath());
            // The crop output is deleted because procesaDocumento wrote its own scaled copy.
            if (f.exists()) f.delete();
          } catch (IOException e) {
            Log.e("MGS", "Error haciendo crop", e);
          }
        }
      } finally {
        // Runs whatever the crop result, including cancel. fotoPath is set only by the camera
        // flow.
        if (fotoPath != null) {
          // Borramos el fichero temporal generado.
          File f = new File(Uri.parse(fotoPath).getPath());
          if (f.exists()) f.delete();
          fotoPath = null;
        }
      }
    }
  }

  private void procesaDocumento(Uri cortada) throws IOException {
    // Optimizamos el bitmap
    Bitmap bitmap = optimizaBitmap(cortada);
    // Lo ponemos en fichero y creamos su Uri asociada
    Uri biturl = ponBitmapenFichero(bitmap);
    // Intentamos copiar la información Exif.
    try {
      // Re-encoding with Bitmap.compress writes no EXIF, so orientation is copied from the cropped
      // file so the photo displays the right way up.
      ExifInterface exifEntrada = new ExifInterface(cortada.getPath());
      ExifInterface exifSalida = new ExifInterface(biturl.getPath());
      // Copiamos solo la orientación
      exifSalida.setAttribute(ExifInterface.TAG_ORIENTATION, exifEntrada.getAttribute(ExifInterface.TAG_ORIENTATION));
      exifSalida.saveAttributes();
    } catch (IOException e) {
      // No importa la excepción, simplemente no se copiará exif
      Log.w("MGS", "No se pudo copiar información exif", e);
    }
    creaImagenInfo(biturl);
  }

  /**
   * Reduce el tamaño máximo de un bitmap a DIM_MAXIMA y lo pone en un nuevo
   * fichero externo
   * @param bitmap
   * @return uri con el nuevo fichero
   * @throws IOException
   */
  private Uri ponBitmapenFichero(Bitmap bitmap) throws IOException {
    Uri biturl;
    // Reducimos el tamaño de la imagen
    float escala = Math.min(1f, (float) DIM_MAXIMA / Math.max(bitmap.getWidth(), bitmap.getHeight()));
    Bitmap resized = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * escala)),
        Math.max(1, Math.round(bitmap.getHeight() * escala)), true);
    // Creamos un nuevo fichero
    File ficherofoto = creaFichero();
    FileOutputStream fos = new FileOutputStream(ficherofoto);
    resized.compress(Bitmap.CompressFormat.JPEG, 100, fos);
    fos.flush();
    fos.close();
    // Liberamos la memoria nativa del Bitmap antes de que le toque al GC.
    resized.recycle();
    biturl = Uri.fromFile(ficherofoto);
    return biturl;
  }

  private Bitmap optimizaBitmap(Uri cortada) throws IOException {
    //Consigue el tamaño del documento original
    ContentResolver contentResolver = getActivity().getContentResolver();
    InputStream input = contentResolver.openInputStream(cortada);
    BitmapFactory.Options options = new BitmapFactory.Options();
    // First pass reads only the dimensions, without allocating pixels. The stream is consumed, so
    // it is reopened for the real decode.
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeStream(input, null, options);
    input.close();
    int insampleSize = calculaInSampleSize(options, DIM_MAXIMA);

    // Obtiene el bitmap en un tamaño reducido.
    input = contentResolver.openInputStream(cortada);
    options.inJustDecodeBounds = false;
    options.inSampleSize = insampleSize;
    Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
    // Cerramos la entrada antes de que le toque al GC
    input.close();
    return bitmap;
  }

  /*
  Calcula el inSampleSize (potencia de 2) con el que decodificar la imagen cerca de reqSize.
   */
  public static int calculaInSampleSize(
      BitmapFactory.Options options, int reqSize) {
    // Raw height and width of image
    final int height = options.outHeight;
    final int width = options.outWidth;
    int inSampleSize = 1;

    // Images no larger than reqSize on both sides decode at full size (1).
    if (height > reqSize || width > reqSize) {

      // Calculate ratios of height and width to requested height and
      // width
      final int halfHeight = height / 2;
      final int halfWidth = width / 2;

      // Calculate the largest inSampleSize value that is a power of 2 and keeps both
      // height and width larger than the requested height and width.
      while (
              halfHeight / inSampleSize > reqSize
                      && halfWidth / inSampleSize > reqSize) {
        // Doubles only while both halves divided by the current factor stay above reqSize.
        // Example: 4000×3000 with reqSize 500 gives half 2000×1500. Factor 1 gives 2000/1500, so
        // double. Factor 2 gives 1000/750, so double. Factor 4 gives 500/375, where 500 is not
        // greater than 500, so stop. The result is 4, which decodes at 1000×750.
        inSampleSize *= 2;
      }
    }
    return inSampleSize;
  }

  /**
   * Crea un objeto ImagenInfo y lo añade a fotos
   * @param biturl con la imagen a meter
   */
  private void creaImagenInfo(Uri biturl) {
    // Uses the current offset and then decrements it, so the first new photo is -1 and the next is
    // -2.
    ImagenInfo imagenInfo = new ImagenInfo(offsetNuevasImagenes, biturl);
    offsetNuevasImagenes--;
    this.fotos.add(imagenInfo);

    // With autoReturn, each added photo ends the activity immediately with the whole list.
    if (autoReturn) {
      returnInfo();
    } else {
      eliminar.setVisibility(View.VISIBLE);
      if (this.fotos.size() > 1) indicador.setVisibility(View.VISIBLE);
      ((GaleriaAdaptador) pager.getAdapter()).setFotos(this.fotos);
      // Moves the pager to the photo just added.
      pager.setCurrentItem(this.fotos.size() -1);
      onPrepareOptionsMenu(toolbar.getMenu()); // Para refrescar los botones y activar/desactivar el +
    }

  }


  public void returnInfo() {
    Intent resultado = new Intent();
    // Stored under ARRAY_FOTOS. recuperaDesdeResultado reads it back from the same key.
    resultado.putParcelableArrayListExtra(ARRAY_FOTOS, fotos);
    getActivity().setResult(Activity.RESULT_OK, resultado);
    getActivity().finish();

  }

  /**
   * Recupera la lista de imagenes elegidas desde el intent final.
   * @param intent Intent que contiene los datos que hay que recuperar.
   * @return ArrayList con las imagenes.
   */
  public static final ArrayList<ImagenInfo> recuperaDesdeResultado(Intent intent) {
    return intent.getParcelableArrayListExtra(ARRAY_FOTOS);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt(OFFSET_NUEVAS_IMAGENES, offsetNuevasImagenes);
    outState.putBoolean(AUTOABIERTA, autoAbierta);
    outState.putString(FOTOPATH, fotoPath);
    outState.putParcelableArrayList(LISTA_FOTOS, fotos);
  }



  @OnClick(R.id.eliminar_foto)
  void eliminarFoto() {
    int selected = pager.getCurrentItem();
    ImagenInfo imagenInfo = this.fotos.get(selected);
    Uri uri = imagenInfo.getUri();
    File location = new File(uri.getPath());
    // The photo leaves the list only if its file was deleted. With autoReturn the result is still
    // returned either way.
    boolean borrado = location.delete();
    if (borrado) {
      this.fotos.remove(selected);
    }

    if (autoReturn) {
      returnInfo();
    } else {
      if (getNumFotos() == 0) eliminar.setVisibility(View.GONE);
      if (getNumFotos() < 2) indicador.setVisibility(View.GONE);
      ((GaleriaAdaptador) pager.getAdapter()).setFotos(this.fotos);
      onPrepareOptionsMenu(toolbar.getMenu()); // Para refrescar los botones y activar/desactivar el +
    }
  }

  private int getNumFotos() {
    // A null list counts as zero photos.
    return this.fotos == null ? 0 : this.fotos.size();
  }

  /**
   * Adaptador que generar las vistas pasadas para el pager
   */
  static class GaleriaAdaptador extends PagerAdapter {

    /**
     * The adapter keeps its own copy of the list. Changes to the fragment's list show only after
     * setFotos.
     */
    private Picasso picasso;
    ArrayList<ImagenInfo> fotos;
    Context context;

    public GaleriaAdaptador(Context context, Picasso picasso) {
      this.context = context;
      this.fotos = new ArrayList<>();
      this.picasso = picasso;
    }


    @Override
    public int getCount() {
      return fotos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      // instantiateItem uses the inflated root as the page key, and this method and destroyItem
      // cast it to ImageView. The root of item_galeria must therefore be an ImageView.
      return view == ((ImageView) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      View itemView = LayoutInflater.from(context).inflate(R.layout.item_galeria, container,
              false);
      ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
      container.addView(itemView);
      // Loads asynchronously and scales to 400×400 for display only. The stored file is unchanged.
      picasso.load(fotos.get(position).getUri())
              .resize(400, 400)
              .into(imageView);
      return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Aquí no tenemos mapa de items así que hacemos el removeview directamente.
        container.removeView((ImageView) object);
    }

    /**
     * Copies the contents rather than keeping the caller's list, then refreshes the pages.
     */
    public void setFotos(ArrayList<ImagenInfo> fotos) {
      this.fotos.clear();
      this.fotos.addAll(fotos);
      notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
      // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so insertions
      // and deletions show at the right positions.
      return POSITION_NONE;
    }
  }
}
