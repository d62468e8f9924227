package com.valsato.cloudpatientmentalhelp;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class BaseDeDatos extends SQLiteOpenHelper{
	
private static final String TAG = "ActividadesBD";

//VARIABLES PARA LA LISTA DE ACTIVIDADES DE CADA UNO DE LOS TIPOS
protected ArrayList<Integer> numActividades = new ArrayList<Integer>();
protected ArrayList<Integer> actMensuales = new ArrayList<Integer>();
//VARIABLES PARA LA LISTA DE TOMAS 
protected ArrayList<String> idTomas =  new ArrayList<String>();
protected ArrayList<String> horasTomas = new ArrayList<String>();
private int indiceActividades=0;
private int indiceMensuales=0;
protected ArrayList<String> FarmacoToma = new ArrayList<String>();

//ArrayList para almacenar los datos de cada una de las actividades
protected  ArrayList<ActividadesRegistro> listaRegistrarActividades = new ArrayList<ActividadesRegistro>();
	
	

	public BaseDeDatos(Context context) {
		super(context, "base_de_datos", null, 1);
	}
	

	/** Funcion para crear la base de datos con las tablas
	 * usuario, farmacos, tomas y actividades_realizadas.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		String CREATE_USUARIO_TABLE = "CREATE TABLE usuario ( " + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "usuario TEXT not null);";

		String CREATE_FARMACOS_TABLE = "CREATE TABLE farmacos ( " + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "nombreFarmaco TEXT not null, " + "dosis TEXT not null, "
				+ "fechaInicio TEXT not null, " + "duracion INTEGER not null, " + "idUsuario TEXT not null, FOREIGN KEY (idUsuario) REFERENCES usuario (id));";

		String CREATE_TOMAS_TABLE = "CREATE TABLE tomas ( " + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "nombreFar TEXT not null, " + "hora TEXT not null, "
				+ "idToma TEXT not null, " + "tomado INTEGER not null, " 
				+ "fechaToma TEXT not null, " + "idUsuario TEXT not null, FOREIGN KEY (idUsuario) REFERENCES usuario (id));";

		String CREATE_ACTIVIDADES_REALIZADAS_TABLE = "CREATE TABLE actividades_realizadas ( "
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, " + "actividad TEXT not null, " + "tipo_actividad INTEGER not null, " 
				+ "dia_numero INTEGER not null, " + "mes_numero INTEGER not null, " 
				+ "anho TEXT not null, " + "idUsuario TEXT not null, "
				+ "sincronizada INTEGER not null, " + "id_Registro_Actividad TEXT, " + "fecha_actividad TEXT, " 
				+ "id_actividad TEXT, " + "puntuacion INTEGER, " + "franja_horaria INTEGER, FOREIGN KEY (idUsuario) REFERENCES usuario (id));";

		// usuario is created first, because the other tables refer to it by foreign key.
		db.execSQL(CREATE_USUARIO_TABLE);
		db.execSQL(CREATE_FARMACOS_TABLE);
		db.execSQL(CREATE_TOMAS_TABLE);
		db.execSQL(CREATE_ACTIVIDADES_REALIZADAS_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int versionVieja, int versionNueva) {

		Log.v(TAG, "entra en onUpgrade BD");

		// Drops every table and rebuilds the schema on any version change, so all stored rows are
		// lost.
		db.execSQL("DROP TABLE IF EXISTS usuario");
		db.execSQL("DROP TABLE IF EXISTS farmacos");
		db.execSQL("DROP TABLE IF EXISTS tomas");
		db.execSQL("DROP TABLE IF EXISTS actividades_realizadas");

		onCreate(db);

	}

	/** Funcion para guardar el nombre del usuario en la BD.
	 * 
	 * @param usuario
	 *            nombre del usuario
	 */
	public void guardarUsuario(String usuario) {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("INSERT INTO usuario VALUES (null, ?)", new Object[]{String.valueOf(usuario)});
		db.close();	
	}
	
	/** Funcion para comprobar si el usuario existe en la BD.
	 * 
	 * @param usuario
	 *            nombre del usuario
	 * @return existe 
	 *            si existe el usuario en la BD     
	 */
	public boolean consultarUsuario(String usuario){
		boolean existe = false;
		SQLiteDatabase db = getReadableDatabase();

		// If the same name has been saved more than once, it still counts as a single match.
		Cursor c = db.rawQuery("SELECT * FROM usuario WHERE usuario = ?", new String[]{String.valueOf(usuario)});
		
		if (c.moveToFirst()) {		
			c.close();
			db.close();
			existe = true;
		}
		else {
			c.close();
			db.close();
		}
		return existe;
	}


	/** Funcion para guardar una actividad realizada
	 * en la base de datos.
	 * 
	 * @param actividade
	 *            nombre de la actividad a guardar
	 * @param tipo
	 *            tipo de la actividad a guardar
	 * @param usuario
	 *            usuario que realiza la actividad
	 * @param sinc
	 *            estado de sincronizacion de la actividad
	 */
	public void guardarActividad(String actividade, int tipo, String usuario, int sinc, String id_actividad, int puntuacion, int franja_horaria) {
		SQLiteDatabase db = getWritableDatabase();

		int dia_num = obtenerDia();
		String year = obtenerAnhoFecha();
		int mesNum = MesNumero();
		String idregistro = "-";
		// fecha_actividad uses the dd/MM/yyyy form, the same form the date queries and the cleanup
		// compare against.
		String fecha = obtenerFechaMedicacion();

		// Numbers are written straight into the SQL, while text goes through bind parameters;
		// idregistro starts as "-" until guardarIdRegistroActividad replaces it.
		db.execSQL("INSERT INTO actividades_realizadas VALUES (null, ?,  " + tipo + ", " + dia_num
				+ ",  " + mesNum + ", ?, ?,  " + sinc + ", ?, ?, ?, " + puntuacion + ", " + franja_horaria + ")",
				new Object[]{String.valueOf(actividade), year, String.valueOf(usuario), idregistro, fecha, String.valueOf(id_actividad)});

		db.close();
	}

	/** Funcion para contar las actividades de un tipo
	 * concreto en una fecha determinada.
	 * 
	 * @param tipo
	 *            tipo de la actividad a obtener
	 * @param fecha
	 *            fecha de la actividad
	 * @param usuario
	 *            nombre del usuario que realiza la actividad
	 * 
	 */
	public void consultarActividadesSemanales(int tipo, String fecha, String usuario) {
		int numAct;
		SQLiteDatabase db = getReadableDatabase();

		Cursor c = db.rawQuery("SELECT * FROM actividades_realizadas WHERE tipo_actividad = " + tipo
				+ " AND fecha_actividad = ?" + " AND idUsuario = ?"
				+ " AND ( sincronizada = 1 OR sincronizada = 2)", new String[]{String.valueOf(fecha), String.valueOf(usuario)});

		if (c.moveToFirst()) {
			numAct = c.getCount();
			// Inserts at position indiceActividades, which only ever grows, so each call appends one
			// count; if the list is cleared without resetting indiceActividades, the add throws
			// IndexOutOfBoundsException.
			numActividades.add(indiceActividades, numAct);
			do {
				Log.v(TAG, "fecha en BD " + c.getString(9));
				Log.v(TAG, "Nombre: " + c.getString(1));
				Log.v(TAG, "Tipo: " + c.getString(2));
				Log.v(TAG, "Puntuacion: " + c.getString(11));
				Log.v(TAG, "**************************************" );

			} while (c.moveToNext());

		} else {
			// En el caso de que no haya ninguna actividad
			numAct = 0;
			numActividades.add(indiceActividades, numAct);
		}

		// indiceActividades advances on every call, including when no rows match, so the count
		// list stays aligned with the order of the calls.
		indiceActividades++;
		c.close();
		db.close();
	}

	/** Funcion para consultar las actividades mensuales
	 * para un tipo concreto.
	 * 
	 * @param tipo
	 *            tipo de la actividad a obtener
	 * @param mese
	 *            mes de la actividad
	 * @param anho
	 *            año de la actividad
	 * @param usuario
	 *            nombre del usuario que realiza la actividad         
	 * 
	 */
	public void consultarActividadesMensuales(int tipo, int mese, String anho, String usuario) {
		int numActiv;
		SQLiteDatabase db = getReadableDatabase();
		Log.v(TAG, "consulta bd " + tipo + mese + anho + usuario);

		Cursor c = db.rawQuery("SELECT * FROM actividades_realizadas WHERE tipo_actividad = " + tipo
				+ " AND mes_numero = " + mese + " AND anho = ?" + " AND idUsuario = ?"
				+ " AND ( sincronizada = 1 OR sincronizada = 2)", new String[]{String.valueOf(anho), String.valueOf(usuario)});

		if (c.moveToFirst()) {
			numActiv = c.getCount();
			// Same pattern as the weekly counts: indiceMensuales gives the next slot, and a zero is
			// stored when nothing matches.
			actMensuales.add(indiceMensuales, numActiv);

		} else {
			// En el caso de que no haya ninguna actividad
			numActiv = 0;
			actMensuales.add(indiceMensuales, numActiv);
		}

		// indiceMensuales advances on every call, so each call adds exactly one entry.
		indiceMensuales++;

		c.close();
		db.close();
	}

	public void guardarIdRegistroActividad(String idUsuario, String idRegistroActividad, String idActividad, String fecha){
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("UPDATE actividades_realizadas SET id_Registro_Actividad = ? WHERE " +
				"idUsuario = ? AND id_actividad = ? AND fecha_actividad = ?",
				new Object[]{String.valueOf(idRegistroActividad), String.valueOf(idUsuario), String.valueOf(idActividad), String.valueOf(fecha)});

		db.close();
	}

	/** Funcion para obtener las actividades anteriores
	 * según una fecha determinada.
	 * 
	 * @param fecha
	 *            fecha determinada
	 * @param usuario
	 *            nombre del usuario que realiza la actividad
	 * @return s           
	 * 
	 */
	public Cursor consultarActividadesAnteriores(String fecha, String usuario) {
		Cursor s;
		Log.v(TAG, "fecha en BD " + fecha);
		SQLiteDatabase db = getReadableDatabase();

		s = db.rawQuery("SELECT * FROM actividades_realizadas WHERE fecha_actividad = ?"
				+ " AND idUsuario = ?", new String[]{String.valueOf(fecha), String.valueOf(usuario)});

		if (s.moveToFirst()) {
			do {

			} while (s.moveToNext());

		}

		// The returned cursor was opened on this database object before it was closed; the caller
		// owns the cursor and must close it.
		db.close();
		return s;

	}


	public Cursor consultarActividadesRealizadas(String fecha, String usuario){
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.rawQuery("SELECT * FROM actividades_realizadas WHERE fecha_actividad = ?"
				+ " AND idUsuario = ?", new String[]{String.valueOf(fecha), String.valueOf(usuario)});

		// Moves to the first row before returning, so the caller starts on row 0 when there is
		// one; the caller must close the cursor.
		c.moveToFirst();

		db.close();
		return c;
	}


	/** Funcion para eliminar las actividades que 
	 * ya estan realizadas y reiniciar el día.
	 */
	public void limpiarActividadesRealizadas(String usuario) {

		SQLiteDatabase db = getWritableDatabase();

		String fecha = obtenerFechaMedicacion();

		db.execSQL("DELETE FROM actividades_realizadas WHERE fecha_actividad = ?"
				+ " AND idUsuario = ?", new Object[]{fecha, String.valueOf(usuario)});

		Log.v(TAG, "usuario: " + usuario);

		db.close();

	}

	public void recuperarActividades(String usuario){

	}

	/** Funcion para actualizar la puntuacion de las actividades.
	 * 
	 * @param idactividad
	 *            identificador de la actividad
	 * @param puntuacion
	 *            puntuacion que ha obtenido la actividad
	 * @param usuario
	 *            nombre del usuario
	 * @param sincroniza
	 *            estado de la actividad.
	 */
	public void actualizarActividadesRealizadas(String idactividad, int puntuacion, String usuario, int sincroniza, String fecha, int franja_horaria) {

		SQLiteDatabase db = getWritableDatabase();
			// The score is updated only for the matching time slot, but the sync state below
			// changes every slot of that activity on that date.
			db.execSQL("UPDATE actividades_realizadas SET puntuacion=" + puntuacion + " WHERE id_actividad=? AND idUsuario=?" + " AND fecha_actividad=?" + " AND franja_horaria=" + franja_horaria,
					new Object[]{String.valueOf(idactividad), String.valueOf(usuario), String.valueOf(fecha)});
			db.execSQL("UPDATE actividades_realizadas SET sincronizada=" + sincroniza + " WHERE id_actividad=? AND idUsuario=?" + " AND fecha_actividad=?",
					new Object[]{String.valueOf(idactividad), String.valueOf(usuario), String.valueOf(fecha)});
		db.close();

	}

	public String obtenerIdRegistroActividades(String idActividad, String usuario, String fecha){

		SQLiteDatabase bd = getReadableDatabase();
		String idRegistroAct;

		Cursor cursor = bd.rawQuery("SELECT * FROM actividades_realizadas WHERE id_actividad=?"
						+ " AND idUsuario = ? AND fecha_actividad = ?",
						new String[]{String.valueOf(idActividad), String.valueOf(usuario), String.valueOf(fecha)});

		if (cursor.moveToFirst()) {
			// Column 8 is id_Registro_Actividad; if several rows match, only the first one is
			// used. An empty string means no row was found.
			idRegistroAct = cursor.getString(8);
		}
		else{
			idRegistroAct = "";
		}

		cursor.close();
		bd.close();


		return idRegistroAct;

	}
	
	/** Funcion para obtener todos los datos de la BD
	 * comprobando todas las actividades que se deben
	 * sincronizar.
	 */
	public boolean obtenerActividadesSincronizar(String usuario, String fecha) {
		boolean registrar;
		// The list is cleared first, so after the call it holds only the rows with sincronizada =
		// 1 for this user and date.
		listaRegistrarActividades.clear();
		SQLiteDatabase db = getReadableDatabase();

		Cursor c = db.rawQuery("SELECT * FROM actividades_realizadas WHERE idUsuario = ?"
				+ " AND fecha_actividad = ? AND sincronizada = 1" , new String[]{String.valueOf(usuario), String.valueOf(fecha)});


		if (c.moveToFirst()) {

			do {
				Log.v(TAG, "puntuacion " + c.getString(11));

				// Columns in table order: 6 idUsuario, 1 actividad, 2 tipo_actividad, 10
				// id_actividad, 11 puntuacion, 12 franja_horaria.
				listaRegistrarActividades.add(new ActividadesRegistro(c.getString(6), c.getString(1), c.getInt(2), fecha, c.getString(10), c.getInt(11), c.getInt(12)));
			} while (c.moveToNext());

			registrar = true;

		}
		else{
			registrar = false;
		}

		c.close();
		db.close();

		return registrar;
	}
	public boolean descargarActividadesCP(String usuario){
		boolean descarga;

		String fecha = obtenerFechaMedicacion();

		SQLiteDatabase db = getReadableDatabase();

		Cursor c = db.rawQuery("SELECT * FROM actividades_realizadas WHERE idUsuario = ?"
				+ " AND fecha_actividad = ?", new String[]{String.valueOf(usuario), fecha});

		if (c.moveToFirst()) {
			descarga = true;
		}
		else{
			descarga = false;
		}
		c.close();
		db.close();
		return descarga;
	}

	/** Funcion para guardar todos los datos de los medicamentos en SQLite
	 * 
	 */
	public void guardarMedicamento(String nombre, String dosi, String fechaIni, int duracion, String idusuario) {

		SQLiteDatabase db = getWritableDatabase();
		String fecha = obtenerFechaPasada(fechaIni);
		db.execSQL("INSERT INTO farmacos VALUES (null, ?, ?, ?, "
				+ " " + duracion + ", " + "?)",
				new Object[]{String.valueOf(nombre), String.valueOf(dosi), fecha, String.valueOf(idusuario)});
		db.close();

	}

	public String obtenerFechaPasada(String fechaIni){
		String fechaFormateada = "";

		if (fechaIni != null){
			// Keeps the first ten characters, the date part; a value shorter than ten characters
			// throws, and null gives an empty string.
			fechaFormateada = fechaIni.substring(0, 10);
		}

		return fechaFormateada;
	}


	public void actualizarMedicacionCP(String usuario){
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("DELETE FROM farmacos WHERE idUsuario = ?", new Object[]{String.valueOf(usuario)});
		db.close();

	}

	public Cursor consultarMedicamentos(String usuario){

		SQLiteDatabase db = getReadableDatabase();

		Cursor c = db.rawQuery("SELECT * FROM farmacos WHERE idUsuario=?", new String[]{String.valueOf(usuario)});

		// Same contract as the other methods that return a cursor: it is already positioned on the
		// first row, and the caller closes it.
		c.moveToFirst();
		db.close();

		return c;
	}

	public String obtenerIdMedicamento(String nombre, String usuario){
		String idFarmaco = "";
		SQLiteDatabase db = getReadableDatabase();

		Cursor c = db.rawQuery("SELECT * FROM farmacos WHERE nombreFarmaco=? AND " + "idUsuario=?", new String[]{String.valueOf(nombre), String.valueOf(usuario)});


		if(c.moveToFirst()){
			// Returns the _id of the user's first drug row with that name.
			idFarmaco = (c.getString(0));
		}

		c.close();
		db.close();
		return idFarmaco;

	}

	public boolean comprobarEliminarFarmaco(String fechaIni, int duracion ){

		boolean eliminar = false;
		String fecha = obtenerFechaPasada(fechaIni);

		String [] fechaSeparada;

		fechaSeparada = fecha.split("/");

		Calendar duracionTotal = Calendar.getInstance();

		// The date must be dd/MM/yyyy with at least ten characters; parts are taken as day, month,
		// year, and the month is lowered by one because Calendar months start at 0 (for example,
		// "05/03/2024" becomes 5 March 2024).
		duracionTotal.set(Integer.parseInt(fechaSeparada[2]), Integer.parseInt(fechaSeparada[1])-1, Integer.parseInt(fechaSeparada[0]));


		// Adding duracion days to the start date gives the day the treatment ends; Calendar rolls
		// the date over months and years.
		duracionTotal.add(Calendar.DATE, duracion);


		Calendar hoy = Calendar.getInstance();

		// Today counts as past the end only when it is strictly after it, compared to the
		// millisecond; the end date keeps the time of day at which this method runs.
		if (hoy.after(duracionTotal)  ){
			eliminar = true;
		}

		return eliminar;
	}

	public void guardarToma(String nombre, String horas, String idtoma, int tomar, String usuario){

		SQLiteDatabase db = getWritableDatabase();
		String hora = obtenerHoraPasada(horas);
		String fecha = obtenerFechaPasada(horas);


		Log.v(TAG, "el nombre del medicamento guardado en la base es" + nombre);
		Log.v(TAG, "la fecha del medicamento guardado en la base es " + fecha);
		Log.v(TAG, "el idToma guardado en la base es " + idtoma);
		Log.v(TAG, "tomado guardado en la base es " + tomar);


		db.execSQL("INSERT INTO tomas VALUES (null, ?, ?, ?,"
				+ "  " + tomar + ", ?, " + "?)",
				new Object[]{String.valueOf(nombre), hora, String.valueOf(idtoma), fecha, String.valueOf(usuario)});
		db.close();

	}

	public String obtenerHoraPasada(String fechaIni){
		String horaFormateada = "";

		if (fechaIni != null){
			// An 18-character value is read as one with a single-digit hour, so four characters
			// such as "9:30" are taken; any other length takes the five characters from index 11,
			// such as "09:30". Values shorter than 15 or 16 characters throw.
			if (fechaIni.length() == 18){
				horaFormateada = fechaIni.substring(11,15);
			}
			else {
				horaFormateada = fechaIni.substring(11, 16);
			}
		}

		return horaFormateada;
	}

	public Cursor consultarTomas(String fecha, String usuario){
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.rawQuery("SELECT * FROM tomas WHERE fechaToma = ? AND idUsuario = ?", new String[]{String.valueOf(fecha), String.valueOf(usuario)});
		// The cursor is positioned on the first row; the caller reads from it and closes it.
		c.moveToFirst();
		db.close();
		return c;
	}

	public void actualizarTomasCP(String usuario){
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("DELETE FROM tomas WHERE idUsuario = ?", new Object[]{String.valueOf(usuario)});
		db.close();

	}


	public void actualizarMedicamentoTomado(String idtoma, int tomado, String usuario) {
		SQLiteDatabase db = getWritableDatabase();
		int cambiarEstado = 0;
			// Flips the state: 0 becomes 1, and any other value becomes 0.
			if (tomado == 0 ){
				cambiarEstado = 1;
				db.execSQL("UPDATE tomas SET tomado=" + cambiarEstado + " WHERE idToma=? AND idUsuario=?", new Object[]{String.valueOf(idtoma), String.valueOf(usuario)});
			}
			else{
				cambiarEstado = 0;
				db.execSQL("UPDATE tomas SET tomado=" + cambiarEstado + " WHERE idToma=? AND idUsuario=?", new Object[]{String.valueOf(idtoma), String.valueOf(usuario)});
			}
		db.close();
	}

	public void actulizarToma(String idtoma, int tomado){
		SQLiteDatabase db = getWritableDatabase();

		db.execSQL("UPDATE tomas SET tomado=" + tomado + " WHERE idToma=?", new Object[]{String.valueOf(idtoma)});
		db.close();

	}


	public void obtenerTomas(String usuario) {
		SQLiteDatabase db = getReadableDatabase();

		String dia_actual = obtenerFechaMedicacion();

		int k = 0;

		Cursor c = db.rawQuery("SELECT * FROM tomas WHERE fechaToma = ?"
				+ " AND tomado = 0 AND idUsuario = ?" , new String[]{dia_actual, String.valueOf(usuario)});


		if (c.moveToFirst()) {
			do {

				String horaF = c.getString(2);
				String idToma = c.getString(3);

				// Adds at k, which is never incremented, so every row goes in at the front; the
				// lists therefore end up in reverse order of the rows and keep the entries from
				// earlier calls.
				horasTomas.add(k,horaF);
				idTomas.add(k,idToma);

				Log.v(TAG, "consultarAlrmasBD :" + horasTomas.get(k));
				Log.v(TAG, "consultarAlrmasBD :" + idTomas.get(k));



			} while (c.moveToNext());

		}
		c.close();
		db.close();
	}


	public String obtenerNombreNotificacion(String id, String usuario){
		SQLiteDatabase db = getReadableDatabase();
		String nombre = "";

		Cursor c = db.rawQuery("SELECT * FROM tomas WHERE idToma = ?" + " AND idUsuario = ?", new String[]{String.valueOf(id), String.valueOf(usuario)});

		if(c.moveToFirst()){
			nombre = c.getString(1);
			Log.v(TAG, "nombre :" + nombre);
		}
		c.close();
		db.close();
		return nombre;

	}

	public String fechaSeparada(String fecha){
		String [] fechaSeparada;
		ArrayList<String> camposFecha = new ArrayList<String>();

		// Expects at least three parts separated by "-"; fewer throws
		// ArrayIndexOutOfBoundsException, and any extra parts are dropped.
		fechaSeparada = fecha.split("-");
		camposFecha.add(0,fechaSeparada[0]);
		camposFecha.add(1,fechaSeparada[1]);
		camposFecha.add(2,fechaSeparada[2]);
		return camposFecha.get(0) + " " + camposFecha.get(1) + " " + camposFecha.get(2); 	}

	/** Funcion para obtener la hora actual
	 * en el formato HH:mm
	 */
	public String ObtenerHora() {
		Date dt = new Date();
		SimpleDateFormat horaformato = new SimpleDateFormat("HH:mm", new Locale("es", "ES"));
		String horaFormateada = horaformato.format(dt.getTime());

		return horaFormateada;
	}

	/** Funcion para obtener la fecha actual
	 * convertida a String en el formato dia-mes-anho
	 */
	public String obtenerFecha() {
		String fecha;
		SimpleDateFormat formateador = new SimpleDateFormat("dd-MMMM-yyyy", new Locale("es", "ES"));
		Date fechaDate = new Date();
		fecha = formateador.format(fechaDate);

		return fecha;
	}

	public String obtenerFechaMedicacion() {
		String fecha;
		SimpleDateFormat formateador = new SimpleDateFormat("dd/MM/yyyy", new Locale("es", "ES"));
		Date fechaDate = new Date();
		fecha = formateador.format(fechaDate);

		return fecha;
	}

	/** Funcion para obtener el numero del día
	 * actual.
	 * 
	 * @return dia
	 */
	public int obtenerDia() {
		int dia;

		Calendar c = Calendar.getInstance();
		dia = c.get(Calendar.DATE);

		return dia;

	}

	/** Funcion para obtener el anho actual
	 * convertido a String.
	 * 
	 * @return anho 
	 */
	public String obtenerAnhoFecha() {
		String anho;
		SimpleDateFormat formateador = new SimpleDateFormat("yyyy", new Locale("es", "ES"));
		Date anhoDate = new Date();
		anho = formateador.format(anhoDate);

		return anho;
	}

	/** Funcion para obtener el mes actual
	 * pero en numero. 
	 * 
	 * @return mesNumero + 1 
	 */
	public int MesNumero() {
		int mesNumero;

		Calendar c = Calendar.getInstance();
		mesNumero = c.get(Calendar.MONTH);

		// Calendar.MONTH counts from 0, so one is added to get 1 to 12 (March gives 2 + 1 = 3).
		return mesNumero + 1;
	}

}
