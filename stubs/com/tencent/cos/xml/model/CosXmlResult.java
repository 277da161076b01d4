// Stand-in of the Tencent Cloud COS/CI Android SDK (a cloud service, not rebuilt): a result.
package com.tencent.cos.xml.model;

public abstract class CosXmlResult {}
