// Stands in for the app server's push-triggered downloads: getBannerList and getMenuList answer
// "300" with the lists under seed.json's "push" key (banners: banner_url, banner_name; menus).
// Each banner_url is handed out at this server's own address, with the seed address's path.
package apiserver;

import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

class PushApi {

    static void register(final ApiServer server) {
        server.on("getBannerList", body -> {
            JSONArray banners = new JSONArray();
            JSONArray seeded = server.data.getJSONObject("push").getJSONArray("banners");
            for (int i = 0; i < seeded.length(); i++) {
                JSONObject banner = new JSONObject(seeded.getJSONObject(i).toString());
                banners.put(banner.put("banner_url",
                        server.baseUrl() + new URL(banner.getString("banner_url")).getPath()));
            }
            return new JSONObject().put("statusCode", "300").put("responseData", banners);
        });
        server.on("getMenuList", body -> new JSONObject().put("statusCode", "300")
                .put("responseData", server.data.getJSONObject("push").getJSONArray("menus")));
    }
}
