// Stands in for Play services' OnSuccessListener.
package unnamed;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
