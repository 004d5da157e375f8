/*
 * Wraps strings and whole files as OkHttp request bodies typed multipart/form-data, for use as
 * parts of a multipart upload. prepareFilePart reads the entire file into one byte array in memory
 * before building its body.
 */
package selnolia.dhwani.com.selnolia1.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class MultipartUtils {
    public static final String MULTIPART_FORM_DATA = "multipart/form-data";

    public static RequestBody createPartFromString(String descriptionString) {
        return RequestBody.create(
                MediaType.parse(MULTIPART_FORM_DATA), descriptionString);
    }

    public static RequestBody prepareFilePart(String selectedFilePath) {
        File file=new File(selectedFilePath);
        InputStream iStream = null;
        byte[] inputData = null;
        try {
            iStream =  new FileInputStream(file);
            // The buffer is sized once from available(), so the body length is whatever that call
            // reports.
            inputData = new byte[iStream.available()];
            // a zero-length buffer always reads 0, so stop on anything but a positive count
            while (iStream.read(inputData) > 0) {
            }

        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (iStream != null) {
                try {
                    iStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        // An IOException before the buffer is made, such as a missing file, leaves inputData null,
        // so an empty body is returned instead of an exception.
        return RequestBody.create(
                MediaType.parse(MULTIPART_FORM_DATA), inputData != null ? inputData : new byte[0]);
    }
}
