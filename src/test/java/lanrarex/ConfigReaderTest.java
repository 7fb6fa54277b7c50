/*
 * Tests ConfigReader.getConfig against a local HTTP stub of the POS web server. Each test starts
 * the stub on a free port, writes a temporary config file that points at it, and checks either
 * that the file and server values are merged or that null comes back on failure.
 */
package lanrarex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import lanrarex.json.Config;
import stubs.ContentHandler;

public class ConfigReaderTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	HttpServer server;

	@Before
	public void startServer() throws IOException
	{
		// Port 0 lets the system pick a free port, and the stub accepts only user "printer" with
		// password "secret".
		server = ContentHandler.start(0, "printer", "secret", new File("stubs/receiptconfig"));
	}

	@After
	public void stopServer()
	{
		server.stop(0);
	}

	String configFile(String password) throws IOException
	{
		File file = tmp.newFile();
		// baseurl carries the stub's actual port, so the file can only be written after the server
		// has started.
		Files.writeString(file.toPath(), "{\"instance\":\"bar\",\"baseurl\":\"http://localhost:" + server.getAddress().getPort()
				+ "\",\"baseusername\":\"printer\",\"basepass\":\"" + password + "\"}");
		return file.getPath();
	}

	@Test
	public void mergesFileAndServerConfig() throws IOException
	{
		Config config = new ConfigReader().getConfig(configFile("secret"), 1);
		assertEquals("bar", config.instance);
		assertEquals("Café Lanrarex\nHauptstraße 1\n12345 Musterstadt", config.companyinfo);
		assertEquals(",", config.decpoint);
		assertEquals("€", config.currency);
		assertArrayEquals(new int[] {27, 64}, config.escinits);
		assertArrayEquals(new int[] {29, 86, 66, 0}, config.escposts);
	}

	@Test
	public void givesNullWithoutFileOrServerAnswer() throws IOException
	{
		// Null is expected after a rejected password, for printer 2, and for a config file that
		// does not exist.
		assertNull(new ConfigReader().getConfig(configFile("wrong"), 1));
		assertNull(new ConfigReader().getConfig(configFile("secret"), 2));
		assertNull(new ConfigReader().getConfig(new File(tmp.getRoot(), "missing.json").getPath(), 1));
	}
}
