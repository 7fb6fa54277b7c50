package lanrarex;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class WebReader
{
	/*
	 * Reads the url with HTTP Basic authentication, as a POST of the form data if postNames is not null.
	 * @return the body, or null if the status is not 200 or the url cannot be read
	 */
	public static String readUrl(String url, String user, String password, String[] postNames, String[] postValues)
	{
		try
		{
			// A malformed url throws here and gives null through the catch below.
			HttpURLConnection con = (HttpURLConnection)URI.create(url).toURL().openConnection();
			String auth = user+":"+password;
			// Credentials go with every request, GET or POST.
			con.setRequestProperty("Authorization", "Basic "+Base64.getEncoder().encodeToString(auth.getBytes(StandardCharsets.UTF_8)));
			if(postNames != null)
			{
				String form = "";
				// PostValues needs at least postNames.length entries, or the loop throws and the
				// method returns null.
				for(int x=0;x<postNames.length;x++)
				{
					form = form+(x > 0 ? "&" : "")+URLEncoder.encode(postNames[x], StandardCharsets.UTF_8)+"="+URLEncoder.encode(postValues[x], StandardCharsets.UTF_8);
				}
				// With output enabled, HttpURLConnection sends a POST.
				con.setDoOutput(true);
				con.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
			}
			int status = con.getResponseCode();
			if(status != 200)
			{
				System.err.println("Cannot read "+url+": HTTP status "+status);
				return null;
			}
			// The body is decoded as UTF-8, whatever the response headers say.
			return new String(con.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		}
		catch(Exception e)
		{
			System.err.println("Cannot read "+url+": "+e);
			return null;
		}
	}
}
