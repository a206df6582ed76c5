/* Part of the stand-ins in stubs/: a small working replacement of CurseForge's servermods files API, which XPStorage's update check asks. */
package stubs.curseforge;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Answers {@code GET /servermods/files?projectids=<id>} over HTTPS with a JSON array of that project's files, newest
 * first, each with its "fileName". The files are the names in the folder {@code <releases>/<id>}, read anew for each
 * request. The self-signed certificate for api.curseforge.com is made with keytool when the key store is missing.
 */
public final class FilesApiServer {
    public static final String PASSWORD = "changeit";
    private static final Pattern NUMBER = Pattern.compile("\\d+");

    private FilesApiServer() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("Usage: java -cp server.jar stubs.curseforge.FilesApiServer <releases folder> <key store> [port]");
            System.exit(2);
        }
        int port = args.length > 2 ? Integer.parseInt(args[2]) : 443;
        start(new File(args[0]), new File(args[1]), port);
        System.out.println("Serving the releases in " + args[0] + " on port " + port);
    }

    public static HttpsServer start(File releases, File keyStore, int port) throws IOException, GeneralSecurityException, InterruptedException {
        if (!keyStore.isFile()) {
            makeKeyStore(keyStore);
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            store.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/servermods/files", exchange -> answer(exchange, releases));
        server.start();
        return server;
    }

    private static void makeKeyStore(File keyStore) throws IOException, InterruptedException {
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "api.curseforge.com", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "30", "-dname", "CN=api.curseforge.com", "-ext", "SAN=dns:api.curseforge.com",
                "-storetype", "PKCS12", "-keystore", keyStore.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                .inheritIO().start();
        if (process.waitFor() != 0) {
            throw new IOException("keytool could not make " + keyStore);
        }
    }

    private static void answer(HttpExchange exchange, File releases) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        // Only a single project id is understood here, while the servermods API takes a
        // comma-separated list of ids, so such a query gets an empty array.
        String project = query != null && query.startsWith("projectids=") ? query.substring("projectids=".length()) : "";
        List<String> names = new ArrayList<>();
        File[] files = project.matches("\\d+") ? new File(releases, project).listFiles(File::isFile) : null;
        if (files != null) {
            Arrays.stream(files).map(File::getName).forEach(names::add);
        }
        names.sort(Comparator.comparing(FilesApiServer::version, FilesApiServer::compareVersions).reversed());
        JsonArray array = new JsonArray();
        for (String name : names) {
            // Each entry gets only name, fileName and releaseType, while the servermods API also
            // gives fields such as downloadUrl, gameVersion and md5.
            JsonObject file = new JsonObject();
            file.addProperty("name", name.replaceFirst("\\.jar$", ""));
            file.addProperty("fileName", name);
            // Every file is reported as a release, while the servermods API gives each file's own
            // type, which can also be alpha or beta.
            file.addProperty("releaseType", "release");
            array.add(file);
        }
        byte[] body = array.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The numbers in a file name, e.g. [1, 5, 4] for xpstorage-1.5.4.jar. */
    private static List<Integer> version(String name) {
        List<Integer> numbers = new ArrayList<>();
        Matcher matcher = NUMBER.matcher(name);
        while (matcher.find()) {
            numbers.add(Integer.parseInt(matcher.group()));
        }
        return numbers;
    }

    private static int compareVersions(List<Integer> a, List<Integer> b) {
        for (int i = 0; i < Math.min(a.size(), b.size()); i++) {
            int difference = Integer.compare(a.get(i), b.get(i));
            if (difference != 0) {
                return difference;
            }
        }
        return Integer.compare(a.size(), b.size());
    }
}
