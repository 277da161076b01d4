// Stand-in of the Tencent Cloud COS/CI Android SDK (a cloud service, not rebuilt): the service's region and scheme.
package com.tencent.cos.xml;

public class CosXmlServiceConfig {
  private CosXmlServiceConfig() {}

  public static class Builder {
    public Builder setRegion(String region) {
      return this;
    }

    public Builder isHttps(boolean https) {
      return this;
    }

    public CosXmlServiceConfig builder() {
      return new CosXmlServiceConfig();
    }
  }
}
