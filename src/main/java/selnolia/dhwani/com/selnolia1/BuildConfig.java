package selnolia.dhwani.com.selnolia1;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "selnolia.dhwani.com.selnolia1";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "Production";
    public static final int VERSION_CODE = 73;
    public static final String VERSION_NAME = "2.68";
    public static final String URL = "https://api.lender.example/fineract-provider/api/v1/";
    public static final String S3URL = "https://mobapi.lender.example/s3api/web/index.php/v1/client-entry-qr/get-s3-url";
    public static final String Tenant = "demo";
    public static final String clientId = "YOUR_CLIENT_ID";
    public static final String clientSecret = "YOUR_CLIENT_SECRET";
    public static final String URL_SUFFIX = "tenantIdentifier=demo";
    public static final String HOST_URL = "https://api.lender.example/";
    public static final String IMAGE_TICKET_URL = "https://mobapi.lender.example/";
}
