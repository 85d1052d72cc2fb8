package es.pritafen.mk.appmovil.actividades;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import es.pritafen.mk.appmovil.fragmentos.GaleriaFotosFragment;
import es.pritafen.mk.appmovil.utils.ImagenInfo;

import java.util.ArrayList;

public class GaleriaFotosActivity extends AppCompatActivity {

	public static final int FOTO_CAMARA = 0xb;
	public static final int FOTO_GALERIA = 0xc;
	public static final int FOTO_CROPEADA = 0xd;
	/**
	 * Passed as dimMaxima to keep the default maximum image size (500 px), because only values
	 * above 0 set one.
	 */
	public static final int USAR_POR_DEFECTO = -1;

	private GaleriaFotosFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();

		FragmentManager fm = getSupportFragmentManager();
		// After recreation the fragment manager already holds the fragment. A new one is created
		// only on first start, so the existing fragment keeps its state.
		fragment = (GaleriaFotosFragment) fm.findFragmentById(android.R.id.content);

		if(null == fragment) {
			fragment = GaleriaFotosFragment.creaFragmentConArgumentos(intent.getBundleExtra("ARGS"));
			fm.beginTransaction().replace(android.R.id.content,
					fragment).commit();
		}
	}

	/**
	 * Back is handed to the fragment. Because super is not called, the default finish does not
	 * happen here.
	 */
	@Override
	public void onBackPressed() {
		if(null != fragment)
			fragment.returnInfo();
	}

	/**
	 * @param data - Intent con datos recuperados junto al resultado de la actividad
	 * @return ArrayList de ImagenInfos
	 */
	public static ArrayList<ImagenInfo> recuperaDesdeResultado(Intent data) {
		return GaleriaFotosFragment.recuperaDesdeResultado(data);
	}

	/**
	 * Genera intent para lanzar actividad sin titulo y con la dimension maxima de imagen por defecto
	 * @param context - context de la actividad
	 * @param imagenes - Arraylist de image info
	 * @param numFotos - Maximo numero de fotos a mostrar
	 * @return Intent listo para saltar a la actividad
	 */
	public static Intent getCallingIntent(Context context,
										  ArrayList<ImagenInfo> imagenes,
										  int numFotos,
										  boolean autoReturn) {
		// Uses no title and the default maximum image size.
		return getCallingIntent(context, null, imagenes, numFotos, autoReturn, USAR_POR_DEFECTO);
	}

	/**
	 * Genera un intent para lanzar la actividad
	 *
	 * @param context - Context de la actividad
	 * @param imagenes - ArrayList de imagenInfo con imagenes iniciales
	 * @param numFotos - Maximo numero de fotos a mostrar
	 * @param autoReturn - true devuelve el resultado en cuanto se añade o elimina una foto
	 * @param dimMaxima - Dimension maxima de las imagenes en pixeles, si es <= 0 se usa la de por defecto
	 * @return Intent listo para saltar a la actividad
	 */
	public static Intent getCallingIntent(Context context,
										  String titulo,
										  ArrayList<ImagenInfo> imagenes,
										  int numFotos,
										  boolean autoReturn,
										  int dimMaxima) {
		Intent intent = new Intent(context, GaleriaFotosActivity.class);
		// Zero or negative sizes, such as USAR_POR_DEFECTO (-1), use the argument set with the
		// default maximum size.
		intent.putExtra("ARGS", dimMaxima > 0 ?
				GaleriaFotosFragment.generaArgumentos(titulo, numFotos, imagenes, autoReturn, dimMaxima) :
				GaleriaFotosFragment.generaArgumentos(titulo, numFotos, imagenes, autoReturn));
		return intent;
	}
}
