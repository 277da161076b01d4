// Stand-in of the Pangle ad SDK (an ad service, not rebuilt): builds a ValueSet from an event's
// SparseArray. A missing or mistyped value reads as 0 or null.
package valueset;

import android.util.SparseArray;
import com.bykv.vk.openvk.api.proto.ValueSet;

public final class ValueSetBuilder {
  /** The empty value set. */
  public static final ValueSet DEFAULT_VALUES = from(null).build();

  private final SparseArray<Object> values;

  private ValueSetBuilder(SparseArray<Object> values) {
    this.values = values == null ? new SparseArray<>() : values.clone();
  }

  public static ValueSetBuilder from(SparseArray<Object> values) {
    return new ValueSetBuilder(values);
  }

  public ValueSet build() {
    return new ValueSet() {
      private Number number(int key) {
        Object value = values.get(key);
        return value instanceof Number ? (Number) value : 0;
      }

      @Override
      public int intValue(int key) {
        return number(key).intValue();
      }

      @Override
      public long longValue(int key) {
        return number(key).longValue();
      }

      @Override
      public float floatValue(int key) {
        return number(key).floatValue();
      }

      @Override
      public String stringValue(int key) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : null;
      }

      @Override
      public <T> T objectValue(int key, Class<T> type) {
        Object value = values.get(key);
        return type.isInstance(value) ? type.cast(value) : null;
      }
    };
  }
}
