/*
 * Fetches one page of app entries for a search tag through OkHttp and turns the JSON reply into
 * MyApp objects. postAppListF calls postJSONArray, which parses the string returned by
 * postRequest, a blocking form POST that runs on the caller's thread. Failures are printed, and
 * the list returned holds only the entries parsed before the failure.
 */
package modle;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mytool {
    OkHttpClient okHttpClient;

    /**
     * The client field is always null at this point, so each Mytool builds its own client.
     */
    public Mytool() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
    }

    /**
     * If the request fails the list comes back empty. If parsing fails at array index 3, the three
     * entries parsed before it are returned.
     */
    public ArrayList<MyApp> postAppListF(String word, int page, int pageSize){
        ArrayList<MyApp> applist = new ArrayList<MyApp>();
        try {
            JSONArray jsonArray = postJSONArray("http://app.appstore.example/app/search/tags", word, page, pageSize);
            applist.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                MyApp app = new MyApp();
                app.setName(jsonObject.getString("name"));
                app.setPackageName(jsonObject.getString("packageName"));
                app.setIcon(jsonObject.getString("icon"));
                applist.add(app);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return applist;
    }

    public int codePost;


    public JSONArray postJSONArray(String url, String word, int page, int pageSize) throws JSONException, Exception {

        return new JSONArray(postRequest(url, word, page, pageSize));

    }

    public String postRequest(String url, String word, int page, int pageSize) throws IOException {

        // page and pageSize are sent as decimal strings, and the sort order is always by
        // downloads.
        RequestBody postBody = new FormEncodingBuilder()
                .add("word", word)
                .add("page",""+page)
                .add("pageSize",""+pageSize)
                .add("orderBy", "downloads")
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(postBody)
                .build();
        // execute waits for the full response, so this must not be called from a thread that
        // cannot block.
        Response response = okHttpClient.newCall(request).execute();
        // Any non-2xx status is turned into an IOException, after its body is closed, so callers
        // only ever see a successful body.
        if (!response.isSuccessful()) {
            response.body().close();
            throw new IOException("Unexpected code " + response);
        }
        // The body can be read only once, so the string is returned directly rather than stored.
        return response.body().string();
    }
}
