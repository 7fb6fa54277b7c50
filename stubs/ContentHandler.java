/*
 * Stand-in for the POS web server's /php/contenthandler.php, answering only what this project asks of it:
 * GET ?module=printqueue&command=getReceiptConfig&fl=N gives the receipt config of printer N,
 * kept as DATADIR/N.json, to a client with HTTP Basic credentials USER and PASSWORD.
 * Start: java stubs/ContentHandler.java PORT USER PASSWORD DATADIR
 */
package stubs;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class ContentHandler
{
	public static void main(String[] args) throws IOException
	{
		HttpServer server = start(Integer.parseInt(args[0]), args[1], args[2], new File(args[3]));
		System.out.println("POS web server stand-in on port "+server.getAddress().getPort());
	}

	/* port 0 takes a free port */
	public static HttpServer start(int port, String user, String password, File dataDir) throws IOException
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/php/contenthandler.php", exchange -> answer(exchange, dataDir))
				.setAuthenticator(new BasicAuthenticator("POS")
				{
					@Override
					public boolean checkCredentials(String u, String p)
					{
						return user.equals(u) && password.equals(p);
					}
				});
		server.start();
		return server;
	}

	private static void answer(HttpExchange exchange, File dataDir) throws IOException
	{
		Map<String, String> query = new HashMap<String, String>();
		String rawQuery = exchange.getRequestURI().getRawQuery();
		for(String pair : (rawQuery == null ? "" : rawQuery).split("&"))
		{
			String[] nv = pair.split("=", 2);
			query.put(URLDecoder.decode(nv[0], StandardCharsets.UTF_8), nv.length > 1 ? URLDecoder.decode(nv[1], StandardCharsets.UTF_8) : "");
		}
		File file = new File(dataDir, query.get("fl")+".json");
		byte[] body = new byte[0];
		int status = 404;
		if("printqueue".equals(query.get("module")) && "getReceiptConfig".equals(query.get("command")) && file.isFile())
		{
			body = Files.readAllBytes(file.toPath());
			status = 200;
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
