// Stand-in of the Tencent Cloud COS/CI Android SDK (a cloud service, not rebuilt): a failure on the client side.
package com.tencent.cos.xml.exception;

public class CosXmlClientException extends Exception {}
