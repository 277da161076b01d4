/*
 * Adapts an express ad interaction listener to a Function callback. apply casts its argument to a
 * SparseArray and passes it to dispatchEvent, which reads an event code under key -99999987. It
 * then calls the listener with arguments from keys 0, 1 and 2. Codes 151101 to 151104 go to
 * clicked, show, render fail and render success; every other code is ignored, and the result is
 * always null.
 */
package com.bytedance.sdk.openadsdk.bridge.listener;

import valueset.ValueSetBuilder;

import android.util.SparseArray;
import android.view.View;

import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.function.Function;

public class ExpressAdInteractionWrapper implements Function {

  /**
   * May be null, in which case dispatchEvent returns at once without reading its input.
   */
  private final TTNativeExpressAd.ExpressAdInteractionListener listener;
  private final ValueSet valueSet;

  public ExpressAdInteractionWrapper(TTNativeExpressAd.ExpressAdInteractionListener listener) {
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
    // Each case reads only the keys its listener method takes; for example, code 151104 with a
    // View at key 0, 320.0 at key 1 and 50.0 at key 2 calls onRenderSuccess(view, 320.0f, 50.0f).
    ValueSet values = ValueSetBuilder.from(valueSet).build();
    switch (values.intValue(-99999987)) {
      case 151101: {
        View view = values.objectValue(0, View.class);
        int type = values.intValue(1);
        listener.onAdClicked(view, type);
        break;
      }
      case 151102: {
        View view = values.objectValue(0, View.class);
        int type = values.intValue(1);
        listener.onAdShow(view, type);
        break;
      }
      case 151103: {
        View view = values.objectValue(0, View.class);
        String msg = values.stringValue(1);
        int code = values.intValue(2);
        listener.onRenderFail(view, msg, code);
        break;
      }
      case 151104: {
        View view = values.objectValue(0, View.class);
        float width = values.floatValue(1);
        float height = values.floatValue(2);
        listener.onRenderSuccess(view, width, height);
        break;
      }
    }
    return null;
  }

}
