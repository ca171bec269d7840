// Stands in for the HTTP library's Cache. Nothing is cached.
package unnamed;

public class Cache {
    public static class Entry {
    }
}
