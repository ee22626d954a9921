// Stand-in for the game's push server (push-server.example, which stubs/hosts points at 127.0.0.1): it keeps the path
// of each addUser request and answers OK; any other GET gets the file of that name from the given folder, or 404.
package pushserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushServer
{
	public final List<String> addedUsers = new CopyOnWriteArrayList<String>();
	private final HttpServer server;

	public PushServer(int port, final File folder) throws IOException
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			File file = new File(folder, path);
			byte[] body = null;
			if (path.startsWith("/apiPush/addUser/"))
			{
				addedUsers.add(path);
				body = "OK".getBytes();
			}
			else if (file.isFile())
				body = Files.readAllBytes(file.toPath());
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null)
				exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}

	public void stop()
	{
		server.stop(0);
	}
}
