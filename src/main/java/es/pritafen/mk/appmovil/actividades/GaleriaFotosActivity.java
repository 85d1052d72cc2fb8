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
	 * Passed as maximoFotos to mean no limit, because only values above 0 set a maximum.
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
	 * Genera intent para lanzar actividad sin marcar maximo de fotos
	 * @param context - context de la actividad
	 * @param imagenes - Arraylist de image info
	 * @param resourceIdSinImagen - resource de imagen a mostrar si no hay imagenes
	 * @return Intent listo para saltar a la actividad
	 */
	public static Intent getCallingIntent(Context context,
										  ArrayList<ImagenInfo> imagenes,
										  int resourceIdSinImagen,
										  boolean conIncluir) {
		// Uses no root folder and no photo limit.
		return getCallingIntent(context, null, imagenes, resourceIdSinImagen, conIncluir, USAR_POR_DEFECTO);
	}

	/**
	 * Genera un intent para lanzar la actividad
	 *
	 * @param context - Context de la actividad
	 * @param imagenes - ArrayList de imagenInfo con imagenes iniciales
	 * @param resourceIdSinImagen - Imagen por defecto a mostrar si no hay imagenes
	 * @param conFabIndicado - Tipo de boton a mostrar
	 * @param maximoFotos - Maximo numero de fotos a añadir, si es <= 0 no se indica maximo
	 * @return Intent listo para saltar a la actividad
	 */
	public static Intent getCallingIntent(Context context,
										  String carpetaRaiz,
										  ArrayList<ImagenInfo> imagenes,
										  int resourceIdSinImagen,
										  boolean conFabIndicado,
										  int maximoFotos) {
		Intent intent = new Intent(context, GaleriaFotosActivity.class);
		// Zero or negative counts, such as USAR_POR_DEFECTO (-1), use the argument set without a
		// maximum.
		intent.putExtra("ARGS", maximoFotos > 0 ?
				GaleriaFotosFragment.generaArgumentos(carpetaRaiz, resourceIdSinImagen, imagenes, conFabIndicado, maximoFotos) :
				GaleriaFotosFragment.generaArgumentos(carpetaRaiz, resourceIdSinImagen, imagenes, conFabIndicado));
		return intent;
	}
}
