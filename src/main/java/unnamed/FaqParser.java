/*
 * Turns an FAQ JSON response into an ordered map from question to a one-element answer list.
 * Entries in the "Result" array are read into RankedEntry objects, sorted using a RankedEntry as
 * the comparator, and then put into a LinkedHashMap so that the map keeps the sorted order.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaqParser {
    public static LinkedHashMap<String, List<String>> parseFaqs(Context context, JSONObject faqJsonObject) {
        LinkedHashMap<String, List<String>> faqMap = new LinkedHashMap<String, List<String>>();
        List<RankedEntry> entryList = new ArrayList<>();
        try {
            JSONArray faqJsonArray = faqJsonObject.getJSONArray("Result");
            for (int i = 0; i < faqJsonArray.length(); i++) {
                JSONObject faqJSONObject = faqJsonArray.getJSONObject(i);
                // faq_id must parse as an int after trimming, or NumberFormatException escapes
                // since only JSONException is caught.
                entryList.add(new RankedEntry(Integer.parseInt(faqJSONObject.get("faq_id").toString().trim()), faqJSONObject.get("question").toString().trim(), faqJSONObject.get("answer").toString().trim()));
            }
        } catch (JSONException e) {
            // On a JSON error the entries read so far are kept and still sorted and returned.
            e.printStackTrace();
        }
        Collections.sort(entryList, new RankedEntry());
        System.out.println("faq:::" + entryList );
        for (RankedEntry rankedEntry : entryList) {
            String faqQuestion = rankedEntry.getLabel();
            String faqAnswer = rankedEntry.getValue();
            List<String> answer = new ArrayList<>();
            answer.add(faqAnswer);
            // A repeated question replaces the earlier answer but keeps its first position in the
            // map order.
            faqMap.put(faqQuestion, answer);
        }
        return faqMap;
    }
}
