/*
 * Entry point for help-center content. fetchData runs a FetchHelpDataTask on a fresh background
 * thread, and that task uses fetchRawData and parseData to turn JSON into lists of HelpItem
 * grouped by top-level key. parseData expects an object whose every value is an array of item
 * objects.
 */
package com.callavex.guitar.helpcenter;

import com.callavex.guitar.utils.HttpUtils;
import com.callavex.guitar.utils.ResultCallback;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class HelpCenter {

    public interface FetchHelpDataCallback extends ResultCallback<HashMap<String, List<HelpItem>>>{
    }

    static final String TAG = "HelpCenter";

    public static void fetchData(final FetchHelpDataCallback callback) {
        // Each call gets a new single-thread executor; calling shutdown right after execute lets
        // the queued task finish and then ends the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new FetchHelpDataTask(callback));
        executor.shutdown();
    }

    public static String fetchRawData(String uri) {
        String res = HttpUtils.httpGET(uri);
        return res;
    }

    public static HashMap<String, List<HelpItem>> parseData(String rawData) {
        try {
            JSONObject jsonObject = new JSONObject(rawData);
            Iterator<String> keys = jsonObject.keys();

            HashMap<String, List<HelpItem>> helpItems = new HashMap<>();

            while (keys.hasNext()) {
                String key = keys.next();
                // A key whose value is not an array gives null here, so the length call below
                // throws and the whole parse fails.
                JSONArray itemsPerType = jsonObject.optJSONArray(key);
                List<HelpItem> helpItemsPerType = new ArrayList<>();
                for (int i = 0; i < itemsPerType.length(); i++) {
                    JSONObject helpItemJson = itemsPerType.optJSONObject(i);
                    // Gson fills description, url and emailSubject, so {"A":[{"url":"u"}]} yields
                    // key A with one item whose url is u and whose other fields are null.
                    HelpItem helpItem = new Gson().fromJson(helpItemJson.toString(), HelpItem.class);
                    helpItemsPerType.add(helpItem);
                }
                helpItems.put(key, helpItemsPerType);
            }
            return helpItems;
        } catch (Throwable e) {
            // sneakyThrow never returns; the throw keyword only satisfies the compiler, and
            // callers receive the original exception unwrapped.
            throw sneakyThrow(e);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
