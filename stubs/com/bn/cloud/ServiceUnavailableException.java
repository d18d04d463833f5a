// Stand-in for the device's cloud request library (com.bn.cloud): thrown when the cloud service
// cannot be reached at all. The stand-in manager never throws it.
package com.bn.cloud;

public class ServiceUnavailableException extends Exception {
}
