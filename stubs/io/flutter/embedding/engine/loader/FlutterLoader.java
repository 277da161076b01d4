// Stand-in of the Flutter embedding (host): maps a Flutter asset to its path in the APK's assets.
package io.flutter.embedding.engine.loader;

public final class FlutterLoader {
  public String getLookupKeyForAsset(String asset) {
    return "flutter_assets/" + asset;
  }
}
