package unnamed;

import com.belnevia.wisedu.plus.model.Wrapper;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Server calls of the plugin framework.
 */
public interface PluginApi {

    /** Newest file of a plugin compared with the installed version. */
    @GET("v1/plugin/update")
    Call<Wrapper<PluginUpdateInfo>> checkUpdate(@Query("name") String name, @Query("version") double version);

    /** The plugin file itself, at the url the update check gave (v1/plugin/download/{name}). */
    @Streaming
    @GET
    Call<ResponseBody> download(@Url String url);
}
