// Stands in for the app server's push-triggered downloads: getBannerList and getMenuList answer
// "300" with the lists under seed.json's "push" key (banners: banner_url, banner_name; menus).
package apiserver;

import org.json.JSONObject;

class PushApi {

    static void register(final ApiServer server) {
        server.on("getBannerList", body -> new JSONObject().put("statusCode", "300")
                .put("responseData", server.data.getJSONObject("push").getJSONArray("banners")));
        server.on("getMenuList", body -> new JSONObject().put("statusCode", "300")
                .put("responseData", server.data.getJSONObject("push").getJSONArray("menus")));
    }
}
