// Stand-in for SpigotMC's update API: java -cp <stand-in jar> standin.UpdateApi PORT ID=VERSION...
// answers GET /legacy/update.php?resource=ID on 127.0.0.1 with that resource's version, 404 for an unknown one.
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class UpdateApi {

  public static void main(String[] args) throws IOException {
    Map<String, String> versions = new HashMap<>();
    for(int i = 1; i < args.length; i++) {
      String[] idVersion = args[i].split("=", 2);
      versions.put("resource=" + idVersion[0], idVersion[1]);
    }
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
    server.createContext("/legacy/update.php", exchange -> {
      String version = versions.get(exchange.getRequestURI().getQuery());
      byte[] body = (version == null ? "Not found" : version).getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(version == null ? 404 : 200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
  }
}
