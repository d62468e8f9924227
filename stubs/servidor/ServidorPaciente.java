/*
 * Sustituto del servidor de pacientes de la app, que no se puede tener aquí. Atiende por HTTPS,
 * en 127.0.0.1:443 y con un certificado autofirmado que crea keytool al arrancar, las ocho
 * llamadas que hace la app. Usuarios, actividades, medicamentos y horas de toma salen de
 * stubs/datos.txt; los registros y las confirmaciones que recibe se guardan en memoria.
 * stubs/hosts apunta a esta máquina los nombres del servidor que usa la app.
 */
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ServidorPaciente {

	public static final String ID_NULO = "00000000-0000-0000-0000-000000000000";
	private static final String CLAVE = "servidor";
	private static File almacen;

	private final HttpsServer servidor;
	private final List<String[]> datos = new ArrayList<String[]>();

	/** Registros de actividad recibidos: idRegistroActividad -> campos enviados. */
	public final Map<String, Map<String, String>> registros = new ConcurrentHashMap<String, Map<String, String>>();
	/** Tomas entregadas: idToma -> {idUsuario, nombre, fecha, tomado}. */
	public final Map<String, String[]> tomas = new ConcurrentHashMap<String, String[]>();

	public static void main(String[] args) throws Exception {
		new ServidorPaciente(args.length > 0 ? args[0] : "stubs/datos.txt");
		System.out.println("Servidor de pacientes en https://127.0.0.1:443");
	}

	public ServidorPaciente(String ficheroDatos) throws Exception {
		for (String linea : Files.readAllLines(Paths.get(ficheroDatos), StandardCharsets.UTF_8)) {
			if (!linea.trim().isEmpty() && !linea.startsWith("#")) {
				datos.add(linea.split("\\|"));
			}
		}
		servidor = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		servidor.setHttpsConfigurator(new HttpsConfigurator(contextoSSL()));
		servidor.createContext("/", this::atender);
		servidor.start();
	}

	public void parar() {
		servidor.stop(0);
	}

	/* Certificado autofirmado para los nombres del servidor, creado una vez por proceso */
	private static synchronized SSLContext contextoSSL() throws Exception {
		if (almacen == null) {
			File f = File.createTempFile("servidor", ".p12");
			f.delete();
			Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
					"-alias", "servidor", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
					"-dname", "CN=patient-api.example",
					"-ext", "SAN=dns:patient-api.example,dns:api.example,dns:servidor.example,dns:localhost",
					"-keystore", f.getPath(), "-storetype", "PKCS12", "-storepass", CLAVE, "-keypass", CLAVE)
					.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			if (p.waitFor() != 0) {
				throw new IOException("keytool no pudo crear el certificado");
			}
			f.deleteOnExit();
			almacen = f;
		}
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(almacen)) {
			ks.load(in, CLAVE.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, CLAVE.toCharArray());
		SSLContext contexto = SSLContext.getInstance("TLS");
		contexto.init(kmf.getKeyManagers(), null, null);
		return contexto;
	}

	private void atender(HttpExchange intercambio) throws IOException {
		String[] ruta = intercambio.getRequestURI().getPath().substring(1).split("/");
		// La app envía sus cuerpos con StringEntity, que codifica en ISO-8859-1
		String cuerpo = new String(intercambio.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		String respuesta;
		try {
			respuesta = responder(ruta, cuerpo);
		} catch (RuntimeException ex) {
			respuesta = "error: " + ex.getMessage();
		}
		// La app recibe el texto JSON como cadena JSON: comillas escapadas y entre comillas
		byte[] salida = ("\"" + respuesta.replace("\\", "\\\\").replace("\"", "\\\"") + "\"")
				.getBytes(StandardCharsets.UTF_8);
		intercambio.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		intercambio.sendResponseHeaders(200, salida.length);
		try (OutputStream out = intercambio.getResponseBody()) {
			out.write(salida);
		}
	}

	private String responder(String[] ruta, String cuerpo) {
		switch (ruta[0]) {
		case "AutenticarUsuario":
			for (String[] u : filasDe("usuario", null)) {
				if (u[1].equals(ruta[1]) && u[2].equals(ruta[2])) {
					return "{\"idUsuario\":\"" + u[3] + "\"}";
				}
			}
			return "{\"idUsuario\":\"" + ID_NULO + "\"}";
		case "SolicitarActividadesSeleccionadas":
			comprobarUsuario(ruta[1]);
			List<String> actividades = new ArrayList<String>();
			for (String[] a : filasDe("actividad", ruta[1])) {
				actividades.add(objeto("idActividad", a[2], "nombre", a[3], "tipo", Integer.valueOf(a[4]),
						"puntuacion", Integer.valueOf(a[5])));
			}
			return actividades.toString();
		case "SolicitarMedicacion":
			comprobarUsuario(ruta[1]);
			List<String> medicamentos = new ArrayList<String>();
			for (String[] m : filasDe("medicamento", ruta[1])) {
				medicamentos.add(objeto("nombre", m[2], "dosis", m[3], "fechaInicio", m[4],
						"duracion", Integer.valueOf(m[5])));
			}
			return medicamentos.toString();
		case "SolicitarTomasMedicacion":
			comprobarUsuario(ruta[1]);
			return tomasDelDia(ruta[1], ruta[2]).toString();
		case "RegistrarActividadSaludMentalConPuntuacionFranjaHoraria":
			return "{\"codRes\":\"" + registrar(cuerpo) + "\"}";
		case "RegistrarListaActividadesSaludMental":
			List<String> actividadesLista = new ArrayList<String>();
			Matcher m = Pattern.compile("\\{[^{}]*\\}").matcher(cuerpo);
			while (m.find()) {
				actividadesLista.add(m.group());
			}
			for (String a : actividadesLista) {
				comprobarActividad(campo(a, "idUsuario"), campo(a, "idActividad"));
			}
			List<String> ids = new ArrayList<String>();
			for (String a : actividadesLista) {
				ids.add(objeto("idRegistroActividad", registrar(a)));
			}
			return ids.toString();
		case "EliminarRegistroSaludMental":
			String idRegistro = campo(cuerpo, "idRegistroActividad");
			if (idRegistro == null || registros.remove(idRegistro) == null) {
				throw new IllegalArgumentException("registro desconocido");
			}
			return objeto("idRegistroActividad", idRegistro);
		case "ConfirmarTomaMedicacion":
			String idToma = campo(cuerpo, "idToma");
			String[] toma = idToma == null ? null : tomas.get(idToma);
			if (toma == null) {
				throw new IllegalArgumentException("toma desconocida");
			}
			toma[3] = String.valueOf(Integer.parseInt(campo(cuerpo, "tomado")));
			return objeto("idToma", idToma, "nombre", toma[1], "fecha", toma[2], "tomado", Integer.valueOf(toma[3]));
		default:
			throw new IllegalArgumentException("llamada desconocida");
		}
	}

	/* Guarda un registro de actividad y devuelve su nuevo id */
	private String registrar(String actividad) {
		comprobarActividad(campo(actividad, "idUsuario"), campo(actividad, "idActividad"));
		Map<String, String> registro = new LinkedHashMap<String, String>();
		for (String nombre : new String[] { "idUsuario", "nombre", "tipo", "fecha", "idActividad", "puntuacion", "franja_horaria" }) {
			registro.put(nombre, campo(actividad, nombre));
		}
		String id = UUID.randomUUID().toString();
		registros.put(id, registro);
		return id;
	}

	/* Tomas del día dd-MM-yyyy de los medicamentos que siguen vigentes ese día */
	private List<String> tomasDelDia(String idUsuario, String dia) {
		List<String> lista = new ArrayList<String>();
		try {
			SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
			Date fecha = new SimpleDateFormat("dd-MM-yyyy").parse(dia);
			for (String[] t : filasDe("toma", idUsuario)) {
				for (String[] m : filasDe("medicamento", idUsuario)) {
					if (!m[2].equals(t[2])) {
						continue;
					}
					Calendar fin = Calendar.getInstance();
					fin.setTime(formato.parse(m[4].substring(0, 10)));
					boolean empezado = !fin.getTime().after(fecha);
					fin.add(Calendar.DATE, Integer.parseInt(m[5]));
					if (empezado && (m[5].equals("-1") || !fecha.after(fin.getTime()))) {
						String fechaToma = formato.format(fecha) + " " + t[3] + ":00";
						String idToma = UUID.nameUUIDFromBytes((idUsuario + "|" + fechaToma + "|" + t[2])
								.getBytes(StandardCharsets.UTF_8)).toString();
						tomas.putIfAbsent(idToma, new String[] { idUsuario, t[2], fechaToma, "0" });
						lista.add(objeto("nombre", t[2], "fecha", fechaToma, "idToma", idToma,
								"tomado", Integer.valueOf(tomas.get(idToma)[3])));
					}
				}
			}
		} catch (java.text.ParseException ex) {
			throw new IllegalArgumentException("fecha incorrecta");
		}
		return lista;
	}

	private void comprobarUsuario(String idUsuario) {
		if (filasDe("usuario", null).stream().noneMatch(u -> u[3].equals(idUsuario))) {
			throw new IllegalArgumentException("usuario desconocido");
		}
	}

	private void comprobarActividad(String idUsuario, String idActividad) {
		comprobarUsuario(idUsuario);
		if (filasDe("actividad", idUsuario).stream().noneMatch(a -> a[2].equals(idActividad))) {
			throw new IllegalArgumentException("actividad desconocida");
		}
	}

	/* Filas de un tipo del fichero de datos, solo las de ese usuario si se da */
	private List<String[]> filasDe(String tipo, String idUsuario) {
		List<String[]> lista = new ArrayList<String[]>();
		for (String[] fila : datos) {
			if (fila[0].equals(tipo) && (idUsuario == null || fila[1].equals(idUsuario))) {
				lista.add(fila);
			}
		}
		return lista;
	}

	/* Valor de un campo de un objeto JSON plano, sin comillas ni escapes */
	private static String campo(String json, String nombre) {
		Matcher m = Pattern.compile("\"" + nombre + "\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([^,}\\s]+))").matcher(json);
		if (!m.find()) {
			return null;
		}
		return m.group(1) != null ? m.group(1).replaceAll("\\\\(.)", "$1") : m.group(2);
	}

	/* Objeto JSON con pares nombre, valor; los números van sin comillas */
	private static String objeto(Object... pares) {
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i < pares.length; i += 2) {
			sb.append(i > 0 ? "," : "").append('"').append(pares[i]).append("\":");
			sb.append(pares[i + 1] instanceof Number ? pares[i + 1].toString()
					: "\"" + pares[i + 1].toString().replace("\\", "\\\\").replace("\"", "\\\"") + "\"");
		}
		return sb.append('}').toString();
	}
}
