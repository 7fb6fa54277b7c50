/*
 * Loads the local JSON Config file, then uses its base URL and credentials to fetch the receipt
 * configuration from the server and merges it into that Config, returning null if either step
 * fails.
 */
package lanrarex;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;

import lanrarex.json.Config;
import lanrarex.json.ReceiptConfig;

public class ConfigReader {
	public Config getConfig(String configFile, int fl) {
		ObjectMapper mapper = new ObjectMapper();
		try {
			System.out.println("Read: " + configFile);
			Config config = mapper.readValue(new File(configFile), Config.class);
			System.out.println("Instance: " + config.instance);
			String userName = config.baseusername;
			String baseUrl = config.baseurl;
			String baseUserPass = config.basepass;
			// fl is appended unchanged as the fl query parameter; the base username and password
			// go to WebReader.readUrl with the request.
			String configurationContentString = WebReader.readUrl(
					baseUrl + "/php/contenthandler.php?module=printqueue&command=getReceiptConfig&fl=" + fl, userName,
					baseUserPass, null, null);
			if (configurationContentString == null)
				return null;

			ReceiptConfig receiptConfig = mapper.readValue(configurationContentString, ReceiptConfig.class);
			config.insertReceiptConfig(receiptConfig);
			return config;

		} catch (IOException e) {
			// Both readValue calls end up here if the local file or the fetched receipt JSON
			// cannot be read or parsed.
			System.err.println("Cannot load receipt config");
			e.printStackTrace();
			return null;
		}
	}
}
