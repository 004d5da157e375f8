/*
 * Reads an HTTPS connection's error body line by line and prints it, along with the request URL,
 * to standard output.
 */
package selnolia.dhwani.com.selnolia1.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.net.ssl.HttpsURLConnection;

public class Utils {
    public static void logJsonError(HttpsURLConnection urlConnection) throws IOException {
        StringBuilder jsonText = new StringBuilder();
        BufferedReader br = null;
        br = new BufferedReader(new InputStreamReader(urlConnection.getErrorStream()));
        try {
            String str;
            // readLine drops line breaks, so a multi-line body prints as one joined line.
            while ((str = br.readLine()) != null) {
                jsonText.append(str);
            }
        } finally {
            // Closing the reader also closes the connection's error stream, even when reading
            // throws.
            br.close();
        }
        System.out.println("JSON Error: " + jsonText.toString() + "\nURL: " + urlConnection.getURL());
    }
}
