// Stand-in of the Tencent Cloud COS/CI Android SDK (a cloud service, not rebuilt): a failure the service reports.
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {}
