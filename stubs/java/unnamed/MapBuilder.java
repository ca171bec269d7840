// Stands in for the analytics library's MapBuilder: key/value pairs, in order, as a map.
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public class MapBuilder {

    public static Map<String, String> of(String... keysAndValues) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
