// Stand-in of the Pangle ad SDK (an ad service, not rebuilt): the listener types of an express ad.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTNativeExpressAd {
  interface ExpressAdInteractionListener {
    void onAdClicked(View view, int type);

    void onAdShow(View view, int type);

    void onRenderFail(View view, String msg, int code);

    void onRenderSuccess(View view, float width, float height);
  }

  interface AdInteractionListener extends ExpressAdInteractionListener {
    void onAdDismiss();
  }

  interface ExpressVideoAdListener {
    void onVideoLoad();

    void onVideoError(int errorCode, int extraCode);

    void onVideoAdStartPlay();

    void onVideoAdPaused();

    void onVideoAdContinuePlay();

    void onProgressUpdate(long current, long duration);

    void onVideoAdComplete();

    void onClickRetry();
  }
}
