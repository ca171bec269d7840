// Stands in for the Play-services API key (Auth.CREDENTIALS_API) handed to ApiClient.Builder.addApi.
package unnamed;

public class ClientApis {
    public static final ClientApis API = new ClientApis();
}
