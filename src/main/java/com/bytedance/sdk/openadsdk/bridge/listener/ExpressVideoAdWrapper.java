/*
 * Adapts an express video ad listener to a Function callback. apply casts its argument to a
 * SparseArray and passes it to dispatchEvent, which reads an event code under key -99999987 and
 * calls the matching listener method. Codes 152101 to 152108 cover load, error, start, pause,
 * resume, progress, completion and retry click. Only error and progress read arguments from keys 0
 * and 1; unknown codes are ignored, and the result is always null.
 */
package com.bytedance.sdk.openadsdk.bridge.listener;

import valueset.ValueSetBuilder;

import android.util.SparseArray;

import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.function.Function;

public class ExpressVideoAdWrapper implements Function {

  /**
   * May be null, in which case dispatchEvent returns at once without reading its input.
   */
  private final TTNativeExpressAd.ExpressVideoAdListener listener;
  private final ValueSet valueSet;

  public ExpressVideoAdWrapper(TTNativeExpressAd.ExpressVideoAdListener listener) {
    this.listener = listener;
    this.valueSet = ValueSetBuilder.DEFAULT_VALUES;
  }

  @Override
  public Object apply(Object valueSet) {
    // An argument that is not a SparseArray throws ClassCastException here.
    return dispatchEvent((SparseArray) valueSet);
  }

  public Object dispatchEvent(SparseArray<Object> valueSet) {
    if (listener == null) {
      return null;
    }
    // Entries are read by integer key from this ValueSet, with the event code kept apart from the
    // argument keys 0 and 1.
    ValueSet values = ValueSetBuilder.from(valueSet).build();
    switch (values.intValue(-99999987)) {
      case 152101: {
        listener.onVideoLoad();
        break;
      }
      case 152102: {
        int code = values.intValue(0);
        int extraCode = values.intValue(1);
        listener.onVideoError(code, extraCode);
        break;
      }
      case 152103: {
        listener.onVideoAdStartPlay();
        break;
      }
      case 152104: {
        listener.onVideoAdPaused();
        break;
      }
      case 152105: {
        listener.onVideoAdContinuePlay();
        break;
      }
      // Both arguments are read as long; for example, code 152106 with 5000 at key 0 and 15000 at
      // key 1 calls onProgressUpdate(5000, 15000).
      case 152106: {
        long playTime = values.longValue(0);
        long duration = values.longValue(1);
        listener.onProgressUpdate(playTime, duration);
        break;
      }
      case 152107: {
        listener.onVideoAdComplete();
        break;
      }
      case 152108: {
        listener.onClickRetry();
        break;
      }
    }
    return null;
  }

}
