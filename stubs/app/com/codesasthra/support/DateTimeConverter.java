/*
 * Stand-in for the com.codesasthra.support date library, which no registry serves: a small working replacement
 * with the members the app calls. Built with the app (stubs/app is a source root of the build).
 */
package com.codesasthra.support;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeConverter {

    /** Formats tried, in order, when the caller names no input format. */
    private static final String[] KNOWN_FORMATS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "dd-MM-yyyy", "dd/MM/yyyy",
            "dd-MMM-yyyy", "d MMMM yyyy", "dd MMMM yyyy"};

    public static class Builder {
        private String dateString;
        private String inputFormat;
        private String outputFormat = "yyyy-MM-dd";

        public Builder setDateString(String dateString) {
            this.dateString = dateString;
            return this;
        }

        public Builder setInputFormat(String inputFormat) {
            this.inputFormat = inputFormat;
            return this;
        }

        public Builder setOutputFormat(String outputFormat) {
            this.outputFormat = outputFormat;
            return this;
        }

        /**
         * The date string (now, when none is set or it is blank) in the output format; the string unchanged when it
         * can't be read.
         */
        public String create() {
            Date date = dateString == null || dateString.trim().isEmpty() ? new Date() : parse();
            return date == null ? dateString : new SimpleDateFormat(outputFormat, Locale.ENGLISH).format(date);
        }

        private Date parse() {
            String[] formats = inputFormat != null ? new String[]{inputFormat} : KNOWN_FORMATS;
            for (String format : formats) {
                SimpleDateFormat parser = new SimpleDateFormat(format, Locale.ENGLISH);
                parser.setLenient(false);
                try {
                    return parser.parse(dateString.trim());
                } catch (ParseException ignored) {
                }
            }
            return null;
        }
    }
}
