package com.valsato.cloudpatientmentalhelp;

import android.util.Log;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Cliente HTTPS para el servidor de CloudPatient, cuyo certificado es autofirmado.
 */
public class SecureRequest {

	/**
	 * Registra "https" en el puerto 443 del gestor de conexiones del cliente dado con una fábrica
	 * de sockets que acepta el certificado autofirmado, y devuelve un cliente sobre ese gestor.
	 */
	public static HttpClient getHttpsClient(HttpClient cliente) {
		// Any failure while building the factory is logged, and the given client is returned
		// unchanged, so callers always get a client.
		try {
			ClientConnectionManager gestor = cliente.getConnectionManager();
			gestor.getSchemeRegistry().register(new Scheme("https", new FabricaSSL(), 443));
			// The new client shares the connection manager, so the https registration also applies
			// to the given client.
			return new DefaultHttpClient(gestor, cliente.getParams());
		} catch (Exception ex) {
			Log.e("SecureRequest", "Error!", ex);
			return cliente;
		}
	}

	/* Fábrica de sockets SSL que, además de los certificados del sistema, acepta uno autofirmado */
	private static class FabricaSSL extends SSLSocketFactory {

		private final SSLContext contexto = SSLContext.getInstance("TLS");

		FabricaSSL() throws Exception {
			// The parent is built from a null key store; sockets come from the overridden
			// createSocket methods, which use contexto.
			super((KeyStore) null);

			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null key store loads the platform's default trusted certificates.
			tmf.init((KeyStore) null);
			// The first trust manager is cast to X509TrustManager; if that cast fails,
			// getHttpsClient falls back to the given client.
			final X509TrustManager sistema = (X509TrustManager) tmf.getTrustManagers()[0];

			TrustManager autofirmado = new X509TrustManager() {
				public void checkClientTrusted(X509Certificate[] cadena, String tipo) throws CertificateException {
					sistema.checkClientTrusted(cadena, tipo);
				}

				// A one-certificate chain must be within its validity dates and verify against its
				// own public key, and any failure becomes a CertificateException. Longer chains
				// are judged by the system trust manager.
				public void checkServerTrusted(X509Certificate[] cadena, String tipo) throws CertificateException {
					// Un certificado autofirmado llega solo y está firmado con su propia clave
					if (cadena.length == 1) {
						cadena[0].checkValidity();
						try {
							cadena[0].verify(cadena[0].getPublicKey());
						} catch (Exception ex) {
							throw new CertificateException(ex);
						}
					} else {
						sistema.checkServerTrusted(cadena, tipo);
					}
				}

				public X509Certificate[] getAcceptedIssuers() {
					return sistema.getAcceptedIssuers();
				}
			};

			// There are no key managers, and the random source is the default one, so only the
			// trust manager above decides.
			contexto.init(null, new TrustManager[] { autofirmado }, null);
		}

		@Override
		public Socket createSocket() throws IOException {
			return contexto.getSocketFactory().createSocket();
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
			return contexto.getSocketFactory().createSocket(socket, host, port, autoClose);
		}
	}
}
